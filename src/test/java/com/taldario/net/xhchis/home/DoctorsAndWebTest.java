/*
 * Covers the health-team list, a doctor's profile, and the screens that wrap a WebView, all as a
 * signed-in user. Flows start from the home tab and chain screens with Home.open and Home.next;
 * each web screen's address is read back through its WebView shadow's last loaded URL. Paging
 * tests replace a server reply with a body built by nurses, refresh or load more, then check the
 * page index and the footer text. A final test checks that both web screens forbid mixed content.
 */
package com.taldario.net.xhchis.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.Server;
import com.taldario.net.xhchis.Wait;
import com.taldario.net.xhchis.activity.homepage.DoctorProfileActivity;
import com.taldario.net.xhchis.activity.homepage.HomePageActivity;
import com.taldario.net.xhchis.activity.homepage.MyBuyMedicineActivity;
import com.taldario.net.xhchis.activity.homepage.MyConsultActivity;
import com.taldario.net.xhchis.activity.homepage.MyExaminationActivity;
import com.taldario.net.xhchis.activity.homepage.MyGeneralPractitionerActivity;
import com.taldario.net.xhchis.activity.homepage.MySeeDoctorActivity;
import com.taldario.net.xhchis.activity.homepage.NurseListActivity;
import com.taldario.net.xhchis.activity.homepage.RecommendedDoctorActivity;
import com.taldario.net.xhchis.activity.homepage.SeeDoctorActivity;
import com.taldario.net.xhchis.chat.activity.ChatActivity;
import com.taldario.net.xhchis.net.Urls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Jobs 5, 8 and 9: the health team, a doctor's profile and the web entries, from the home tab. */
@RunWith(RobolectricTestRunner.class)
public class DoctorsAndWebTest {

    @Test
    public void healthTeamOpensTheAiDoctorAndNurseAndItsMembersPages() throws Exception {
        Home.signedInUser();
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        NurseListActivity team = Home.open(home, R.id.ll_home_jk, NurseListActivity.class);
        // Fake looper time lets the team list's first load run before its rows are counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        // The AI doctor and nurse head the two nurses.
        assertEquals(4, Home.rows(team, R.id.rcv_see_doctor));
        // Row 0 is the AI doctor, row 1 the AI nurse, and rows 2 and 3 the nurses; each click
        // below is matched by URL fragment.
        assertEquals("AI慢病医生", Home.text(Home.row(team, R.id.rcv_see_doctor, 0), R.id.tv_see_doctor_title));
        Home.click(Home.row(team, R.id.rcv_see_doctor, 0));
        // Home.next consumes the started intent, so each click is paired with the screen it
        // started.
        assertTrue(url(Home.next(team, SeeDoctorActivity.class)).contains("AiDoctor.html"));
        Home.click(Home.row(team, R.id.rcv_see_doctor, 1));
        assertTrue(url(Home.next(team, SeeDoctorActivity.class)).contains("AiNurse.html"));
        Home.click(Home.row(team, R.id.rcv_see_doctor, 2));
        // A nurse's page is the brief page keyed by that nurse's guid.
        assertTrue(url(Home.next(team, SeeDoctorActivity.class)).contains("CHIS_BRIEF.html?docguid=nur0001"));
    }

    @Test
    public void doctorProfileShowsTheServersProfile() throws Exception {
        Home.signedInUser();
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        // Waits for the home tab's doctor list before opening its first doctor.
        Home.rows(home, R.id.rv_home_doctor);
        Home.click(Home.row(home, R.id.rv_home_doctor, 0));
        DoctorProfileActivity profile = Home.next(home, DoctorProfileActivity.class);
        // The profile fills in only after its request returns, so the name is awaited and the
        // title is then checked once.
        Wait.until(() -> "王立群".equals(Home.text(profile, R.id.tv_doctor_details_name)));
        assertEquals("主任医师", Home.text(profile, R.id.tv_doctor_details_good));
    }

