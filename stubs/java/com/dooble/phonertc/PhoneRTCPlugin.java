// Stand-in for the PhoneRTC Cordova plugin (WebRTC audio/video, not served here). It carries no
// media: it keeps the kind of call the page signals and passes the page's call signals to the open
// consult-room screen through the app's listener interfaces, as the app's copy of the plugin did.
package com.dooble.phonertc;

import android.app.Activity;

import com.taldario.net.xhchis.chat.callback.onVideoCloseClickListener;
import com.taldario.net.xhchis.event.OnAudioAcceptOrCloseListener;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONObject;

public class PhoneRTCPlugin extends CordovaPlugin {
    /** The call the page signalled: 1 audio, 2 video, 0 none. */
    public static int chatType;
    private static CordovaWebView page;

    @Override
    protected void pluginInitialize() {
        page = webView;
    }

    /**
     * "call" [{"type":"audio"|"video"}]: the doctor is calling, the screen rings; "showAudio": the
     * session is voice only, the screen shows its call view; "disconnect": the doctor hung up.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
        final Activity activity = cordova.getActivity();
        final String what = action;
        if ("call".equals(action)) {
            JSONObject call = args.optJSONObject(0);
            chatType = call != null && "video".equals(call.optString("type")) ? 2 : 1;
        } else if ("disconnect".equals(action)) {
            chatType = 0;
        } else if (!"showAudio".equals(action)) {
            return false;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ("call".equals(what)) {
                    ((OnAudioAcceptOrCloseListener) activity).openDialog();
                } else if ("showAudio".equals(what)) {
                    ((onVideoCloseClickListener) activity).ShowAudioDialog();
                } else {
                    ((onVideoCloseClickListener) activity).docClose();
                }
            }
        });
        callbackContext.success();
        return true;
    }

    /** Ends this side of the session. */
    public static void CloseAudioOrVideo(String type) {
        chatType = 0;
    }

    /** Tells the page the call was declined: "yuYin" audio, "shiPin" video. */
    public static void sendCloseVideo(final String msg) {
        if (page == null) {
            return;
        }
        page.getView().post(new Runnable() {
            @Override
            public void run() {
                page.loadUrl("javascript:refuseMedia(" + JSONObject.quote(msg) + ")");
            }
        });
    }
}
