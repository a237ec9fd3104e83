/*
 * Tests booking a physical-exam package from the home tab through to its order screen. It also
 * covers the certificate package, picking a contact, answers for an unknown package, and removing
 * a listener once the package page closes. PaidPayTask stands in for the payment SDK's pay call
 * only in tests that configure it: it reports a successful trade to the server's notify endpoint,
 * so the order screen then sees the order as paid. Without it, a payment leaves the order unpaid.
 * The helpers build the booking and order screens from intent extras, save an unpaid order on the
 * server first, and press the commit button of the newest dialog that is still showing.
 */
package com.taldario.net.xhchis.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.Server;
import com.taldario.net.xhchis.Wait;
import com.taldario.net.xhchis.activity.homepage.HealthCertificateActivity;
import com.taldario.net.xhchis.activity.homepage.HomePageActivity;
import com.taldario.net.xhchis.activity.homepage.MyAppointmentActivity;
import com.taldario.net.xhchis.activity.homepage.PhysicalExaminationActivity;
import com.taldario.net.xhchis.activity.homepage.PlaceOrderActivity;
import com.taldario.net.xhchis.activity.homepage.ReservationInformationActivity;
import com.taldario.net.xhchis.activity.homepage.SetMealActivity;
import com.taldario.net.xhchis.activity.myaccount.MyContactsActivity;
import com.taldario.net.xhchis.net.Urls;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Job 3: a physical-exam package bought from the home tab, its order, and paying for it. */
@RunWith(RobolectricTestRunner.class)
public class PhysicalOrderTest {

    /** The payment service as a test sees it when it takes the money and tells the hospital server. */
    @Implements(value = PayTask.class, isInAndroidSdk = false)
    public static class PaidPayTask {
        @Implementation
        public String pay(String orderInfo, boolean showLoading) throws Exception {
            // The group stops at the next ampersand; for example "a=1&out_trade_no=42&b=2" yields
            // "42".
            Matcher trade = Pattern.compile("out_trade_no=([^&]+)").matcher(orderInfo);
            // The result of find is not checked; if the key is absent, group(1) throws
            // IllegalStateException and pay fails.
            trade.find();
            // The order turns paid on the server here, before pay returns to the order screen.
            Server.post(Urls.HOST1 + "exapay/notify", "out_trade_no", trade.group(1), "trade_status", "TRADE_SUCCESS");
            // The reply keeps the resultStatus={...};memo={...};result={...} layout, with status
            // 9000 inside the braces.
            return "resultStatus={9000};memo={};result={}";
        }
    }

    @Test
    public void orderedPackageStaysUnpaidWhenThePaymentIsNotMade() throws Exception {
        Home.signedInUser();
        // As on a phone, a screen the manifest does not register can't be started.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        MyAppointmentActivity appointment = Home.open(home, R.id.ll_home_yy, MyAppointmentActivity.class);
        PhysicalExaminationActivity packages = Home.open(appointment, R.id.rl_physical_appointment, PhysicalExaminationActivity.class);
        // No count is asserted; the call comes before row 0 is clicked, as with the package list
        // on the next screen.
        Home.rows(packages, R.id.rcv_new_see_physical);
        Home.click(Home.row(packages, R.id.rcv_new_see_physical, 0));
        SetMealActivity meal = Home.next(packages, SetMealActivity.class);
        Home.rows(meal, R.id.rcv_new_see_physical);
        ReservationInformationActivity reservation = Home.open(meal, R.id.btn_appointment, ReservationInformationActivity.class);
        // Both the contact's name and the list adapter are filled from server replies, so the wait
        // covers both before any click.
        Wait.until(() -> "李四".equals(Home.text(reservation, R.id.tv_fullname))
                && ((ListView) reservation.findViewById(R.id.listview)).getAdapter() != null);

        Home.click(reservation, R.id.btn_submission);
        // Submitting with no date chosen only shows this toast; no order screen is expected yet.
        assertEquals("请选择体检日期", ShadowToast.getTextOfLatestToast());
        Home.click(reservation, R.id.rel_data);
        // The date picker opened by rel_data is the newest showing dialog that has a commit
        // button.
        Home.click(pickerCommit());
        assertFalse(Home.text(reservation, R.id.tv_date).isEmpty());
        Home.click(reservation, R.id.btn_submission);

        PlaceOrderActivity order = Home.next(reservation, PlaceOrderActivity.class);
        // fl_layout becoming visible is what shows that the order screen has loaded the unpaid
        // order.
        Wait.until(() -> order.findViewById(R.id.fl_layout).getVisibility() == View.VISIBLE);
        // This test has no PaidPayTask shadow, so paying does not notify the server. The toast
        // appears, the payment panel stays visible and the status image stays gone.
        pay(order);
        Wait.until(() -> "订单未支付".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, order.findViewById(R.id.fl_layout).getVisibility());
        assertEquals(View.GONE, order.findViewById(R.id.img_status).getVisibility());
    }

