package com.taldario.net.xhchis.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.taldario.net.xhchis.Device;
import com.taldario.net.xhchis.Server;
import com.taldario.net.xhchis.Wait;
import com.taldario.net.xhchis.app.Constant;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** Steps the home tests share: a signed-in user made on the server replacement, and screens. */
public final class Home {

    private Home() {
    }

    /** A device on Wi-Fi, signed in as a new user (李四) registered on the server; gives the user's guid. */
    static String signedInUser() {
        Device.onWifi();
        String phone = Server.newUser("李四");
        String[] login = Server.login(phone);
        RuntimeEnvironment.getApplication().getSharedPreferences(Constant.USER, Context.MODE_PRIVATE).edit()
                .putString(Constant.USER_GUID, login[5]).putString(Constant.USERNAME, login[4])
                .putString(Constant.PHONE, phone).commit();
        return login[5];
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

    /** Pulls the list down to refresh it and lets its request be answered. */
    static void refresh(Activity activity, int refreshId) {
        SwipeRefreshLayout layout = activity.findViewById(refreshId);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(layout, "mListener").onRefresh();
        Wait.settle();
    }

    /** Shows the list's end, so that its load-more asks for the next page, and lets the request be answered. */
    public static void loadMore(Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Wait.settle();
    }

    /** The text of the list's load-more footer (read once it no longer asks for a page). */
    static String footer(Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        return text(row(activity, listId, list.getAdapter().getItemCount() - 1), android.R.id.text1);
    }
}
