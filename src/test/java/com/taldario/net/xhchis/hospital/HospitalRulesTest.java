/*
 * Checks two rules behind the hospital tab's screens. The first is how the more-information list
 * pages: later pages are appended, paging stops at the page count, and a failed load steps the
 * page index back so the next load-more asks for that page again. The second is when an article
 * page hides its counts or refuses praise. Each test builds its screens with Robolectric and uses
 * HospitalTabTest's helpers to follow the intent a screen started and to read list rows. The
 * paging test feeds reply pages straight into MoreNewsListActivity's callbacks instead of waiting
 * on the server.
 */
package com.taldario.net.xhchis.hospital;

import static com.taldario.net.xhchis.hospital.HospitalTabTest.adapter;
import static com.taldario.net.xhchis.hospital.HospitalTabTest.idle;
import static com.taldario.net.xhchis.hospital.HospitalTabTest.item;
import static com.taldario.net.xhchis.hospital.HospitalTabTest.open;
import static com.taldario.net.xhchis.hospital.HospitalTabTest.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.Wait;
import com.taldario.net.xhchis.home.Home;
import com.taldario.net.xhchis.activity.record.HealthScienceActivity;
import com.taldario.net.xhchis.activity.record.HospitalRecordActivity;
import com.taldario.net.xhchis.activity.record.MoreNewsListActivity;
import com.taldario.net.xhchis.entity.home.PolularEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;

/** The rules the hospital tab's jobs rest on: paging, and what an article page allows. */
@RunWith(RobolectricTestRunner.class)
public class HospitalRulesTest {

    @Test
    public void pagingAppendsLaterPagesEndsAtPageCountAndRetriesAFailedPage() {
        HospitalRecordActivity tab = Robolectric.buildActivity(HospitalRecordActivity.class).setup().get();
        // The more link shows only once the information list has loaded, so clicking before this
        // wait could find nothing to open.
        Wait.until(() -> tab.findViewById(R.id.tv_info_more).getVisibility() == View.VISIBLE);
        tab.findViewById(R.id.tv_info_more).performClick();
        MoreNewsListActivity more = open(tab, MoreNewsListActivity.class).get();
        RecyclerView list = more.findViewById(R.id.rcv_refresh_view);
        // Advancing 1300 ms of main-looper time lets the delayed load run now, so it cannot land
        // in the middle of the paging steps below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300)); // the screen's second, delayed load
        Wait.settle();
        assertEquals(5, adapter(list).getData().size());
        // The item count is one more than the data size because of the footer row.
        assertEquals(6, adapter(list).getItemCount()); // the server's one page, then the end footer

        // Handed over while the index is still "1", this reply replaces the list rather than
        // extending it: 5 rows become 20, not 25, and the page count becomes 2.
        more.onReturnInfoList(page(20, "2"));
        Home.loadMore(more, R.id.rcv_refresh_view);
        assertEquals("2", more.getPageIndex());
        assertEquals(20, adapter(list).getData().size()); // the server's empty page 2 changes nothing
        // A failed load rolls the index back from "2" to "1", so the next load-more asks for page
        // 2 again instead of skipping it.
        more.onError(new IOException("offline"));
        assertEquals("1", more.getPageIndex());
        Home.loadMore(more, R.id.rcv_refresh_view);
        assertEquals("2", more.getPageIndex());

        // This page-2 reply is appended: 20 + 5 = 25 rows.
        more.onReturnInfoList(page(5, "2"));
        assertEquals(25, adapter(list).getData().size());
        // The index already equals the page count of 2, so load-more does not move it to 3.
        Home.loadMore(more, R.id.rcv_refresh_view);
        assertEquals("2", more.getPageIndex());
    }

    @Test
    public void newsHasNoCountsAndPraiseNeedsASignedInUser() {
        HospitalRecordActivity tab = Robolectric.buildActivity(HospitalRecordActivity.class).setup().get();
        RecyclerView news = tab.findViewById(R.id.rv_news_list), info = tab.findViewById(R.id.rv_info_list);
        Wait.until(() -> news.getAdapter().getItemCount() == 3 && info.getAdapter().getItemCount() == 3);

        row(news, 0).performClick();
        HealthScienceActivity newsPage = open(tab, HealthScienceActivity.class).get();
        assertEquals("医院新闻", ((TextView) newsPage.findViewById(R.id.top_bar_tv_title)).getText().toString());
        assertEquals(View.GONE, newsPage.findViewById(R.id.ll_bottom_num).getVisibility());

        // The praise count is read before opening so it can be compared after the refused click.
        // This test stores no user guid, so the page has nobody signed in.
        String zan = item(info, 0).zan;
        row(info, 0).performClick();
        HealthScienceActivity page = open(tab, HealthScienceActivity.class).get();
        // Lets the page finish setting itself up before the praise click.
        idle();
        TextView praise = page.findViewById(R.id.tv_praise_num);
        praise.performClick();
        Wait.until(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(zan, praise.getText().toString());
    }

    @Test
    public void articleOfAnotherClassShowsNoCounts() {
        // An article of class 2 (the class of the video row in HospitalTabTest) is handed in under
        // the POLULAR extra. Its counts bar stays hidden, as it does for news.
        PolularEntity.Polular article = new PolularEntity.Polular();
        article.classid = "2";
        article.addrs = "https://service-a.example/article.html";
        HealthScienceActivity page = Robolectric.buildActivity(HealthScienceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HealthScienceActivity.class).putExtra("POLULAR", article)).setup().get();
        assertEquals(View.GONE, page.findViewById(R.id.ll_bottom_num).getVisibility());
    }

    /**
     * Builds a reply page holding size articles, all of class 1 and named by index. Its pagecount
     * tells the screen how many pages exist, so page(20, "2") gives a first page of 20 and a total
     * of two pages.
     */
    private static PolularEntity page(int size, String pageCount) {
        PolularEntity entity = new PolularEntity();
        entity.Code = "202";
        entity.pagecount = pageCount;
        entity.Data = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            PolularEntity.Polular p = new PolularEntity.Polular();
            p.classid = "1";
            p.name = "article " + i;
            entity.Data.add(p);
        }
        return entity;
    }
}
