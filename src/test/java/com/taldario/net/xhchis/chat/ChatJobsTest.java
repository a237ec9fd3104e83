/*
 * Runs whole user journeys through the chat and call screens under Robolectric, each starting from
 * the shared Chat helpers: a newly registered, signed-in user, then either the chat opened from
 * the consult page or a call screen opened by a pushed call. Page messages go in through Cordova's
 * plugin manager, and taps go through views and dialogs. Results are read back from the last
 * script the native side loaded, the adapter's rows, started intents, and fields of the services
 * the helper bound. Uploads and downloads finish off the main thread, so tests poll with
 * Wait.until before asserting, and idle the main looper after taps so posted work runs.
 */
package com.taldario.net.xhchis.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.TextView;

import com.dooble.phonertc.PhoneRTCPlugin;
import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.Wait;
import com.taldario.net.xhchis.activity.record.VideoPlayerActivity;
import com.taldario.net.xhchis.chat.activity.BlActivity;
import com.taldario.net.xhchis.chat.activity.ChatActivity;
import com.taldario.net.xhchis.chat.activity.MySeeDoctorCommentActivity;
import com.taldario.net.xhchis.chat.activity.SFVideoActivity;
import com.taldario.net.xhchis.chat.activity.TRTCSFVideoActivity;
import com.taldario.net.xhchis.chat.adapter.ChatAdapter;
import com.taldario.net.xhchis.chat.bean.AudioMsgBody;
import com.taldario.net.xhchis.chat.bean.Message;
import com.taldario.net.xhchis.chat.bean.MsgType;
import com.taldario.net.xhchis.chat.widget.MyWebview;
import com.taldario.net.xhchis.chat.widget.floating.FloatingViewService;
import com.taldario.net.xhchis.net.Urls;
import com.taldario.net.xhchis.service.MediaPlayerService;
import com.umeng.message.PushAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

