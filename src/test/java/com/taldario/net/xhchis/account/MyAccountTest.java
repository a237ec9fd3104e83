/*
 * Drives the account screens end to end under Robolectric, starting from a fresh user on Server
 * for most tests. Each test signs in through Fixture, clicks rows and buttons, types into fields,
 * and then checks toasts, started intents, or what Server reports afterwards. Answers arrive
 * asynchronously, so checks wait on Wait.until or advance the main looper with idleFor instead of
 * reading state right after a click. The paging tests skip server data: they hand pages straight
 * to a screen's answer callbacks, and they make one load-more fail by running it inside
 * Server.answer with a null answer.
 */
package com.taldario.net.xhchis.account;

import static com.taldario.net.xhchis.Server.PASSWORD;
import static com.taldario.net.xhchis.account.Fixture.click;
import static com.taldario.net.xhchis.account.Fixture.myTab;
import static com.taldario.net.xhchis.account.Fixture.open;
import static com.taldario.net.xhchis.account.Fixture.row;
import static com.taldario.net.xhchis.account.Fixture.rows;
import static com.taldario.net.xhchis.account.Fixture.screen;
import static com.taldario.net.xhchis.account.Fixture.text;
import static com.taldario.net.xhchis.account.Fixture.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.taldario.net.xhchis.Device;
import com.taldario.net.xhchis.Server;
import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.Wait;
import com.taldario.net.xhchis.home.Home;
import com.taldario.net.xhchis.activity.myaccount.ClipImageActivity;
import com.taldario.net.xhchis.activity.myaccount.InquiryRecordActivity;
import com.taldario.net.xhchis.activity.myaccount.MyAccountActivity;
import com.taldario.net.xhchis.activity.myaccount.MyAddressActivity;
import com.taldario.net.xhchis.activity.myaccount.MyContactsActivity;
import com.taldario.net.xhchis.activity.myaccount.MyOrderActivity;
import com.taldario.net.xhchis.activity.myaccount.OfflineActivity;
import com.taldario.net.xhchis.activity.myaccount.OfflineDetailsActivity;
import com.taldario.net.xhchis.activity.myaccount.OnlineReservationActivity;
import com.taldario.net.xhchis.activity.myaccount.PersonInfoActivity;
import com.taldario.net.xhchis.activity.myaccount.PhysicalOrderActivity;
import com.taldario.net.xhchis.activity.myaccount.ResetPwsActivity;
import com.taldario.net.xhchis.activity.myaccount.SettingActivity;
import com.taldario.net.xhchis.activity.myaccount.UserFeedbackActivity;
import com.taldario.net.xhchis.activity.myaccount.UserLoginActivity;
import com.taldario.net.xhchis.activity.record.HospitalIntroductionActivity;
import com.taldario.net.xhchis.app.XHApplication;
import com.taldario.net.xhchis.entity.account.OfflineEntity;
import com.taldario.net.xhchis.entity.account.PhysicalOrderBean;
import com.taldario.net.xhchis.net.Urls;
import com.taldario.net.xhchis.util.Tools;
import com.taldario.net.xhchis.widget.dialog.CustomSelectDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

/** Jobs of the "my" tab: the tab itself, profile, password, settings, bookings, orders, feedback. */
@RunWith(RobolectricTestRunner.class)
public class MyAccountTest {
    @Before
    public void setUp() {
        Device.onWifi();
    }

