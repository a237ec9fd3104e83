/*
 * Tests the message list and its detail screen. The first test saves an order so that two message
 * types exist. It opens the list from the home top bar and reads the order's type, then checks
 * that the home badge drops from 2 to 1 and that the row's unread marker is hidden. The second
 * test feeds a parsed reply straight into the list callback, to show that unread counts are
 * matched to rows by type and not by position. The third drives the detail screen's refresh and
 * load-more with canned answers built by messages().
 */
package com.taldario.net.xhchis.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.gson.Gson;
import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.Server;
import com.taldario.net.xhchis.Wait;
import com.taldario.net.xhchis.activity.homepage.HomePageActivity;
import com.taldario.net.xhchis.activity.homepage.MessageActivity;
import com.taldario.net.xhchis.activity.homepage.MessageDetailsActivity;
import com.taldario.net.xhchis.entity.home.MessageEntity;
import com.taldario.net.xhchis.net.Urls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Job 6: the messages, opened from the home tab's top bar. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @Test
    public void messagesListByTypeAndReadingMarksThemRead() throws Exception {
        String guid = Home.signedInUser();
        Server.post(Urls.DM_URL, "sytid", "CHIS", "funcid", "saveReserveInfonew", "usrGuid", guid, "physicalGuid", "pk001",
                "usrName", "李四", "reserveDate", "2030-01-02");
        ActivityController<HomePageActivity> controller = Robolectric.buildActivity(HomePageActivity.class).setup();
        HomePageActivity home = controller.get();
        // Two unread: the new user's welcome message plus the one for the order saved just above.
        Wait.until(() -> "2".equals(Home.text(home, R.id.top_bar_tv_UnRead_count)));

        Home.click(home.findViewById(R.id.top_bar_iv_rl_right));
        MessageActivity messages = Home.next(home, MessageActivity.class);
        assertEquals(2, Home.rows(messages, R.id.rcv_see_doctor));
        // The welcome message (type 1001) first, then the order's (1003), one unread each.
        assertEquals("体检订单待支付", Home.text(Home.row(messages, R.id.rcv_see_doctor, 1), R.id.tv_home_message_title));
        // Row 1 is the order's type because the welcome type comes first in the list.
        assertEquals("1", Home.text(Home.row(messages, R.id.rcv_see_doctor, 1), R.id.tv_unread_message));
        Home.click(Home.row(messages, R.id.rcv_see_doctor, 1));

        MessageDetailsActivity details = Home.next(messages, MessageDetailsActivity.class);
        assertEquals(1, Home.rows(details, R.id.rcv_see_doctor));
        // The badge is expected to drop to 1 only after home has gone through pause and resume,
        // once the detail screen has read the message.
        controller.pause().resume();
        Wait.until(() -> "1".equals(Home.text(home, R.id.top_bar_tv_UnRead_count)));
        // Back on the list, the read type shows no unread badge.
        MessageActivity again = Robolectric.buildActivity(MessageActivity.class).setup().get();
        Home.rows(again, R.id.rcv_see_doctor);
        assertEquals(View.INVISIBLE, Home.row(again, R.id.rcv_see_doctor, 1).findViewById(R.id.tv_unread_message).getVisibility());
    }

    @Test
    public void unreadCountsJoinTheirRowsByType() throws Exception {
        Home.signedInUser();
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        MessageEntity entity = new Gson().fromJson("{\"code\":\"000\",\"body\":{\"messagedesctimes\":["
                + "{\"type\":\"1001\",\"name\":\"系统消息\"},{\"type\":\"1002\",\"name\":\"预约提醒\"}],"
                + "\"messagesum\":[{\"type\":\"1002\",\"count\":\"3\"},{\"type\":\"1001\",\"count\":\"5\"}]}}", MessageEntity.class);
        // messagesum gives 1002 before 1001, the reverse of messagedesctimes. A join by position
        // would put 3 on row 0, but the asserts expect 5 on row 0 (type 1001) and 3 on row 1 (type
        // 1002).
        messages.onReturnMessageListResult(entity);
        assertEquals("5", Home.text(Home.row(messages, R.id.rcv_see_doctor, 0), R.id.tv_unread_message));
        assertEquals("3", Home.text(Home.row(messages, R.id.rcv_see_doctor, 1), R.id.tv_unread_message));
    }

    @Test
    public void followUpMessagesPageAgainAfterARefreshAndShowAFailedPage() {
        Home.signedInUser();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageDetailsActivity.class).putExtra("TYPE", "1001");
        MessageDetailsActivity details = Robolectric.buildActivity(MessageDetailsActivity.class, intent).setup().get();
        // Advancing the main looper 1300 ms runs work that setup posted with a delay, so
        // Wait.settle can then let its request finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        Wait.settle();
        Server.answer(messages(1), () -> Home.refresh(details, R.id.srl_see_doctor)); // one page: the last
        // After a one-page answer the list is at its end; a refresh that reports three pages must
        // make load-more possible again.
        Server.answer(messages(3), () -> Home.refresh(details, R.id.srl_see_doctor)); // now three
        // A null answer makes the page-2 request fail, so the page index stays "1" and the footer
        // shows the retry text.
        Server.answer(null, () -> Home.loadMore(details, R.id.rcv_see_doctor));
        assertEquals("1", details.getPage());
        assertEquals("加载失败，请点我重试", Home.footer(details, R.id.rcv_see_doctor));
    }

    /** A first page of 20 messages, of this many pages. */
    private static String messages(int pages) {
        StringBuilder rows = new StringBuilder();
        // Twenty rows, a full page; only the first row is appended without a leading comma.
        for (int i = 0; i < 20; i++) {
            rows.append(i == 0 ? "" : ",").append("{\"type\":\"1001\",\"note\":\"消息").append(i).append("\",\"crtdat\":\"2026-01-01\"}");
        }
        // total is pages times 20 while page stays 1; for example messages(3) gives total 60 and
        // pageNum 3.
        return "{\"code\":\"000\",\"message\":\"查询成功\",\"body\":{\"page\":1,\"total\":" + pages * 20 + ",\"pageNum\":" + pages + ",\"rows\":[" + rows + "]}}";
    }
}
