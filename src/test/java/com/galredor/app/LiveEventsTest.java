/*
 * Sets the start and duration of events 1 to 5 relative to now and checks which ones getLiveEvents
 * returns.
 */
package com.galredor.app;

import static org.junit.Assert.assertEquals;

import com.galredor.app.model.Event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class LiveEventsTest {

    @Test
    public void liveFromTheStartForTheDurationOrTheRacksLiveMinutes() {
        ApplicationClass app = (ApplicationClass) RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        // Minutes since the start and duration of events 1-5; the rack's liveDurationMinutes is
        // 120 (240 when a rack has none), the stands have no start.
        long[][] times = {{59, 60}, {61, 60}, {-1, 60}, {119, 0}, {121, 0}};
        for (int i = 0; i < times.length; i++) {
            Event event = app.findEventById(i + 1);
            // Trace: 59 minutes into 60 is live, 61 is over, -1 has not started; with no duration,
            // 119 minutes is inside 120 and 121 is outside, giving keys 1 and 4.
            event.setDate(new Date(now - times[i][0] * 60000));
            // A 0 in the table means no duration, so it is set as null.
            event.setDuration(times[i][1] > 0 ? Long.valueOf(times[i][1]) : null);
        }
        Set<Long> live = new HashSet<Long>();
        for (Event event : app.getLiveEvents()) {
            live.add(event.getKey());
        }
        assertEquals(new HashSet<Long>(Arrays.asList(1L, 4L)), live);
    }
}