    @Test
    public void myTabShowsTheUserOpensEachRowAndChangesTheAvatar() throws Exception {
        String phone = Fixture.newUser();
        MyAccountActivity my = myTab(phone);
        assertEquals("手机号：" + phone, text(my, R.id.tv_dm_phone_num));
        assertEquals("张三", text(my, R.id.tv_dm_user_name));
        // rows and screens are parallel arrays of nine entries each, so rows[i] must open
        // screens[i]. Adding a row to the tab means adding its screen at the same index.
        int[] rows = {R.id.rl_user_info, R.id.rl_add_person, R.id.rl_my_appointment, R.id.rl_inquiry_record, R.id.rl_my_address,
                R.id.rl_physical_order, R.id.rl_reset_pws, R.id.rl_about_app, R.id.rl_setting};
        Class<?>[] screens = {PersonInfoActivity.class, MyContactsActivity.class, MyOrderActivity.class, InquiryRecordActivity.class,
                MyAddressActivity.class, PhysicalOrderActivity.class, ResetPwsActivity.class, HospitalIntroductionActivity.class,
                SettingActivity.class};
        // Each open clicks the row, idles the looper and takes the next started intent, which
        // consumes that click's intent before the next row is tried.
        for (int i = 0; i < rows.length; i++) {
            assertEquals(screens[i].getName(), open(my, rows[i]).getComponent().getClassName());
        }

        // Both permissions are granted before the avatar is clicked, and the test then expects the
        // picker dialog to be the latest dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        click(my, R.id.civ_dm_head);
        CustomSelectDialog choose = (CustomSelectDialog) ShadowDialog.getLatestDialog();
        // Position 2, the third item of the picker, is the one that starts an activity for result,
        // which the next line takes as the gallery request.
        shadowOf(choose.getListView()).performItemClick(2);
        ShadowActivity.IntentForResult gallery = shadowOf(my).getNextStartedActivityForResult();
        // A real 300×200 red PNG is written to the cache dir so the crop screen has an actual file
        // to open. Its file URI is returned as the gallery's answer.
        File photo = new File(my.getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result is delivered against the gallery intent, so my receives it as the answer to
        // that request.
        shadowOf(my).receiveResult(gallery.intent, Activity.RESULT_OK, new android.content.Intent().setData(Uri.fromFile(photo)));
        // The gallery answer makes my start the crop screen for a result; screen() also asserts
        // that the intent names ClipImageActivity.
        ShadowActivity.IntentForResult crop = shadowOf(my).getNextStartedActivityForResult();
        ClipImageActivity clip = screen(ClipImageActivity.class, crop.intent);
        click(clip, R.id.tv_clip_ok);
        // The crop screen's own result code and intent are passed back to my, completing the round
        // trip the platform would make between the two activities.
        shadowOf(my).receiveResult(crop.intent, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
        // The upload answer comes back asynchronously, so the test polls for the success toast
        // instead of asserting it at once.
        Wait.until(() -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // A fresh login on Server must return an answer ending in "~" followed by the avatar value
        // the app stored, so the server and the app agree on the new avatar.
        assertTrue(Server.post(Urls.DM_LOGIN, "usrid", phone, "userpwd", PASSWORD).endsWith("~" + Tools.getAvatar(my)));
    }

    @Test
    public void avatarPickedWithoutAFilePathIsRefused() {
        MyAccountActivity my = myTab(Fixture.newUser());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        click(my, R.id.civ_dm_head);
        shadowOf(((CustomSelectDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(2);
        ShadowActivity.IntentForResult gallery = shadowOf(my).getNextStartedActivityForResult();
        // The media store here holds no row for the picked image, so there is no path to crop.
        shadowOf(my).receiveResult(gallery.intent, Activity.RESULT_OK,
                new android.content.Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // The content URI is handed back as a successful pick, and the screen answers with the
        // error toast instead of a crop.
        assertEquals("出错了。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editProfile() {
        String phone = Fixture.newUser();
        PersonInfoActivity info = screen(PersonInfoActivity.class, open(myTab(phone), R.id.rl_user_info));
        // The profile loads asynchronously, so the phone field is awaited before any other field
        // is read.
        Wait.until(() -> phone.equals(text(info, R.id.tv_reset_phone)));
        assertEquals(Server.IDCARD, text(info, R.id.ed_set_uid));
        // The registered user comes back with the woman button checked, so clicking the man button
        // later is a real change to check.
        assertTrue(((RadioButton) info.findViewById(R.id.rb_set_woman)).isChecked());
        type(info, R.id.ed_set_name, "王五");
        // This ID number is refused with the toast below, and the screen stays open so the valid
        // number can be typed again.
        type(info, R.id.ed_set_uid, "110105194912310021");
        click(info, R.id.tv_set_submit);
        assertEquals("请填写正确的身份证号码", ShadowToast.getTextOfLatestToast());
        type(info, R.id.ed_set_uid, Server.IDCARD);
        click(info, R.id.rb_set_man);
        click(info, R.id.tv_set_submit);
        // Finishing is the sign that the save was accepted; the locally stored name is read only
        // after that.
        Wait.until(info::isFinishing);
        assertEquals("王五", Tools.getUserName(info));

        // A second PersonInfoActivity, built without an intent, has to load the profile again.
        // Seeing 王五 and the man button there shows the change went beyond the first screen.
        PersonInfoActivity again = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        Wait.until(() -> "王五".equals(text(again, R.id.ed_set_name)));
        assertTrue(((RadioButton) again.findViewById(R.id.rb_set_man)).isChecked());
    }

    @Test
    public void changePassword() {
        String phone = Fixture.newUser();
        ResetPwsActivity reset = screen(ResetPwsActivity.class, open(myTab(phone), R.id.rl_reset_pws));
        type(reset, R.id.ed_pws_old, PASSWORD);
        type(reset, R.id.ed_pws_new, "new12345");
        // The confirmation differs from the new password in its last digit, which triggers the
        // mismatch toast and keeps the screen open.
        type(reset, R.id.ed_set_config, "new12346");
        click(reset, R.id.tv_set_submit);
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.ed_set_config, "new12345");
        click(reset, R.id.tv_set_submit);
        Wait.until(reset::isFinishing);
        // On Server, answers starting "0~" mean the login was accepted and "1~" that it was
        // refused, so only the new password works now.
        assertTrue(Server.post(Urls.DM_LOGIN, "usrid", phone, "userpwd", "new12345").startsWith("0~"));
        assertTrue(Server.post(Urls.DM_LOGIN, "usrid", phone, "userpwd", PASSWORD).startsWith("1~"));
    }

    @Test
    public void settingsSwitchVoiceAndLogOut() {
        MyAccountActivity my = myTab(Fixture.newUser());
        SettingActivity settings = screen(SettingActivity.class, open(my, R.id.rl_setting));
        CheckBox voice = settings.findViewById(R.id.cb_set_welcome);
        // The voice setting starts checked for a new user.
        assertTrue(voice.isChecked());
        // performClick runs the checkbox's listener, whose effect is read back through the static
        // XHApplication.isVoice.
        voice.performClick();
        assertFalse(XHApplication.isVoice);
        // A second click turns voice back on before logging out.
        voice.performClick();
        assertEquals(UserLoginActivity.class.getName(), open(settings, R.id.tv_set_submit).getComponent().getClassName());
        assertFalse(Tools.isUserLogin(settings));
        // Logging out finishes both the tab and the settings screen.
        assertTrue(my.isFinishing() && settings.isFinishing());
    }

    @Test
    public void offlineBookingsListAndCancel() throws Exception {
        String phone = Fixture.newUser();
        // Asks Server for the slots of doctor 1001 and books the first one whose num is below qty.
        // For example, a slot with num 3 and qty 5 is booked, while one with num 5 and qty 5 is
        // skipped. If no slot has room, nothing is booked and the wait for one row below cannot
        // succeed.
        JSONArray slots = new JSONObject(Server.post(Urls.OFFLINE, "sytid", "CHIS", "funcid", "prehis_preQU", "docid", "1001")).getJSONArray("Msg");
        for (int i = 0; i < slots.length(); i++) {
            JSONObject slot = slots.getJSONObject(i);
            if (slot.getInt("num") < slot.getInt("qty")) {
                // The sixth field of Server.login's answer is sent as usrguid, here and in the
                // booking query at the end of the test.
                Server.post(Urls.OFFLINE, "sytid", "CHIS", "funcid", "prehis_excNew", "usrguid", Server.login(phone)[5], "rcid", slot.getString("rcid"));
                break;
            }
        }
        MyOrderActivity orders = screen(MyOrderActivity.class, open(myTab(phone), R.id.rl_my_appointment));
        OfflineActivity offline = screen(OfflineActivity.class, open(orders, R.id.rl_offline_order));
        // The list loads after a delay. Each pass advances the main looper by 300 ms so delayed
        // posts run, then counts the adapter's data.
        Wait.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return rows(offline, R.id.rcv_refresh_more) == 1;
        });
        // row() lays the list out at 480×1600 so a view holder exists for position 0 to click.
        row(offline, R.id.rcv_refresh_more, 0).performClick();
        OfflineDetailsActivity details = screen(OfflineDetailsActivity.class, shadowOf(offline).getNextStartedActivity());
        assertEquals(phone, text(details, R.id.tv_under_phone));
        // The date text must contain a weekday from 周一 to 周日, with two spaces before it and one
        // after.
        assertTrue(text(details, R.id.tv_under_date).matches(".*  周[一二三四五六日] .*"));
        click(details, R.id.tv_under_details_cancel);
        // Cancelling asks for confirmation; clicking the ensure button of the latest dialog
        // confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.ensure).performClick();
        Wait.until(details::isFinishing);
        // After the cancel, Server lists this user's booking with stat 3.
        assertTrue(Server.post(Urls.OFFLINE, "sytid", "CHIS", "funcid", "prehis_QUmyPre", "usrguid", Server.login(phone)[5])
                .contains("\"stat\":\"3\""));
    }

    @Test
    public void healthCheckOrdersAndRecordPages() {
        String phone = Fixture.newUser();
        // A health-check reservation is made directly on Server for this user, so the orders list
        // should show exactly one row.
        Server.post(Urls.PHYSICAL, "sytid", "CHIS", "funcid", "saveReserveInfonew", "usrGuid", Server.login(phone)[5],
                "physicalGuid", "pk001", "usrName", "张三", "reserveDate", "2030-01-02");
        MyAccountActivity my = myTab(phone);
        PhysicalOrderActivity orders = screen(PhysicalOrderActivity.class, open(my, R.id.rl_physical_order));
        Wait.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return rows(orders, R.id.rcv_refresh_more) == 1;
        });
        InquiryRecordActivity records = screen(InquiryRecordActivity.class, open(my, R.id.rl_inquiry_record));
        // The record page URL must start with RECORDDOCTOR followed by ?sickguid= and the stored
        // id, so a wrong or empty id would be caught.
        assertTrue(shadowOf((WebView) records.findViewById(R.id.wv_my_examination)).getLastLoadedUrl()
                .startsWith(Urls.RECORDDOCTOR + "?sickguid=" + Tools.getHGUI(my)));
        // The secure record pages load nothing over plain HTTP.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW,
                ((WebView) records.findViewById(R.id.wv_my_examination)).getSettings().getMixedContentMode());
        // This user has no offline booking, so the offline list below should load empty.
        MyOrderActivity bookings = screen(MyOrderActivity.class, open(my, R.id.rl_my_appointment));
        OfflineActivity none = screen(OfflineActivity.class, open(bookings, R.id.rl_offline_order));
        // Zero rows is also the state before the load finishes. Waiting for the refresh indicator
        // to stop keeps the count check from passing too early.
        Wait.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return !((SwipeRefreshLayout) none.findViewById(R.id.srl_refresh_more)).isRefreshing();
        });
        assertEquals(0, rows(none, R.id.rcv_refresh_more));
        OnlineReservationActivity online = screen(OnlineReservationActivity.class, open(bookings, R.id.rl_online_order));
        // The online page must load exactly ONLIE_RESERVATION with the user's sickguid, with no
        // further parameters.
        assertEquals(Urls.ONLIE_RESERVATION + "?sickguid=" + Tools.getHGUI(my),
                shadowOf((WebView) online.findViewById(R.id.wv_my_examination)).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW,
                ((WebView) online.findViewById(R.id.wv_my_examination)).getSettings().getMixedContentMode());
    }

