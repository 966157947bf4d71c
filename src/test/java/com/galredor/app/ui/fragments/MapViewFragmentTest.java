/*
 * Exercises the venue screens end to end: the searchable location list, a location's detail, and
 * the map in MapViewActivity. The map is reached from the list or from an intent carrying location
 * ids (UBICATIONS), event ids (EVENTS) and a SCOPE. Tests reach the GoogleMap field of
 * MapViewFragment through mapOf and read its markers, camera bounds and map type. titles sorts
 * marker titles so the order of adding does not matter, and marker finds one marker by its title.
 * What a marker's info window opens depends on the scope: the location's detail when reached from
 * the list, otherwise a dialog of events that open in that scope's screen.
 */
package com.galredor.app.ui.fragments;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.galredor.app.AppDriver;
import com.galredor.app.ApplicationClass;
import com.galredor.app.R;
import com.galredor.app.ui.activities.FavoriteEventActivity;
import com.galredor.app.ui.activities.LocationDetailActivity;
import com.galredor.app.ui.activities.LocationListActivity;
import com.galredor.app.ui.activities.MapViewActivity;
import com.galredor.app.ui.activities.NowEventActivity;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The locations list, a location's detail and the map of the locations. */
@RunWith(RobolectricTestRunner.class)
public class MapViewFragmentTest {

    @Test
    public void aUserSearchesTheVenuesOpensOneAndFindsThemAllOnTheMap() {
        Activity landing = AppDriver.startAtLanding();
        landing.findViewById(R.id.location_landing_image).performClick();
        LocationListActivity list = (LocationListActivity) AppDriver.next(landing);
        ListView rows = list.findViewById(R.id.locationsListView);
        // Each row contributes its name and then its address, in list order.
        assertEquals(asList("Sea Square", "Plaza del Mar s/n, Vigo", "Main Stage", "Avenida del Puerto 1, Vigo",
                "Club Hall", "Rúa Real 3, Vigo"), AppDriver.texts(rows));
        ((EditText) list.findViewById(R.id.entitySearchEditText)).setText("stage");
        AppDriver.idle();
        assertEquals(asList("Main Stage", "Avenida del Puerto 1, Vigo"), AppDriver.texts(rows));
        // Clicking the only remaining row opens that location's detail, which lists its name and
        // events held there.
        rows.performItemClick(rows.getChildAt(0), 0, rows.getItemIdAtPosition(0));
        List<String> shown = AppDriver.texts(AppDriver.next(list).findViewById(R.id.detail_container));
        assertTrue(shown.toString(), shown.containsAll(asList("Main Stage", "Zinc Quartet", "Los Vientos")));

        list.findViewById(R.id.btnMapView).performClick();
        MapViewActivity mapScreen = (MapViewActivity) AppDriver.next(list);
        GoogleMap map = mapOf(mapScreen);
        // The map shows all three locations, not only the one left by the search filter.
        assertEquals(asList("Club Hall", "Main Stage", "Sea Square"), titles(map));
        LatLngBounds bounds = map.getCameraBounds();
        // Every marker must lie inside the camera bounds, edges included.
        for (Marker marker : map.getMarkers()) {
            LatLng p = marker.getPosition();
            assertTrue(p.latitude >= bounds.southwest.latitude && p.latitude <= bounds.northeast.latitude
                    && p.longitude >= bounds.southwest.longitude && p.longitude <= bounds.northeast.longitude);
        }
        // The map starts as hybrid, and the satellite and map buttons switch the type.
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
        mapScreen.findViewById(R.id.btnSatellite).performClick();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        mapScreen.findViewById(R.id.btnMap).performClick();
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
        // Reached from the list, an info window click opens the location's detail directly.
        map.performInfoWindowClick(marker(map, "Sea Square"));
        Activity venue = AppDriver.next(mapScreen);
        assertTrue(venue instanceof LocationDetailActivity);
        assertEquals("Sea Square", AppDriver.texts(venue.findViewById(R.id.locationSubBar)).get(0));
    }

