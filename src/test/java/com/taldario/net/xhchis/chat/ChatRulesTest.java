/*
 * Checks the chat and call screens' rules at their edges. These cover calls from the page that
 * arrive on other threads, voice notes that cannot be fetched, pushes that must not open a call
 * screen, declined or hung-up calls, replaced dialogs, case-record links, gallery pictures with no
 * file path, uploads that overlap incoming messages or fail, and the proximity sensor during a
 * call. Each test sets up through the shared Chat helpers, drives the page through Cordova plugin
 * calls, and reads back scripts, dialogs, toasts and fields reached by reflection. Work posted to
 * the main looper is run by idling it before each check.
 */
package com.taldario.net.xhchis.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.webkit.WebView;

import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.Server;
import com.taldario.net.xhchis.Wait;
import com.taldario.net.xhchis.app.Constant;
import com.taldario.net.xhchis.chat.activity.BlActivity;
import com.taldario.net.xhchis.chat.activity.ChatActivity;
import com.taldario.net.xhchis.chat.activity.SFVideoActivity;
import com.taldario.net.xhchis.chat.adapter.ChatAdapter;
import com.taldario.net.xhchis.chat.bean.ImageMsgBody;
import com.taldario.net.xhchis.chat.bean.MsgType;
import com.taldario.net.xhchis.chat.utils.CordovaAppManager;
import com.taldario.net.xhchis.chat.widget.MediaManager;
import com.taldario.net.xhchis.chat.widget.MyWebview;
import com.taldario.net.xhchis.net.Urls;
import com.taldario.net.xhchis.util.Tools;
import com.umeng.message.PushAgent;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatRulesTest {

    /**
     * Back does not close the chat itself: it asks the page with exitRoom, and only the page's
     * confirmExit and the dialog's ensure finish the screen.
     */
    @Test
    public void backAsksThePageWhichConfirmsFromItsOwnThread() throws Exception {
        Chat.signedInUser();
        ChatActivity chat = Chat.openChat();
        chat.findViewById(R.id.iv_doctor_chat_back).performClick();
        assertEquals("javascript:exitRoom()", Chat.lastScript());
        // Cordova runs the page's calls on its bridge thread.
        Thread bridge = new Thread(() -> CordovaAppManager.mycordovaWebView.getPluginManager().exec("MyChatRoomPlugin",
                "confirmExit", "cb1", "[\"{\\\"msg\\\":\\\"确定要离开诊室吗？\\\"}\"]"));
        bridge.start();
        // Joining first guarantees that exec has returned, so whatever it posted is already queued
        // when the looper is idled.
        bridge.join();
        shadowOf(Looper.getMainLooper()).idle();
        Chat.tap(R.id.ensure);
        assertTrue(chat.isFinishing());
    }

    @Test
    public void aVoiceNoteThatCannotBeFetchedIsNotShownAndOneThatIsPlaysOnEachTap() throws Exception {
        Chat.signedInUser();
        ChatActivity chat = Chat.openChat();
        Chat.room("JsToOc", "{\"type\":\"audio\",\"msg\":\"" + Urls.HOST2 + ":1449/GZ/no/such/file\"}");
        // Waiting for the executor's first completed task ensures the failed download has
        // finished. Without this wait, a row count of 0 could simply mean the download had not run
        // yet.
        Wait.until(() -> chat.getThreadExecutor().getCompletedTaskCount() == 1);
        assertEquals(0, Chat.list(chat).getAdapter().getItemCount());

        Chat.room("JsToOc", "{\"type\":\"audio\",\"msg\":\"" + Urls.IMG_URL + "voice&usrid=doc0001\"}");
        Wait.until(() -> Chat.list(chat).getAdapter().getItemCount() == 1);
        // The helper gives every media file a 1000 ms length, so 2 seconds of looper time lets
        // playback complete and the static player be cleared. The second pass shows that a
        // finished note can play again.
        for (int tap = 0; tap < 2; tap++) {
            View row = Chat.row(chat, 0);
            row.findViewById(R.id.rlAudio).performClick();
            MediaPlayer player = ReflectionHelpers.getStaticField(MediaManager.class, "mPlayer");
            assertTrue(player.isPlaying());
            // While the note plays, its icon shows an animation.
            assertTrue(row.findViewById(R.id.ivAudio).getBackground() instanceof AnimationDrawable);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertNull(ReflectionHelpers.getStaticField(MediaManager.class, "mPlayer"));
        }
    }

    @Test
    public void onlyACallPushedToASignedInUserOpensTheCallScreen() throws Exception {
        Chat.signedInUser();
        Context app = RuntimeEnvironment.getApplication();
        // The first push is a text push to a signed-in user. The second is a call push after the
        // user's guid has been removed. Neither starts a screen, and the stored room id stays
        // empty.
        PushAgent.getInstance(app).dispatch(Chat.callPush("text", "9001"));
        app.getSharedPreferences(Constant.USER, 0).edit().remove(Constant.USER_GUID).commit();
        PushAgent.getInstance(app).dispatch(Chat.callPush("audio", "9002"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("", Tools.getRoomId(app));
    }

    @Test
    public void decliningTellsThePageAndTheDoctorHangingUpStopsTheRinging() throws Exception {
        Chat.signedInUser();
        SFVideoActivity declined = Chat.pushedCall("video", "8101");
        Chat.page("PhoneRTCPlugin", "call", "[{\"type\":\"video\"}]");
        Chat.tap(R.id.tv_accept_close);
        shadowOf(Looper.getMainLooper()).idle();
        // Declining a video call tells the page refuseMedia with "shiPin" and closes the call
        // screen.
        assertEquals("javascript:refuseMedia(\"shiPin\")", Chat.lastScript());
        assertTrue(declined.isFinishing());

        SFVideoActivity hungUp = Chat.pushedCall("audio", "8102");
        Chat.page("PhoneRTCPlugin", "call", "[{\"type\":\"audio\"}]");
        Dialog ringing = Chat.dialog(R.id.tv_accept_open);
        // On the call screen, the page's closeMedia closes the ringing dialog and the screen too.
        Chat.page("SFVideoPlugin", "closeMedia", "[]");
        assertFalse(ringing.isShowing());
        assertTrue(hungUp.isFinishing());

        ChatActivity chat = Chat.openChat();
        Chat.page("PhoneRTCPlugin", "call", "[{\"type\":\"audio\"}]");
        ringing = Chat.dialog(R.id.tv_accept_open);
        // In the chat, closeMedia closes only the ringing dialog and shows a toast; the chat stays
        // open.
        Chat.page("MyChatRoomPlugin", "closeMedia", "[]");
        assertFalse(ringing.isShowing());
        assertEquals("医生挂断", ShadowToast.getTextOfLatestToast());
        assertFalse(chat.isFinishing());
    }

    @Test
    public void thePagesOwnCallDialogAlsoRingsOnThePushedCallScreen() throws Exception {
        Chat.signedInUser();
        Chat.pushedCall("audio", "8201");
        // The page's confirmAudio dialog also starts the ring service on a pushed call screen, and
        // accepting it stops the ring.
        Chat.room("confirmAudio", "{\"docname\":\"王立群\",\"docimg\":\"doc1001\"}");
        Intent ring = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Chat.ring.onStartCommand(ring, 0, 1);
        assertTrue(ReflectionHelpers.<MediaPlayer>getField(Chat.ring, "mediaPlayer").isPlaying());
        Chat.tap(R.id.tv_accept_open);
        assertNull(ReflectionHelpers.getField(Chat.ring, "mediaPlayer"));
    }

    @Test
    public void aReferralReopensTheRoomWithTheNewDoctor() throws Exception {
        String me = Chat.signedInUser();
        Chat.openChat();
        Chat.room("referral", "{\"msg\":\"已为您转诊\",\"DOCGUID\":\"doc0002\"}");
        // A referral reloads the room page with the new doctor's guid, the user's guid and name,
        // and an empty PATIMG and roomid. The referral message is shown in a dialog.
        assertEquals(Urls.CHIS_PATCHATWE + "?DOCGUID=doc0002&PATGUID=" + me + "&PATIMG=&PATNAME=赵六&ACT=HZZ&roomid=", Chat.lastScript());
        assertEquals("已为您转诊", ((android.widget.TextView) Chat.dialog(R.id.message).findViewById(R.id.message)).getText().toString());
    }

    @Test
    public void aSecondRatingRequestStaysUpInPlaceOfTheFirst() throws Exception {
        Chat.signedInUser();
        ChatActivity chat = Chat.openChat();
        Chat.room("confirmPingJia", "{\"msg\":\"请为本次问诊评价\"}");
        Chat.room("confirmPingJia", "{\"msg\":\"请再次为本次问诊评价\"}");
        // The second request's dialog is the newest one showing, and a single ensure tap finishes
        // the chat.
        assertEquals("请再次为本次问诊评价", ((android.widget.TextView) Chat.dialog(R.id.message).findViewById(R.id.message)).getText().toString());
        Chat.tap(R.id.ensure);
        assertTrue(chat.isFinishing());
    }

    @Test
    public void aCaseRecordLinkThatIsAPlainAddressOpensAsIs() throws Exception {
        Chat.signedInUser();
        ChatActivity chat = Chat.openChat();
        String link = Urls.MEDICAL_RECORD_URL + "c2&from=genupload";
        // This src is a plain address rather than a genup('...') call, so it is loaded unchanged,
        // query included.
        Chat.room("JsToOc", "{\"type\":\"binli\",\"msg\":\"门诊病历\",\"src\":\"" + link + "\",\"docname\":\"王立群\"}");
        Chat.row(chat, 0).findViewById(R.id.chat_item_content_text).performClick();
        BlActivity record = Chat.next(chat, BlActivity.class);
        assertEquals(link, shadowOf((WebView) record.findViewById(R.id.bl_webview)).getLastLoadedUrl());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes pictures as a phone does
    public void aGalleryPictureWithoutAFilePathSendsNothing() throws Exception {
        Chat.signedInUser();
        ChatActivity chat = Chat.openChat();
        // A cloud-backed picture, as a photos app hands it over: it has no local file path.
        Uri picked = Uri.parse("content://com.example.photos.provider/picture/7");
        // Every column index is 0 and every string is null, so looking up the picture's path
        // yields null.
        shadowOf(chat.getContentResolver()).setCursor(picked, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public int getColumnIndex(String columnName) {
                return 0;
            }

            @Override
            public String getString(int columnIndex) {
                return null;
            }

            @Override
            public void close() {
            }
        });
        chat.findViewById(R.id.rlPhoto).performClick();
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
        // A picture whose path resolves to null adds no row.
        assertEquals(0, Chat.list(chat).getAdapter().getItemCount());
    }

    @Test
    public void aDoctorsMessageDuringAnUploadLeavesThePhotoItsAddress() throws Exception {
        Chat.signedInUser();
        ChatActivity chat = Chat.openChat();
        Chat.takePhoto(chat);
        // The doctor's message arrives before the upload finishes and becomes the newest row.
        Chat.room("JsToOc", "{\"type\":\"text\",\"msg\":\"收到\",\"docname\":\"王立群\",\"docguid\":\"doc0001\"}");
        Wait.until(() -> Chat.lastScript().startsWith("javascript:onFileUploadSuccess("));
        String guid = Chat.lastScript().split("'")[1];
        ChatAdapter messages = (ChatAdapter) Chat.list(chat).getAdapter();
        // The finished upload still updates the photo's own row 0 with the guid's address, not the
        // newest row.
        assertEquals(Urls.IMG_URL + guid, ((ImageMsgBody) messages.getItem(0).getBody()).getThumbUrl());
        assertEquals(MsgType.TEXT, messages.getItem(1).getMsgType());
    }

    @Test
    public void anUploadTheNetworkDropsIsReported() throws Exception {
        Chat.signedInUser();
        ChatActivity chat = Chat.openChat();
        // The upload runs inside Server.answer(null, ...), and the test passes once the chat shows
        // its send-failure toast.
        Server.answer(null, () -> {
            Chat.takePhoto(chat);
            Wait.until(() -> "发送失败".equals(ShadowToast.getTextOfLatestToast()));
        });
    }

    @Test
    public void theCallViewDimsNearTheFaceOnAPhoneWithoutAProximityWakeLock() throws Exception {
        Chat.signedInUser();
        SFVideoActivity room = Chat.pushedCall("audio", "8301");
        // Without the proximity wake-lock level, the call view handles the proximity sensor
        // itself.
        shadowOf((PowerManager) room.getSystemService(Context.POWER_SERVICE))
                .setIsWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, false);
        SensorManager sensors = (SensorManager) room.getSystemService(Context.SENSOR_SERVICE);
        Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        shadowOf(sensors).addSensor(proximity);
        Chat.page("PhoneRTCPlugin", "showAudio", "[]");
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[]{0f}).build());
        // A proximity reading of 0 sets the window's screen brightness to 0.
        assertEquals(0f, room.getWindow().getAttributes().screenBrightness, 0f);
    }

    @Test
    public void thePermissionScreenOpensTheChatOnceStorageMayBeWritten() {
        // No user is signed in here; only storage writing is granted, and the permission screen
        // goes straight on to the chat.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MyWebview.MyPermission screen = Robolectric.buildActivity(MyWebview.MyPermission.class).setup().get();
        assertEquals(ChatActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theCallDialogAnswersTheCallThatOpenedItWhateverCameAfter() throws Exception {
        Chat.signedInUser();
        Chat.openChat();
        CordovaPlugin plugin = CordovaAppManager.mycordovaWebView.getPluginManager().getPlugin("MyChatRoomPlugin");
        List<String> call = new ArrayList<>();
        List<String> message = new ArrayList<>();
        // The plugin is called directly with recording callbacks, so the test sees which call
        // receives each answer.
        plugin.execute("confirmAudio", new JSONArray().put("{\"docname\":\"王立群\",\"docimg\":\"doc1001\"}"), answers(call));
        shadowOf(Looper.getMainLooper()).idle();
        plugin.execute("JsToOc", new JSONArray().put("{\"type\":\"text\",\"msg\":\"请接听\",\"docname\":\"王立群\"}"), answers(message));
        shadowOf(Looper.getMainLooper()).idle();
        Chat.tap(R.id.tv_accept_open);
        // Accepting answers "1" to the confirmAudio callback the dialog was opened with, even
        // though a JsToOc call came after it; the later callback gets nothing.
        assertEquals(Collections.singletonList("1"), call);
        assertTrue(message.isEmpty());
    }

    /** A page call's callback that keeps what the plugin answers. */
    private static CallbackContext answers(List<String> into) {
        // Overriding sendPluginResult records each result's string message instead of sending it
        // to the web view.
        return new CallbackContext("cb" + System.nanoTime(), CordovaAppManager.mycordovaWebView) {
            @Override
            public void sendPluginResult(PluginResult result) {
                into.add(result.getStrMessage());
            }
        };
    }
}
