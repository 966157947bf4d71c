/*
 * Filters an ArtistAdapter built on the festival's artists and checks the shown names and the
 * empty view's visibility after each search.
 */
package com.galredor.app.adapters;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.galredor.app.AppDriver;
import com.galredor.app.ApplicationClass;
import com.galredor.app.model.Artist;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseFilterableAdapterTest {

    @Test
    public void searchIgnoresCaseAndAlwaysRunsOverAllArtists() {
        ApplicationClass app = (ApplicationClass) RuntimeEnvironment.getApplication();
        TextView empty = new TextView(app);
        ArtistAdapter adapter = new ArtistAdapter(new ArrayList<Artist>(app.getArtists()), app, empty);
        // qUARt matches Zinc Quartet, so matching ignores case; the empty view is hidden while
        // there are results and shown when there are none.
        assertEquals(Arrays.asList("Zinc Quartet"), filter(adapter, "qUARt"));
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(Arrays.asList(), filter(adapter, "xyz"));
        assertEquals(View.VISIBLE, empty.getVisibility());
        // Widens again from the whole festival, kept in the policy's order
        assertEquals(Arrays.asList("Zinc Quartet", "Marea Roja", "Aurora Bay"), filter(adapter, "A"));
        assertEquals(View.GONE, empty.getVisibility());
        // No constraint at all matches nothing
        assertEquals(Arrays.asList(), filter(adapter, null));
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    private static List<String> filter(ArtistAdapter adapter, String text) {
        // An array so the lambda can set it; the listener fires once results are published, and
        // waitFor treats false as not ready.
        final boolean[] done = {false};
        adapter.getFilter().filter(text, count -> done[0] = true);
        AppDriver.waitFor(() -> done[0]);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(adapter.getItem(i).getName());
        }
        return names;
    }
}
