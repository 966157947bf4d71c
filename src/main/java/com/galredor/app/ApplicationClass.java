/*
 * Holds the festival data for the whole process and the small amount of state that screens share.
 * onCreate sets up XMLUtils, builds the Dagger graph and injects the push service and file helper.
 * Unless the file helper reports a load failure, it then calls initApp, which settles the install
 * location before parsing the rack and registering for push. Entity data sits in id-keyed maps
 * whose setters swap whole collections; screens read it back as freshly sorted lists, id lookups
 * or filtered event lists. Favourites and reminders are kept per event key in their own
 * preferences files.
 */
package com.galredor.app;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;

import com.galredor.app.model.AdvertisementPolicy;
import com.galredor.app.model.AdvertisementResource;
import com.galredor.app.model.Album;
import com.galredor.app.model.AppLocale;
import com.galredor.app.model.Artist;
import com.galredor.app.model.Branding;
import com.galredor.app.model.CalendarEntity;
import com.galredor.app.model.Event;
import com.galredor.app.model.GalredorOrderingPolicy;
import com.galredor.app.model.Link;
import com.galredor.app.model.Location;
import com.galredor.app.model.Rss;
import com.galredor.app.model.Tag;
import com.galredor.app.modules.GalreDorAppModule;
import com.galredor.app.services.IPushService;
import com.galredor.app.ui.activities.LandingActivity;
import com.galredor.app.util.FileHelper;
import com.galredor.app.util.GalredorOrderPolicyComparator;
import com.galredor.app.util.ResourceVerticalHelper;
import com.galredor.app.util.VerticalEnums;
import com.galredor.app.util.VerticalFestivalEnum;
import com.galredor.app.util.XMLUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import javax.inject.Inject;

import dagger.ObjectGraph;

/**
 * The manifest's application: sets up storage and the object graph, loads the festival from
 * rack.xml through RackXMLParser and hands its data to every screen, widget and service.
 */
public class ApplicationClass extends Application {

    /**
     * Saved by name() in the settings file and read back with valueOf, so renaming a constant
     * makes a value saved earlier throw IllegalArgumentException on the next start.
     */
    public enum AppInstallLocation {
        INTERNAL,
        EXTERNAL
    }

    /**
     * Image shown for artists and events without their own. The splash branding replaces it with
     * the branding's default image when that file exists.
     */
    public static String artist_default_image = FileHelper.DEFAULT_IMAGE;

    /**
     * Holds the install location; the splash retry clears this file, so the next initApp copies
     * the assets again.
     */
    private static final String SETTINGS_PREFERENCES = "appSettingsPreferences";
    /**
     * Key under which initApp writes the AppInstallLocation name; its absence is what triggers the
     * asset copy.
     */
    private static final String INSTALL_LOCATION_KEY = "installLocation";
    /**
     * Favourites and reminders live in their own files, one key per event key, so that the
     * settings wipe of the splash retry keeps them.
     */
    private static final String FAVORITES_PREFERENCES = "appFavoriteEvents";
    private static final String REMINDERS_PREFERENCES = "appReminderEvents";

    /**
     * Set by applicationGraph.inject in onCreate and null before that; left non-private because
     * Dagger field injection cannot set private fields.
     */
    @Inject
    IPushService pushService;
    @Inject
    FileHelper fileHelper;

    /**
     * Built once in onCreate and handed out through getApplicationGraph for the rest of the
     * process.
     */
    private ObjectGraph applicationGraph;
    private AppInstallLocation installLocation;

