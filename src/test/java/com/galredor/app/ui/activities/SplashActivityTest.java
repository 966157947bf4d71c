/*
 * Robolectric tests of start-up from the splash screen to the landing screen. They cover the
 * landing's sections and the screens they open, how the language is chosen when the rack marks
 * languages as non-standard, and the retry path when external storage disappears. Tests rewrite
 * the rack with ApplicationClassTest.rewriteRack and seed appSettingsPreferences, then build
 * SplashActivity and take the landing through AppDriver.next. sections reads the button labels in
 * order, and LandingActivityTest reuses it.
 */
package com.galredor.app.ui.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Environment;
import android.widget.Adapter;

import com.galredor.app.AppDriver;
import com.galredor.app.ApplicationClass;
import com.galredor.app.ApplicationClassTest;
import com.galredor.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final ApplicationClass app = (ApplicationClass) RuntimeEnvironment.getApplication();
    /**
     * Settings stored under appSettingsPreferences in mode 0 (private); their defaultLanguage
     * decides the language shown.
     */
    private final SharedPreferences settings = app.getSharedPreferences("appSettingsPreferences", 0);

    static List<String> sections(LandingActivity landing) {
        return AppDriver.texts(landing.findViewById(R.id.buttons_layout));
    }

    @Test
    public void startReachesTheLandingWithTheSectionsInMenuOrder() {
        LandingActivity landing = AppDriver.startAtLanding();
        assertEquals(Arrays.asList("Programme", "Bands", "Live now", "Venues", "Categories", "Multimedia",
                "Favourites"), sections(landing));
        // ids and screens are parallel arrays: the button id at index i must start the activity at
        // the same index, so both must change together.
        int[] ids = { R.id.calendar_landing_image, R.id.artist_landing_image, R.id.live_landing_image,
                R.id.location_landing_image, R.id.tag_landing_image, R.id.multimedia_landing_image,
                R.id.favorite_landing_image };
        Class<?>[] screens = { CalendarListActivity.class, ArtistListActivity.class, NowListActivity.class,
                LocationListActivity.class, TagListActivity.class, MultimediaListActivity.class,
                FavoriteListActivity.class };
        for (int i = 0; i < ids.length; i++) {
            landing.findViewById(ids[i]).performClick();
            // getNextStartedActivity takes the intent off Robolectric's queue, so each click is
            // checked against its own start.
            assertEquals(screens[i].getName(), shadowOf(landing).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void savedLanguageWinsOverAsking() throws Exception {
        // With non-standard languages, a saved defaultLanguage of es is used without a dialog. The
        // sections then show Spanish labels where the rack has them and stay in English elsewhere.
        ApplicationClassTest.rewriteRack(app, "r:standard=\"true\"", "r:standard=\"false\"");
        settings.edit().putString("defaultLanguage", "es").commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(Arrays.asList("Programa", "Grupos", "Live now", "Escenarios", "Categories", "Multimedia",
                "Favourites"), sections((LandingActivity) AppDriver.next(splash)));
    }

    @Test
    public void nonStandardLanguagesAskWithTheDefaultFirst() throws Exception {
        // Both the standard flag and the default language are rewritten, so the dialog lists the
        // rack's default, English, first; picking item 1 selects Spanish and saves es.
        ApplicationClassTest.rewriteRack(app, "r:standard=\"true\" r:fallbackAndroid=\"en\"",
                "r:standard=\"false\" r:fallbackAndroid=\"en\"", "<defaultLanguage>es", "<defaultLanguage>en");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Adapter items = shadowOf(dialog).getAdapter();
        assertEquals(Arrays.asList("English", "Spanish"), Arrays.asList(items.getItem(0), items.getItem(1)));
        shadowOf(dialog).clickOnItem(1);
        assertEquals("Programa", sections((LandingActivity) AppDriver.next(splash)).get(0));
        assertEquals("es", settings.getString("defaultLanguage", null));
    }

    @Test
    public void lostStorageRetryWipesTheSettingsAndStartsOver() {
        // With storage mounted and settings cleared, initApp chooses the external location; the
        // language stored afterwards stands for settings that the retry must wipe.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        settings.edit().clear().commit();
        app.initApp();
        assertEquals(ApplicationClass.AppInstallLocation.EXTERNAL, app.getPathInstallation());
        settings.edit().putString("defaultLanguage", "es").commit();
        // Removing the storage makes the splash show the external failure dialog.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);

        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.external_fail_title), shadowOf(dialog).getTitle());
        controller.pause().resume();  // left and back before answering
        // The positive answer retries: the app moves to internal storage, the saved language is
        // gone, and the landing opens in English.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        LandingActivity landing = (LandingActivity) AppDriver.next(splash);
        assertEquals(ApplicationClass.AppInstallLocation.INTERNAL, app.getPathInstallation());
        assertNull(settings.getString("defaultLanguage", null));
        assertEquals("Programme", sections(landing).get(0));
    }
}
