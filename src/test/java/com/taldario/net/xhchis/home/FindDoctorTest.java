/*
 * Tests the find-doctor screen and the doctor lists it leads to, as a signed-in user. The first
 * test walks the real server's list: it searches by name, picks a department from a grid, and
 * opens the screen that each kind of row leads to. The other tests load a screen and let its first
 * request run. They then replace replies with bodies built by seeDoctors, outpatients or inline
 * JSON around refresh, search and load-more, and check the page index and footer text. Row
 * positions depend on what heads the list: services, then the general practitioner and team
 * entries, then the doctors.
 */
package com.taldario.net.xhchis.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.Server;
import com.taldario.net.xhchis.Wait;
import com.taldario.net.xhchis.activity.homepage.DoctorListActivity;
import com.taldario.net.xhchis.activity.homepage.HomePageActivity;
import com.taldario.net.xhchis.activity.homepage.MyConsultActivity;
import com.taldario.net.xhchis.activity.homepage.MyGeneralPractitionerActivity;
import com.taldario.net.xhchis.activity.homepage.MySeeDoctorActivity;
import com.taldario.net.xhchis.activity.homepage.NewCrownActivity;
import com.taldario.net.xhchis.activity.homepage.NurseListActivity;
import com.taldario.net.xhchis.activity.homepage.SeeDoctorActivity;
import com.taldario.net.xhchis.entity.account.SortModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** Job 4: finding an online doctor from the home tab. */
@RunWith(RobolectricTestRunner.class)
public class FindDoctorTest {

    @Test
    public void doctorsFilterByDepartmentAndNameAndTheirRowsOpenTheirScreens() throws Exception {
        Home.signedInUser();
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        MySeeDoctorActivity find = Home.open(home, R.id.ll_home_wykb, MySeeDoctorActivity.class);
        // Fake looper time lets the first list request run before the rows are counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        // Two services, the general practitioner and the team head the six doctors.
        assertEquals(10, Home.rows(find, R.id.rcv_new_see_doctor));

        ((TextView) find.findViewById(R.id.et_search_doctor)).setText("李晓梅");
        // The search filters the list to the four fixed entries plus the one matching doctor, at
        // position 4.
        Wait.until(() -> Home.rows(find, R.id.rcv_new_see_doctor) == 5);
        assertEquals("李晓梅", Home.text(Home.row(find, R.id.rcv_new_see_doctor, 4), R.id.tv_doctor_name));
        ((TextView) find.findViewById(R.id.et_search_doctor)).setText("");
        // Clearing the text brings back all ten rows.
        Wait.until(() -> Home.rows(find, R.id.rcv_new_see_doctor) == 10);

        Home.click(find, R.id.tv_select_depart);
        // The department grid is read by reflection from the screen's mGridView field.
        GridView departments = ReflectionHelpers.getField(find, "mGridView");
        // Seven entries: the all-departments item followed by six departments.
        Wait.until(() -> departments.getAdapter().getCount() == 7);
        // "全部科室", then by pinyin: 儿科, 妇产科, 骨科, 呼吸内科 ...
        departments.performItemClick(null, 4, 4);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("呼吸内科", Home.text(find, R.id.tv_select_depart));
        // The department filter leaves the four fixed rows plus one doctor.
        Wait.until(() -> Home.rows(find, R.id.rcv_new_see_doctor) == 5);
        assertEquals("王立群", Home.text(Home.row(find, R.id.rcv_new_see_doctor, 4), R.id.tv_doctor_name));

        Home.click(Home.row(find, R.id.rcv_new_see_doctor, 4));
        // Row 4 is the doctor, and it opens the brief page with its guid. Rows 3, 2 and 0 then
        // open the team, general practitioner and fever-consult screens.
        assertTrue(Home.next(find, SeeDoctorActivity.class).getIntent().getStringExtra("HTMLURL").contains("CHIS_BRIEF.html?docguid=doc0001"));
        Home.click(Home.row(find, R.id.rcv_new_see_doctor, 3));
        Home.next(find, NurseListActivity.class);
        Home.click(Home.row(find, R.id.rcv_new_see_doctor, 2));
        Home.next(find, MyGeneralPractitionerActivity.class);
        Home.click(Home.row(find, R.id.rcv_new_see_doctor, 0));
        Home.next(find, NewCrownActivity.class);
        // The lin_xinguan entry opens the consult web screen.
        Home.open(find, R.id.lin_xinguan, MyConsultActivity.class);
    }