    /**
     * Keyed by entity id; they start empty so lookups and lists before the first load give null or
     * empty results instead of failing.
     */
    private HashMap<Long, Artist> artistMap = new HashMap<Long, Artist>();
    private HashMap<Long, Location> locationMap = new HashMap<Long, Location>();
    private HashMap<String, CalendarEntity> daysMap = new HashMap<String, CalendarEntity>();
    private HashMap<Long, Event> eventMap = new HashMap<Long, Event>();
    private HashMap<Long, Tag> tagMap = new HashMap<Long, Tag>();
    private HashMap<Long, Album> multimediaMap = new HashMap<Long, Album>();
    private HashMap<Long, Rss> rssMap = new HashMap<Long, Rss>();
    private HashMap<Long, AdvertisementResource> adsResourceMap = new HashMap<Long, AdvertisementResource>();
    private List<Link> festivalLinks = new ArrayList<Link>();
    private List<AdvertisementPolicy> adsPolicy = new ArrayList<AdvertisementPolicy>();
    private List<AdvertisementPolicy> adsDefaultPolicy = new ArrayList<AdvertisementPolicy>();
    private HashMap<Branding.BrandingDeviceType, Branding> brandingPolicyMap = new HashMap<Branding.BrandingDeviceType, Branding>();
    private List<XMLUtils.EnumMenuEntries> menuEntriesList = new ArrayList<XMLUtils.EnumMenuEntries>();
    private HashMap<VerticalEnums, String> customizedLabelsMap = new HashMap<VerticalEnums, String>();
    private ArrayList<AppLocale> languagesList = new ArrayList<AppLocale>();
    /**
     * Null until set; getArrayPercentAdsRandom copes with null and with an empty array.
     */
    private Integer[] arrayPercentAds;
    private ResourceVerticalHelper verticalHelper;
    private GalredorOrderingPolicy artistsPolicy;
    private GalredorOrderingPolicy locationsPolicy;
    private GalredorOrderingPolicy standsPolicy;
    private GalredorOrderingPolicy multimediaPolicy;
    private GalredorOrderingPolicy categoriesPolicy;
    private RackXMLParser.StandsEventsPrecedenceEnum standsEventsPrecedence;
    private String festivalMapImage;

    /**
     * Kept only in memory: these go back to false, 0 or null whenever the process restarts.
     */
    private boolean landscapeMode;
    private long currentKeyEvent;
    private long currentKeyAdsPolicy;
    private long lastRssEventID;
    private MediaPlayer mediaPlayer;
    private ProgressDialog progressDialog;
    private String token;
    private long durationToken;
    /**
     * One instance reused for every draw instead of a new Random per call.
     */
    private final Random random = new Random();

    @Override
    public void onCreate() {
        super.onCreate();
        // The parser and the helpers read schema version and languages through XMLUtils.app.
        XMLUtils.init(this);
        // The module's providers inject through getApplicationGraph(), so the graph is stored
        // before anything is injected.
        applicationGraph = ObjectGraph.create(new GalreDorAppModule(this));
        applicationGraph.inject(this);

        // Read here as well as in initApp, so getPathInstallation is set even when the load fails
        // and initApp is skipped.
        String savedLocation = getSharedPreferences(SETTINGS_PREFERENCES, MODE_PRIVATE)
                .getString(INSTALL_LOCATION_KEY, null);
        if (savedLocation != null) {
            installLocation = AppInstallLocation.valueOf(savedLocation);
        }
        // With the storage the app was installed on gone, nothing is loaded here; the splash
        // screen asks the user and retries through initApp.
        if (!isLoadFail()) {
            initApp();
        }
    }

    /**
     * Copies the bundled assets on the first run (or after the settings were wiped), then loads
     * the rack and registers for push.
     */
    public void initApp() {
        // Whether the location is saved decides between the first-run asset copy and reusing the
        // earlier result.
        SharedPreferences settings = getSharedPreferences(SETTINGS_PREFERENCES, MODE_PRIVATE);
        String savedLocation = settings.getString(INSTALL_LOCATION_KEY, null);
        if (savedLocation == null) {
            // Example: on a first run copyAssets returns INTERNAL, "INTERNAL" is stored, and the
            // next start reads it back through valueOf without copying.
            installLocation = fileHelper.copyAssets();
            // commit writes synchronously, so the location is on disk before the rack is parsed.
            settings.edit().putString(INSTALL_LOCATION_KEY, installLocation.name()).commit();
        } else {
            installLocation = AppInstallLocation.valueOf(savedLocation);
        }
        // Passing false means the language is not kept from an earlier setLanguage call.
        loadRackData(false);
        pushService.registerGCM();
    }

    public ObjectGraph getApplicationGraph() {
        return applicationGraph;
    }

    public boolean isLoadFail() {
        return fileHelper.isLoadFail();
    }

    public AppInstallLocation getPathInstallation() {
        return installLocation;
    }

    /**
     * Re-parses rack.xml with the language flag of the last call.
     */
    public synchronized void loadRackData() {
        RackXMLParser.getInstance(this).parseRackXml();
    }

