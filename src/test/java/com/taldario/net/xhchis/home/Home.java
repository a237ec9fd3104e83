package com.taldario.net.xhchis.home;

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
import com.taldario.net.xhchis.Wait;
import com.taldario.net.xhchis.app.Constant;
import com.taldario.net.xhchis.net.Urls;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowNetworkInfo;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Steps the home tests share: a signed-in user made on the server replacement, and screens. */
final class Home {
    static final String IDCARD = "11010519491231002X";
    private static final OkHttpClient HTTP = new OkHttpClient();

    private Home() {
    }

    /**
     * A device on Wi-Fi (Robolectric's default network has no type, which the app reads as
     * offline), signed in as a new user registered on the server; gives the user's guid.
     */
    static String signedInUser() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
                0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(manager).setActiveNetworkInfo(wifi);
        String phone = "15" + String.format("%09d", Math.abs(System.nanoTime()) % 1_000_000_000L);
        post(Urls.DM_URL, "sytid", "CHIS", "funcid", "getSMSAPI", "type", "1", "phone", phone);
        String code = new JSONObject(call(new Request.Builder().url(Urls.HOST2 + "/__test/sms?phone=" + phone).build())).getString("code");
        post(Urls.DM_URL, "sytid", "CHIS", "funcid", "register", "username", "李四", "userid", IDCARD,
                "userphone", phone, "password", "abc12345", "yzm", code);
        String[] login = post(Urls.DM_LOGIN, "usrid", phone, "userpwd", "abc12345").split("~");
        RuntimeEnvironment.getApplication().getSharedPreferences(Constant.USER, Context.MODE_PRIVATE).edit()
                .putString(Constant.USER_GUID, login[5]).putString(Constant.USERNAME, login[4])
                .putString(Constant.PHONE, phone).commit();
        return login[5];
    }

    static String post(String url, String... fields) {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) {
            body.add(fields[i], fields[i + 1]);
        }
        return call(new Request.Builder().url(url).post(body.build()).build());
    }

    private static String call(Request request) {
        try (Response response = HTTP.newCall(request).execute()) {
            return response.body().string();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Clicks the view and opens the screen it starts, after checking it is the expected one. */
    static <T extends Activity> T open(Activity from, int id, Class<T> type) {
        click(from, id);
        return next(from, type);
    }

    /** Waits for the screen this one starts, checks its class and opens it. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, nextIntent(type)).setup().get();
    }

    /** Waits for the next screen started, checks that it is of this class, and gives its intent. */
    static Intent nextIntent(Class<? extends Activity> type) {
        Wait.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The number of rows the list shows, once at least one has arrived (footers and empty views not counted). */
    static int rows(Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        Wait.until(() -> count(list.getAdapter()) > 0);
        return count(list.getAdapter());
    }

    private static int count(RecyclerView.Adapter<?> adapter) {
        return adapter instanceof BaseQuickAdapter ? ((BaseQuickAdapter<?, ?>) adapter).getData().size() : adapter.getItemCount();
    }

    /** The row at this position, laid out as a screen shows it. */
    static View row(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
