package com.taldario.net.xhchis.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.taldario.net.xhchis.Device;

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
import com.taldario.net.xhchis.contract.home.MyPurchasedRecordContract;
import com.taldario.net.xhchis.entity.home.PurchasedRecordEntity;
import com.taldario.net.xhchis.net.Urls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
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

    /**
     * Both tabs: after the last page, a pull to refresh that finds more pages pages on again, and
     * coming back to the screen lists it again from page 1. Nobody is signed in, so the server
     * lists nothing and the pages given below are the replies the lists get.
     */
    @Test
    public void listsPageOnAfterARefreshAndStartAgainFromPage1OnResume() {
        Device.onWifi();
        ActivityController<MyPurchasedRecordActivity> screen = Robolectric.buildActivity(MyPurchasedRecordActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300)); // the tabs' delayed first loads
        Wait.settle();
        List<Fragment> tabs = tabs(screen.get());
        for (Fragment tab : tabs) {
            MyPurchasedRecordContract.View list = (MyPurchasedRecordContract.View) tab;
            list.onReturnPurchasedListResult(page("1"));
            assertEquals("没有更多数据了", footer(tab));
            pull(tab);
            list.onReturnPurchasedListResult(page("2"));
            loadMore(tab);
            assertEquals("2", list.getPageIndex());
        }
        screen.pause().resume();
        Wait.settle();
        for (Fragment tab : tabs) {
            assertEquals("1", ((MyPurchasedRecordContract.View) tab).getPageIndex());
        }
    }

    /** Both tabs: a later page that fails offline offers a retry in the footer, which asks for it again. */
    @Test
    public void aLaterPageThatFailsIsAskedForAgainFromTheFooter() {
        Device.onWifi();
        ActivityController<MyPurchasedRecordActivity> screen = Robolectric.buildActivity(MyPurchasedRecordActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        Wait.settle();
        for (Fragment tab : tabs(screen.get())) {
            MyPurchasedRecordContract.View list = (MyPurchasedRecordContract.View) tab;
            list.onReturnPurchasedListResult(page("3"));
            shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                    .setActiveNetworkInfo(null);
            loadMore(tab);
            assertEquals("1", list.getPageIndex());
            assertEquals("加载失败，请点我重试", footer(tab));
            Device.onWifi();
            Home.click(footerView(tab));
            loadMore(tab);
            assertEquals("2", list.getPageIndex());
        }
    }

    /** The two tabs: to buy, then the history. */
    private static List<Fragment> tabs(MyPurchasedRecordActivity screen) {
        List<Fragment> tabs = new ArrayList<>();
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyPurchasedRecordContract.View) tabs.add(f);
        }
        assertEquals(2, tabs.size());
        return tabs;
    }

    /** A reply of the prescription list with two rows, saying how many pages there are. */
    private static PurchasedRecordEntity page(String pages) {
        return new Gson().fromJson("{\"code\":\"000\",\"message\":\"查询成功\",\"data\":{\"page\":\"" + pages
                + "\",\"rows\":[{\"zdnam\":\"感冒\",\"cfstat\":\"4\",\"drugs\":[]},{\"zdnam\":\"胃炎\",\"cfstat\":\"4\",\"drugs\":[]}]}}",
                PurchasedRecordEntity.class);
    }

    /** The list's last row, the load-more footer, with the list laid out as a screen shows it. */
    private static View footerView(Fragment tab) {
        RecyclerView list = tab.getView().findViewById(R.id.rcv_new_see_physical);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView;
    }

    private static String footer(Fragment tab) {
        return ((TextView) footerView(tab).findViewById(android.R.id.text1)).getText().toString();
    }

    /** Shows the footer, which asks for the next page, and lets the request and its answer run. */
    private static void loadMore(Fragment tab) {
        footerView(tab);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Wait.settle();
    }

    /** A pull to refresh, answered. */
    private static void pull(Fragment tab) {
        SwipeRefreshLayout refresh = tab.getView().findViewById(R.id.srl_new_see_physical);
        refresh.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        Wait.settle();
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