    /**
     * Re-parses rack.xml; true keeps the language set with setLanguage.
     */
    public synchronized void loadRackData(boolean skipLanguages) {
        RackXMLParser.getInstance(this).parseRackXml(skipLanguages);
    }

    /**
     * The version of the rack loaded in memory, which the update services compare with the one
     * they have just downloaded.
     */
    public int obtainAppCatalogVersion() {
        return RackXMLParser.getInstance(this).getRackVersion();
    }

    public int getSchemaVersion() {
        return RackXMLParser.getInstance(this).getSchemaVersion();
    }

    public String getBaseURL() {
        return RackXMLParser.getInstance(this).getBaseURL();
    }

    public String getMoreInfoURL() {
        String moreInfoURL = RackXMLParser.getInstance(this).getMoreInfoURL();
        // Maps a null URL to "" so callers can use string methods without a null check.
        return moreInfoURL == null ? "" : moreInfoURL;
    }

    public long getFestivalId() {
        return RackXMLParser.getInstance(this).getFestivalId();
    }

    public String getPushSenderId() {
        return RackXMLParser.getInstance(this).getPushSenderId();
    }

    public String getPushEndpoint() {
        return RackXMLParser.getInstance(this).getPushEndpoint();
    }

    public String getFestivalPackageName() {
        return RackXMLParser.getInstance(this).getFestivalPackageName();
    }

    public String getFestivalAlias() {
        return RackXMLParser.getInstance(this).getFestivalAlias();
    }

    public VerticalFestivalEnum getVertical() {
        return RackXMLParser.getInstance(this).getVertical();
    }

    public boolean isHasSchedule() {
        return RackXMLParser.getInstance(this).isHasSchedule();
    }

    public String getLanguage() {
        return RackXMLParser.getInstance(this).getLanguage();
    }

    public void setLanguage(String language) {
        RackXMLParser.getInstance(this).setLanguage(language);
    }

    public String getDefaultLanguage() {
        return RackXMLParser.getInstance(this).getDefaultLanguage();
    }

    public String getLanguageDevice() {
        return RackXMLParser.getInstance(this).getLanguageDevice();
    }

    /**
     * These setters replace the whole collection rather than merging into it. A caller still
     * holding the old map or list keeps seeing the old data.
     */
    public void setLanguagesList(ArrayList<AppLocale> languagesList) {
        this.languagesList = languagesList;
    }

    public void setArtistMap(HashMap<Long, Artist> artistMap) {
        this.artistMap = artistMap;
    }

    public void setLocationMap(HashMap<Long, Location> locationMap) {
        this.locationMap = locationMap;
    }

    public HashMap<String, CalendarEntity> getDaysMap() {
        return daysMap;
    }

    public void setDaysMap(HashMap<String, CalendarEntity> daysMap) {
        this.daysMap = daysMap;
    }

    public HashMap<Long, Event> getEventMap() {
        return eventMap;
    }

    public void setEventMap(HashMap<Long, Event> eventMap) {
        this.eventMap = eventMap;
    }

    public List<Link> getFestivalLinks() {
        return festivalLinks;
    }

    public void setFestivalLinks(List<Link> festivalLinks) {
        this.festivalLinks = festivalLinks;
    }

    public void setTagMap(HashMap<Long, Tag> tagMap) {
        this.tagMap = tagMap;
    }

    public HashMap<Long, Album> getMultimediaMap() {
        return multimediaMap;
    }

    public void setMultimediaMap(HashMap<Long, Album> multimediaMap) {
        this.multimediaMap = multimediaMap;
    }

    public HashMap<Long, Rss> getRssMap() {
        return rssMap;
    }

    public void setRssMap(HashMap<Long, Rss> rssMap) {
        this.rssMap = rssMap;
    }

    public void setAdsResourceMap(HashMap<Long, AdvertisementResource> adsResourceMap) {
        this.adsResourceMap = adsResourceMap;
    }

    public List<AdvertisementPolicy> getAdsPolicy() {
        return adsPolicy;
    }

    public void setAdsPolicy(List<AdvertisementPolicy> adsPolicy) {
        this.adsPolicy = adsPolicy;
    }