    @Test
    public void physicalOrdersRetryAFailedLaterPage() {
        PhysicalOrderActivity orders = screen(PhysicalOrderActivity.class, open(myTab(Fixture.newUser()), R.id.rl_physical_order));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300)); // the screen's delayed load
        Wait.settle();
        // This hand-built first page reports pagecount "2" and holds 20 empty items. Fed straight
        // to onReturnPhysicalList, it makes the list expect a second page without any server data.
        PhysicalOrderBean firstPage = new PhysicalOrderBean();
        firstPage.pagecount = "2";
        firstPage.Data = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            firstPage.Data.add(new PhysicalOrderBean.PhysicaOrder());
        }
        orders.onReturnPhysicalList(firstPage);
        // The load-more runs inside Server.answer with a null answer, after which the footer must
        // show the retry text.
        Server.answer(null, () -> Home.loadMore(orders, R.id.rcv_refresh_more));
        assertEquals("加载失败，请点我重试", footer(orders, R.id.rcv_refresh_more));
        // The footer sits at position 20, just after the 20 items, and clicking it retries the
        // failed page.
        row(orders, R.id.rcv_refresh_more, 20).performClick();
        Home.loadMore(orders, R.id.rcv_refresh_more);
        // A page index of "2" after the retry shows the failed page was asked for again rather
        // than skipped.
        assertEquals("2", orders.getPageIndex());
        assertEquals("没有更多数据了", footer(orders, R.id.rcv_refresh_more)); // the server's page 2 is empty
    }

    @Test
    public void offlineBookingsPageOnAfterAReloadAndRetryAFailedPage() {
        MyOrderActivity bookings = screen(MyOrderActivity.class, open(myTab(Fixture.newUser()), R.id.rl_my_appointment));
        OfflineActivity offline = screen(OfflineActivity.class, open(bookings, R.id.rl_offline_order));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300)); // the screen's delayed load
        Wait.settle();
        // The first answer reports a single page, so no load-more would follow it.
        offline.onReturnOfflineList(bookingsPage("1")); // a one-page list
        row(offline, R.id.rcv_refresh_more, 0).performClick();
        // A cancel in the details reloads the list from page 1, which now has two pages.
        shadowOf(offline).receiveResult(shadowOf(offline).getNextStartedActivityForResult().intent,
                OfflineDetailsActivity.CANCEL_RESULT, new android.content.Intent());
        Wait.settle();
        // After the reload triggered by the cancel result, the list receives a page reporting two
        // pages. Paging must follow this new count, so a load-more is possible again.
        offline.onReturnOfflineList(bookingsPage("2"));
        Server.answer(null, () -> Home.loadMore(offline, R.id.rcv_refresh_more));
        assertEquals("加载失败，请点我重试", footer(offline, R.id.rcv_refresh_more));
        row(offline, R.id.rcv_refresh_more, 20).performClick();
        Home.loadMore(offline, R.id.rcv_refresh_more);
        // The retry after the failed load asks for page 2, the same as in the health-check list.
        assertEquals("2", offline.getPageIndex());
    }

    /**
     * Builds a page of 20 empty bookings with the given page count, so the load-more footer falls
     * at position 20.
     */
    private static OfflineEntity bookingsPage(String pageCount) {
        OfflineEntity page = new OfflineEntity();
        page.pagecount = pageCount;
        page.Msg = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            page.Msg.add(new OfflineEntity.Offline());
        }
        return page;
    }

    /** The text of the list's load-more footer. */
    private static String footer(Activity activity, int listId) {
        // rows counts the adapter's data without the footer, so the footer is at that position.
        // With 20 items, the footer is row 20, and its text is read from android.R.id.text1.
        return text(row(activity, listId, rows(activity, listId)), android.R.id.text1);
    }

    @Test
    public void sendFeedback() {
        MyAccountActivity my = myTab(Fixture.newUser());
        UserFeedbackActivity feedback = screen(UserFeedbackActivity.class, open(my, R.id.rl_user_feedback));
        // Submitting with an empty text gives the prompt toast and leaves the screen open.
        click(feedback, R.id.tv_feed_submit);
        assertEquals("请输入您反馈的内容", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.ed_feed_back, "挂号很方便");
        click(feedback, R.id.tv_feed_submit);
        // Sending succeeds asynchronously; the screen finishes and then the thanks toast is
        // checked.
        Wait.until(feedback::isFinishing);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
    }
}
