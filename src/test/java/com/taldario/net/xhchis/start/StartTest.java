/*
 * Checks that the app's Application is XHApplication, and what WelcomeActivity does. A countdown
 * runs on its skip label, after which a visitor with nobody signed in is sent to
 * UserLoginActivity. A skip click sends a signed-in user to MainActivityGroup, once only.
 */
package com.taldario.net.xhchis.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.activity.MainActivityGroup;
import com.taldario.net.xhchis.activity.WelcomeActivity;
import com.taldario.net.xhchis.activity.myaccount.UserLoginActivity;
import com.taldario.net.xhchis.app.XHApplication;
import com.taldario.net.xhchis.util.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The app's start: the application, then the launcher's countdown and where it leads. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashCountsDownThenOpensSignInWhenNobodyIsSignedIn() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof XHApplication);
        assertEquals(RuntimeEnvironment.getApplication(), XHApplication.getApp());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        TextView skip = welcome.findViewById(R.id.skip);
        // The label is the skip_ad_pic text, a tab, then a single digit from 1 to 4.
        assertTrue(skip.getText().toString().matches(welcome.getString(R.string.skip_ad_pic) + "\t[1-4]"));

        // Four seconds of main-looper time let the countdown run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(Tools.getDEVICEID(welcome).isEmpty());

        assertEquals(UserLoginActivity.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void skipOpensTheMainTabsOnceForASignedInUser() {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Written after setup but before the click, so the guid is in place when skip is handled.
        welcome.getSharedPreferences("user", 0).edit().putString("user_guid", "guid-1").commit();

        welcome.findViewById(R.id.skip).performClick();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        welcome.findViewById(R.id.skip).performClick();

        assertEquals(MainActivityGroup.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }
}