    public List<AdvertisementPolicy> getAdsDefaultPolicy() {
        return adsDefaultPolicy;
    }

    public void setAdsDefaultPolicy(List<AdvertisementPolicy> adsDefaultPolicy) {
        this.adsDefaultPolicy = adsDefaultPolicy;
    }

    public void setArrayPercentAds(Integer[] arrayPercentAds) {
        this.arrayPercentAds = arrayPercentAds;
    }

    /**
     * A random slot of the ads percent array, which AdvertisementLoaderHelper maps to a resource
     * by its cumulative percents.
     */
    public int getArrayPercentAdsRandom() {
        // Example: with five slots it returns 0 to 4. Null or empty also returns 0, the same as
        // the first slot, so the result alone cannot tell the cases apart.
        if (arrayPercentAds == null || arrayPercentAds.length == 0) {
            return 0;
        }
        return random.nextInt(arrayPercentAds.length);
    }

    public HashMap<Branding.BrandingDeviceType, Branding> getBrandingPolicyMap() {
        return brandingPolicyMap;
    }

    public void setBrandingPolicyMap(HashMap<Branding.BrandingDeviceType, Branding> brandingPolicyMap) {
        this.brandingPolicyMap = brandingPolicyMap;
    }

    public List<XMLUtils.EnumMenuEntries> getMenuEntriesList() {
        return menuEntriesList;
    }

    public void setMenuEntriesList(List<XMLUtils.EnumMenuEntries> menuEntriesList) {
        this.menuEntriesList = menuEntriesList;
    }

    public HashMap<VerticalEnums, String> getCustomizedLabelsMap() {
        return customizedLabelsMap;
    }

    public void setCustomizedLabelsMap(HashMap<VerticalEnums, String> customizedLabelsMap) {
        this.customizedLabelsMap = customizedLabelsMap;
    }

    public ResourceVerticalHelper getVerticalHelper() {
        return verticalHelper;
    }

    public void setVerticalHelper(ResourceVerticalHelper verticalHelper) {
        this.verticalHelper = verticalHelper;
    }

    public void setArtistsPolicy(GalredorOrderingPolicy artistsPolicy) {
        this.artistsPolicy = artistsPolicy;
    }

    public void setLocationsPolicy(GalredorOrderingPolicy locationsPolicy) {
        this.locationsPolicy = locationsPolicy;
    }

    public GalredorOrderingPolicy getStandsPolicy() {
        return standsPolicy;
    }

    public void setStandsPolicy(GalredorOrderingPolicy standsPolicy) {
        this.standsPolicy = standsPolicy;
    }

    public void setMultimediaPolicy(GalredorOrderingPolicy multimediaPolicy) {
        this.multimediaPolicy = multimediaPolicy;
    }

    public void setCategoriesPolicy(GalredorOrderingPolicy categoriesPolicy) {
        this.categoriesPolicy = categoriesPolicy;
    }

    public RackXMLParser.StandsEventsPrecedenceEnum getStandsEventsPrecedence() {
        return standsEventsPrecedence;
    }

    public void setStandsEventsPrecedence(RackXMLParser.StandsEventsPrecedenceEnum standsEventsPrecedence) {
        this.standsEventsPrecedence = standsEventsPrecedence;
    }

    public String getFestivalMapImage() {
        return festivalMapImage;
    }

    public void setFestivalMapImage(String festivalMapImage) {
        this.festivalMapImage = festivalMapImage;
    }

    // The entity lists are new lists on every call, sorted by the rack's policy: the adapters
    // sort and filter them in place.

    public List<Artist> getArtists() {
        List<Artist> artists = new ArrayList<Artist>(artistMap.values());
        // HashMap value order is unspecified, so this sort is what gives the list its order;
        // elements the comparator ranks equal keep that unspecified order.
        Collections.sort(artists, new GalredorOrderPolicyComparator(artistsPolicy));
        return artists;
    }

    public List<Location> getLocations() {
        List<Location> locations = new ArrayList<Location>(locationMap.values());
        Collections.sort(locations, new GalredorOrderPolicyComparator(locationsPolicy));
        return locations;
    }

    public List<Tag> getTags() {
        List<Tag> tags = new ArrayList<Tag>(tagMap.values());
        Collections.sort(tags, new GalredorOrderPolicyComparator(categoriesPolicy));
        return tags;
    }

