package com.taldario.net.xhchis.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;

import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.Server;
import com.taldario.net.xhchis.Wait;
import com.taldario.net.xhchis.activity.homepage.HomePageActivity;
import com.taldario.net.xhchis.activity.homepage.MyPurchasedRecordActivity;
import com.taldario.net.xhchis.activity.homepage.PurchasePaymentActivity;
import com.taldario.net.xhchis.activity.homepage.PurchasePaymentActivity2;
import com.taldario.net.xhchis.activity.homepage.SeeDoctorActivity;
import com.taldario.net.xhchis.activity.homepage.SendPaymentActivity;
import com.taldario.net.xhchis.activity.myaccount.MyAddressActivity;
import com.taldario.net.xhchis.net.Urls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Locale;

/** Job 7: prescriptions bought under insurance, from the home tab. */
@RunWith(RobolectricTestRunner.class)
public class PrescriptionTest {

    @Test
    public void prescriptionIsBoughtWithAnAddressAndMovesToTheHistory() throws Exception {
        String guid = Home.signedInUser();
        Server.post(Urls.SAVA_ADDRESS, "usrid", guid, "consignee", "李四", "phone", "13900000000", "area", "示例市", "address", "健康路1号");
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        MyPurchasedRecordActivity records = Home.open(home, R.id.ll_home_cf, MyPurchasedRecordActivity.class);
        // Newest first: a cold (registration fee unpaid, two drugs), then gastritis (fee paid, one drug).
        assertEquals(2, Home.rows(records, R.id.rcv_new_see_physical));
        View cold = Home.row(records, R.id.rcv_new_see_physical, 0);
        View gastritis = Home.row(records, R.id.rcv_new_see_physical, 1);

        Home.click(cold.findViewById(R.id.btn_see));
        Home.next(records, SeeDoctorActivity.class);
        Home.click(cold.findViewById(R.id.btn_shopping));
        SendPaymentActivity insurance = Home.next(records, SendPaymentActivity.class);
        assertEquals(2, ((List<?>) insurance.getIntent().getSerializableExtra("item")).size());
        Wait.until(() -> Home.text(insurance, R.id.tv_total).equals("￥43.00"));
        // The fee is paid in the citizen service's app; without it its web address opens.
        Home.click(insurance, R.id.lin_send);
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());

        Home.click(gastritis.findViewById(R.id.btn_shopping));
        PurchasePaymentActivity purchase = Home.next(records, PurchasePaymentActivity.class);
        Home.click(purchase, R.id.btn_medicine);
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
        MyAddressActivity addresses = Home.open(purchase, R.id.rel_add, MyAddressActivity.class);
        Home.rows(addresses, R.id.rcv_refresh_address);
        Home.click(Home.row(addresses, R.id.rcv_refresh_address, 0));
        shadowOf(purchase).receiveResult(addresses.getIntent(), shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        assertEquals("示例市\t健康路1号", Home.text(purchase, R.id.tv_address));
        assertEquals("X1盒", Home.text(Home.row(purchase, R.id.list_view, 0), R.id.tv_box));
        Home.click(purchase, R.id.btn_medicine);
        ActivityController<PurchasePaymentActivity2> paying = Robolectric.buildActivity(PurchasePaymentActivity2.class,
                Home.nextIntent(PurchasePaymentActivity2.class)).setup();
        Wait.until(() -> Home.text(paying.get(), R.id.tv_total).equals("￥35.00"));
        // Saved for payment, the prescription is still to be bought until the citizen service pays it.
        assertEquals(2, Home.rows(Robolectric.buildActivity(MyPurchasedRecordActivity.class).setup().get(), R.id.rcv_new_see_physical));

        // The citizen service's app takes the payment and tells the hospital, then the patient comes back.
        PackageInfo citizen = new PackageInfo();
        citizen.packageName = "mobi.w3studio.apps.android.shsmy.phone";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(citizen);
        Home.click(paying.get(), R.id.btn_medicine);
        Uri payment = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData();
        assertEquals("shaismy", payment.getScheme());
        String params = payment.getQueryParameter("urlparam").replaceFirst("^params=", "").replaceFirst("#/detail$", "");
        assertEquals("success", Server.post(Urls.CH_HOST2 + "ybzf/notify", "params", params, "status", "SUCCESS"));
        paying.pause().resume();
        Wait.until(() -> Home.text(paying.get(), R.id.tv_wancheng).equals("支付完成"));

        MyPurchasedRecordActivity after = Robolectric.buildActivity(MyPurchasedRecordActivity.class).setup().get();
        assertEquals(1, Home.rows(after, R.id.rcv_new_see_physical));
    }

    @Test
    public void insuranceAmountsShowOnAPhoneWithADecimalComma() {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            Home.signedInUser();
            HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
            MyPurchasedRecordActivity records = Home.open(home, R.id.ll_home_cf, MyPurchasedRecordActivity.class);
            Home.rows(records, R.id.rcv_new_see_physical);
            Home.click(Home.row(records, R.id.rcv_new_see_physical, 0).findViewById(R.id.btn_shopping));
            SendPaymentActivity insurance = Home.next(records, SendPaymentActivity.class);
            Wait.until(() -> Home.text(insurance, R.id.tv_total).equals("￥43.00"));
        } finally {
            Locale.setDefault(locale);
        }
    }
}
