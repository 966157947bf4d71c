/*
 * Checks what the application loads from the bundled festival rack when Robolectric starts it,
 * then list orders, language fallback, labels, a Turkish locale and a rack edited on disk.
 * rewriteRack edits the app's stored rack.xml, and a following loadRackData or onCreate reads that
 * copy, so each test sees its own edits on a fresh application.
 */
package com.galredor.app;

import static org.junit.Assert.*;

import com.galredor.app.model.BaseOrdenableEntity;
import com.galredor.app.model.Branding;
import com.galredor.app.model.Event;
import com.galredor.app.util.VerticalEnums;
import com.galredor.app.util.XMLUtils.EnumMenuEntries;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class ApplicationClassTest {

    private final ApplicationClass app = (ApplicationClass) RuntimeEnvironment.getApplication();

    /** Rewrites the app's copy of rack.xml (files dir), each pair a regex and its replacement. */
    public static void rewriteRack(ApplicationClass app, String... pairs) throws Exception {
        File rack = new File(app.getFilesDir(), "rack.xml");
        String xml = new String(Files.readAllBytes(rack.toPath()), StandardCharsets.UTF_8);
        // Pairs are read two at a time, so the count must be even, or pairs[i + 1] throws; each
        // pattern is a regex, replaceAll changes every match, and $ or \ in a replacement are
        // special.
        for (int i = 0; i < pairs.length; i += 2) {
            xml = xml.replaceAll(pairs[i], pairs[i + 1]);
        }
        Files.write(rack.toPath(), xml.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Keeps list order, so an assertEquals against a list also checks the sorting.
     */
    private static List<Object> names(List<? extends BaseOrdenableEntity> entities) {
        List<Object> names = new ArrayList<Object>();
        for (BaseOrdenableEntity entity : entities) {
            names.add(entity.getName());
        }
        return names;
    }

    private Object keysOn(int day) {
        // A TreeSet makes the comparison ignore event order; month 6 is July because Calendar
        // months count from zero.
        TreeSet<Long> keys = new TreeSet<Long>();
        for (Event event : app.getEventsByDay(new GregorianCalendar(2026, 6, day))) {
            keys.add(event.getKey());
        }
        return keys;
    }

    @Test
    public void startLoadsTheBundledFestival() {
        assertEquals(ApplicationClass.AppInstallLocation.INTERNAL, app.getPathInstallation());
        assertEquals(4, app.getArtists().size());
        assertEquals(3, app.getLocations().size());
        assertEquals(new TreeSet<String>(Arrays.asList("10-07-2026", "11-07-2026")), app.getDaysMap().keySet());
        assertEquals(new TreeSet<Long>(Arrays.asList(1L, 2L)), keysOn(10));
        assertEquals(new TreeSet<Long>(Arrays.asList(3L, 4L, 5L)), keysOn(11));
        assertEquals(Event.EventTypes.STAND, app.findEventById(100).getType());
        assertEquals(3, app.getTags().size());
        // A tag's getRss value is a key into the RSS map, whose entry holds the feed URL.
        assertEquals("http://localhost:8090/rss/news.xml", app.getRssMap().get(app.findTagById(3).getRss()).getUrl());
        assertEquals(Arrays.asList(EnumMenuEntries.AGENDA, EnumMenuEntries.ARTISTS, EnumMenuEntries.LIVE,
                EnumMenuEntries.LOCATIONS, EnumMenuEntries.CATEGORIES, EnumMenuEntries.MULTIMEDIA,
                EnumMenuEntries.FAVOURITES), app.getMenuEntriesList());
        assertEquals("splash-phone.png", app.getBrandingPolicyMap().get(Branding.BrandingDeviceType.ANDROID_PHONE).getSplash());
        assertEquals("banner-tablet.png", app.getBrandingPolicyMap().get(Branding.BrandingDeviceType.ANDROID_TABLET).getBanner());
    }

    @Test
    public void listsFollowTheRackSortingPolicies() {
        // Zinc Quartet first and Los Vientos last shows the order is the rack's policy, not
        // alphabetical.
        assertEquals(Arrays.asList("Zinc Quartet", "Marea Roja", "Aurora Bay", "Los Vientos"), names(app.getArtists()));
        assertEquals(Arrays.asList("Sea Square", "Main Stage", "Club Hall"), names(app.getLocations()));
        assertEquals(Arrays.asList("News", "Folk", "Rock"), names(app.getTags()));
        assertEquals(Arrays.asList("Vídeos", "Sessions", "Photos 2025", "Instagram", "Facebook"), names(app.getMultimedia()));
        assertEquals(RackXMLParser.StandsEventsPrecedenceEnum.STANDS_FIRST, app.getStandsEventsPrecedence());
    }

    @Test
    public void copyInTheCurrentLanguageElseTheDefault() throws Exception {
        assertEquals("Main Stage", app.findLocationById(1).getName());
        app.setLanguage("es");
        app.loadRackData(true);
        assertEquals("Escenario Principal", app.findLocationById(1).getName());
        // default en, the second copy; fr has no copy
        rewriteRack(app, "<defaultLanguage>es", "<defaultLanguage>en");
        // Rereads the edited rack so en is the default before French is chosen; fr has no copy, so
        // Main Stage here comes from that default.
        app.loadRackData(false);
        app.setLanguage("fr");
        app.loadRackData(true);
        assertEquals("Main Stage", app.findLocationById(1).getName());
    }

    @Test
    public void eachLabelIsReadFromItsOwnCopies() throws Exception {
        // live_text: one copy without a language, after the others; favourite_text: only a French copy
        rewriteRack(app, "</labels>", "<customizedLabels r:labelKey=\"live_text\">On now</customizedLabels>"
                + "<customizedLabels r:labelKey=\"favourite_text\" xml:lang=\"fr\">Favoris</customizedLabels></labels>");
        app.loadRackData(false);
        // The existing artist label is unchanged, while the appended copies give live_text its
        // untagged copy and favourite_text its only copy, the French one.
        assertEquals("Bands", app.getCustomizedLabelsMap().get(VerticalEnums.ARTIST_TEXT));
        assertEquals("On now", app.getCustomizedLabelsMap().get(VerticalEnums.LIVE_TEXT));
        assertEquals("Favoris", app.getCustomizedLabelsMap().get(VerticalEnums.FAVOURITE_TEXT));
    }

    @Test
    public void aTurkishDeviceLoadsTheFestivalAndItsLabels() {
        Locale device = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            app.loadRackData(false);
            assertEquals("Multimedia", app.getVerticalHelper().getStringForVertical(VerticalEnums.MULTIMEDIA_TEXT));
        } finally {
            Locale.setDefault(device);
        }
        // Checked after the restore: what was loaded under Turkish stays, and with no Turkish copy
        // the artist label is the rack's default-language one.
        assertEquals(4, app.getArtists().size());
        assertEquals("Grupos", app.getCustomizedLabelsMap().get(VerticalEnums.ARTIST_TEXT));
    }

    @Test
    public void nextStartKeepsTheStoredRack() throws Exception {
        rewriteRack(app, "rackVersion=\"1\"", "rackVersion=\"7\"", "Aurora Bay", "Aurora Sky");
        // onCreate reads the stored rack.xml, not the bundled one: version 7 and the renamed
        // artist prove it.
        app.onCreate();
        assertEquals(7, app.obtainAppCatalogVersion());
        assertEquals("Aurora Sky", app.findArtistById(1).getName());
    }
}