    public List<Album> getMultimedia() {
        List<Album> albums = new ArrayList<Album>(multimediaMap.values());
        Collections.sort(albums, new GalredorOrderPolicyComparator(multimediaPolicy));
        return albums;
    }

    public Event findEventById(long id) {
        // Boxes the id to match the map's Long keys; returns null when no event has that id.
        return eventMap.get(Long.valueOf(id));
    }

    public Location findLocationById(long id) {
        return locationMap.get(Long.valueOf(id));
    }

    public Artist findArtistById(long id) {
        return artistMap.get(Long.valueOf(id));
    }

    public Tag findTagById(long id) {
        return tagMap.get(Long.valueOf(id));
    }

    public Album findMultimediaById(long id) {
        return multimediaMap.get(Long.valueOf(id));
    }

    /**
     * Events running now: started, and not past their Duration in minutes, or the rack's
     * liveDurationMinutes when they have none. Stands have no start and are never live.
     */
    public List<Event> getLiveEvents() {
        List<Event> events = new ArrayList<Event>();
        // Example: a start of 20:00 and a null, 0 or negative duration with a default of 60 makes
        // the event live from 20:00 inclusive until 21:00 exclusive.
        long now = System.currentTimeMillis();
        long defaultMinutes = RackXMLParser.getInstance(this).getLiveDurationMinutes();
        for (Event event : eventMap.values()) {
            Date start = event.getDate();
            if (event.getType() == Event.EventTypes.EVENT && start != null) {
                Long duration = event.getDuration();
                long minutes = duration != null && duration > 0 ? duration : defaultMinutes;
                // Minutes are turned into milliseconds in long arithmetic before being added to
                // the start time.
                if (start.getTime() <= now && now < start.getTime() + minutes * 60000L) {
                    events.add(event);
                }
            }
        }
        return events;
    }

    /**
     * Only keys that match a loaded event are returned; favourite keys left over from events no
     * longer in the rack are skipped.
     */
    public List<Event> getFavoriteEvents() {
        List<Event> events = new ArrayList<Event>();
        for (Event event : eventMap.values()) {
            if (isEventIdMarkedAsFavorite(event.getKey())) {
                events.add(event);
            }
        }
        return events;
    }

    /**
     * Events whose EventDate, the date the calendar days are built from, falls on the day; none
     * for a null day.
     */
    public List<Event> getEventsByDay(Calendar day) {
        List<Event> events = new ArrayList<Event>();
        if (day == null) {
            return events;
        }
        // One Calendar is reused for every event. It compares year, month and day fields, so the
        // time of day is ignored. eventDay uses the default time zone, while day's fields are read
        // in whatever zone it carries.
        Calendar eventDay = Calendar.getInstance();
        for (Event event : eventMap.values()) {
            if (event.getEventDate() != null) {
                eventDay.setTime(event.getEventDate());
                if (eventDay.get(Calendar.YEAR) == day.get(Calendar.YEAR)
                        && eventDay.get(Calendar.MONTH) == day.get(Calendar.MONTH)
                        && eventDay.get(Calendar.DAY_OF_MONTH) == day.get(Calendar.DAY_OF_MONTH)) {
                    events.add(event);
                }
            }
        }
        return events;
    }

    /**
     * Events and stands held at the location.
     */
    public List<Event> getEventsOnLocation(Location location) {
        // Matches by id, not object identity, so a Location taken from an earlier load still finds
        // its events. The break adds an event once even if it lists the location twice.
        List<Event> events = new ArrayList<Event>();
        for (Event event : eventMap.values()) {
            if (event.getLocations() != null) {
                for (Location eventLocation : event.getLocations()) {
                    if (eventLocation != null && eventLocation.getId() == location.getId()) {
                        events.add(event);
                        break;
                    }
                }
            }
        }
        return events;
    }

    /**
     * Events and stands the artist takes part in.
     */
    public List<Event> getEventsForArtist(Artist artist) {
        // Same id matching and single-add rule as getEventsOnLocation, applied to each event's
        // artists.
        List<Event> events = new ArrayList<Event>();
        for (Event event : eventMap.values()) {
            if (event.getArtists() != null) {
                for (Artist eventArtist : event.getArtists()) {
                    if (eventArtist != null && eventArtist.getId() == artist.getId()) {
                        events.add(event);
                        break;
                    }
                }
            }
        }
        return events;
    }

