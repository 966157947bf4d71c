/*
 * Robolectric test of the live-now screen. With no event under way it shows the empty text and an
 * empty list. After event 2 is moved to a minute ago, opening the screen again lists just that
 * event, and its row opens NowEventActivity with its venue.
 */
package com.galredor.app.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.galredor.app.AppDriver;
import com.galredor.app.ApplicationClass;
import com.galredor.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class NowListActivityTest {

    private static Activity openLive(Activity landing) {
        landing.findViewById(R.id.live_landing_image).performClick();
        return AppDriver.next(landing);
    }

    @Test
    public void liveScreenListsTheEventOnNowOrSaysNothingIsOn() {
        Activity landing = AppDriver.startAtLanding();
        Activity live = openLive(landing);
        assertEquals(View.VISIBLE, live.findViewById(R.id.emptyTextNow).getVisibility());
        assertEquals("Nothing is on right now", AppDriver.texts(live.findViewById(android.R.id.content)).get(0));
        assertEquals(0, ((ListView) live.findViewById(R.id.nowDetailEventsList)).getCount());

        // Big night started a minute ago.
        ((ApplicationClass) landing.getApplication()).findEventById(2).setDate(new Date(System.currentTimeMillis() - 60000));
        // A new screen is opened after the date change so its list is built from the changed
        // event.
        live = openLive(landing);
        assertEquals(View.GONE, live.findViewById(R.id.emptyTextNow).getVisibility());
        ListView rows = (ListView) live.findViewById(R.id.nowDetailEventsList);
        // populateItems builds the row views so their texts and the item click can be used.
        shadowOf(rows).populateItems();
        assertEquals(1, rows.getCount());
        assertTrue(AppDriver.texts(rows).contains("Big night"));
        shadowOf(rows).performItemClick(0);
        Activity detail = AppDriver.next(live);
        assertEquals(NowEventActivity.class, detail.getClass());
        assertTrue(AppDriver.texts(detail.findViewById(R.id.detail_container)).contains("Sea Square"));
    }
}
