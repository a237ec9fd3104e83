/*
 * Drives the hospital tab and each screen it leads to: the two three-row lists and their more
 * links, the filtered more-information list, article pages with read and praise counts, inline and
 * full-screen video, and the web pages behind the tab's tiles. Each flow builds a real activity
 * with Robolectric, clicks, then follows the started intent with open(), which checks the target
 * class and sets that screen up. Data from the server arrives later than the click, so steps wait
 * on a condition with Wait.until, and idle() advances the main looper by only 100 ms. The static
 * helpers are package-visible and shared with HospitalRulesTest.
 */
package com.taldario.net.xhchis.hospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taldario.net.xhchis.Device;
import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.Server;
import com.taldario.net.xhchis.Wait;
import com.taldario.net.xhchis.activity.MainActivityGroup;
import com.taldario.net.xhchis.activity.myaccount.MyAccountActivity;
import com.taldario.net.xhchis.activity.record.HealthScienceActivity;
import com.taldario.net.xhchis.activity.record.HospitalIntroductionActivity;
import com.taldario.net.xhchis.activity.record.HospitalRecordActivity;
import com.taldario.net.xhchis.activity.record.MedicalRecordsActivity;
import com.taldario.net.xhchis.activity.record.MoreNewsListActivity;
import com.taldario.net.xhchis.activity.record.VideoDetailsActivity;
import com.taldario.net.xhchis.activity.record.VideoPlayerActivity;
import com.taldario.net.xhchis.adapter.HomeInfoAdapter;
import com.taldario.net.xhchis.app.Constant;
import com.taldario.net.xhchis.entity.home.DepartmentEntity;
import com.taldario.net.xhchis.entity.home.PolularEntity.Polular;
import com.taldario.net.xhchis.net.Urls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