    /**
     * Only whether the key is present counts; the stored value is never read.
     */
    public boolean isEventIdMarkedAsFavorite(long eventKey) {
        return getSharedPreferences(FAVORITES_PREFERENCES, MODE_PRIVATE).contains(String.valueOf(eventKey));
    }

    /**
     * @return true when the event is a favourite after the toggle
     */
    public boolean toogleEventFavoriteStatus(long eventKey) {
        SharedPreferences favorites = getSharedPreferences(FAVORITES_PREFERENCES, MODE_PRIVATE);
        // Example: for key 42 absent, "42" is stored as true and true is returned; a second call
        // removes it and returns false. commit writes synchronously.
        boolean favorite = !favorites.contains(String.valueOf(eventKey));
        if (favorite) {
            favorites.edit().putBoolean(String.valueOf(eventKey), true).commit();
        } else {
            favorites.edit().remove(String.valueOf(eventKey)).commit();
        }
        return favorite;
    }

    public boolean isEventWithRemimder(long eventKey) {
        return getSharedPreferences(REMINDERS_PREFERENCES, MODE_PRIVATE).contains(String.valueOf(eventKey));
    }

    /**
     * Removing a key that is not stored leaves the file unchanged.
     */
    public void removeFromReminders(long eventKey) {
        getSharedPreferences(REMINDERS_PREFERENCES, MODE_PRIVATE).edit().remove(String.valueOf(eventKey)).commit();
    }

    public Bitmap getBrandingResources(AdvertisementPolicy.AdvertisementScopeType scope, Activity activity) {
        return fileHelper.getBrandingResources(scope, activity);
    }

    public Bitmap getBannerResources(AdvertisementPolicy.AdvertisementScopeType scope, Activity activity) {
        return fileHelper.getBannerResources(scope, activity);
    }

    public boolean isPhoneDevice(Activity activity) {
        return fileHelper.isPhoneDevice(activity);
    }

    /**
     * @return the screen size as {width, height}
     */
    public static int[] getScreenSize(Activity activity) {
        return FileHelper.getScreenSize(activity);
    }

    public boolean isLandscapeMode() {
        return landscapeMode;
    }

    public void setLandscapeMode(boolean landscapeMode) {
        this.landscapeMode = landscapeMode;
    }

    /**
     * Returns the class, not an instance, so callers can build an Intent for it.
     */
    public Class<?> getLandingActivity() {
        return LandingActivity.class;
    }

    public long getCurrentKeyEvent() {
        return currentKeyEvent;
    }

    public void setCurrentKeyEvent(long currentKeyEvent) {
        this.currentKeyEvent = currentKeyEvent;
    }

    public long getCurrentKeyAdsPolicy() {
        return currentKeyAdsPolicy;
    }

    public void setCurrentKeyAdsPolicy(long currentKeyAdsPolicy) {
        this.currentKeyAdsPolicy = currentKeyAdsPolicy;
    }

    /**
     * Unread notifications, counted up by GCMIntentService and reset by the notifications list.
     */
    public int getNotificationsNumber() {
        // The file and key names must match the ones the counter is written under; 0 is returned
        // when it has never been written.
        return getSharedPreferences("appNotificationMap", MODE_PRIVATE).getInt("notificationCounter", 0);
    }

    /**
     * The one player every multimedia screen drives, so playback outlives the screen.
     */
    public MediaPlayer getMediaPlayer() {
        // Created on first call and then reused for the life of the process.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        return mediaPlayer;
    }

    /**
     * True when an installed app opens the soundcloud: track links.
     */
    public boolean isSoundcloudInstalled() {
        // The check passes when any activity resolves a VIEW intent for a soundcloud: URI; flags 0
        // just list matches without starting one.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("soundcloud://tracks:0"));
        return !getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    public ProgressDialog getProgressDialog() {
        return progressDialog;
    }

    public long getLastRssEventID() {
        return lastRssEventID;
    }

    public void setLastRssEventID(long lastRssEventID) {
        this.lastRssEventID = lastRssEventID;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setDurationToken(long durationToken) {
        this.durationToken = durationToken;
    }
}