    @Test
    public void doctorsPageAgainAfterANewSearchAndKeepTheirListWhenALaterPageFails() {
        Home.signedInUser();
        MySeeDoctorActivity find = Robolectric.buildActivity(MySeeDoctorActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        Wait.settle();
        Server.answer(seeDoctors(3, ""), () -> Home.refresh(find, R.id.srl_new_see_doctor)); // a short page: the last
        TextView search = find.findViewById(R.id.et_search_doctor);
        Server.answer(seeDoctors(10, ""), () -> {
            // A new search text starts again from page 1 and is answered with a full page of ten
            // doctors, so load-more stays available.
            search.setText("医生"); // a new search, with a full page
            Wait.settle();
        });
        Home.loadMore(find, R.id.rcv_new_see_doctor); // no doctor on the server has that name: page 2 is empty
        // The empty page 2 ends the list: the index has moved to 2 and the footer reports no more
        // data.
        assertEquals("2", find.getPageIndex());
        assertEquals("没有更多数据了", Home.footer(find, R.id.rcv_new_see_doctor));

        // A refresh starts over with a full page so that load-more is available again.
        Server.answer(seeDoctors(10, ""), () -> Home.refresh(find, R.id.srl_new_see_doctor));
        // A failed page 2 keeps the index at 1, so a retry asks for page 2 again.
        Server.answer(null, () -> Home.loadMore(find, R.id.rcv_new_see_doctor));
        assertEquals("1", find.getPageIndex());
        assertEquals("加载失败，请点我重试", Home.footer(find, R.id.rcv_new_see_doctor));
        // The footer's retry, which the server refuses: the list stays.
        Home.click(Home.row(find, R.id.rcv_new_see_doctor, 10));
        // A body with code 500 is also treated as a failure: the ten rows stay and the retry
        // footer remains.
        Server.answer("{\"code\":\"500\",\"message\":\"服务繁忙\"}", () -> Home.loadMore(find, R.id.rcv_new_see_doctor));
        // getData() counts only the doctors, not the footer.
        assertEquals(10, ((BaseQuickAdapter<?, ?>) ((RecyclerView) find.findViewById(R.id.rcv_new_see_doctor)).getAdapter()).getData().size());
        assertEquals("加载失败，请点我重试", Home.footer(find, R.id.rcv_new_see_doctor));
    }

    @Test
    public void doctorRowsOpenWhatTheyShowWhicheverServicesComeFirst() {
        Home.signedInUser();
        MySeeDoctorActivity find = Robolectric.buildActivity(MySeeDoctorActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        Wait.settle();
        // Two services ahead of the doctors, and no general practitioner or team.
        Server.answer(seeDoctors(2, "\"gzsarry\":[{\"img\":\"s1\",\"title\":\"就医指南\",\"colour\":\"4A90C2\",\"type\":\"1\"},"
                + "{\"img\":\"s2\",\"title\":\"满意度调查\",\"colour\":\"F5A623\",\"type\":\"2\"}],"), () -> Home.refresh(find, R.id.srl_new_see_doctor));
        Home.click(Home.row(find, R.id.rcv_new_see_doctor, 2));
        assertTrue(Home.nextIntent(SeeDoctorActivity.class).getStringExtra("HTMLURL").contains("CHIS_BRIEF.html?docguid=g0"));
    }

    @Test
    public void departmentDoctorsPageAgainAfterARefreshEndAtAnEmptyPageAndShowAFailedOne() {
        Home.signedInUser();
        // DEPART carries a department id that the server has no doctors in.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoctorListActivity.class).putExtra("TYPE", "1")
                .putExtra("DEPART", new Gson().fromJson("{\"deptid\":\"none\",\"deptnam\":\"无\"}", SortModel.MySort.class));
        DoctorListActivity doctors = Robolectric.buildActivity(DoctorListActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        Wait.settle();
        // Three doctors end the list; the next reply of ten fills a page, so load-more asks for
        // page 2, which the real server answers empty.
        Server.answer(outpatients(3), () -> Home.refresh(doctors, R.id.srl_see_doctor)); // a short page: the last
        Server.answer(outpatients(10), () -> Home.refresh(doctors, R.id.srl_see_doctor)); // now a full one
        Home.loadMore(doctors, R.id.rcv_see_doctor); // the server has no doctor in this department: page 2 is empty
        assertEquals("2", doctors.getPageIndex());
        assertEquals("没有更多数据了", Home.footer(doctors, R.id.rcv_see_doctor));

        Server.answer(outpatients(10), () -> Home.refresh(doctors, R.id.srl_see_doctor));
        // A failed page 2 keeps the index at 1 and shows the retry footer, as in the other lists.
        Server.answer(null, () -> Home.loadMore(doctors, R.id.rcv_see_doctor));
        assertEquals("1", doctors.getPageIndex());
        assertEquals("加载失败，请点我重试", Home.footer(doctors, R.id.rcv_see_doctor));
    }

    @Test
    public void feverDoctorsShowAFailedLaterPage() {
        Home.signedInUser();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewCrownActivity.class).putExtra("type", "1").putExtra("titles", "发热咨询");
        NewCrownActivity crown = Robolectric.buildActivity(NewCrownActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        Wait.settle();
        StringBuilder rows = new StringBuilder();
        // Twenty rows with pagecount 3, so more pages are expected. This body uses Code and data
        // keys, unlike the other lists.
        for (int i = 0; i < 20; i++) {
            rows.append(i == 0 ? "" : ",").append("{\"guid\":\"g").append(i).append("\",\"id\":\"").append(i).append("\",\"name\":\"医生").append(i).append("\"}");
        }
        Server.answer("{\"Code\":\"000\",\"pagecount\":\"3\",\"data\":[" + rows + "]}", () -> Home.refresh(crown, R.id.srl_refresh_more));
        Server.answer(null, () -> Home.loadMore(crown, R.id.rcv_refresh_more));
        assertEquals("1", crown.getPageIndex());
        assertEquals("加载失败，请点我重试", Home.footer(crown, R.id.rcv_refresh_more));
    }

    /** A doctor-list answer: these fields of the body, then this many doctors. */
    private static String seeDoctors(int count, String fields) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // Rows get guids g0, g1, and so on, with ids and names numbered alike; a comma goes
            // before every row after the first.
            rows.append(i == 0 ? "" : ",").append("{\"guid\":\"g").append(i).append("\",\"id\":\"").append(i).append("\",\"name\":\"医生").append(i).append("\",\"type\":0}");
        }
        // fields is spliced in unchanged ahead of partcout, so a non-empty value must end with a
        // comma, as the services array passed in
        // doctorRowsOpenWhatTheyShowWhicheverServicesComeFirst does. docout is set to count.
        return "{\"code\":\"000\",\"message\":\"查询成功\",\"body\":{" + fields + "\"partcout\":\"0\",\"docout\":\"" + count + "\",\"docList\":{\"rows\":[" + rows + "]}}}";
    }

    /** A department's page with this many doctors. */
    private static String outpatients(int count) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // Rows carry only docid and docnam.
            rows.append(i == 0 ? "" : ",").append("{\"docid\":\"").append(i).append("\",\"docnam\":\"医生").append(i).append("\"}");
        }
        // Uses the same Code and Msg shape as the department and schedule bodies passed to the
        // result callbacks in BookingTest.
        return "{\"Code\":\"300\",\"Msg\":[" + rows + "]}";
    }
}
