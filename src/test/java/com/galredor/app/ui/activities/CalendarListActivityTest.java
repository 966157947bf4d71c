/*
 * Robolectric tests of the agenda: picking a day, opening an event detail on the day screen,
 * following its artist, sharing it and marking it as favourite, and how the agenda behaves with no
 * days or with today among them. openSecondDay and events are shared steps. The second test edits
 * the application's day map and an event date directly before opening the agenda, so the screen
 * reads whatever ApplicationClass holds at that moment.
 */
package com.galredor.app.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.galredor.app.AppDriver;
import com.galredor.app.ApplicationClass;
import com.galredor.app.R;
import com.galredor.app.model.CalendarEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CalendarListActivityTest {

    /** Opens the agenda from the landing screen and its second day; returns the day screen. */
    private static Activity openSecondDay(Activity landing) {
        landing.findViewById(R.id.calendar_landing_image).performClick();
        Activity agenda = AppDriver.next(landing);
        ListView days = (ListView) agenda.findViewById(R.id.calendarGridView);
        // populateItems makes the shadow ListView build its row views, so their texts and item
        // clicks are available to the test.
        shadowOf(days).populateItems();
        // Each day row yields three strings (day number, month and weekday), so two days give six
        // entries.
        assertEquals(Arrays.asList("10", "July", "Friday", "11", "July", "Saturday"), AppDriver.texts(days));
        // Position 1 is the second day, 11 July.
        shadowOf(days).performItemClick(1);
        return AppDriver.next(agenda);
    }

    private static ListView events(Activity day) {
        ListView events = (ListView) day.findViewById(R.id.calendarDetailEventsList);
        shadowOf(events).populateItems();
        return events;
    }

    /**
     * Returns the resource id the ImageView's drawable was created from, which lets the tests tell
     * the favourite and unselected icons apart by id.
     */
    private static int icon(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void agendaDayEventDetailFavouriteAndShare() {
        Activity landing = AppDriver.startAtLanding();
        Activity day = openSecondDay(landing);
        ListView events = events(day);
        assertEquals("Saturday, July 11", AppDriver.texts(day.findViewById(R.id.subbar_title)).get(0));
        // By start time: the 12:00 workshop, then 19:00 and 21:00 (a newer rack from a running
        // local server only adds a later one).
        assertEquals(Arrays.asList(4L, 3L, 5L), Arrays.asList(events.getItemIdAtPosition(0),
                events.getItemIdAtPosition(1), events.getItemIdAtPosition(2)));

        // By the order asserted above, position 1 is event 3 at 19:00. Its detail opens in
        // detail_container on the same day screen, and idle lets that finish.
        shadowOf(events).performItemClick(1);
        AppDriver.idle();
        List<String> detail = AppDriver.texts(day.findViewById(R.id.detail_container));
        assertTrue(detail.toString(), detail.containsAll(Arrays.asList("Los Vientos", "Main Stage",
                "INSTAGRAM", "YOUTUBE", "Folk", "Photos 2025")));
        assertTrue(((ImageView) day.findViewById(R.id.eventImageView)).getDrawable() != null);
        ((ViewGroup) day.findViewById(R.id.artists_layout)).getChildAt(0).performClick();
        Intent artist = shadowOf(day).getNextStartedActivity();
        assertEquals(ArtistDetailActivity.class.getName(), artist.getComponent().getClassName());
        // The artist screen receives the artist's id through the item_id extra, and event 3
        // belongs to artist 2 here.
        assertEquals(2L, artist.getLongExtra("item_id", -1));

        day.findViewById(R.id.shareButton).performClick();
        // Sharing goes through a chooser, so the ACTION_SEND intent is read from its EXTRA_INTENT.
        Intent share = shadowOf(day).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // matches treats the expected text as a regular expression, so the dot in 7:00.PM accepts
        // any single character between the time and PM.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT),
                share.getStringExtra(Intent.EXTRA_TEXT).matches("Los Vientos on Saturday, July 11 - 7:00.PM at SampleFest 2026"));

        day.findViewById(R.id.markFavouriteButton).performClick();
        assertEquals(R.drawable.favorite_icon, icon(day.findViewById(R.id.markFavouriteButton)));
        // Back leaves the detail for the list, and events(day) then rebuilds the rows so the row
        // icon reflects the new mark.
        day.onBackPressed();
        AppDriver.idle();
        events = events(day);
        assertEquals(R.drawable.favorite_icon, icon(events.getChildAt(1).findViewById(R.id.eventListRowFavouriteImage)));

        // Reopened from the landing screen, the mark is still there, in the row and the detail.
        day = openSecondDay(landing);
        // A fresh day screen reads the mark again, which shows it is held outside the first
        // screen; row 0, the workshop, stays unmarked.
        events = events(day);
        assertEquals(R.drawable.favorite_icon, icon(events.getChildAt(1).findViewById(R.id.eventListRowFavouriteImage)));
        assertEquals(R.drawable.favorite_unselected_icon, icon(events.getChildAt(0).findViewById(R.id.eventListRowFavouriteImage)));
        shadowOf(events).performItemClick(1);
        AppDriver.idle();
        assertEquals(R.drawable.favorite_icon, icon(day.findViewById(R.id.markFavouriteButton)));
    }

    @Test
    public void noDaysShowTheNoticeAndTodayOpensByItself() {
        ApplicationClass app = (ApplicationClass) RuntimeEnvironment.getApplication();
        Intent agendaIntent = new Intent(app, CalendarListActivity.class);
        // An empty days map leaves the agenda with nothing to list, so the empty notice shows and
        // no day screen is started.
        app.setDaysMap(new HashMap<String, CalendarEntity>());
        Activity agenda = AppDriver.open(agendaIntent);
        assertEquals(View.VISIBLE, agenda.findViewById(R.id.empty).getVisibility());
        assertEquals(null, shadowOf(agenda).getNextStartedActivity());

        // Moving event 2 to now and adding a day built from the current calendar gives the agenda
        // a today entry. On opening, the agenda starts that day's screen by itself and passes the
        // day's id as item_id.
        app.findEventById(2).setEventDate(new Date());
        CalendarEntity today = new CalendarEntity(Calendar.getInstance());
        app.getDaysMap().put("today", today);
        agenda = AppDriver.open(agendaIntent);
        assertEquals(View.GONE, agenda.findViewById(R.id.empty).getVisibility());
        Intent day = shadowOf(agenda).getNextStartedActivity();
        assertEquals(CalendarDetailActivity.class.getName(), day.getComponent().getClassName());
        assertEquals(today.getId(), day.getLongExtra("item_id", -1));
    }
}