/** The hospital tab and the screens it opens, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class HospitalTabTest {

    @Test
    public void tabShowsTheFirstThreeOfEachListWithAMoreLink() throws Exception {
        Device.setUp();
        MainActivityGroup group = Robolectric.buildActivity(MainActivityGroup.class).setup().get();
        group.findViewById(R.id.tv_dm_record).performClick();
        // The tab is read from the group's LocalActivityManager, so it is tested as the main
        // screen hosts it rather than built alone.
        HospitalRecordActivity tab = (HospitalRecordActivity) group.getLocalActivityManager().getCurrentActivity();
        RecyclerView news = tab.findViewById(R.id.rv_news_list), info = tab.findViewById(R.id.rv_info_list);
        // Each list holds three rows here, whatever the server has in all.
        Wait.until(() -> news.getAdapter().getItemCount() == 3 && info.getAdapter().getItemCount() == 3);

        assertEquals("3", item(news, 0).classid);
        // Only the information list offers a more link. The news more link stays hidden.
        assertEquals(View.GONE, tab.findViewById(R.id.tv_news_more).getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.tv_info_more).getVisibility());
        assertEquals("2", item(info, 1).classid);
        // row() lays the list out first, so the bound title view can be compared with the
        // adapter's item.
        assertEquals(item(info, 1).name, ((TextView) row(info, 1).findViewById(R.id.tv_video_item_title)).getText().toString());
    }

    @Test
    public void moreInformationFiltersByKindAndDepartment() {
        HospitalRecordActivity tab = Robolectric.buildActivity(HospitalRecordActivity.class).setup().get();
        Wait.until(() -> tab.findViewById(R.id.tv_info_more).getVisibility() == View.VISIBLE);
        tab.findViewById(R.id.tv_info_more).performClick();
        MoreNewsListActivity more = open(tab, MoreNewsListActivity.class).get();
        RecyclerView list = more.findViewById(R.id.rcv_refresh_view);
        // Before any filter the list holds all 5 information items.
        Wait.until(() -> adapter(list).getData().size() == 5);
        assertEquals("健康资讯", ((TextView) more.findViewById(R.id.top_bar_tv_title)).getText().toString());

        more.findViewById(R.id.tv_more_list_type).performClick();
        // The type popup is the latest popup window the app has shown. Choosing video narrows the
        // list from 5 to 2 and relabels the type button.
        popup().getContentView().findViewById(R.id.rb_video).performClick();
        Wait.until(() -> adapter(list).getData().size() == 2);
        assertEquals("2", item(list, 1).classid);
        assertEquals("视频", ((TextView) more.findViewById(R.id.tv_more_list_type)).getText().toString());

        more.findViewById(R.id.tv_more_list_depart).performClick();
        PopupWindow departs = popup();
        GridView grid = departs.getContentView().findViewById(R.id.rcv_select_depart);
        // Waits for the departments to arrive in the grid before searching it.
        Wait.until(() -> grid.getAdapter().getCount() > 1);
        int pos = 0;
        while (!"口腔科".equals(((DepartmentEntity.Deparments) grid.getAdapter().getItem(pos)).name)) pos++;
        // A null view is enough here. The position doubles as the row id.
        grid.performItemClick(null, pos, pos);
        Wait.until(() -> adapter(list).getData().size() == 1);
        assertEquals("口腔科", item(list, 0).deptname);
        // The chosen department is marked selected, its name replaces the department label, and
        // the popup closes itself.
        assertTrue(((DepartmentEntity.Deparments) grid.getAdapter().getItem(pos)).isSelect);
        assertEquals("口腔科", ((TextView) more.findViewById(R.id.tv_more_list_depart)).getText().toString());
        assertTrue(!departs.isShowing());
    }

    @Test
    public void readingAnArticleCountsTheViewAndPraiseTogglesWithTheTabFollowing() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A newly registered user's guid is stored before the tab is built, so the tab and the
        // article page it opens both see that user as signed in.
        app.getSharedPreferences(Constant.USER, 0).edit().putString(Constant.USER_GUID, signUp()).commit();
        HospitalRecordActivity tab = Robolectric.buildActivity(HospitalRecordActivity.class).setup().get();
        RecyclerView info = tab.findViewById(R.id.rv_info_list);
        Wait.until(() -> info.getAdapter().getItemCount() == 3);
        Polular article = item(info, 0);
        assertEquals("1", article.classid);
        // Parsed so that the expected counts after each praise toggle can be computed.
        int zan = Integer.parseInt(article.zan);
        row(info, 0).performClick();

        HealthScienceActivity page = open(tab, HealthScienceActivity.class).get();
        WebView web = page.findViewById(R.id.wv_health_science);
        assertEquals(article.addrs, shadowOf(web).getLastLoadedUrl());
        // item(info, 0) is read afresh on each poll. The wait ends when the tab's list holds a
        // higher read count than the one captured before opening.
        Wait.until(() -> Integer.parseInt(item(info, 0).yuedu) > Integer.parseInt(article.yuedu));

        TextView praise = page.findViewById(R.id.tv_praise_num);
        assertEquals(article.zan, praise.getText().toString());
        praise.performClick();
        // Praise toggles: with zan at 7, the first click shows 8 and marks myzan "1" in the tab's
        // item. The second click goes back to 7 and "0".
        Wait.until(() -> praise.getText().toString().equals("" + (zan + 1)));
        Wait.until(() -> "1".equals(item(info, 0).myzan) && item(info, 0).zan.equals("" + (zan + 1)));
        praise.performClick();
        Wait.until(() -> praise.getText().toString().equals("" + zan));
        Wait.until(() -> "0".equals(item(info, 0).myzan) && item(info, 0).zan.equals("" + zan));
    }

    @Test
    public void videoPlaysInlineAndFullScreenAndBack() {
        // Every source reports a 1000 ms duration with no preparation delay, so the faked player
        // can start at once and end after one second.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        HospitalRecordActivity tab = Robolectric.buildActivity(HospitalRecordActivity.class).setup().get();
        RecyclerView info = tab.findViewById(R.id.rv_info_list);
        Wait.until(() -> info.getAdapter().getItemCount() == 3);
        Polular video = item(info, 1);
        row(info, 1).performClick();

        ActivityController<VideoDetailsActivity> details = open(tab, VideoDetailsActivity.class);
        JCVideoPlayerStandard inline = details.get().findViewById(R.id.videoPlayer);
        assertEquals(video.name, ((TextView) details.get().findViewById(R.id.tv_video_item_wen)).getText().toString());
        assertEquals(video.addrs, inline.url);
        // Starting the inline player hides its thumbnail once the looper has run.
        inline.startButton.performClick();
        idle();
        assertEquals(JCVideoPlayer.CURRENT_STATE_PLAYING, inline.currentState);
        assertEquals(View.GONE, inline.thumbImageView.getVisibility());

        // Full screen is started for a result with request code 100 and carries the same video
        // address under VIDEO_URL.
        inline.fullscreenButton.performClick();
        ShadowActivity.IntentForResult started = shadowOf(details.get()).getNextStartedActivityForResult();
        assertEquals(100, started.requestCode);
        assertEquals(video.addrs, started.intent.getStringExtra(VideoPlayerActivity.VIDEO_URL));
        // Pausing the details screen returns its inline player to the normal state.
        details.pause();
        assertEquals(JCVideoPlayer.CURRENT_STATE_NORMAL, inline.currentState);

        // The full-screen screen is built from the very intent the details screen started.
        ActivityController<VideoPlayerActivity> full = Robolectric.buildActivity(VideoPlayerActivity.class, started.intent).setup();
        JCVideoPlayerStandard player = full.get().findViewById(R.id.videoPlayer);
        player.startButton.performClick();
        idle();
        assertEquals(JCVideoPlayer.CURRENT_STATE_PLAYING, player.currentState);
        // Two seconds outlast the 1000 ms video, so playback ends and the full-screen screen
        // finishes itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(full.get().isFinishing());

        // A cancelled result with no data, followed by a resume, puts the inline player back into
        // playing.
        shadowOf(details.get()).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        details.resume();
        idle();
        assertEquals(JCVideoPlayer.CURRENT_STATE_PLAYING, inline.currentState);
    }

    @Test
    public void fullScreenVideoKeepsItsAddressWhenRecreated() {
        String url = "https://service-a.example/video.mp4";
        ActivityController<VideoPlayerActivity> full = Robolectric.buildActivity(VideoPlayerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class).putExtra(VideoPlayerActivity.VIDEO_URL, url)).setup();
        full.recreate(); // as on turning the phone
        assertEquals(url, ((JCVideoPlayerStandard) full.get().findViewById(R.id.videoPlayer)).url);
    }

    @Test
    public void hospitalPagesLoadTheirUrlsUnderTheirTitles() throws Exception {
        HospitalRecordActivity tab = Robolectric.buildActivity(HospitalRecordActivity.class).setup().get();
        // The three arrays are parallel: index i ties a tile to the title and URL its page must
        // show.
        int[] tiles = {R.id.ll_hospital_survey, R.id.ll_hospital_scheduling, R.id.ll_hospital_investigation, R.id.ll_hospital_department};
        String[] titles = {"医院概况", "门诊排班", "住院患者满意度调查", "科室列表"};
        String[] urls = {Urls.HOSPICAL_URL, Urls.MENZHEN_URL, Urls.DIAOCHAO_URL, Urls.DEPARMENT_URL};
        for (int i = 0; i < tiles.length; i++) {
            tab.findViewById(tiles[i]).performClick();
            // getNextStartedActivity removes each intent as it is read, so each pass sees the page
            // its own click started.
            assertPage(shadowOf(tab).getNextStartedActivity(), titles[i], urls[i]);
        }
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        account.findViewById(R.id.rl_about_app).performClick();
        assertPage(shadowOf(account).getNextStartedActivity(), "关于云医院", Urls.ABOUT_HOSPITAL);
        // Nothing in the app opens these two; they are started as their launch() would.
        assertPage(new Intent(tab, HospitalIntroductionActivity.class).putExtra("TYPE", 3), "个人信息", Urls.PERSON_INFO);
        // The medical record URL is the base with the case guid appended, and this page's title is
        // empty.
        assertPage(new Intent(tab, MedicalRecordsActivity.class).putExtra("CASE_GUID", "bl001"), "", Urls.MEDICAL_RECORD_URL + "bl001");
    }

    /** Opens the page the intent names: its title, the URL its web view loads, and the server's page there. */
    @SuppressWarnings("unchecked")
    private static void assertPage(Intent intent, String title, String url) throws Exception {
        // The activity class is taken from the intent's component, so one check covers every page
        // whose layout has wv_medical_record and top_bar_tv_title.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(type, intent).setup().get();
        String loaded = shadowOf((WebView) page.findViewById(R.id.wv_medical_record)).getLastLoadedUrl();
        assertEquals(url, loaded);
        assertEquals(title, ((TextView) page.findViewById(R.id.top_bar_tv_title)).getText().toString());
        // Fetches the loaded URL from the server directly, to check that it serves an HTML page
        // there.
        assertTrue(Server.get(loaded).contains("<html>"));
    }

    // ---- helpers ----

    /** The screen that `from` started, after checking it is `screen`, set up as Android would. */
    static <T extends Activity> ActivityController<T> open(Activity from, Class<T> screen) {
        // The started intent is removed as it is read, so repeated calls walk through the screens
        // in the order they were started.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Returns the controller rather than the activity, so callers can pause, resume or
        // recreate the screen.
        return Robolectric.buildActivity(screen, next).setup();
    }

    static HomeInfoAdapter adapter(RecyclerView rv) {
        // Fails with a ClassCastException for a list backed by any other adapter.
        return (HomeInfoAdapter) rv.getAdapter();
    }

    static Polular item(RecyclerView rv, int position) {
        return adapter(rv).getItem(position);
    }

    /** The row view at position, after the list has been laid out. */
    static View row(RecyclerView rv, int position) {
        // findViewHolderForAdapterPosition gives null for a position that has not been laid out
        // yet, hence the idle first and the null check.
        idle();
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        assertNotNull(holder);
        return holder.itemView;
    }

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static void idle() {
        // Runs only the main-looper work due within the next 100 ms. Slower work is waited for
        // with Wait.until.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** A new user registered on the server; returns the user's guid. */
    static String signUp() {
        return Server.login(Server.newUser("test"))[5];
    }

}
