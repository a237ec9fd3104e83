package com.taldario.net.xhchis.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.Server;
import com.taldario.net.xhchis.Wait;
import com.taldario.net.xhchis.activity.myaccount.MyAccountActivity;
import com.taldario.net.xhchis.activity.myaccount.UserLoginActivity;
import com.taldario.net.xhchis.util.Tools;

import org.robolectric.Robolectric;

import java.util.ArrayList;

/** Steps the account tests share: users made on the server replacement, and signing in. */
final class Fixture {
    private Fixture() {
    }

    /** Registers a new user (name 张三, ID card Server.IDCARD, password Server.PASSWORD); gives the phone. */
    static String newUser() {
        return Server.newUser("张三");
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
        signIn(phone, Server.PASSWORD);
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

}
