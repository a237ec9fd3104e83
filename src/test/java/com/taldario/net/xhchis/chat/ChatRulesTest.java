package com.taldario.net.xhchis.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;

import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.Wait;
import com.taldario.net.xhchis.app.Constant;
import com.taldario.net.xhchis.chat.activity.ChatActivity;
import com.taldario.net.xhchis.chat.activity.SFVideoActivity;
import com.taldario.net.xhchis.chat.utils.CordovaAppManager;
import com.taldario.net.xhchis.chat.widget.MediaManager;
import com.taldario.net.xhchis.net.Urls;
import com.taldario.net.xhchis.util.Tools;
import com.umeng.message.PushAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ChatRulesTest {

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
        Wait.until(() -> chat.getThreadExecutor().getCompletedTaskCount() == 1);
        assertEquals(0, Chat.list(chat).getAdapter().getItemCount());

        Chat.room("JsToOc", "{\"type\":\"audio\",\"msg\":\"" + Urls.IMG_URL + "voice&usrid=doc0001\"}");
        Wait.until(() -> Chat.list(chat).getAdapter().getItemCount() == 1);
        for (int tap = 0; tap < 2; tap++) {
            View row = Chat.row(chat, 0);
            row.findViewById(R.id.rlAudio).performClick();
            MediaPlayer player = ReflectionHelpers.getStaticField(MediaManager.class, "mPlayer");
            assertTrue(player.isPlaying());
            assertTrue(row.findViewById(R.id.ivAudio).getBackground() instanceof AnimationDrawable);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertNull(ReflectionHelpers.getStaticField(MediaManager.class, "mPlayer"));
        }
    }

    @Test
    public void onlyACallPushedToASignedInUserOpensTheCallScreen() throws Exception {
        Chat.signedInUser();
        Context app = RuntimeEnvironment.getApplication();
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
        assertEquals("javascript:refuseMedia(\"shiPin\")", Chat.lastScript());
        assertTrue(declined.isFinishing());

        SFVideoActivity hungUp = Chat.pushedCall("audio", "8102");
        Chat.page("PhoneRTCPlugin", "call", "[{\"type\":\"audio\"}]");
        Dialog ringing = Chat.dialog(R.id.tv_accept_open);
        Chat.page("SFVideoPlugin", "closeMedia", "[]");
        assertFalse(ringing.isShowing());
        assertTrue(hungUp.isFinishing());

        ChatActivity chat = Chat.openChat();
        Chat.page("PhoneRTCPlugin", "call", "[{\"type\":\"audio\"}]");
        ringing = Chat.dialog(R.id.tv_accept_open);
        Chat.page("MyChatRoomPlugin", "closeMedia", "[]");
        assertFalse(ringing.isShowing());
        assertEquals("医生挂断", ShadowToast.getTextOfLatestToast());
        assertFalse(chat.isFinishing());
    }

    @Test
    public void thePagesOwnCallDialogAlsoRingsOnThePushedCallScreen() throws Exception {
        Chat.signedInUser();
        Chat.pushedCall("audio", "8201");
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
        assertEquals(Urls.CHIS_PATCHATWE + "?DOCGUID=doc0002&PATGUID=" + me + "&PATIMG=&PATNAME=赵六&ACT=HZZ&roomid=", Chat.lastScript());
        assertEquals("已为您转诊", ((android.widget.TextView) Chat.dialog(R.id.message).findViewById(R.id.message)).getText().toString());
    }

    @Test
    public void aSecondRatingRequestStaysUpInPlaceOfTheFirst() throws Exception {
        Chat.signedInUser();
        ChatActivity chat = Chat.openChat();
        Chat.room("confirmPingJia", "{\"msg\":\"请为本次问诊评价\"}");
        Chat.room("confirmPingJia", "{\"msg\":\"请再次为本次问诊评价\"}");
        assertEquals("请再次为本次问诊评价", ((android.widget.TextView) Chat.dialog(R.id.message).findViewById(R.id.message)).getText().toString());
        Chat.tap(R.id.ensure);
        assertTrue(chat.isFinishing());
    }
}
