package com.taldario.net.xhchis.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.Wait;
import com.taldario.net.xhchis.activity.homepage.HomePageActivity;
import com.taldario.net.xhchis.activity.homepage.MyConsultActivity;
import com.taldario.net.xhchis.activity.homepage.MyGeneralPractitionerActivity;
import com.taldario.net.xhchis.activity.homepage.MySeeDoctorActivity;
import com.taldario.net.xhchis.activity.homepage.NewCrownActivity;
import com.taldario.net.xhchis.activity.homepage.NurseListActivity;
import com.taldario.net.xhchis.activity.homepage.SeeDoctorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        // Two services, the general practitioner and the team head the six doctors.
        assertEquals(10, Home.rows(find, R.id.rcv_new_see_doctor));

        ((TextView) find.findViewById(R.id.et_search_doctor)).setText("李晓梅");
        Wait.until(() -> Home.rows(find, R.id.rcv_new_see_doctor) == 5);
        assertEquals("李晓梅", Home.text(Home.row(find, R.id.rcv_new_see_doctor, 4), R.id.tv_doctor_name));
        ((TextView) find.findViewById(R.id.et_search_doctor)).setText("");
        Wait.until(() -> Home.rows(find, R.id.rcv_new_see_doctor) == 10);

        Home.click(find, R.id.tv_select_depart);
        GridView departments = ReflectionHelpers.getField(find, "mGridView");
        Wait.until(() -> departments.getAdapter().getCount() == 7);
        // "全部科室", then by pinyin: 儿科, 妇产科, 骨科, 呼吸内科 ...
        departments.performItemClick(null, 4, 4);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("呼吸内科", Home.text(find, R.id.tv_select_depart));
        Wait.until(() -> Home.rows(find, R.id.rcv_new_see_doctor) == 5);
        assertEquals("王立群", Home.text(Home.row(find, R.id.rcv_new_see_doctor, 4), R.id.tv_doctor_name));

        Home.click(Home.row(find, R.id.rcv_new_see_doctor, 4));
        assertTrue(Home.next(find, SeeDoctorActivity.class).getIntent().getStringExtra("HTMLURL").contains("CHIS_BRIEF.html?docguid=doc0001"));
        Home.click(Home.row(find, R.id.rcv_new_see_doctor, 3));
        Home.next(find, NurseListActivity.class);
        Home.click(Home.row(find, R.id.rcv_new_see_doctor, 2));
        Home.next(find, MyGeneralPractitionerActivity.class);
        Home.click(Home.row(find, R.id.rcv_new_see_doctor, 0));
        Home.next(find, NewCrownActivity.class);
        Home.open(find, R.id.lin_xinguan, MyConsultActivity.class);
    }
}
