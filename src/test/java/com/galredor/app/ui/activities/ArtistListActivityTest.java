/*
 * Robolectric UI test that walks from the landing screen into the artist list, filters it with the
 * search box, opens one artist, follows its phone and web links, and then opens its first event.
 * AppDriver carries the flow: startAtLanding gives the first screen, next returns the activity the
 * previous one started, waitFor polls until the filtered adapter settles, and texts collects the
 * visible strings that are asserted on.
 */
package com.galredor.app.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.galredor.app.AppDriver;
import com.galredor.app.R;
import com.galredor.app.ui.fragments.EventDetailFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ArtistListActivityTest {

    @Test
    public void userSearchesTheArtistsAndOpensOneWithItsEventsAndLinks() {
        LandingActivity landing = AppDriver.startAtLanding();
        // Tapping the artist image starts the list, and next(landing) then returns that started
        // activity, so the click must come first.
        landing.findViewById(R.id.artist_landing_image).performClick();
        Activity list = AppDriver.next(landing);
        ListView rows = (ListView) list.findViewById(R.id.artistsListView);
        // The rack's policy, ascending priority (a newer rack from a local server adds one at the end)
        assertEquals(Arrays.asList("Zinc Quartet", "Marea Roja", "Aurora Bay", "Los Vientos"),
                AppDriver.texts(rows).subList(0, 4));

        EditText search = (EditText) list.findViewById(R.id.entitySearchEditText);
        search.setText("ar");
        // The filter's result is awaited by row count rather than read at once; with "ar", only
        // Zinc Quartet and Marea Roja are expected to stay.
        AppDriver.waitFor(() -> rows.getAdapter().getCount() == 2);
        AppDriver.idle();
        assertEquals(Arrays.asList("Zinc Quartet", "Marea Roja"), AppDriver.texts(rows));
        search.setText("xyz");
        AppDriver.waitFor(() -> rows.getAdapter().getCount() == 0);
        // No artist matches "xyz", so the adapter is empty and the list's empty view must show.
        assertEquals(View.VISIBLE, list.findViewById(R.id.empty).getVisibility());
        search.setText("zinc");
        AppDriver.waitFor(() -> rows.getAdapter().getCount() == 1);

        // performItemClick takes the row id from the adapter, and the view argument is null here.
        rows.performItemClick(null, 0, rows.getAdapter().getItemId(0));
        Activity detail = AppDriver.next(list);
        List<String> texts = AppDriver.texts(detail.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Zinc Quartet", "10", "20:00", "Main Stage")));

        // WEB, TWITTER and PHONE fill the three buttons of a phone
        assertEquals(View.GONE, detail.findViewById(R.id.artistDetailLink3).getVisibility());
        detail.findViewById(R.id.artistDetailLink2).performClick();
        Intent call = shadowOf(detail).getNextStartedActivity();
        // The link may be wrapped in a chooser; in that case the real intent is taken from
        // EXTRA_INTENT, so both forms pass.
        if (Intent.ACTION_CHOOSER.equals(call.getAction())) {
            call = call.getParcelableExtra(Intent.EXTRA_INTENT);
        }
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        assertEquals("tel:+34600000004", call.getDataString());
        detail.findViewById(R.id.artistDetailLink0).performClick();
        Activity browser = AppDriver.next(detail);
        assertEquals("http://www.example.com/zincquartet",
                shadowOf((WebView) browser.findViewById(R.id.webview)).getLastLoadedUrl());

        // Tapping the first event shows an EventDetailFragment in detail_container of the artist
        // screen itself, which the check below proves.
        ListView events = (ListView) detail.findViewById(R.id.artistDetailEventsList);
        events.performItemClick(null, 0, events.getAdapter().getItemId(0));
        AppDriver.idle();
        assertTrue(((FragmentActivity) detail).getSupportFragmentManager()
                .findFragmentById(R.id.detail_container) instanceof EventDetailFragment);
    }
}