    @Test
    public void webEntriesLoadTheirPagesAndTheirBridgesOpenTheScreensTheyName() throws Exception {
        String guid = Home.signedInUser();
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        // Medicine buying loads an address that starts with the MYBUYMEICAL constant; the
        // examination page appends the user's guid as sickguid.
        assertTrue(url(Home.open(home, R.id.ll_home_gy, MyBuyMedicineActivity.class)).startsWith(Urls.MYBUYMEICAL));
        assertTrue(url(Home.open(home, R.id.ll_home_bg, MyExaminationActivity.class)).endsWith("&sickguid=" + guid));

        MySeeDoctorActivity find = Home.open(home, R.id.ll_home_wykb, MySeeDoctorActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        Home.rows(find, R.id.rcv_new_see_doctor);
        MyConsultActivity consult = Home.open(find, R.id.lin_xinguan, MyConsultActivity.class);
        // The consult address must be exactly the base plus the guid, with nothing else in the
        // query.
        assertEquals(Urls.MYWANTINFO + "?sickguid=" + guid, url(consult));
        // A page's link into a doctor's chat room opens the chat screen.
        WebView web = consult.findViewById(R.id.wv_my_examination);
        // The WebViewClient is called directly with a chat-room link carrying DOCGUID; the screen
        // turns that link into a ChatActivity start whose DOCTOR_ID is the same id.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, Urls.CHIS_PATCHATWE + "?DOCGUID=doc0001&roomid=");
        assertEquals("doc0001", Home.nextIntent(ChatActivity.class).getStringExtra("DOCTOR_ID"));

        // Row 2 of the find-doctor list is the general practitioner entry, whose page is a local
        // asset with the remote address in yzurl.
        Home.click(Home.row(find, R.id.rcv_new_see_doctor, 2));
        MyGeneralPractitionerActivity gp = Home.next(find, MyGeneralPractitionerActivity.class);
        assertTrue(url(gp).startsWith("file:///android_asset/www/temp.html?yzurl=https://"));
        // The page's bridge asks for the doctors recommended for this visit.
        gp.SeeDoctor("V001");
        RecommendedDoctorActivity recommended = Home.next(gp, RecommendedDoctorActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        Home.rows(recommended, R.id.rcv_refresh_more);
        Home.click(Home.row(recommended, R.id.rcv_refresh_more, 0));
        // The first recommended doctor opens the brief page.
        assertTrue(url(Home.next(recommended, SeeDoctorActivity.class)).contains("CHIS_BRIEF.html"));
    }

    @Test
    public void healthTeamPagesAgainAfterARefreshAndShowsAFailedPage() {
        Home.signedInUser();
        NurseListActivity team = Robolectric.buildActivity(NurseListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        Wait.settle(); // the server's team fits one page
        // The refresh replaces the list with ten nurses and a page count of 3, so further pages
        // are expected.
        Server.answer(nurses(10, 3), () -> Home.refresh(team, R.id.srl_see_doctor)); // now three pages
        // A null answer makes the next-page request fail. The page index stays at 1 and the footer
        // offers a retry.
        Server.answer(null, () -> Home.loadMore(team, R.id.rcv_see_doctor));
        assertEquals("1", team.getpage());
        assertEquals("加载失败，请点我重试", Home.footer(team, R.id.rcv_see_doctor));
    }

    @Test
    public void healthTeamWithoutTheAiEntriesOpensItsMembersPages() {
        Home.signedInUser();
        NurseListActivity team = Robolectric.buildActivity(NurseListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        Wait.settle();
        // Two nurses and no AI entries, so row 0 is now the first nurse.
        Server.answer(nurses(2, 1), () -> Home.refresh(team, R.id.srl_see_doctor));
        Home.click(Home.row(team, R.id.rcv_see_doctor, 0));
        // The click must follow the row's content: it opens the brief page for guid n0, not an AI
        // page.
        assertTrue(Home.nextIntent(SeeDoctorActivity.class).getStringExtra("HTMLURL").contains("CHIS_BRIEF.html?docguid=n0"));
    }

    @Test
    public void webPagesLoadNoPlainHttpPartsIntoSecurePages() {
        Home.signedInUser();
        Intent gp = new Intent(RuntimeEnvironment.getApplication(), MyGeneralPractitionerActivity.class)
                .putExtra("HTMLURL", "file:///android_asset/www/temp.html?yzurl=" + Urls.MYWANTSEEDOCTOR);
        WebView gpPage = Robolectric.buildActivity(MyGeneralPractitionerActivity.class, gp).setup().get().findViewById(R.id.wv_my_examination);
        // The general practitioner screen is built with an HTMLURL that wraps a remote page in
        // yzurl; the plain web screen is built with no extra.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, gpPage.getSettings().getMixedContentMode());
        WebView page = Robolectric.buildActivity(SeeDoctorActivity.class).setup().get().findViewById(R.id.wv_my_examination);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.getSettings().getMixedContentMode());
    }

    /** A team's first page with this many nurses, of this many pages, and no AI doctor or nurse. */
    private static String nurses(int count, int pages) {
        // Builds count rows with guids n0, n1, and so on, ids and names numbered alike, and type
        // 0. A comma precedes every row except the first.
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < count; i++) {
            rows.append(i == 0 ? "" : ",").append("{\"guid\":\"n").append(i).append("\",\"id\":\"").append(i)
                    .append("\",\"name\":\"护士").append(i).append("\",\"img\":\"img").append(i).append("\",\"type\":0}");
        }
        // page and pageNum both take pages; nurses(10, 3), for example, gives ten nurses on the
        // first of three pages.
        return "{\"code\":\"000\",\"message\":\"查询成功\",\"body\":{\"page\":" + pages + ",\"pageNum\":" + pages + ",\"rows\":[" + rows + "]}}";
    }

    private static String url(Activity screen) {
        // Every web screen here loads into a WebView with the id wv_my_examination.
        return shadowOf((WebView) screen.findViewById(R.id.wv_my_examination)).getLastLoadedUrl();
    }
}
