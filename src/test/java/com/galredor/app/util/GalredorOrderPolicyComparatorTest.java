/*
 * Checks that app.getArtists returns artists in the order set by the artists ordering policy: the
 * rack's own, descending priority, descending alphabetical, and none. names turns the list into
 * names for comparison.
 */
package com.galredor.app.util;

import static org.junit.Assert.assertEquals;

import com.galredor.app.ApplicationClass;
import com.galredor.app.model.Artist;
import com.galredor.app.model.GalredorOrderingPolicy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GalredorOrderPolicyComparatorTest {

    @Test
    public void artistsFollowTheOrderingPolicy() {
        ApplicationClass app = (ApplicationClass) RuntimeEnvironment.getApplication();
        app.findArtistById(1).setPriority(2); // Aurora Bay now ties with Marea Roja
        // The rack's ASCENDING PRIORITY: a tie goes by name
        assertEquals(Arrays.asList("Zinc Quartet", "Aurora Bay", "Marea Roja", "Los Vientos"), names(app));
        app.setArtistsPolicy(new GalredorOrderingPolicy("DESCENDING", "PRIORITY"));
        // Descending priority reverses the list, and the tie is also broken by name in reverse,
        // putting Marea Roja before Aurora Bay.
        assertEquals(Arrays.asList("Los Vientos", "Marea Roja", "Aurora Bay", "Zinc Quartet"), names(app));
        app.setArtistsPolicy(new GalredorOrderingPolicy("DESCENDING", "ALPHABETICAL"));
        assertEquals(Arrays.asList("Zinc Quartet", "Marea Roja", "Los Vientos", "Aurora Bay"), names(app));
        // A null policy gives ascending alphabetical order.
        app.setArtistsPolicy(null);
        assertEquals(Arrays.asList("Aurora Bay", "Los Vientos", "Marea Roja", "Zinc Quartet"), names(app));
    }

    private static List<String> names(ApplicationClass app) {
        List<String> names = new ArrayList<String>();
        for (Artist artist : app.getArtists()) {
            names.add(artist.getName());
        }
        return names;
    }
}
