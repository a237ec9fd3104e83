package com.taldario.net.xhchis.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.Wait;
import com.taldario.net.xhchis.activity.myaccount.MyAccountActivity;
import com.taldario.net.xhchis.activity.myaccount.UserLoginActivity;
import com.taldario.net.xhchis.net.Urls;
import com.taldario.net.xhchis.util.Tools;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Steps the account tests share: users made on the server replacement, and signing in. */
final class Fixture {
    static final String PASSWORD = "abc12345";
    static final String IDCARD = "11010519491231002X";
    private static final OkHttpClient HTTP = new OkHttpClient();

    private Fixture() {
    }

    /** A device on Wi-Fi: Robolectric's default network has no type, which the app reads as offline. */
    static void onWifi() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(manager).setActiveNetworkInfo(wifi);
    }

    static String newPhone() {
        return "13" + String.format("%09d", Math.abs(System.nanoTime()) % 1_000_000_000L);
    }

    /** A POST to the server's rcall.jsp (or any url) with these fields; the answer's text. */
    static String post(String url, String... fields) {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) {
            body.add(fields[i], fields[i + 1]);
        }
        return call(new Request.Builder().url(url).post(body.build()).build());
    }

    /** The last SMS code the server sent to this phone, or null. */
    static String smsCode(String phone) {
        try {
            JSONObject answer = new JSONObject(call(new Request.Builder().url(Urls.HOST2 + "/__test/sms?phone=" + phone).build()));
            return answer.isNull("code") ? null : answer.getString("code");
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** Registers a new user (name 张三, ID card IDCARD, password PASSWORD) and gives the phone. */
    static String newUser() {
        String phone = newPhone();
        post(Urls.DM_URL, "sytid", "CHIS", "funcid", "getSMSAPI", "type", "1", "phone", phone);
        post(Urls.DM_URL, "sytid", "CHIS", "funcid", "register", "username", "张三", "userid", IDCARD,
                "userphone", phone, "password", PASSWORD, "yzm", smsCode(phone));
        return phone;
    }

    /** The user's guid, from the server's login answer. */
    static String guid(String phone) {
        return post(Urls.DM_LOGIN, "usrid", phone, "userpwd", PASSWORD).split("~")[5];
    }

    /** Signs in on the login screen, as a person would. */
    static void signIn(String phone, String password) {
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        type(login, R.id.ed_login_username, phone);
        type(login, R.id.ed_login_password, password);
        click(login, R.id.tv_login);
        Wait.until(() -> Tools.isUserLogin(login));
    }

    /** Opens the screen the intent names, after checking that it names this one. */
    static <T extends Activity> T screen(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits until the activity starts another screen, and gives its intent. */
    static Intent nextScreen(Activity from) {
        Wait.until(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Signs the user in and opens the "my" tab. */
    static MyAccountActivity myTab(String phone) {
        signIn(phone, PASSWORD);
        return Robolectric.buildActivity(MyAccountActivity.class).setup().get();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the view and gives the screen it starts. */
    static Intent open(Activity activity, int id) {
        click(activity, id);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The number of items in the list with this id (its empty view not counted). */
    static int rows(Activity activity, int listId) {
        return ((BaseQuickAdapter<?, ?>) ((RecyclerView) activity.findViewById(listId)).getAdapter()).getData().size();
    }

    /** The row at this position, laid out as a screen shows it. */
    static View row(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Clicks the view showing this text inside root. */
    static void clickText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the top bar's right-hand text of the bar with this id. */
    static void clickRightText(Activity activity, int barId) {
        View bar = activity.findViewById(barId);
        bar.findViewById(R.id.top_bar_tv_right_two).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String call(Request request) {
        try (Response response = HTTP.newCall(request).execute()) {
            return response.body().string();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