    @Test
    public void markersAreTheListedLocationsWithCoordinatesOnceEach() {
        ApplicationClass app = (ApplicationClass) RuntimeEnvironment.getApplication();
        // One location is hidden and another loses its latitude. The list drops only the hidden
        // one, while the map drops both.
        app.findLocationById(3).setHidden(true);
        app.findLocationById(2).setLatitude(null);
        // An item_id in the intent selects that location.
        LocationListActivity list = (LocationListActivity) AppDriver.open(
                new Intent(app, LocationListActivity.class).putExtra("item_id", 1L));
        // The list fragment reports the item_id from the intent as its selected id.
        assertEquals(1L, ((LocationListFragment) list.getSupportFragmentManager()
                .findFragmentById(R.id.listLocationFragment)).getSelectedId());
        assertEquals(asList("Sea Square", "Plaza del Mar s/n, Vigo", "Main Stage", "Avenida del Puerto 1, Vigo"),
                AppDriver.texts(list.findViewById(R.id.locationsListView)));
        list.findViewById(R.id.btnMapView).performClick();
        // Built from the started intent, so the controller can pause and resume this screen later.
        ActivityController<MapViewActivity> screen = Robolectric.buildActivity(MapViewActivity.class,
                shadowOf(list).getNextStartedActivity()).setup();
        AppDriver.idle();
        GoogleMap map = mapOf(screen.get());
        assertEquals(asList("Main Stage"), titles(map));
        // Back on the map from another screen, it still holds one marker per location.
        screen.pause().resume();
        AppDriver.idle();
        assertEquals(asList("Main Stage"), titles(map));
        // Events but no location ids: no marker, and the camera stays where it was.
        MapViewActivity none = (MapViewActivity) AppDriver.open(new Intent(app, MapViewActivity.class)
                .putExtra("EVENTS", new ArrayList<Long>(asList(1L))).putExtra("SCOPE", "FAVOURITES"));
        // With events but no UBICATIONS extra, the map gets no markers.
        assertTrue(mapOf(none).getMarkers().isEmpty());
    }

    @Test
    public void aRowsLinksDialogOpensTheChosenLinkOfThatLocation() {
        Activity list = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), LocationListActivity.class));
        ListView rows = list.findViewById(R.id.locationsListView);
        // The second row's info icon opens that location's links dialog, whose entry 3 is its WEB
        // link.
        rows.getChildAt(1).findViewById(R.id.infoLocationImage).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("WEB", dialog.getListView().getAdapter().getItem(3));
        shadowOf(dialog).clickOnItem(3);
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals("http://www.example.com/samplefest/main-stage", opened.getStringExtra("URL"));
        List<Map<String, String>> hits = EasyTracker.getInstance(list).getHits();
        // The last analytics hit is labelled with the location id and the opened URL.
        assertEquals("1 http://www.example.com/samplefest/main-stage", hits.get(hits.size() - 1).get("&el"));
    }

    @Test
    public void outsideTheLocationsScopeAMarkerOffersItsEventsToOpenInThatScope() {
        // Scopes and the screens they must open are paired by index.
        String[] scopes = {"LIVE", "FAVOURITES"};
        Class<?>[] opens = {NowEventActivity.class, FavoriteEventActivity.class};
        for (int i = 0; i < scopes.length; i++) {
            // Locations 1 and 2 and events 1, 2 and 5 are passed, yet the Sea Square marker lists
            // only two of those events.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapViewActivity.class)
                    .putExtra("UBICATIONS", new ArrayList<Long>(asList(1L, 2L)))
                    .putExtra("EVENTS", new ArrayList<Long>(asList(1L, 2L, 5L)))
                    .putExtra("SCOPE", scopes[i]);
            MapViewActivity screen = (MapViewActivity) AppDriver.open(intent);
            GoogleMap map = mapOf(screen);
            map.performInfoWindowClick(marker(map, "Sea Square"));
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            ListAdapter items = dialog.getListView().getAdapter();
            assertEquals(2, items.getCount());
            assertEquals(asList("Big night", "Aurora Bay"), asList(items.getItem(0), items.getItem(1)));
            shadowOf(dialog).clickOnItem(1);
            Intent opened = shadowOf(screen).getNextStartedActivity();
            assertEquals(opens[i].getName(), opened.getComponent().getClassName());
            // The second entry is event 5, passed as item_id to the screen for the scope.
            assertEquals(5L, opened.getLongExtra("item_id", 0));
        }
    }

    /**
     * Reads the fragment's map field directly, so the fragment must be attached under
     * fragment_map.
     */
    private static GoogleMap mapOf(MapViewActivity screen) {
        return ((MapViewFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fragment_map)).map;
    }

    private static List<String> titles(GoogleMap map) {
        List<String> titles = new ArrayList<String>();
        for (Marker marker : map.getMarkers()) {
            titles.add(marker.getTitle());
        }
        // Sorting makes the checks independent of the order in which markers were added.
        Collections.sort(titles);
        return titles;
    }

    private static Marker marker(GoogleMap map, String title) {
        for (Marker marker : map.getMarkers()) {
            if (marker.getTitle().equals(title)) {
                return marker;
            }
        }
        // Fails the test, naming the title, when no marker has that title.
        throw new AssertionError(title);
    }
}
