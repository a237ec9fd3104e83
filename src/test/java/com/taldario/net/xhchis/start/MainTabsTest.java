/*
 * Checks the main screen as MainActivityGroup builds it. Each bottom tab swaps the one hosted
 * screen and recolours the tab texts. Opening the screen requests storage and camera permissions,
 * plays a sound, starts HeartBeatService and offers an update. Confirming that offer downloads a
 * package and hands it to the installer. A last test checks that a package the server cannot
 * supply starts no installer. The media-player hooks are registered before the screen is built
 * because the sound starts during setup.
 */
package com.taldario.net.xhchis.start;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldario.net.xhchis.Device;
import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.Wait;
import com.taldario.net.xhchis.activity.MainActivityGroup;
import com.taldario.net.xhchis.activity.homepage.HomePageActivity;
import com.taldario.net.xhchis.activity.myaccount.MyAccountActivity;
import com.taldario.net.xhchis.activity.record.HospitalRecordActivity;
import com.taldario.net.xhchis.app.XHApplication;
import com.taldario.net.xhchis.net.Urls;
import com.taldario.net.xhchis.service.HeartBeatService;
import com.taldario.net.xhchis.widget.dialog.DownloadApk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

/** The main screen: its three tabs and what it does as it opens. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    @Test
    public void tabsShowTheirScreensAndMarkTheSelectedTab() throws Exception {
        Device.setUp();
        MainActivityGroup group = Robolectric.buildActivity(MainActivityGroup.class).setup().get();
        LinearLayout container = group.findViewById(R.id.ll_container_layout);
        TextView home = group.findViewById(R.id.tv_dm_home);
        TextView hospital = group.findViewById(R.id.tv_dm_record);
        TextView mine = group.findViewById(R.id.tv_dm_my);

        assertTrue(group.getLocalActivityManager().getCurrentActivity() instanceof HomePageActivity);
        hospital.performClick();
        assertTrue(group.getLocalActivityManager().getCurrentActivity() instanceof HospitalRecordActivity);
        mine.performClick();
        assertTrue(group.getLocalActivityManager().getCurrentActivity() instanceof MyAccountActivity);

        // The container holds a single child, so each tab replaces the previous screen's view
        // rather than stacking on it.
        assertEquals(1, container.getChildCount());
        assertEquals(group.getResources().getColor(R.color.blue_select), mine.getCurrentTextColor());
        // The two unselected tabs carry the fixed colour 0xff606366, while the selected one uses
        // blue_select.
        assertEquals(0xff606366, home.getCurrentTextColor());
        assertEquals(0xff606366, hospital.getCurrentTextColor());
        // Index 1 of the compound drawables is the top one, which the selected tab shows.
        assertNotNull(mine.getCompoundDrawables()[1]);
    }

    @Test
    public void opensWithPermissionRequestWelcomeSoundDaemonAndUpdateOffer() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(300, 0));
        // Records the shadow of each player created, so the test can read the state of the first
        // one, the welcome sound.
        ShadowMediaPlayer.setCreateListener((MediaPlayer player, ShadowMediaPlayer shadow) -> players.add(shadow));
        // Set before the screen is built, so whatever its setup reads from this field is "1.0.0",
        // and the test then expects the update dialog.
        Urls.VERSIONPUBLIC = "1.0.0";
        Device.setUp();

        MainActivityGroup group = Robolectric.buildActivity(MainActivityGroup.class).setup().get();

        assertArrayEquals(new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"},
                ((org.robolectric.shadows.ShadowActivity) shadowOf(group)).getLastRequestedPermission().requestedPermissions);
        // A 300 ms sound may already have ended by this point, so either state is accepted.
        assertTrue(EnumSet.of(ShadowMediaPlayer.State.STARTED, ShadowMediaPlayer.State.END)
                .contains(players.get(0).getState()));
        assertEquals(HeartBeatService.class.getName(),
                shadowOf(group.getApplication()).getNextStartedService().getComponent().getClassName());
        // The update offer arrives later than setup, so the test waits for a dialog to exist.
        Wait.until(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(((AlertDialog) ShadowDialog.getLatestDialog()).isShowing());

        // 升级 downloads the new version's package and hands it to the installer.
        ShadowDialog.getLatestDialog().findViewById(R.id.ensure).performClick();
        // install ends up holding the first started intent with ACTION_VIEW.
        Intent install;
        do { // the screens the main screen itself started come first
            Wait.until(() -> shadowOf(group.getApplication()).peekNextStartedActivity() != null);
            install = shadowOf(group.getApplication()).getNextStartedActivity();
        } while (!Intent.ACTION_VIEW.equals(install.getAction()));
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The first two bytes must be "PK", the ZIP signature that every APK file starts with.
        assertEquals("PK", new String(Arrays.copyOf(Files.readAllBytes(Paths.get(install.getData().getPath())), 2), "US-ASCII"));
    }

    @Test
    public void anUpdatePackageTheServerCannotGiveIsNotInstalled() throws Exception {
        Device.setUp();
        XHApplication app = XHApplication.getApp();
        // A path the server cannot supply.
        DownloadApk.getInstance().downLoadApk(app, Urls.HOST + "download/missing.apk");
        // The test waits until the application no longer reports a download, so the failure has
        // been handled before checking that no installer was started.
        Wait.until(() -> !app.isDownload());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
