/*
 * Tests the shared screen behaviour in BaseActivity as seen from the landing, artists, agenda and
 * splash screens. It covers the info button's badge and its links dialog, link dialogs built for
 * each caller, the advertisement banner with its analytics events, and branded images with their
 * bundled fallbacks. Several tests first edit the rack through rack(), so that screens started
 * afterwards read the edited data. Results come back through Robolectric shadows: the adapter of
 * the latest alert dialog, the next started activity, and the hits recorded by the EasyTracker
 * instance.
 */
package com.galredor.app.ui.activities.base;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Adapter;
import android.widget.ImageView;

import com.galredor.app.AppDriver;
import com.galredor.app.ApplicationClass;
import com.galredor.app.ApplicationClassTest;
import com.galredor.app.R;
import com.galredor.app.model.Link;
import com.galredor.app.ui.activities.LandingActivity;
import com.galredor.app.ui.activities.SplashActivity;
import com.google.analytics.tracking.android.EasyTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * The Robolectric application, cast to the app's class; rack loading and data lookups run on
     * it.
     */
    private final ApplicationClass app = (ApplicationClass) RuntimeEnvironment.getApplication();

    /** Rewrites and reloads the rack, as a version no server offers to update. */
    private void rack(String... pairs) throws Exception {
        // Each call below passes pattern and replacement pairs, for example SchemaVersion 11 to 8.
        // The second rewrite then forces rackVersion to 99 whatever the pairs changed, and only
        // after that is the rack reloaded.
        ApplicationClassTest.rewriteRack(app, pairs);
        ApplicationClassTest.rewriteRack(app, "rackVersion=\"\\d+\"", "rackVersion=\"99\"");
        app.loadRackData(false);
    }

    /**
     * Clicks the info button and returns the items of the dialog it opened. It is valid only when
     * the click opens a dialog, not a screen.
     */
    private static List<Object> infoDialog(Activity screen) {
        screen.findViewById(R.id.infoButton).performClick();
        return items();
    }

    private static List<Object> items() {
        // Walks the adapter of the newest dialog and collects each item object; for the info
        // dialog these are the label strings compared below.
        Adapter items = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getAdapter();
        List<Object> labels = new ArrayList<Object>();
        for (int i = 0; i < items.getCount(); i++) {
            labels.add(items.getItem(i));
        }
        return labels;
    }

    private static void click(int item) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    /**
     * Returns the started class name relative to the package, for example
     * .ui.activities.NotificationsActivity. It throws NullPointerException when nothing was
     * started.
     */
    private static String started(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getShortClassName();
    }

    /** The image an ImageView shows: a drawable's id, else the size of a stored image. */
    private static Object shown(Activity screen, int id) {
        // Assumes the ImageView holds a BitmapDrawable; any other drawable throws
        // ClassCastException.
        Bitmap shown = ((BitmapDrawable) ((ImageView) screen.findViewById(id)).getDrawable()).getBitmap();
        int res = shadowOf(shown).getCreatedFromResId();
        // A resource id comes back boxed as an Integer, so assertEquals(R.drawable.info, ...)
        // compares like with like; a stored image gives a string such as 64x64.
        return res > 0 ? (Object) res : shown.getWidth() + "x" + shown.getHeight();
    }

    private List<String> adEvents() {
        List<String> events = new ArrayList<String>();
        // Keeps only hits that carry an event action (&ea) and formats each as action, a space,
        // then label, for example ADVERTISEMENT 1. Screen hits without &ea are dropped, and a
        // missing label prints as null.
        for (Map<String, String> hit : EasyTracker.getInstance(app).getHits()) {
            if (hit.get("&ea") != null) {
                events.add(hit.get("&ea") + " " + hit.get("&el"));
            }
        }
        return events;
    }

    private List<String> lastAdEvents(int count) {
        List<String> events = adEvents();
        // Returns the last count events in recorded order; it throws IndexOutOfBoundsException
        // when fewer were recorded.
        return events.subList(events.size() - count, events.size());
    }

    private static String viewed(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Links that leave the app may come wrapped in a chooser; unwrapping it lets either form
        // yield the inner VIEW data.
        return (Intent.ACTION_CHOOSER.equals(intent.getAction())
                ? (Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent).getDataString();
    }

    @Test
    public void infoButtonListsNotificationsTheFestivalLinksAndTheMap() {
        LandingActivity landing = AppDriver.startAtLanding();
        assertEquals(R.drawable.info, shown(landing, R.id.infoButton));
        // Raising the stored counter alone changes nothing. The new_message local broadcast makes
        // the screen refresh the badge, and idle lets the posted delivery run before the check.
        app.getSharedPreferences("appNotificationMap", 0).edit().putInt("notificationCounter", 2).commit();
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("new_message"));
        AppDriver.idle();
        assertEquals(R.drawable.info_red, shown(landing, R.id.infoButton));

        assertEquals(Arrays.asList("Notifications", "Official website", "FACEBOOK", "TWITTER", "INSTAGRAM", "EMAIL",
                "PHONE", "Festival map"), infoDialog(landing));
        Adapter rows = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getAdapter();
        // The first row's view shows the unread count next to its label.
        assertEquals(Arrays.asList("Notifications", "2"), AppDriver.texts(rows.getView(0, null, null)));
        click(0);
        assertEquals(".ui.activities.NotificationsActivity", started(landing));
        // The first click left the dialog, so the dialog is reopened before choosing entry 7, the
        // map.
        infoDialog(landing);
        click(7);
        Activity map = AppDriver.next(landing);
        // The map screen receives the image name as an extra and shows the stored 64x64 image.
        assertEquals("festival-map.png", map.getIntent().getStringExtra("photo_name"));
        assertEquals("64x64", shown(map, R.id.photoImageView));
    }

    @Test
    public void dialogEntriesBySchemaAndCaller() throws Exception {
        LandingActivity landing = AppDriver.startAtLanding();
        // An artist's links (Marea Roja): no notifications, no map; the click is counted for the artist
        List<Link> links = app.findArtistById(3).getLinks();
        // With false and artist id 3 the dialog leaves out the Notifications and map entries, and
        // clicks are counted with label 3.
        BaseActivity.onCreateDialogLinks(links, landing, false, 3);
        assertEquals(Arrays.asList("FACEBOOK", "Booking"), items());
        click(0);
        // Links that stay in the app open the browser with a URL extra.
        assertEquals("https://www.facebook.com/marearoja", shadowOf(landing).getNextStartedActivity().getStringExtra("URL"));
        // The event label joins the artist id and the clicked URL with a space.
        assertEquals(Arrays.asList("ARTIST_LINK 3 https://www.facebook.com/marearoja"), lastAdEvents(1));
        // A single entry opens at once
        BaseActivity.onCreateDialogLinks(links.subList(1, 2), landing, false, 3);
        // With one link no dialog appears; the mailto link opens outside the app.
        assertEquals("mailto:booking@example.com", viewed(landing));

        // Before schema 9 no notifications entry; without links (and URL) only the map, opened at once
        rack("SchemaVersion=\"11\"", "SchemaVersion=\"8\"");
        // With schema 8 the Notifications entry is missing, so Official website moves to position
        // 0.
        assertEquals("Official website", infoDialog(AppDriver.startAtLanding()).get(0));
        // The lazy (?s) pattern removes each links block on its own instead of spanning from the
        // first block to the last.
        rack("(?s)<links>.*?</links>", "", "r:moreInfoURL=\"[^\"]*\"", "");
        landing = AppDriver.startAtLanding();
        landing.findViewById(R.id.infoButton).performClick();
        assertEquals(".ui.activities.PhotoViewerActivity", started(landing));
    }

    @Test
    public void adBannerShowsTheResourceOfTheScreensPolicyAndOpensItsLink() {
        LandingActivity landing = AppDriver.startAtLanding();
        ImageView ad = (ImageView) landing.findViewById(R.id.ads_banner);
        // The banner is the stored 200x120 image, and its background colour comes from the
        // screen's policy: 0xFF141414 on the landing, 0xFFFAFAFA on the artists screen.
        assertEquals("200x120", shown(landing, R.id.ads_banner));
        assertEquals(0xFF141414, ((ColorDrawable) ad.getBackground()).getColor());
        ad.performClick();
        assertEquals("http://www.example.com/sponsor-one", AppDriver.next(landing).getIntent().getStringExtra("URL"));
        // Counted once as the screen shows, then the click
        assertEquals(Arrays.asList("ADVERTISEMENT_VIEWS 1 - 1 - LANDING", "ADVERTISEMENT 1",
                "ADVERTISEMENT_CLICKS 1 - 1 - LANDING"), adEvents().subList(0, 3));

        landing.findViewById(R.id.artist_landing_image).performClick();
        Activity artists = AppDriver.next(landing);
        ad = (ImageView) artists.findViewById(R.id.ads_banner);
        assertEquals(0xFFFAFAFA, ((ColorDrawable) ad.getBackground()).getColor());
        // Each screen logs its own view event with its own resource and policy, labelled with its
        // scope.
        assertEquals("ADVERTISEMENT_VIEWS 2 - 2 - ARTISTS", lastAdEvents(1).get(0));
        ad.performClick();
        // Resource 2 opens outside the app; of its links the last one counts
        assertEquals("https://www.facebook.com/sponsortwo", viewed(artists));
        assertEquals(Arrays.asList("ADVERTISEMENT 2", "ADVERTISEMENT_CLICKS 2 - 2 - ARTISTS"), lastAdEvents(2));
        // Some hit carries &cd set to the screen's full class name.
        assertTrue(EasyTracker.getInstance(app).getHits().toString().contains("&cd=" + artists.getClass().getName()));
    }

    @Test
    public void screenWithoutAPolicyShowsTheBuiltInBanner() throws Exception {
        // Without the default policy, the agenda's scope (CALENDAR) has none; the landing's ad has no image
        rack("(?s)<advertisementPolicies>\\s*<Key>3</Key>.*?</advertisementPolicies>", "", "ad-landing", "missing");
        LandingActivity landing = AppDriver.startAtLanding();
        // With no image for the landing advertisement, the built-in R.drawable.pwer_by is shown.
        assertEquals(R.drawable.pwer_by, shown(landing, R.id.ads_banner));
        // Resource id 0 marks the built-in banner, while the landing's policy key 1 still appears
        // in the label.
        assertEquals("ADVERTISEMENT_VIEWS 0 - 1 - LANDING", adEvents().get(0));
        landing.findViewById(R.id.calendar_landing_image).performClick();
        Activity agenda = AppDriver.next(landing);
        assertEquals(R.drawable.pwer_by, shown(agenda, R.id.ads_banner));
        agenda.findViewById(R.id.ads_banner).performClick();
        // The built-in banner opens the powerby_link string outside the app.
        assertEquals(app.getString(R.string.powerby_link), viewed(agenda));
        // (the policy key in the labels is the last one resolved)
        assertEquals("[ADVERTISEMENT_VIEWS 0 - * - CALENDAR, ADVERTISEMENT 0, ADVERTISEMENT_CLICKS 0 - * - CALENDAR]",
                lastAdEvents(3).toString().replaceAll(" - \\d+ - ", " - * - "));
    }

    @Test
    public void imagesComeFromTheBrandingElseTheBundledOnes() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With branding present, the splash and landing screens show stored images of 48x80 and
        // 200x120.
        assertEquals("48x80", shown(splash, R.id.splashImageView));
        Activity landing = AppDriver.next(splash);
        assertEquals("48x80", shown(landing, R.id.imgLanding));
        assertEquals("200x120", shown(landing, R.id.imgBanner));

        // The greedy (?s) pattern removes everything from the first branding tag to the last
        // closing one, so every screen falls back to its bundled drawable.
        rack("(?s)<branding>.*</branding>", "");
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(R.drawable.splash, shown(splash, R.id.splashImageView));
        landing = AppDriver.next(splash);
        assertEquals(R.drawable.landing_background_design, shown(landing, R.id.imgLanding));
        assertEquals(R.drawable.logo, shown(landing, R.id.imgBanner));
    }

    @Test
    @Config(qualifiers = "sw720dp-land")
    public void tabletTakesTheTabletBranding() {
        // The sw720dp-land qualifiers make Robolectric use a large landscape screen, where the
        // landing shows the 80x48 tablet image instead of the 48x80 phone one.
        assertEquals("80x48", shown(AppDriver.startAtLanding(), R.id.imgLanding));
    }
}
