/*
 * Robolectric tests of the favourites screen: events marked in the agenda appear there, unmarking
 * removes them, the marks survive an application restart, and unmarking an event that has a
 * reminder asks first. The helpers list, ids and tapStar wrap the shadow ListView so rows are
 * rebuilt after each change. AppDriver.restart builds a new ApplicationClass from stored state,
 * which is how persistence is checked. The second test sets favourites and a reminder directly
 * through the app and the appReminderEvents preferences before opening the screen.
 */
package com.galredor.app.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.galredor.app.AppDriver;
import com.galredor.app.ApplicationClass;
import com.galredor.app.R;
import com.galredor.app.model.Event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FavoriteListActivityTest {

    /**
     * The running application, whose favourite and reminder state is what the opened screens show
     * and what the assertions read back.
     */
    private final ApplicationClass app = (ApplicationClass) RuntimeEnvironment.getApplication();

    private static ListView list(Activity activity, int id) {
        ListView list = (ListView) activity.findViewById(id);
        shadowOf(list).populateItems();
        return list;
    }

    /**
     * Reads the id at each position in adapter order, so the assertions check both which events
     * are listed and their order.
     */
    private static List<Long> ids(ListView list) {
        List<Long> ids = new ArrayList<Long>();
        for (int i = 0; i < list.getCount(); i++) {
            ids.add(list.getItemIdAtPosition(i));
        }
        return ids;
    }

    /** Taps the favourite icon of a row, then refreshes the list's rows. */
    private static void tapStar(ListView list, int position) {
        // The click goes to the row's icon rather than the row, so the mark toggles without
        // opening the detail.
        list.getChildAt(position).findViewById(R.id.eventListRowFavouriteImage).performClick();
        AppDriver.idle();
        // Rows are rebuilt after the toggle so later getChildAt and getCount calls see the changed
        // list.
        shadowOf(list).populateItems();
    }

    private static Activity openFavourites(Activity landing) {
        landing.findViewById(R.id.favorite_landing_image).performClick();
        return AppDriver.next(landing);
    }

    @Test
    public void favouritesMarkedInTheAgendaAreListedUnmarkedAndKeptOverARestart() throws Exception {
        Activity landing = AppDriver.startAtLanding();
        Activity favourites = openFavourites(landing);
        // With no favourites yet, both the empty notice and the schedule-change note show.
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.emptyLinear).getVisibility());
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.scheduleMayChange).getVisibility());

        // Agenda -> Saturday: the workshop (4) marked in its detail, Los Vientos (3) by its row icon.
        landing.findViewById(R.id.calendar_landing_image).performClick();
        Activity agenda = AppDriver.next(landing);
        shadowOf(list(agenda, R.id.calendarGridView)).performItemClick(1);
        Activity day = AppDriver.next(agenda);
        ListView dayEvents = list(day, R.id.calendarDetailEventsList);
        assertEquals(Arrays.asList(4L, 3L), ids(dayEvents).subList(0, 2));
        // Row 1, Los Vientos (3), is marked by its icon; the workshop (row 0) is then opened and
        // marked with its detail button, which covers both ways of marking.
        tapStar(dayEvents, 1);
        shadowOf(dayEvents).performItemClick(0);
        AppDriver.idle();
        day.findViewById(R.id.markFavouriteButton).performClick();

        favourites = openFavourites(landing);
        ListView rows = list(favourites, R.id.favoriteDetailEventsList);
        // The favourites list orders 4 before 3, the same order as the day screen.
        assertEquals(Arrays.asList(4L, 3L), ids(rows));
        assertEquals(View.GONE, favourites.findViewById(R.id.emptyLinear).getVisibility());
        assertTrue(AppDriver.texts(rows).containsAll(Arrays.asList("Percussion workshop", "Los Vientos")));

        // Unmarking the workshop from the list removes its row at once and clears the mark in the
        // application too.
        tapStar(rows, 0);
        assertEquals(Arrays.asList(3L), ids(rows));
        assertFalse(app.isEventIdMarkedAsFavorite(4));
        // Tapping a favourite row starts FavoriteEventActivity, whose detail_container shows the
        // venue.
        shadowOf(rows).performItemClick(0);
        Activity detail = AppDriver.next(favourites);
        assertEquals(FavoriteEventActivity.class, detail.getClass());
        assertTrue(AppDriver.texts(detail.findViewById(R.id.detail_container)).contains("Main Stage"));

        List<Long> kept = new ArrayList<Long>();
        // A restarted application reads only event 3 back as favourite, so the unmarking of event
        // 4 was stored and not only shown.
        for (Event event : AppDriver.restart(app).getFavoriteEvents()) {
            kept.add(event.getKey());
        }
        assertEquals(Arrays.asList(3L), kept);

        // Unmarking the last favourite empties the list and brings the empty notice back.
        tapStar(rows, 0);
        assertEquals(0, rows.getCount());
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.emptyLinear).getVisibility());
    }

    @Test
    public void unmarkingAnEventWithAReminderAsksAndKeepsOrDropsBoth() throws Exception {
        app.toogleEventFavoriteStatus(2);
        app.toogleEventFavoriteStatus(3);
        // Storing true under key "2" in appReminderEvents gives event 2 a reminder before the
        // screen opens.
        app.getSharedPreferences("appReminderEvents", Context.MODE_PRIVATE).edit().putBoolean("2", true).commit();
        Activity favourites = AppDriver.open(new Intent(app, FavoriteListActivity.class));
        ListView rows = list(favourites, R.id.favoriteDetailEventsList);
        assertEquals(Arrays.asList(2L, 3L), ids(rows));

        // Because event 2 has a reminder, unmarking it opens a dialog. The negative button keeps
        // both the mark and the reminder, even after a restart, and the row stays.
        tapStar(rows, 0);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppDriver.idle();
        ApplicationClass restarted = AppDriver.restart(app);
        assertTrue(restarted.isEventIdMarkedAsFavorite(2) && restarted.isEventWithRemimder(2));
        assertEquals(Arrays.asList(2L, 3L), ids(rows));

        // This time the positive button drops both the mark and the reminder, and the row is gone
        // once the list is rebuilt.
        tapStar(rows, 0);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        shadowOf(rows).populateItems();
        assertFalse(app.isEventIdMarkedAsFavorite(2) || app.isEventWithRemimder(2));
        assertEquals(Arrays.asList(3L), ids(rows));
        // The search runs on the list now shown
        ((EditText) favourites.findViewById(R.id.entitySearchEditText)).setText("xyz");
        // Search text that matches nothing leaves zero rows and shows the search's own empty view,
        // which is separate from emptyLinear.
        AppDriver.idle();
        assertEquals(0, rows.getCount());
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.empty).getVisibility());
    }
}
