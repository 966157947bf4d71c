/*
 * Robolectric tests of the stored-notifications screen. Messages are saved through
 * GCMIntentService.saveNotificationInPreferences and the screen is built over them. Rows are
 * swiped away with synthetic touch events from drag, or cleared with the delete icon and its
 * dialog, and rows reads back what the list shows. Opening the screen again and reading the
 * appNotificationMap preferences checks that each change was stored and not only drawn.
 */
package com.galredor.app.ui.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.galredor.app.AppDriver;
import com.galredor.app.R;
import com.galredor.app.update.GCMIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationsActivityTest {

    /** The message texts of the screen's rows (each row shows a date, then the text). */
    public static List<String> rows(Activity screen) {
        List<String> texts = AppDriver.texts(screen.findViewById(R.id.listDBInternal));
        List<String> rows = new ArrayList<String>();
        // Starting at index 1 and stepping by two keeps only the texts; for date, Newest, date,
        // Oldest it returns Newest and Oldest.
        for (int i = 1; i < texts.size(); i += 2) {
            rows.add(texts.get(i));
        }
        return rows;
    }

    /** Drags a row sideways by dx over the given milliseconds, as a finger would, then lets the animations end. */
    public static void drag(ListView list, int row, float dx, long millis) {
        // The touch is aimed five pixels below the row's top edge so it lands inside that row.
        float y = list.getChildAt(row).getTop() + 5;
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            // The three events are spaced at 0, millis/2 and millis and move x from 10 to 10+dx/2
            // to 10+dx. For dx 200 and millis 40 that gives x 10, 110 and 210 at 0, 20 and 40 ms,
            // so millis sets the speed and dx the distance.
            MotionEvent event = MotionEvent.obtain(t, t + millis * i / 2, actions[i], 10 + dx * i / 2, y, 0);
            list.dispatchTouchEvent(event);
            // Each obtained event is recycled once dispatched, returning it to MotionEvent's pool.
            event.recycle();
        }
        // Two seconds of main-looper time let the slide-back or dismiss animation finish before
        // the rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void swipesAndDeletesStoredMessages() {
        GCMIntentService service = Robolectric.buildService(GCMIntentService.class).create().get();
        for (String text : new String[] {"Oldest", "Middle", "Newest"}) {
            Bundle message = new Bundle();
            // With rackUpdated false and the text under the en key, each message is saved oldest
            // first, and the screen lists the newest first.
            message.putString("rackUpdated", "false");
            message.putString("en", text);
            service.saveNotificationInPreferences(message);
        }
        NotificationsActivity screen = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.listDBInternal);

        // Row 1 is Middle. The slow quarter-width drag leaves it in place and the fast one removes
        // it; the long leftward drag then removes Oldest, which has moved up to row 1.
        drag(list, 1, list.getWidth() / 4f, 1000); // a short slow drag slides back
        drag(list, 1, list.getWidth() / 4f, 40); // a short fling dismisses
        drag(list, 1, -list.getWidth() * 0.8f, 300); // so does a long drag the other way
        assertEquals(Arrays.asList("Newest"), rows(screen));
        // A new screen instance shows the same single row, so the dismissals were stored.
        NotificationsActivity reopened = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        assertEquals(Arrays.asList("Newest"), rows(reopened));

        // Cancelling the delete dialog keeps the row.
        reopened.findViewById(R.id.iconDeleteNotifications).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Newest"), rows(reopened));
        // Confirming empties appNotificationMap, and the delete icon loses its click listener.
        reopened.findViewById(R.id.iconDeleteNotifications).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("appNotificationMap", Context.MODE_PRIVATE)
                .getAll().isEmpty());
        assertFalse(reopened.findViewById(R.id.iconDeleteNotifications).hasOnClickListeners());
    }

    @Test
    public void swipeBelowAMessageInAnotherLanguageDismissesTheSwipedOne() {
        GCMIntentService service = Robolectric.buildService(GCMIntentService.class).create().get();
        // The middle message has only a fr text, so the English screen shows two rows while three
        // are stored.
        String[][] messages = {{"en", "Oldest"}, {"fr", "Seulement en français"}, {"en", "Newest"}};
        for (String[] text : messages) {
            Bundle message = new Bundle();
            message.putString("rackUpdated", "false");
            message.putString(text[0], text[1]);
            service.saveNotificationInPreferences(message);
        }
        NotificationsActivity screen = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        assertEquals(Arrays.asList("Newest", "Oldest"), rows(screen));
        ListView list = (ListView) screen.findViewById(R.id.listDBInternal);
        // Row 1 on screen is Oldest, even though the stored list holds the French message between
        // the two. The drag must dismiss Oldest and leave the French message in notificationJson.
        drag(list, 1, -list.getWidth() * 0.8f, 300);
        assertEquals(Arrays.asList("Newest"), rows(Robolectric.buildActivity(NotificationsActivity.class).setup().get()));
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("appNotificationMap", Context.MODE_PRIVATE)
                .getString("notificationJson", "").contains("Seulement en fran"));
    }
}
