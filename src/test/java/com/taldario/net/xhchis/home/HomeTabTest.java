/*
 * Drives the home tab, hosted as a child of the main activity group, against the test server. It
 * waits for the banners, doctors and feed to load. It checks that the unread badge goes from 1 to
 * 2 after a new order message and its notification event. It then checks which screen a feed row,
 * the appointment entry and the top-bar message icon each open.
 */
package com.taldario.net.xhchis.home;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.taldario.net.xhchis.Device;
import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.Server;
import com.taldario.net.xhchis.Wait;
import com.taldario.net.xhchis.activity.MainActivityGroup;
import com.taldario.net.xhchis.activity.homepage.HomePageActivity;
import com.taldario.net.xhchis.activity.homepage.MessageActivity;
import com.taldario.net.xhchis.activity.homepage.MyAppointmentActivity;
import com.taldario.net.xhchis.activity.record.HealthScienceActivity;
import com.taldario.net.xhchis.event.SFNotificationEvent;
import com.taldario.net.xhchis.net.Urls;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 1: the home tab, its banners, badge, doctors and feed, and what it opens. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    @Test
    public void homeTabShowsServerContentAndOpensItsScreens() throws Exception {
        String guid = Home.signedInUser();
        Device.setUp();
        MainActivityGroup group = Robolectric.buildActivity(MainActivityGroup.class).setup().get();
        // The home page is not built on its own here; it is taken from the group's local activity
        // manager, which hosts it as the current child.
        HomePageActivity home = (HomePageActivity) group.getLocalActivityManager().getCurrentActivity();

        ViewPager banner = home.findViewById(R.id.vp_home_banner);
        // The adapter is set only once the server replies, so the wait checks it for null before
        // asking for a count of three.
        Wait.until(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 3);
        assertEquals(6, Home.rows(home, R.id.rv_home_doctor));
        // The count is not asserted; this call comes before row 0 of the feed list is clicked
        // below.
        Home.rows(home, R.id.rv_home_info);
        // A new user has the welcome message unread.
        Wait.until(() -> "1".equals(Home.text(home, R.id.top_bar_tv_UnRead_count)));
        assertEquals(View.VISIBLE, home.findViewById(R.id.top_bar_tv_UnRead_count).getVisibility());

        // A new message (an order waiting for payment), then its push: the badge counts it.
        Server.post(Urls.DM_URL, "sytid", "CHIS", "funcid", "saveReserveInfonew", "usrGuid", guid, "physicalGuid", "pk001",
                "usrName", "李四", "reserveDate", "2030-01-02");
        // The test relies on this notification event, not on the saved order alone, to move the
        // badge from 1 to 2.
        EventBus.getDefault().post(new SFNotificationEvent(true));
        Wait.until(() -> "2".equals(Home.text(home, R.id.top_bar_tv_UnRead_count)));

        Home.click(Home.row(home, R.id.rv_home_info, 0));
        Home.next(home, HealthScienceActivity.class);
        Home.open(home, R.id.ll_home_yy, MyAppointmentActivity.class);
        Home.click(home.findViewById(R.id.top_bar_iv_rl_right));
        Home.next(home, MessageActivity.class);
    }
}
