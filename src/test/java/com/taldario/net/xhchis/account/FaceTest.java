/*
 * Face screens run under Robolectric with camera and audio permissions granted. The test fires the
 * preview surface's callbacks by hand, feeds a preview frame through the shadow camera, and
 * registers clip metadata so the screen can finish. One test counts the start messages posted to
 * the main looper after a frame. The other enrols a face from settings, signs in with it from the
 * login screen, and checks the stored phone and guid.
 */
package com.taldario.net.xhchis.account;

import static com.taldario.net.xhchis.account.Fixture.click;
import static com.taldario.net.xhchis.account.Fixture.myTab;
import static com.taldario.net.xhchis.account.Fixture.nextScreen;
import static com.taldario.net.xhchis.account.Fixture.open;
import static com.taldario.net.xhchis.account.Fixture.screen;
import static com.taldario.net.xhchis.account.Fixture.text;
import static com.taldario.net.xhchis.account.Fixture.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;

import com.taldario.net.xhchis.Device;
import com.taldario.net.xhchis.Server;
import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.Wait;
import com.taldario.net.xhchis.activity.MainActivityGroup;
import com.taldario.net.xhchis.activity.homepage.NewFaceRecognitionActivity;
import com.taldario.net.xhchis.activity.myaccount.SettingActivity;
import com.taldario.net.xhchis.activity.myaccount.UserLoginActivity;
import com.taldario.net.xhchis.util.Tools;
import com.taldario.net.xhchis.widget.face.RecordVideoInterface;
import com.taldario.net.xhchis.widget.face.RecordVideoSurfaceView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Face enrolment from the settings, then face sign-in from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class FaceTest {

    @Before
    public void setUp() {
        Device.onWifi();
        // Granted up front so the face screen's permission checks pass without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.VIBRATE);
    }

    /** Opens the face screen, shows the camera a face until the screen has sent it, then closes it. */
    private static NewFaceRecognitionActivity showFace(Intent intent) {
        // Checks that the intent handed in really targets the face screen.
        assertEquals(NewFaceRecognitionActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<NewFaceRecognitionActivity> controller = Robolectric.buildActivity(NewFaceRecognitionActivity.class, intent).setup();
        NewFaceRecognitionActivity face = controller.get();
        RecordVideoSurfaceView preview = face.findViewById(R.id.movieRecordSurfaceView);
        // The shadow surface never creates itself, so each registered callback is told by hand.
        // The preview view is among them, and its callback opens the camera through
        // RecordVideoInterface.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        // One 640 × 480 frame at 1.5 bytes per pixel is 460800 bytes; the fixed seed makes every
        // run feed the same bytes.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        new Random(7).nextBytes(frame);
        // Delivers the frame to the preview callback set on the camera that the singleton opened.
        shadowOf(RecordVideoInterface.getInstance(face).getCameraInstance()).invokePreviewCallback(frame);
        // The screen's clip lives under files/record. From here on the shadow retriever reports it
        // as 1000 ms long, with a 240 × 320 frame at time 0.
        String clip = new File(face.getFilesDir(), "record/face_record.mp4").getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        ShadowMediaMetadataRetriever.addFrame(clip, 0, Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888));
        Wait.until(face::isFinishing);
        // The lifecycle runs through to destroy before the caller reads the result.
        controller.pause().stop().destroy();
        return face;
    }

    /** A face in view asks the main thread once to start recording, however long it takes to get to it. */
    @Test
    public void faceInViewStartsTheRecordingOnce() throws Exception {
        byte[] frame = new byte[640 * 480 * 3 / 2];
        // The camera sees no face yet (an earlier screen's last frame may still be held).
        RecordVideoInterface.getInstance(RuntimeEnvironment.getApplication()).onPreviewFrame(frame, null);
        ActivityController<NewFaceRecognitionActivity> controller = Robolectric.buildActivity(NewFaceRecognitionActivity.class).setup();
        NewFaceRecognitionActivity face = controller.get();
        RecordVideoSurfaceView preview = face.findViewById(R.id.movieRecordSurfaceView);
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        new Random(7).nextBytes(frame);
        shadowOf(RecordVideoInterface.getInstance(face).getCameraInstance()).invokePreviewCallback(frame);
        // A real pause lets background work post its messages while nothing idles the main looper,
        // so each posted start is still queued and can be counted.
        Thread.sleep(500);
        StringBuilder queue = new StringBuilder();
        Looper.getMainLooper().dump(line -> queue.append(line).append('\n'), "");
        // The screen is destroyed only after the dump, so messages from tearing it down are not
        // counted.
        controller.pause().stop().destroy();
        // Matches queued messages with what 1 aimed at a class nested in the face screen, shown by
        // the '$' in its name.
        Matcher start = Pattern.compile(" what=1 target=" + Pattern.quote(NewFaceRecognitionActivity.class.getName()) + "\\$").matcher(queue);
        int starts = 0;
        while (start.find()) {
            starts++;
        }
        assertEquals(1, starts);
    }

    @Test
    public void enrolFaceInSettingsThenSignInWithIt() {
        String phone = Fixture.newUser();
        SettingActivity settings = screen(SettingActivity.class, open(myTab(phone), R.id.rl_setting));
        click(settings, R.id.rl_person_face);
        Intent enrol = shadowOf(settings).getNextStartedActivity();
        NewFaceRecognitionActivity face = showFace(enrol);
        // The face screen's result is handed back to settings as Android would on return.
        shadowOf(settings).receiveResult(enrol, shadowOf(face).getResultCode(), shadowOf(face).getResultIntent());
        Wait.until(() -> "已认证".equals(text(settings, R.id.tv_setting_authentication)));

        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        // Cleared so the login screen starts signed out.
        login.getSharedPreferences("user", 0).edit().clear().commit();
        type(login, R.id.ed_login_username, phone);
        // The face button appears only after typing, once the server replacement has answered for
        // this phone.
        Wait.until(() -> login.findViewById(R.id.tv_face_login).getVisibility() == View.VISIBLE);
        NewFaceRecognitionActivity signIn = showFace(open(login, R.id.tv_face_login));
        assertEquals(MainActivityGroup.class.getName(), nextScreen(signIn).getComponent().getClassName());
        assertEquals(phone, Tools.getPhone(signIn));
        // The stored guid must match field 5 of the server's own login answer.
        assertEquals(Server.login(phone)[5], Tools.getHGUI(signIn));
    }
}
