/*
 * Walks the app's start-up chain under Robolectric. It starts from the launch intent, builds each
 * activity, lets its requests settle, saves a screenshot and a text dump, then follows whatever
 * activity that screen started. For the main group screen it also clicks two tabs and saves each
 * one. The walk stops when no next activity starts within five seconds of looper time, or after
 * twelve saved screens.
 */
package com.taldario.net.xhchis;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldario.net.xhchis.activity.MainActivityGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.time.Duration;

/**
 * Runs the app as Android starts it (README: "Start the app"): the application, the launcher
 * activity, then each screen started in turn; saves each screen to target/screens/.
 * Not a test (surefire's default run leaves it out); -Drun.signedIn=true starts signed in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {
    private final File dir = new File("target/screens");
    /**
     * Numbers the saved files and caps the walk. It counts screens saved, not activities, so one
     * main group screen uses three.
     */
    private int count;

    @Test
    public void run() throws Exception {
        Device.setUp();
        dir.mkdirs();
        Application app = RuntimeEnvironment.getApplication();
        // Boolean.getBoolean reads a system property, so the preferences are seeded only when
        // -Drun.signedIn=true is passed, and always before any activity is built.
        if (Boolean.getBoolean("run.signedIn")) {
            app.getSharedPreferences("user", 0).edit().putString("user_guid", "demo-user")
                    .putString("username", "演示用户").putString("phone", "13800000000").commit();
        }
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (intent != null && intent.getComponent() != null && count < 12) {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            settle(Duration.ofSeconds(2));
            save(activity);
            if (activity instanceof MainActivityGroup) {
                for (int tab : new int[]{R.id.tv_dm_record, R.id.tv_dm_my}) {
                    activity.findViewById(tab).performClick();
                    settle(Duration.ofSeconds(2));
                    save(activity);
                }
            }
            // Cleared so the poll below can tell when nothing new has started; ten polls of 500 ms
            // give the current screen up to five seconds.
            intent = null;
            for (int i = 0; i < 10 && intent == null; i++) {
                settle(Duration.ofMillis(500));
                intent = shadowOf(activity).getNextStartedActivity();
            }
        }
        System.out.println("saved " + count + " screens in " + dir.getAbsolutePath());
    }

    /** Lets the clock run on and the server's answers arrive. */
    private static void settle(Duration clock) throws InterruptedException {
        // The clock advances in ten equal steps, e.g. 2 s as ten 200 ms idles. A real 50 ms pause
        // between steps lets answers posted from network threads reach the looper.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(clock.dividedBy(10));
            Thread.sleep(50);
        }
    }

    private void save(Activity activity) throws Exception {
        // E.g. the third save of a MainActivityGroup is named 03-MainActivityGroup, so the files
        // sort in the order they were taken.
        String name = String.format("%02d-%s", ++count, activity.getClass().getSimpleName());
        View root = activity.getWindow().getDecorView();
        // Bitmap.createBitmap rejects a zero size, so a window that was never laid out still
        // yields a 1 × 1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
             PrintWriter texts = new PrintWriter(new File(dir, name + ".txt"), "UTF-8")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            writeTexts(root, texts);
        }
    }

    private static void writeTexts(View view, PrintWriter out) {
        // A view that is not visible is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Lines read 'entry: text', with no prefix for views that have no id.
            String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId()) + ": ";
            out.println(id + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                writeTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
