package com.galredor.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galredor.app.ui.activities.LandingActivity;
import com.galredor.app.ui.activities.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Drives the app as a user would: from the launcher through the splash to the landing screen,
 * then into whatever screen an activity starts.
 */
public final class AppDriver {

    private AppDriver() {
    }

    /** Launches the launcher activity, waits out the splash and returns the landing screen. */
    public static LandingActivity startAtLanding() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash starts the landing screen later, so the looper is run until the next started
        // intent appears.
        Intent landing = waitFor(() -> shadowOf(splash).getNextStartedActivity());
        return (LandingActivity) open(landing);
    }

    /** Builds, starts and shows the activity that an intent names. */
    public static Activity open(Intent intent) {
        try {
            // The intent must name an explicit component. An implicit intent has none and fails
            // here.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            // An unknown class name fails the test rather than skipping the screen.
            throw new AssertionError(e);
        }
    }

    /** Opens the activity that {@code from} started last, after a click for instance. */
    public static Activity next(Activity from) {
        return open(waitFor(() -> shadowOf(from).getNextStartedActivity()));
    }

    /** Runs the main looper, giving background tasks time to post their results, until the value is there. */
    public static <T> T waitFor(Callable<T> value) {
        try {
            // The limit is 30 s of wall time. Each round advances the looper 100 ms and sleeps 20
            // ms so background threads can post.
            long deadline = System.currentTimeMillis() + 30000;
            while (System.currentTimeMillis() < deadline) {
                T result = value.call();
                // Null and FALSE both mean "not yet", so a Callable<Boolean> flag works as a
                // condition.
                if (result != null && !Boolean.FALSE.equals(result)) {
                    return result;
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("timed out");
    }

    /** A new process: a new ApplicationClass on the same files and preferences, started afresh. */
    public static ApplicationClass restart(ApplicationClass app) {
        // The statics are reset first, so the new instance builds its own parser singleton instead
        // of reusing the previous instance's.
        new FreshProcess().onSetupApplicationState();
        ApplicationClass restarted = new ApplicationClass();
        // attachBaseContext is protected. Attaching the old base context gives the restart the
        // same files and preferences.
        ReflectionHelpers.callInstanceMethod(ContextWrapper.class, restarted, "attachBaseContext",
                ClassParameter.from(Context.class, app.getBaseContext()));
        restarted.onCreate();
        return restarted;
    }

    /** Lets the background tasks started so far finish and post their results. */
    public static void idle() {
        // Ten idle rounds with 30 ms sleeps let background work post. The last idle runs what the
        // final sleep allowed in.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the visible TextViews below a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // GONE and INVISIBLE views are skipped with all their children. Empty texts are left out
        // as well.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
