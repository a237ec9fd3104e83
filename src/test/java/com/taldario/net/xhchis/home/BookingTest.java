/*
 * Drives outpatient booking through real screens against a shared server: home tab, department
 * list, one doctor, that doctor's schedule, then the confirmation screen. It then checks the
 * bookings list and cancels the booking. Screens are chained by taking the last started intent and
 * building the next activity from it through the Home helpers. Two further tests skip the network
 * by passing parsed JSON straight to the department and schedule screens' result callbacks,
 * checking the pinyin order and the refusal of a full slot. showDay selects a day in the schedule
 * strip and waits for one slot row to show a given remaining count.
 */
package com.taldario.net.xhchis.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.Server;
import com.taldario.net.xhchis.Wait;
import com.taldario.net.xhchis.activity.homepage.AppointmentDoctorActivity;
import com.taldario.net.xhchis.activity.homepage.AppointmentInfoActivity;
import com.taldario.net.xhchis.activity.homepage.DoctorListActivity;
import com.taldario.net.xhchis.activity.homepage.HomePageActivity;
import com.taldario.net.xhchis.activity.homepage.MyAppointmentActivity;
import com.taldario.net.xhchis.activity.homepage.OutpatientDepartmentActivity;
import com.taldario.net.xhchis.activity.myaccount.OfflineActivity;
import com.taldario.net.xhchis.entity.account.SortModel;
import com.taldario.net.xhchis.entity.home.OutPatientDepartmentEntity;
import com.taldario.net.xhchis.entity.home.SchedulingDateEntity;
import com.taldario.net.xhchis.net.Urls;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Job 2: booking an outpatient appointment from the home tab. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {

    @Test
    public void bookingTakesASlotAndShowsInTheBookings() throws Exception {
        // The guid is kept so the booking can be looked up and cancelled at the end.
        String guid = Home.signedInUser();
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        MyAppointmentActivity appointment = Home.open(home, R.id.ll_home_yy, MyAppointmentActivity.class);
        OutpatientDepartmentActivity departments = Home.open(appointment, R.id.rl_specialist_clinic, OutpatientDepartmentActivity.class);
        // Waits until the department list has rows, since rows are then taken by position.
        Home.rows(departments, R.id.rcv_department);
        // By pinyin: 儿科 E, 妇产科 F, 骨科 G, 呼吸内科 H (the first of its letter, so under "H").
        View respiratory = Home.row(departments, R.id.rcv_department, 3);
        assertEquals("呼吸内科", Home.text(respiratory, R.id.tv_sort_name));
        assertEquals("H", Home.text(respiratory, R.id.tv_sort_letter));
        Home.click(respiratory);

        DoctorListActivity doctors = Home.next(departments, DoctorListActivity.class);
        Home.rows(doctors, R.id.rcv_see_doctor);
        Home.click(Home.row(doctors, R.id.rcv_see_doctor, 0));
        AppointmentDoctorActivity doctor = Home.next(doctors, AppointmentDoctorActivity.class);
        // Other runs share the server: book the first slot still free (its day's place in the day
        // strip, its place in that day's list).
        JSONArray slots = new JSONObject(Server.post(Urls.OFFLINE, "funcid", "prehis_preQU", "docid", "1001")).getJSONArray("Msg");
        List<String> days = new ArrayList<>();
        // free becomes the index into slots of the first open slot and stays -1 until one is
        // found. place counts the slots seen since the current day first appeared, so at the break
        // it is that slot's row position within its day's list.
        int free = -1, place = 0;
        for (int i = 0; i < slots.length(); i++) {
            JSONObject slot = slots.getJSONObject(i);
            // place is reset only the first time a day appears, so the count holds for days whose
            // slots are adjacent. Example: days A, A, B with both A slots full gives free = 2,
            // place = 0, and B at index 1 of days.
            if (!days.contains(slot.getString("day"))) {
                days.add(slot.getString("day"));
                place = 0;
            }
            // A slot is open while its booked count num is below its capacity qty.
            if (free < 0 && slot.getInt("num") < slot.getInt("qty")) {
                free = i;
                break;
            }
            place++;
        }
        // With no open slot, free stays -1 and this lookup throws, so the test fails instead of
        // trying a full slot.
        String day = slots.getJSONObject(free).getString("day");
        // left is the count the slot row should show; for example, qty 5 and num 3 gives left = 2.
        int left = slots.getJSONObject(free).getInt("qty") - slots.getJSONObject(free).getInt("num");
        // Checks that the screen agrees with the server before anything is booked.
        showDay(doctor, days.indexOf(day), day, place, left);
        // The book button inside the row is clicked, not the row itself.
        Home.click(Home.row(doctor, R.id.rcv_appoint_doctor_yue, place).findViewById(R.id.tv_scheduling_appointment));

        AppointmentInfoActivity info = Home.next(doctor, AppointmentInfoActivity.class);
        // The confirmation screen is ready once it shows the signed-in user's name.
        Wait.until(() -> "李四".equals(Home.text(info, R.id.tv_appoint_pat_name)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // no tap in the last 2 s (isFastClicking)
        Home.click(info, R.id.tv_appoint_config);
        // The confirmation screen finishing marks the end of the booking request; the success
        // toast is read after that.
        Wait.until(info::isFinishing);
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
        // Selecting the same day again makes the slot row show one fewer remaining, which shows
        // that the server recorded the booking.
        showDay(doctor, days.indexOf(day), day, place, left - 1);
        OfflineActivity bookings = Robolectric.buildActivity(OfflineActivity.class).setup().get();
        // Advances fake looper time by 1.3 s so that work the screen posts with a delay has run
        // before its rows are counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        // There is exactly one booking because the user was created fresh for this test.
        assertEquals(1, Home.rows(bookings, R.id.rcv_refresh_more));

        // Gives the slot back, so that later runs against the same server find it free.
        String preNo = new JSONObject(Server.post(Urls.OFFLINE, "funcid", "prehis_QUmyPre", "usrguid", guid))
                .getJSONArray("Msg").getJSONObject(0).getString("preNO");
        // The booking number comes from the first entry of the user's bookings; a new user has
        // only this one.
        Server.post(Urls.OFFLINE, "funcid", "prehis_unpre", "usrguid", guid, "preno", preNo);
    }

    @Test
    public void departmentsSortByPinyinWithOtherNamesLast() throws Exception {
        Home.signedInUser();
        OutpatientDepartmentActivity departments = Robolectric.buildActivity(OutpatientDepartmentActivity.class).setup().get();
        // The callback gets a parsed body directly, so the order checked below comes only from the
        // screen's sorting. As the assertion shows, a name starting with a Latin letter is filed
        // under that letter (B超室 under B), while one starting with a digit is filed under # after
        // the letters.
        departments.onRequestDepartmentListResult(new Gson().fromJson("{\"Code\":\"300\",\"Msg\":[{\"deptnam\":\"眼科\"},"
                + "{\"deptnam\":\"1号诊室\"},{\"deptnam\":\"急诊科\"},{\"deptnam\":\"B超室\"},{\"deptnam\":\"儿科\"}]}", SortModel.class));
        StringBuilder order = new StringBuilder();
        // Five rows, one for each department in the body.
        for (int i = 0; i < 5; i++) {
            View row = Home.row(departments, R.id.rcv_department, i);
            order.append(Home.text(row, R.id.tv_sort_letter)).append(Home.text(row, R.id.tv_sort_name)).append(' ');
        }
        assertEquals("BB超室 E儿科 J急诊科 Y眼科 #1号诊室 ", order.toString());
    }

    @Test
    public void fullSlotIsRefused() throws Exception {
        Home.signedInUser();
        // The schedule screen is built from a hand-made intent with the TYPE and DEPART extras,
        // then fed its schedule by hand.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppointmentDoctorActivity.class).putExtra("TYPE", "1")
                .putExtra("DEPART", new Gson().fromJson("{\"docid\":\"9999\",\"deptid\":\"103\"}", OutPatientDepartmentEntity.OutPatient.class));
        AppointmentDoctorActivity doctor = Robolectric.buildActivity(AppointmentDoctorActivity.class, intent).setup().get();
        // A single slot whose qty equals its num, so zero remain.
        doctor.onRequestApponintmentDoctorResult(new Gson().fromJson("{\"Code\":\"300\",\"Msg\":[{\"qty\":\"2\",\"num\":\"2\","
                + "\"cost\":\"50\",\"day\":\"12-18\",\"bgtime\":\"08:00\",\"edtime\":\"11:30\"}]}", SchedulingDateEntity.class));
        View slot = Home.row(doctor, R.id.rcv_appoint_doctor_yue, 0);
        assertEquals("余号：0", Home.text(slot, R.id.tv_scheudling_yu));
        Home.click(slot.findViewById(R.id.tv_scheduling_appointment));
        // The refusal appears as a dialog message rather than a toast.
        assertEquals("此排班已满，请选择其他时间", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
        // getNextStartedActivity returns null here because the click started no booking screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Picks the day in the day strip and waits until its slot at this place shows this many left. */
    private static void showDay(AppointmentDoctorActivity doctor, int dayIndex, String day, int place, int left) {
        // Waits for the day strip to have rows before clicking the day at dayIndex.
        Home.rows(doctor, R.id.rcv_appoint_doctor_date);
        Home.click(Home.row(doctor, R.id.rcv_appoint_doctor_date, dayIndex));
        RecyclerView slots = doctor.findViewById(R.id.rcv_appoint_doctor_yue);
        // All three conditions must hold at once: enough rows to reach place, the row's time
        // starting with the day, and the remaining-count text equal to left. Checking the day
        // stops a stale list from the previously selected day from passing the wait.
        Wait.until(() -> slots.getAdapter().getItemCount() > place
                && Home.text(Home.row(doctor, R.id.rcv_appoint_doctor_yue, place), R.id.tv_scheudling_time).startsWith(day)
                && Home.text(Home.row(doctor, R.id.rcv_appoint_doctor_yue, place), R.id.tv_scheudling_yu).equals("余号：" + left));
    }
}