    @Test
    public void healthCertificatePackageOpensItsOwnScreen() throws Exception {
        Home.signedInUser();
        PhysicalExaminationActivity packages = Robolectric.buildActivity(PhysicalExaminationActivity.class).setup().get();
        // Four packages are listed. Index 3 is the certificate package, whose package page goes on
        // to HealthCertificateActivity with no further click.
        assertEquals(4, Home.rows(packages, R.id.rcv_new_see_physical));
        Home.click(Home.row(packages, R.id.rcv_new_see_physical, 3));
        SetMealActivity meal = Home.next(packages, SetMealActivity.class);
        HealthCertificateActivity certificate = Home.next(meal, HealthCertificateActivity.class);
        Wait.until(() -> Home.text(certificate, R.id.tv_name).equals("健康证体检"));
        // Each item is expected on its own line, indented by four tabs.
        assertEquals("\t\t\t\t视诊\n\t\t\t\t听诊\n\t\t\t\t皮肤检查", Home.text(certificate, R.id.tv_itemscontext));
    }

    @Test
    @Config(shadows = PaidPayTask.class, instrumentedPackages = "com.alipay.sdk.app")
    public void paidOrderShowsPaidAndCancelledOrderShowsCancelled() throws Exception {
        String guid = Home.signedInUser();
        PlaceOrderActivity paid = openOrder(guid);
        pay(paid);
        Wait.until(() -> paid.findViewById(R.id.img_status).getVisibility() == View.VISIBLE);
        // The icon is checked by the resource id its drawable was created from.
        assertEquals(R.mipmap.icon_success, shadowOf(((ImageView) paid.findViewById(R.id.img_status)).getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, paid.findViewById(R.id.fl_layout).getVisibility());

        PlaceOrderActivity cancelled = openOrder(guid);
        // Cancelling needs no payment; the status image then shows the cancel icon.
        Home.click(cancelled, R.id.btn_cancel_order);
        Wait.until(() -> cancelled.findViewById(R.id.img_status).getVisibility() == View.VISIBLE);
        assertEquals(R.mipmap.icon_cancel, shadowOf(((ImageView) cancelled.findViewById(R.id.img_status)).getDrawable()).getCreatedFromResId());
    }

    @Test
    @Config(shadows = PaidPayTask.class, instrumentedPackages = "com.alipay.sdk.app")
    public void paidOrderClosesOnBackWithoutAskingToPay() throws Exception {
        PlaceOrderActivity paid = openOrder(Home.signedInUser());
        pay(paid);
        Wait.until(() -> paid.findViewById(R.id.img_status).getVisibility() == View.VISIBLE);
        Home.click(paid, R.id.top_bar_iv_back);
        // Once the order is paid, back is expected to finish the screen at once, with no dialog
        // first.
        assertTrue(paid.isFinishing());
    }

    @Test
    public void contactPickedForTheExamIsSentWithTheAgeAsANumber() {
        Home.signedInUser();
        ReservationInformationActivity reservation = reservation("pk001");
        Wait.until(() -> "李四".equals(Home.text(reservation, R.id.tv_fullname)));
        // The age read after the profile loads is the value the picked contact must leave
        // unchanged.
        String age = reservation.getusrAge();
        Home.click(reservation, R.id.rel_choose_doctor);
        Intent choose = Home.nextIntent(MyContactsActivity.class);
        MyContactsActivity contacts = Robolectric.buildActivity(MyContactsActivity.class, choose).setup().get();
        Home.rows(contacts, R.id.rcv_refresh_contacts);
        Home.click(Home.row(contacts, R.id.rcv_refresh_contacts, 0));
        // Activities built on their own do not pass results to each other here, so the contacts
        // result is handed to the booking screen by hand, under the intent that started the
        // contacts screen.
        shadowOf(reservation).receiveResult(choose, shadowOf(contacts).getResultCode(), shadowOf(contacts).getResultIntent());
        assertEquals(age, reservation.getusrAge());
    }

    @Test
    public void packageWithoutDatesAsksToRetryWhenTheDateIsTapped() {
        Home.signedInUser();
        ReservationInformationActivity reservation = reservation("pk-none");
        // pk-none is a guid the server has no package for, so the booking screen gets no dates.
        Wait.until(() -> "套餐不存在".equals(ShadowToast.getTextOfLatestToast()));
        Home.click(reservation, R.id.rel_data);
        // With no dates loaded, tapping the date shows the retry hint instead of a picker.
        assertEquals(reservation.getString(R.string.check_network_retry_hint), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closedPackagePageNoLongerListensForTheOrder() {
        Home.signedInUser();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetMealActivity.class).putExtra("name", "入职体检套餐")
                .putExtra("guid", "pk001").putExtra("total", "280.00").putExtra("originalprice", "350.00").putExtra("type", "1");
        ActivityController<SetMealActivity> meal = Robolectric.buildActivity(SetMealActivity.class, intent).setup();
        Home.click(meal.get(), R.id.top_bar_iv_back);
        // Taking the controller through pause, stop and destroy runs the teardown; after it no
        // receiver for action "finish" may stay registered for that activity.
        meal.pause().stop().destroy();
        shadowOf(RuntimeEnvironment.getApplication()).assertNoBroadcastListenersOfActionRegistered(meal.get(), "finish");
    }

    @Test
    public void certificateAnswerWithoutItsContentLeavesTheScreenAsItIs() throws Exception {
        Home.signedInUser();
        // A thread-safe list is used because exceptions may reach the default handler from a
        // background thread while the test reads it.
        List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        try {
            HealthCertificateActivity certificate = Robolectric.buildActivity(HealthCertificateActivity.class,
                    new Intent().putExtra("guid", "pk-none")).setup().get();
            // The wait ends when the reply's message shows up in the log under tag TAG---.
            Wait.until(() -> ShadowLog.getLogsForTag("TAG---").stream().anyMatch(log -> log.msg.contains("套餐不存在")));
            // The extra half second gives a background thread time to throw after it logs, before
            // the list is checked.
            Thread.sleep(500);
            assertEquals(Collections.emptyList(), uncaught);
            assertEquals("", Home.text(certificate, R.id.tv_itemscontext));
        } finally {
            // The earlier handler is restored even when an assert fails, so later tests keep their
            // own handler.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    /** The booking screen of this package, as its package page opens it. */
    private static ReservationInformationActivity reservation(String guid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReservationInformationActivity.class)
                .putExtra("name", "入职体检套餐").putExtra("guid", guid).putExtra("total", "280.00").putExtra("originalprice", "350.00");
        return Robolectric.buildActivity(ReservationInformationActivity.class, intent).setup().get();
    }

    /** A new unpaid order for package pk001, on its order screen. */
    private static PlaceOrderActivity openOrder(String guid) throws Exception {
        // The orderid from the save reply becomes the intent extra that the order screen loads.
        String id = new JSONObject(Server.post(Urls.DM_URL, "sytid", "CHIS", "funcid", "saveReserveInfonew", "usrGuid", guid,
                "physicalGuid", "pk001", "usrName", "李四", "reserveDate", "2030-01-02")).getString("orderid");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaceOrderActivity.class)
                .putExtra("name", "入职体检套餐").putExtra("total", "280.00").putExtra("orderid", id).putExtra("guid", "pk001")
                .putExtra("originalprice", "350.00").putExtra("type", "1");
        PlaceOrderActivity order = Robolectric.buildActivity(PlaceOrderActivity.class, intent).setup().get();
        Wait.until(() -> order.findViewById(R.id.fl_layout).getVisibility() == View.VISIBLE);
        return order;
    }

    /** Pays through the payment dialog. */
    private static void pay(PlaceOrderActivity order) {
        Home.click(order, R.id.btn_payment);
        // The payment dialog has the same tv_dialog_commit button, so pickerCommit finds it too.
        Home.click(pickerCommit());
    }

    /** The date picker's commit button, found among the dialogs showing, since another screen may show one after it. */
    private static View pickerCommit() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The shown-dialog list can still hold dialogs that were closed, so the loop walks from
        // the newest and also checks isShowing.
        for (int i = shown.size() - 1; i >= 0; i--) {
            View commit = shown.get(i).findViewById(R.id.tv_dialog_commit);
            if (commit != null && shown.get(i).isShowing()) {
                return commit;
            }
        }
        // Fails the test when no showing dialog has a commit button.
        throw new AssertionError("no date picker is showing");
    }
}