/**
 * Every test begins with Chat.signedInUser, which also resets the push, broadcast and alert state
 * that earlier tests leave behind.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    /**
     * Sends a text, receives a text, uploads a photo, then receives a voice note and a video. The
     * rows end up as 0 and 1 for the texts, 2 for the photo, 3 for the voice note and 4 for the
     * video, which is why the waits count to 4 and then 5.
     */
    @Test
    public void chatWithADoctor() throws Exception {
        Chat.signedInUser();
        ChatActivity chat = Chat.openChat();
        // The adapter is fetched once; later checks read rows from it as downloads add them.
        ChatAdapter messages = (ChatAdapter) Chat.list(chat).getAdapter();
        ((EditText) chat.findViewById(R.id.et_content)).setText("我咳嗽三天了");
        chat.findViewById(R.id.btn_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The typed text is not sent by the app itself; it is handed to the page as a
        // patSendMessageText script call.
        assertEquals("javascript:patSendMessageText(\"我咳嗽三天了\")", Chat.lastScript());

        // The doctor's fields in an incoming JsToOc message are what set the room title.
        Chat.room("JsToOc", "{\"type\":\"text\",\"msg\":\"发烧吗？\",\"docname\":\"王立群\",\"docimg\":\"doc1001\",\"docguid\":\"doc0001\"}");
        assertEquals("王立群的诊室", ((TextView) chat.findViewById(R.id.tv_chat_title)).getText().toString());

        // A photo from the camera goes up to the server; the page gets its guid.
        File photo = Chat.takePhoto(chat);
        // The upload runs in the background, so the test polls until the page is told of its
        // success.
        Wait.until(() -> Chat.lastScript().startsWith("javascript:onFileUploadSuccess("));
        // For a script like javascript:onFileUploadSuccess('g1','image'), splitting on single
        // quotes gives [prefix, g1, ",", image, ")"], so index 1 is the guid.
        String guid = Chat.lastScript().split("'")[1];
        assertEquals("javascript:onFileUploadSuccess('" + guid + "','image')", Chat.lastScript());

        // The doctor's voice note is downloaded before it shows.
        Chat.room("JsToOc", "{\"type\":\"audio\",\"msg\":\"" + Urls.IMG_URL + guid + "&usrid=doc0001\",\"docname\":\"王立群\"}");
        Wait.until(() -> messages.getItemCount() == 4);
        Message voice = messages.getItem(3);
        assertEquals(MsgType.AUDIO, voice.getMsgType());
        // The voice note's address points at the uploaded photo, so equal file lengths show that
        // the bytes were downloaded to the local path, not just the address stored.
        assertEquals(photo.length(), new File(((AudioMsgBody) voice.getBody()).getLocalPath()).length());

        Chat.room("JsToOc", "{\"type\":\"video\",\"msg\":\"" + Urls.IMG_URL + guid + "\",\"docname\":\"王立群\"}");
        Wait.until(() -> messages.getItemCount() == 5);

        // Tapping the photo row opens a viewer whose IMAGE_URL is IMG_URL followed by the guid.
        Chat.row(chat, 2).findViewById(R.id.bivPic).performClick();
        assertEquals(Urls.IMG_URL + guid, Chat.started(chat).getStringExtra("IMAGE_URL"));
        Chat.row(chat, 4).findViewById(R.id.biv_chat_video).performClick();
        Intent video = Chat.started(chat);
        assertEquals(VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        // The player gets a path to an existing local file, so the video was saved before the
        // player opened.
        assertTrue(new File(video.getStringExtra(VideoPlayerActivity.VIDEO_URL)).exists());
    }

    @Test
    public void rateTheDoctorAndViewACaseRecord() throws Exception {
        String me = Chat.signedInUser();
        ChatActivity chat = Chat.openChat();
        // The record's src is wrapped in a genup('...') script call, and the assertion below shows
        // that only the quoted address is loaded.
        Chat.room("JsToOc", "{\"type\":\"binli\",\"msg\":\"门诊病历\",\"src\":\"genup('" + Urls.MEDICAL_RECORD_URL + "c1');\",\"docname\":\"王立群\"}");
        Chat.row(chat, 0).findViewById(R.id.chat_item_content_text).performClick();
        BlActivity record = Chat.next(chat, BlActivity.class);
        assertEquals(Urls.MEDICAL_RECORD_URL + "c1", shadowOf((WebView) record.findViewById(R.id.bl_webview)).getLastLoadedUrl());
        // The record page's back link calls the app from the page's script thread.
        Thread script = new Thread(((MyWebview) record.findViewById(R.id.bl_webview))::webviewback);
        script.start();
        script.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(record.isFinishing());

        // A rating request shows a confirm dialog; its ensure button opens the comment page and
        // finishes the chat.
        Chat.room("confirmPingJia", "{\"msg\":\"请为本次问诊评价\"}");
        Chat.tap(R.id.ensure);
        MySeeDoctorCommentActivity comment = Chat.next(chat, MySeeDoctorCommentActivity.class);
        // The comment page address carries both the signed-in user's guid and the doctor's guid.
        assertEquals(Urls.SEND_COMMENT + "?id=CHIS_PINLUN&patguid=" + me + "&docguid=" + Chat.DOCTOR,
                shadowOf((WebView) comment.findViewById(R.id.wv_medical_record)).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW,
                ((WebView) comment.findViewById(R.id.wv_medical_record)).getSettings().getMixedContentMode());
        assertTrue(chat.isFinishing());
    }

    @Test
    public void answerADoctorsCallInAChat() throws Exception {
        Chat.signedInUser();
        ChatActivity chat = Chat.openChat();
        // Waits for the chat to fill its userSig field before a call arrives.
        Wait.until(() -> ReflectionHelpers.getField(chat, "userSig") != null);
        PushAgent.getInstance(chat).dispatch(Chat.callPush("audio", "8001"));
        // While the chat is open, a pushed call starts no separate call screen.
        assertNull(shadowOf(chat.getApplication()).getNextStartedActivity());

        Chat.page("PhoneRTCPlugin", "call", "[{\"type\":\"audio\"}]");
        // The app only asks for the ring service through an intent, so the test passes that intent
        // to the instance the helper bound.
        Intent ring = shadowOf(chat.getApplication()).getNextStartedService();
        assertEquals(MediaPlayerService.class.getName(), ring.getComponent().getClassName());
        Chat.ring.onStartCommand(ring, 0, 1);
        assertTrue(ReflectionHelpers.<MediaPlayer>getField(Chat.ring, "mediaPlayer").isPlaying());
        Dialog ringing = Chat.dialog(R.id.tv_accept_open);
        assertEquals("王立群", ((TextView) ringing.findViewById(R.id.tv_accept_name)).getText().toString());
        ringing.findViewById(R.id.tv_accept_open).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Accepting the call stops the ring and clears its player field.
        assertNull(ReflectionHelpers.getField(Chat.ring, "mediaPlayer"));
        Intent call = Chat.started(chat);
        assertEquals(TRTCSFVideoActivity.class.getName(), call.getComponent().getClassName());
        // The room id comes from the pushed roomid "8001" as an int, and the type comes from the
        // page's call.
        assertEquals(8001, call.getIntExtra("room_id", 0));
        assertEquals("audio", call.getStringExtra("type"));
        assertEquals("1400000001", call.getStringExtra("sdk_app_id"));
        assertFalse(ringing.isShowing());
    }

    @Test
    public void answerADoctorsCallFromAPush() throws Exception {
        String me = Chat.signedInUser();
        SFVideoActivity room = Chat.pushedCall("video", "8002");
        // The pushed call screen loads the sick-room page with the user's guid and the pushed call
        // type.
        String address = Chat.lastScript();
        assertEquals(Urls.SICKROOM_PATCHATWE + "?sickguid=" + me + "&type=video", address);
        Wait.until(() -> ReflectionHelpers.getField(room, "userSig") != null);

        // The room page announces the call its address names.
        Chat.page("PhoneRTCPlugin", "call", "[{\"type\":\"" + Uri.parse(address).getQueryParameter("type") + "\"}]");
        Dialog ringing = Chat.dialog(R.id.tv_accept_open);
        assertEquals("邀请您进行视频通话", ((TextView) ringing.findViewById(R.id.tv_accept_type)).getText().toString());
        ringing.findViewById(R.id.tv_accept_open).performClick();
        Intent call = Chat.started(room);
        assertEquals(8002, call.getIntExtra("room_id", 0));
        assertEquals("video", call.getStringExtra("type"));
        // The call screen finishes once it has started the call it answered.
        assertTrue(room.isFinishing());
    }

    @Test
    public void theCallViewTogglesTheSpeakerMinimisesAndHangsUp() throws Exception {
        Chat.signedInUser();
        SFVideoActivity room = Chat.pushedCall("audio", "8003");
        FloatingViewService floating = Chat.floating;
        // Overlays are allowed so the minimised call can be drawn as a floating window.
        ShadowSettings.setCanDrawOverlays(true);

        Chat.page("PhoneRTCPlugin", "showAudio", "[]");
        Dialog callView = Chat.dialog(R.id.iv_audio_min);
        assertEquals("王立群", ((TextView) callView.findViewById(R.id.tv_audio_name)).getText().toString());
        callView.findViewById(R.id.iv_audio_sound).performClick();
        // The speaker button switches the audio manager's speakerphone on.
        assertTrue(((AudioManager) room.getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn());

        // Robolectric keeps the dialog's window GONE, so the running clock is not redrawn as on a device.
        Chronometer clock = callView.findViewById(R.id.cm_audio_time);
        // Setting the base to its own value makes the chronometer refresh its text once without
        // changing the time it counts from.
        clock.setBase(clock.getBase());
        callView.findViewById(R.id.iv_audio_min).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(callView.isShowing());
        Intent minimised = shadowOf(room.getApplication()).getNextStartedService();
        assertEquals(FloatingViewService.class.getName(), minimised.getComponent().getClassName());
        // As with the ring, the floating service is started by hand with the intent the app sent.
        floating.onStartCommand(minimised, 0, 1);
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(floating.getSystemService(Context.WINDOW_SERVICE))).getViews();
        // The floating call window is the view most recently added to the service's window
        // manager.
        View window = windows.get(windows.size() - 1);
        assertNotNull(window.findViewById(R.id.cm_floating_time));
        window.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the floating window brings the call dialog back.
        assertTrue(callView.isShowing());

        callView.findViewById(R.id.iv_audio_close).performClick();
        // Hanging up resets the plugin's static chatType to 0 and closes the call screen.
        assertEquals(0, PhoneRTCPlugin.chatType);
        assertTrue(room.isFinishing());
    }

    @Test
    public void thePageChecksTheMicrophoneAndCamera() throws Exception {
        Chat.signedInUser();
        Chat.openChat();
        Chat.page("MyPermissionPlugin", "checkAudio", "[]");
        // With no camera registered, checkAudio answers '1' and checkVideo answers '2'. After a
        // front-facing camera is added at index 0, checkVideo answers '0'.
        assertEquals("javascript:permissionsSucc('1')", Chat.lastScript());
        Chat.page("MyPermissionPlugin", "checkVideo", "[]");
        assertEquals("javascript:permissionsSucc('2')", Chat.lastScript());
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        Chat.page("MyPermissionPlugin", "checkVideo", "[]");
        assertEquals("javascript:permissionsSucc('0')", Chat.lastScript());
    }
}
