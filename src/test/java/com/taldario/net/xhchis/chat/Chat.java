package com.taldario.net.xhchis.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.Server;
import com.taldario.net.xhchis.Wait;
import com.taldario.net.xhchis.activity.homepage.MyConsultActivity;
import com.taldario.net.xhchis.app.Constant;
import com.taldario.net.xhchis.app.XHApplication;
import com.taldario.net.xhchis.chat.activity.ChatActivity;
import com.taldario.net.xhchis.chat.activity.SFVideoActivity;
import com.taldario.net.xhchis.chat.utils.CordovaAppManager;
import com.taldario.net.xhchis.chat.widget.floating.FloatingViewService;
import com.taldario.net.xhchis.net.Urls;
import com.taldario.net.xhchis.service.MediaPlayerService;
import com.taldario.net.xhchis.widget.dialog.MyAlertDialog;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Steps the chat tests share: a signed-in user, the chat opened from a doctor page, the page's calls. */
final class Chat {
    static final String DOCTOR = "doc0001";
    /** The ring and the minimised-call services the screens bind to, as a device runs them. */
    static MediaPlayerService ring;
    static FloatingViewService floating;

    private Chat() {
    }

    /** Registers a new user on the server and signs the app in as that user, who has given the app
     * the microphone, camera and storage; no screen is open. Gives the guid. */
    static String signedInUser() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        XHApplication.VideoPage = 0;
        Application app = RuntimeEnvironment.getApplication();
        // The push stand-in, the local broadcasts and the shared alert outlive the test's application
        // (and the screens of earlier tests, never closed, still listen): start them afresh.
        ReflectionHelpers.setField(PushAgent.getInstance(app), "context", app);
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(MyAlertDialog.class, "myAlertDialog", null);
        ring = Robolectric.buildService(MediaPlayerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, MediaPlayerService.class),
                new ComponentName(app, MediaPlayerService.class), ring.onBind(null));
        floating = Robolectric.buildService(FloatingViewService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, FloatingViewService.class),
                new ComponentName(app, FloatingViewService.class), floating.onBind(null));
        String[] login = Server.login(Server.newUser("赵六"));
        RuntimeEnvironment.getApplication().getSharedPreferences(Constant.USER, Context.MODE_PRIVATE).edit()
                .putString(Constant.USER_GUID, login[5]).putString(Constant.USERNAME, login[4]).commit();
        return login[5];
    }

    /** Opens the chat as the consult page's link to a doctor does. */
    static ChatActivity openChat() {
        MyConsultActivity consult = Robolectric.buildActivity(MyConsultActivity.class).setup().get();
        WebView web = consult.findViewById(R.id.wv_my_examination);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                Urls.MYWANTSEEDOCTOR + "/CHIS_PATCHATWE.html?DOCGUID=" + DOCTOR + "&roomid=");
        return next(consult, ChatActivity.class);
    }

    /** A doctor's call as the push channel delivers it. */
    static UMessage callPush(String type, String room) {
        UMessage push = new UMessage();
        push.extra.put("demo", "{\"type\":\"" + type + "\",\"docname\":\"王立群\",\"docimg\":\"doc1001\",\"docguid\":\""
                + DOCTOR + "\",\"roomid\":\"" + room + "\"}");
        return push;
    }

    /** The call screen a doctor's pushed call opens. */
    static SFVideoActivity pushedCall(String type, String room) {
        Application app = RuntimeEnvironment.getApplication();
        PushAgent.getInstance(app).dispatch(callPush(type, room));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SFVideoActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SFVideoActivity.class, intent).setup().get();
    }

    /** The newest dialog on screen that holds a view with this id. */
    static Dialog dialog(int viewId) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(viewId) != null) {
                return shown.get(i);
            }
        }
        throw new AssertionError("no dialog with " + viewId);
    }

    /** Taps the view with this id in the newest dialog holding one. */
    static void tap(int viewId) {
        dialog(viewId).findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen the activity started, after checking its class. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = started(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static Intent started(Activity from) {
        Wait.until(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** The page calls a plugin through Cordova's bridge; the arguments are a JSON array. */
    static void page(String plugin, String action, String args) {
        CordovaAppManager.mycordovaWebView.getPluginManager().exec(plugin, action, "cb" + System.nanoTime(), args);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page's message (one JSON object, sent as text) to MyChatRoomPlugin. */
    static void room(String action, String json) {
        page("MyChatRoomPlugin", action, new org.json.JSONArray().put(json).toString());
    }

    /** The last javascript: the native side ran in the page. */
    static String lastScript() {
        return shadowOf((WebView) CordovaAppManager.mycordovaWebView.getView()).getLastLoadedUrl();
    }

    static RecyclerView list(Activity chat) {
        RecyclerView list = chat.findViewById(R.id.rv_chat_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    /** The row at this position, laid out as the screen shows it. */
    static View row(Activity chat, int position) {
        return list(chat).findViewHolderForAdapterPosition(position).itemView;
    }

    /** A photo from the camera, as the picture selector hands it back to the chat; its file. */
    static File takePhoto(ChatActivity chat) {
        File photo = new File(chat.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        chat.findViewById(R.id.rlFile).performClick();
        LocalMedia media = new LocalMedia();
        media.setCompressPath(photo.getAbsolutePath());
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        return photo;
    }
}
