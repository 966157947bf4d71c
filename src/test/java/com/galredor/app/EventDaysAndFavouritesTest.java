/*
 * Checks that event days come from the events' dates and that a lookup at any time on a day
 * returns that day's events, plus the favourite toggle.
 */
package com.galredor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galredor.app.model.Event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class EventDaysAndFavouritesTest {

    private final ApplicationClass app = (ApplicationClass) RuntimeEnvironment.getApplication();

    private Set<Long> keys(Calendar day) {
        Set<Long> keys = new HashSet<Long>();
        for (Event event : app.getEventsByDay(day)) {
            keys.add(event.getKey());
        }
        return keys;
    }

    @Test
    public void daysComeFromTheEventDatesAndHoldThatDaysEvents() {
        // Two days from five events; the stands have no date and make no day.
        assertEquals(new HashSet<String>(Arrays.asList("10-07-2026", "11-07-2026")), app.getDaysMap().keySet());
        assertEquals(new HashSet<Long>(Arrays.asList(1L, 2L)), keys(app.getDaysMap().get("10-07-2026").getCalendar()));
        // Cloned so setting the hour leaves the day map's own calendar untouched; hour 23 shows
        // the match is by day, not by the stored time.
        Calendar lateOnThe11th = (Calendar) app.getDaysMap().get("11-07-2026").getCalendar().clone();
        lateOnThe11th.set(Calendar.HOUR_OF_DAY, 23);
        assertEquals(new HashSet<Long>(Arrays.asList(3L, 4L, 5L)), keys(lateOnThe11th));
        // One year later, same day and month, finds nothing, so the year counts too; a null day
        // gives an empty list, not an exception.
        lateOnThe11th.add(Calendar.YEAR, 1);
        assertTrue(keys(lateOnThe11th).isEmpty());
        assertTrue(keys(null).isEmpty());
    }

    @Test
    public void favouriteToggleMarksAndUnmarksOneEvent() {
        // The toggle returns the new state: true when it marks event 2, false when the second call
        // unmarks it, and other events stay unmarked.
        assertTrue(app.toogleEventFavoriteStatus(2));
        assertTrue(app.isEventIdMarkedAsFavorite(2));
        assertFalse(app.isEventIdMarkedAsFavorite(1));
        assertFalse(app.toogleEventFavoriteStatus(2));
        assertFalse(app.isEventIdMarkedAsFavorite(2));
    }
}
