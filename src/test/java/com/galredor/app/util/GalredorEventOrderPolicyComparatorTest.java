/*
 * Sorts five bundled entries, three events and two stands, with GalredorEventOrderPolicyComparator
 * and checks the resulting keys. sorted looks up each key through the application, sorts with the
 * given comparator and maps the events back to keys. The cases are the rack's own policy,
 * descending priority with events first, and a policy and precedence that are both null.
 */
package com.galredor.app.util;

import static org.junit.Assert.assertEquals;

import com.galredor.app.ApplicationClass;
import com.galredor.app.RackXMLParser;
import com.galredor.app.model.Event;
import com.galredor.app.model.GalredorOrderingPolicy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GalredorEventOrderPolicyComparatorTest {

    private final ApplicationClass app = (ApplicationClass) RuntimeEnvironment.getApplication();

    /** Keys of the bundled events 3 (19:00), 4 (12:00), 5 (21:00) and stands 100 and 101 once sorted. */
    private List<Long> sorted(Comparator<Event> comparator) {
        List<Event> events = new ArrayList<Event>();
        // The input order matches none of the expected orders, so each result comes from the
        // comparator alone.
        for (long key : new long[] {5, 101, 3, 100, 4}) {
            events.add(app.findEventById(key));
        }
        Collections.sort(events, comparator);
        List<Long> keys = new ArrayList<Long>();
        for (Event event : events) {
            keys.add(event.getKey());
        }
        return keys;
    }

    @Test
    public void eventsByStartStandsByPolicyAndPrecedenceBetweenThem() {
        // The rack: stands first, stands by ascending priority (Vinyl records 1, Crafts 2).
        assertEquals(Arrays.asList(100L, 101L, 4L, 3L, 5L), sorted(new GalredorEventOrderPolicyComparator(app)));
        // Descending priority puts stand 101 before 100, and EVENTS_FIRST places events 4, 3 and
        // 5, ordered by start time, ahead of both stands.
        assertEquals(Arrays.asList(4L, 3L, 5L, 101L, 100L), sorted(new GalredorEventOrderPolicyComparator(
                new GalredorOrderingPolicy("DESCENDING", "PRIORITY"), RackXMLParser.StandsEventsPrecedenceEnum.EVENTS_FIRST)));
        // Alphabetical stands (Crafts before Vinyl records); no precedence puts events first.
        assertEquals(Arrays.asList(4L, 3L, 5L, 101L, 100L), sorted(new GalredorEventOrderPolicyComparator(
                new GalredorOrderingPolicy(null, null), null)));
    }
}
