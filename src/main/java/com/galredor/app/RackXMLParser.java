/*
 * Loads rack.xml from app-private storage or the app's external files directory and parses it with
 * a namespace-aware DOM parser into entity maps, lists and festival settings. Each parse calls
 * publishResults, which hands them to the ApplicationClass. parseBDElement runs first because the
 * schemaVersion it reads from the root decides which sections are parsed and where some of them
 * live. Artists, locations, tags and albums must be parsed before events and stands, which resolve
 * their references by key through those maps. publishResults then drops tags and locations nothing
 * refers to.
 */
package com.galredor.app;

import android.graphics.Color;
import android.util.Log;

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
import com.galredor.app.util.LanguageHelper;
import com.galredor.app.util.ResourceVerticalHelper;
import com.galredor.app.util.VerticalEnums;
import com.galredor.app.util.VerticalFestivalEnum;
import com.galredor.app.util.XMLUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * A single instance serves the whole app. Each parse replaces every collection with a new
 * instance. Scalar fields, the ordering policies, language and liveDurationMinutes are only
 * overwritten when their section is read, so otherwise they keep the value from an earlier parse.
 */
public class RackXMLParser {

	/**
	 * The same file name is used for both storage locations; parseRackXml picks the directory from
	 * the installation location.
	 */
	public static final String XML_FILE_NAME = "rack.xml";
	/**
	 * Created lazily on the first getInstance call.
	 */
	private static RackXMLParser instance;

	private RackXMLParser(ApplicationClass applicationClass) {
		this.app = applicationClass;
	}

	/**
	 * Only the first call uses its argument. Every later call returns the existing instance and
	 * ignores the ApplicationClass it is given.
	 */
	public static RackXMLParser getInstance(ApplicationClass applicationClass) {
		if (instance == null) {
			instance = new RackXMLParser(applicationClass);
		}
		return instance;
	}

	/**
	 * Filled by Enum.valueOf on the standsEventsPrecedence text, so the XML must spell a constant
	 * exactly, such as EVENTS_FIRST.
	 */
	public enum StandsEventsPrecedenceEnum {
		STANDS_FIRST,
		EVENTS_FIRST
	}

	/**
	 * Keyed by each artist's Key element. A later artist with the same key replaces the earlier
	 * one.
	 */
	private HashMap<Long, Artist> artistMap;
	private HashMap<Long, Location> locationMap;
	/**
	 * One CalendarEntity per distinct event day, keyed by the day formatted as dd-MM-yyyy. Two
	 * events on the same day share one entry.
	 */
	private HashMap<String, CalendarEntity> daysMap;
	/**
	 * Holds both events and stands. Stands are put after events, so a stand whose key equals an
	 * event's key replaces that event.
	 */
	private HashMap<Long, Event> eventMap;
	private HashMap<Long, Tag> tagMap;
	private HashMap<Long, Album> multimediaAlbumMap;
	private HashMap<Long, Rss> rssMap;
	private HashMap<Long, AdvertisementResource> adsResourceMap;
	/**
	 * Every parsed policy in document order. adsDefaultPolicy below is the subset that has no
	 * scopes.
	 */
	private List<AdvertisementPolicy> adsPolicy;
	private List<AdvertisementPolicy> adsDefaultPolicy;
	private HashMap<Branding.BrandingDeviceType, Branding> mapBrandingPolicy;
	private List<Link> festivalLinks;
	private List<XMLUtils.EnumMenuEntries> menuEntriesList;
	private HashMap<VerticalEnums, String> mapCustomizedLabels;
	private ArrayList<AppLocale> languagesList;
	private ApplicationClass app;
	private String baseURL;
	private String moreInfoURL;
	private String language;
	private String defaultLanguage;
	private boolean dynamicRack;
	private boolean hasSchedule;
	private String pushEndpoint;
	private String pushSenderId;
	/**
	 * Read from the root element before anything else; every version-gated branch below compares
	 * against it.
	 */
	private int schemaVersion;
	private int rackVersion;
	private long festivalId;
	private String languageDevice;
	private String festivalPackageName;
	private VerticalFestivalEnum vertical;
	/**
	 * Defaults to 240 and is replaced only when a schema 6+ customization section has a non-empty
	 * liveDurationMinutes value.
	 */
	private int liveDurationMinutes = 240;
	private Date startDate;
	private Date endDate;
	private String festivalAlias;
	private GalredorOrderingPolicy categoriesPolicy;
	private GalredorOrderingPolicy locationsPolicy;
	private GalredorOrderingPolicy artistsPolicy;
	private GalredorOrderingPolicy standsPolicy;
	private StandsEventsPrecedenceEnum standsEventsPrecedence;
	private String festivalMapImage;
	private GalredorOrderingPolicy multimediaPolicy;

	/**
	 * Starts as true, so the no-argument parseRackXml skips i18n unless an earlier
	 * parseRackXml(boolean) call set it to false. The flag persists across calls.
	 */
	private boolean skipLanguages = true;

	/**
	 * Stores the flag for this and every later no-argument parse, then runs the full parse.
	 */
	public void parseRackXml(boolean skipLanguages) {
		this.skipLanguages = skipLanguages;
		parseRackXml();

	}

	public void parseRackXml() {
		// Captured before parsing because parsei18n compares each supported language with this
		// device language.
		languageDevice = LanguageHelper.getLang();

		// Fresh collections on every call keep entities from a previous parse from mixing into
		// this one.
		artistMap = new HashMap<Long, Artist>();
		locationMap = new HashMap<Long, Location>();
		eventMap = new HashMap<Long, Event>();
		daysMap = new HashMap<String, CalendarEntity>();
		festivalLinks = new ArrayList<Link>();

		tagMap = new HashMap<Long, Tag>();
		multimediaAlbumMap = new HashMap<Long, Album>();
		adsResourceMap = new HashMap<Long, AdvertisementResource>();
		adsPolicy = new ArrayList<AdvertisementPolicy>();
		adsDefaultPolicy = new ArrayList<AdvertisementPolicy>();
		mapBrandingPolicy = new HashMap<Branding.BrandingDeviceType, Branding>();
		menuEntriesList = new ArrayList<XMLUtils.EnumMenuEntries>();
		mapCustomizedLabels = new HashMap<VerticalEnums, String>();
		languagesList = new ArrayList<AppLocale>();
		rssMap = new HashMap<Long, Rss>();

		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			// Namespace awareness is required because every lookup below goes through
			// getElementsByTagNameNS or getAttributeNS with the apprack namespace. A non-aware
			// parser would make those lookups find nothing.
			f.setNamespaceAware(true);
			try {
				// External entity resolution is switched off where the parser supports it. A
				// parser that rejects these features still parses, with its defaults.
				f.setFeature("http://xml.org/sax/features/external-general-entities", false);
				f.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
				// Parser does not support these features
			}
			DocumentBuilder builder = f.newDocumentBuilder();
			InputSource isData = null;
			// INTERNAL reads the file from app-private storage; any other location reads it from
			// the app's external files directory.
			if (app.getPathInstallation() == ApplicationClass.AppInstallLocation.INTERNAL) {
				isData = new InputSource(app.openFileInput(XML_FILE_NAME));
			}else{
				File sdCardFile = new File(app.getExternalFilesDir(null), XML_FILE_NAME);
				InputStream fIn = new FileInputStream(sdCardFile.getPath());
				isData = new InputSource(fIn);
			}
			Document doc = builder.parse(isData);
			doc.normalize();

			// Must run first: it sets schemaVersion, which every condition below depends on.
			parseBDElement(doc);

			// For schema 3 the default language is the root attribute already read; from schema 4
			// on, parsei18n reads it from the i18n section.
			if (schemaVersion >= 3 && !skipLanguages) {
				parsei18n(doc);
			}

			// Before schema 6 the sorting policies sit directly under the root. From 6 on they sit
			// under customization and are read by parseOrderingPolicyNewSchema.
			if (schemaVersion < 6) {
				parseOrderingPolicy(doc);
			}

			// Parsed before events and stands, which look artists and locations up by key. A
			// reference to a key that is absent adds null to the event's list.
			parseArtists(doc);
			parseLocations(doc);

			// Tags must exist before events and stands link to them. With schema below 3 tagMap
			// stays empty, so any non-zero Tag reference in an event makes tagMap.get return null
			// and throw.
			if (schemaVersion >= 3) {
				parseFestivalInfoSection(doc);
				parseTags(doc);
				// Resources come before policies because each policy's adResource entries look up
				// resources by adResourceId.
				parseAdvertisementResource(doc);
				parseAdvertisementPolicies(doc);
			}
			if (schemaVersion >= 5) {
				parseBranding(doc);
			}

			if (schemaVersion >= 6) {
				parseMenuEntries(doc);
				parseCustomizedLabels(doc);
				parseOrderingPolicyNewSchema(doc);
			}

			// Albums must be in the map before events and stands resolve their MultimediaAlbum
			// references. Below schema 10 those lookups all yield null.
			if (schemaVersion >= 10) {
				parseMultimedia(doc);
			}
			// Must be executed after parse locations
			parseEvents(doc);
			// Stands share eventMap and the tag event lists with events, so they are added after
			// the events.
			parseStands(doc);

			if (schemaVersion >= 11) {
				parseRss(doc);
			}

		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}

		// Runs even after a caught parse or I/O failure, handing over whatever was filled in by
		// then, possibly empty collections.
		publishResults();
	}

	/**
	 * Prunes unused tags, passes every parsed collection and policy to the app, and finally prunes
	 * locations that no event uses.
	 */
	private void publishResults() {
		Collection<Tag> tagValues = tagMap.values();
		Iterator<Tag> iterator = tagValues.iterator();
		while (iterator.hasNext()) {
			Tag currentTag = iterator.next();
			// A tag survives if any event or stand refers to it, or if its Rss value is not 0. For
			// example, a tag with no events and Rss 7 is kept; one with no events and Rss 0 is
			// removed.
			if (currentTag.getEvents().size() == 0 && currentTag.getRss() == 0) {
				iterator.remove();
			}
		}

		app.setArtistMap(artistMap);
		app.setLocationMap(locationMap);
		app.setDaysMap(daysMap);
		app.setEventMap(eventMap);
		app.setFestivalLinks(festivalLinks);
		app.setTagMap(tagMap);
		app.setMultimediaMap(multimediaAlbumMap);
		app.setRssMap(rssMap);
		app.setAdsResourceMap(adsResourceMap);
		app.setAdsPolicy(adsPolicy);
		app.setAdsDefaultPolicy(adsDefaultPolicy);
		app.setBrandingPolicyMap(mapBrandingPolicy);
		app.setMenuEntriesList(menuEntriesList);
		app.setCustomizedLabelsMap(mapCustomizedLabels);
		// The helper is built from the festivalType read in parseBDElement.
		app.setVerticalHelper(new ResourceVerticalHelper(vertical, app));
		app.setArtistsPolicy(artistsPolicy);
		app.setLocationsPolicy(locationsPolicy);
		app.setStandsPolicy(standsPolicy);
		app.setMultimediaPolicy(multimediaPolicy);
		app.setCategoriesPolicy(categoriesPolicy);
		app.setStandsEventsPrecedence(standsEventsPrecedence);
		app.setFestivalMapImage(festivalMapImage);

		// When i18n was skipped the languages list is not handed over, so the app keeps whatever
		// list it had before.
		if (!skipLanguages) {
			app.setLanguagesList(languagesList);
		}

		// Runs after setLocationMap and setEventMap and removes entries from the same locationMap
		// instance that was passed to setLocationMap.
		Collection<Location> locationsValue = locationMap.values();
		Iterator<Location> iteratorLocation = locationsValue.iterator();
		while (iteratorLocation.hasNext()) {
			Location currentLocation = iteratorLocation.next();
			// A location with no events according to app.getEventsOnLocation is removed.
			if (app.getEventsOnLocation(currentLocation).size() == 0) {
				iteratorLocation.remove();
			}
		}
	}

	private void calculateDays() {
	}

	/**
	 * Reads festival-wide settings from root attributes. getAttributeNS returns an empty string
	 * for a missing attribute, so a missing schema version, rack version or festivalId makes
	 * parseInt or parseLong throw. A missing dynamicRack reads as false.
	 */
	private void parseBDElement(Document doc) {
		Element rootElement = doc.getDocumentElement();
		dynamicRack = Boolean.parseBoolean(rootElement.getAttributeNS(
				"http://model.galredor.com/apprack", "dynamicRack"));
		festivalAlias = rootElement.getAttributeNS("http://model.galredor.com/apprack", "festivalAlias");
		schemaVersion = Integer.parseInt(rootElement.getAttributeNS(
				"http://model.galredor.com/apprack", "lisflistSchemaVersion"));
		rackVersion = Integer.parseInt(rootElement.getAttributeNS(
				"http://model.galredor.com/apprack", "rackVersion"));
		baseURL = rootElement.getAttributeNS("http://model.galredor.com/apprack",
				"updateBaseURL");
		moreInfoURL = rootElement.getAttributeNS("http://model.galredor.com/apprack",
				"moreInfoURL");
		festivalId = Long.parseLong(rootElement.getAttributeNS(
				"http://model.galredor.com/apprack", "festivalId"));
		pushSenderId = rootElement.getAttributeNS("http://model.galredor.com/apprack",
				"pushSenderId");
		pushEndpoint = rootElement.getAttributeNS("http://model.galredor.com/apprack",
				"serverPushEndpoint");
		festivalPackageName = rootElement.getAttributeNS(
				"http://model.galredor.com/apprack", "festivalPackage");

		// From schema 4 on this attribute is ignored and parsei18n supplies the default language.
		if (schemaVersion < 4) {
			defaultLanguage = rootElement.getAttributeNS(
					"http://model.galredor.com/apprack", "defaultLanguage");
		}
		// If startDate fails to parse, endDate is not attempted, and both keep their earlier
		// values, null on the first parse.
		try {
			// SimpleDateFormat here uses the device's default time zone.
			SimpleDateFormat dateFormatDay = new SimpleDateFormat("yyyy-MM-dd");
			startDate = dateFormatDay.parse(rootElement.getAttributeNS(
					"http://model.galredor.com/apprack", "startDate"));
			endDate = dateFormatDay.parse(rootElement.getAttributeNS(
					"http://model.galredor.com/apprack", "endDate"));
		} catch (ParseException e) {
		}
		// The attribute is upper-cased before the enum lookup, so "festival" and "FESTIVAL" both
		// match a constant named FESTIVAL, whatever the device's locale.
		vertical = VerticalFestivalEnum.valueOf(rootElement.getAttributeNS(
				"http://model.galredor.com/apprack", "festivalType").toUpperCase(Locale.ENGLISH));
	}

	/**
	 * getElementsByTagNameNS returns every descendant named Artist, including the key references
	 * nested inside Event and Stand. The parent check keeps only the Artist definitions that are
	 * direct children of the root.
	 */
	private void parseArtists(Document doc) {
		Element docElement = doc.getDocumentElement();
		NodeList nlArtists = doc.getDocumentElement().getElementsByTagNameNS(
				"http://model.galredor.com/apprack", "Artist");
		for (int i = 0; i < nlArtists.getLength(); i++) {
			Artist currentArtist = new Artist();
			Element e = (Element) nlArtists.item(i);
			if (e.getParentNode().equals(docElement)) {
				currentArtist.setKey(Long.valueOf(XMLUtils.getValue(e, "Key")));
				currentArtist.setName(XMLUtils.getValue(e, "Name"));
				currentArtist.setBiography(XMLUtils.getValue(e, "Biography"));
				currentArtist.setDescription(XMLUtils.getValue(e, "Description"));
				currentArtist.setPhoto(XMLUtils.getValue(e, "Photo"));
				// Before schema 8 each social link is its own child element; from 8 on they come
				// as typed entries in a links list.
				if (schemaVersion < 8) {
					currentArtist.setFacebook(XMLUtils.getValue(e, "Facebook"));
					currentArtist.setGooglePlus(XMLUtils.getValue(e,
							"GooglePlus"));
					currentArtist.setiTunes(XMLUtils.getValue(e, "iTunes"));
					currentArtist.setMyspace(XMLUtils.getValue(e, "Myspace"));
					currentArtist.setSpotify(XMLUtils.getValue(e, "Spotify"));
					currentArtist.setTwitter(XMLUtils.getValue(e, "Twitter"));
					currentArtist.setWeb(XMLUtils.getValue(e, "Web"));
					currentArtist.setYouTube(XMLUtils.getValue(e, "YouTube"));
					currentArtist.setEmail(XMLUtils.getValue(e, "Email"));
				} else {
					List<Link> artistLinks = new ArrayList<Link>();
					Element artistLinksElement = XMLUtils
							.getSingleElement(e, "links");
					if (artistLinksElement != null) {
						NodeList nodeLink = artistLinksElement
								.getElementsByTagNameNS(
										"http://model.galredor.com/apprack",
										"link");
						for (int j = 0; j < nodeLink.getLength(); j++) {
							Element currentLinkElement = (Element) nodeLink
									.item(j);
							Link currentLink = new Link();
							// The type attribute must match a Link.LinkTypes constant exactly, or
							// valueOf throws IllegalArgumentException, which parseRackXml does not
							// catch.
							currentLink.setType(Link.LinkTypes
									.valueOf(currentLinkElement
											.getAttributeNS(
													"http://model.galredor.com/apprack",
													"type")));
							currentLink
									.setLink(currentLinkElement
											.getAttributeNS(
													"http://model.galredor.com/apprack",
													"link"));
							currentLink.setDescription(XMLUtils.getValue(
									currentLinkElement, "description"));
							artistLinks.add(currentLink);
						}
					}
					currentArtist.setLinks(artistLinks);
				}
				// Priority is optional. An empty or missing value leaves the Artist default, and a
				// non-numeric value is logged and also leaves the default.
				try {
					String priority = XMLUtils.getValue(e, "Priority");
					if (priority != null && priority.length() > 0) {
						currentArtist.setPriority(Integer.parseInt(priority));
					}
				} catch (NumberFormatException e1) {
					Log.e(RackXMLParser.class.getCanonicalName(),
							MessageFormat
									.format("Error parsing artist, the current artist {0}, has an invalid priority value.",
											currentArtist.getKey()));
				}
				artistMap.put(currentArtist.getKey(), currentArtist);
			}
		}
	}

	/**
	 * Only Location elements that are direct children of the root are definitions; Location
	 * elements inside events and stands are key references and are skipped here.
	 */
	private void parseLocations(Document doc) {
		Element docElement = doc.getDocumentElement();
		NodeList nlLocations = doc.getDocumentElement()
				.getElementsByTagNameNS(
						"http://model.galredor.com/apprack",
						"Location");
		for (int i = 0; i < nlLocations.getLength(); i++) {
			Location currentLocation = new Location();
			Element e = (Element) nlLocations.item(i);
			if (e.getParentNode().equals(docElement)) {
				currentLocation.setKey(Long.valueOf(XMLUtils.getValue(e, "Key")));
				currentLocation.setName(XMLUtils.getValue(e, "Name"));
				currentLocation.setDirection(XMLUtils.getValue(e, "Direction"));
				currentLocation.setDescription(XMLUtils.getValue(e, "Description"));
				// Photo is read only from schema 7 on.
				if (schemaVersion > 6) {
					currentLocation.setPhoto(XMLUtils.getValue(e, "Photo"));
				}
				// Coordinates are set only when both exist. A comma decimal separator is turned
				// into a dot first, so "43,36" becomes 43.36.
				if (XMLUtils.getValue(e, "Latitude") != null
						&& XMLUtils.getValue(e, "Longitude") != null) {
					currentLocation.setLatitude(Double.valueOf(XMLUtils
							.getValue(e, "Latitude").replace(",", ".")));
					currentLocation.setLongitude(Double.valueOf(XMLUtils
							.getValue(e, "Longitude").replace(",", ".")));
				}

				// Color.argb packs the four components into one int. For example, A=255, R=0,
				// G=128, B=0 gives 0xFF008000. A non-numeric component is logged and the location
				// keeps its default color.
				try {
					currentLocation.setColor(Color.argb(
							Integer.valueOf(XMLUtils.getValue(e, "A")),
							Integer.valueOf(XMLUtils.getValue(e, "R")),
							Integer.valueOf(XMLUtils.getValue(e, "G")),
							Integer.valueOf(XMLUtils.getValue(e, "B"))));
				} catch (NumberFormatException e1) {
					Log.v(RackXMLParser.class.getCanonicalName(),
							"Error obtaining color for location "
									+ currentLocation.getKey());
				}
				List<Link> locationLinks = new ArrayList<Link>();
				Element locationLinksElement = XMLUtils.getSingleElement(e,
						"links");
				if (locationLinksElement != null) {
					NodeList nodeLink = locationLinksElement
							.getElementsByTagNameNS(
									"http://model.galredor.com/apprack",
									"link");
					for (int j = 0; j < nodeLink.getLength(); j++) {
						Element currentLinkElement = (Element) nodeLink.item(j);
						Link currentLink = new Link();
						currentLink.setType(Link.LinkTypes
								.valueOf(currentLinkElement.getAttributeNS(
										"http://model.galredor.com/apprack",
										"type")));
						currentLink.setLink(currentLinkElement.getAttributeNS(
								"http://model.galredor.com/apprack", "link"));
						currentLink.setDescription(XMLUtils.getValue(
								currentLinkElement, "description"));
						locationLinks.add(currentLink);
					}
				}
				currentLocation.setLinks(locationLinks);
				try {
					String priority = XMLUtils.getValue(e, "Priority");
					if (priority != null && priority.length() > 0) {
						currentLocation.setPriority(Integer.parseInt(priority));
					}
				} catch (NumberFormatException e1) {
					Log.e(RackXMLParser.class.getCanonicalName(),
							MessageFormat
									.format("Error parsing location, the current location {0}, has an invalid priority value.",
											currentLocation.getKey()));
				}
				// A missing hidden element means visible. Any text other than "true" (ignoring
				// case) also gives false.
				if (XMLUtils.getValue(e, "hidden") != null) {
					currentLocation.setHidden(Boolean.parseBoolean(XMLUtils.getValue(e, "hidden")));
				}else{
					currentLocation.setHidden(false);
				}
				currentLocation.setMapImage(XMLUtils.getValue(e, "locationMapImage"));
				locationMap.put(currentLocation.getKey(), currentLocation);
			}
		}
	}

	/**
	 * Builds the category map that events and stands attach themselves to. It must run before
	 * parseEvents and parseStands, which call tagMap.get(key).getEvents() without a null check.
	 */
	private void parseTags(Document doc) {
		Element docElement = doc.getDocumentElement();
		NodeList nlTags = doc.getDocumentElement().getElementsByTagNameNS(
				"http://model.galredor.com/apprack", "Tag");
		for (int i = 0; i < nlTags.getLength(); i++) {
			Tag currentTag = new Tag();
			Element e = (Element) nlTags.item(i);
			if (e.getParentNode().equals(docElement)) {
				currentTag.setKey(Long.valueOf(XMLUtils.getValue(e, "Key")));
				currentTag.setName(XMLUtils.getValue(e, "Name"));
				try {
					String priority = XMLUtils.getValue(e, "Priority");
					if (priority != null && priority.length() > 0) {
						currentTag.setPriority(Integer.parseInt(priority));
					}
				} catch (NumberFormatException e1) {
					Log.e(RackXMLParser.class.getCanonicalName(),
							MessageFormat
									.format("Error parsing tag, the current tag {0}, has an invalid priority value.",
											currentTag.getKey()));
				}
				currentTag.setPhoto(XMLUtils.getValue(e, "Photo"));

				// Colors for tags are read only from schema 7 on, with the same A, R, G, B layout
				// as locations.
				if (schemaVersion > 6) {
					try {
						currentTag.setColor(Color.argb(
								Integer.valueOf(XMLUtils.getValue(e, "A")),
								Integer.valueOf(XMLUtils.getValue(e, "R")),
								Integer.valueOf(XMLUtils.getValue(e, "G")),
								Integer.valueOf(XMLUtils.getValue(e, "B"))));
					} catch (NumberFormatException e1) {
						Log.v(RackXMLParser.class.getCanonicalName(),
								"Error obtaining color for tag "
										+ currentTag.getKey());
					}
				}
				// A present but non-numeric Rss value throws NumberFormatException out of
				// parseRackXml. The stored number is what publishResults checks to keep a tag that
				// has no events.
				if(XMLUtils.getValue(e, "Rss") != null){
					currentTag.setRss(Long.parseLong(XMLUtils.getValue(e, "Rss")));
				}
				tagMap.put(currentTag.getKey(), currentTag);
			}
		}
	}

	/**
	 * Reads lowercase rss elements that are direct children of the root, each with a Key and a
	 * url. Called only for schema 11 and later, after events and stands.
	 */
	private void parseRss(Document doc) {
		Element docElement = doc.getDocumentElement();
		NodeList nlRss = doc.getDocumentElement().getElementsByTagNameNS(
				"http://model.galredor.com/apprack", "rss");
		for (int i = 0; i < nlRss.getLength(); i++) {
			Rss currentRss = new Rss();
			Element e = (Element) nlRss.item(i);
			if (e.getParentNode().equals(docElement)) {
				currentRss.setKey(Long.valueOf(XMLUtils.getValue(e, "Key")));
				currentRss.setUrl(XMLUtils.getValue(e, "url"));
				rssMap.put(currentRss.getKey(), currentRss);
			}
		}
	}

	/**
	 * Builds events of type STAND the same way parseEvents builds regular events, without date,
	 * Date or Duration fields. Each stand is added to eventMap and to the event list of every tag
	 * it names.
	 */
	private void parseStands(Document doc) {
		Element docElement = doc.getDocumentElement();
		NodeList nlEvents = doc.getDocumentElement().getElementsByTagNameNS(
				"http://model.galredor.com/apprack", "Stand");
		for (int i = 0; i < nlEvents.getLength(); i++) {
			Event currentStand = new Event();
			Element e = (Element) nlEvents.item(i);
			if (e.getParentNode().equals(docElement)) {
				currentStand.setKey(Integer.valueOf(XMLUtils.getValue(e, "Key")));
				currentStand.setName(XMLUtils.getValue(e, "Name"));
				currentStand.setDescription(XMLUtils.getValue(e, "Description"));
				currentStand.setPhoto(XMLUtils.getValue(e, "Photo"));
				List<Artist> standArtists = new ArrayList<Artist>();
				// Searches all descendants of the stand element, so any Artist element nested at
				// any depth counts as an artist reference.
				NodeList eventArtistsNodeList = e
						.getElementsByTagNameNS(
								"http://model.galredor.com/apprack",
								"Artist");
				// Each reference is a key looked up in artistMap. An unknown key adds null to the
				// list.
				if (eventArtistsNodeList.getLength() > 0) {
					for (int j = 0; j < eventArtistsNodeList.getLength(); j++) {
						standArtists
								.add(artistMap.get(Long.valueOf(XMLUtils
										.getElementValue(eventArtistsNodeList.item(j)))));
					}
				}
				currentStand.setArtists(standArtists);
				// A stand without its own Name takes the name of its first listed artist, provided
				// that artist exists.
				if (currentStand.getName() == null
						&& currentStand.getArtists() != null
						&& !currentStand.getArtists().isEmpty()) {
					currentStand.setName(currentStand.getArtists().get(0)
							.getName());
				}
				List<Link> eventLinks = new ArrayList<Link>();
				Element eventLinksElement = XMLUtils
						.getSingleElement(e, "links");
				if (eventLinksElement != null) {
					NodeList nodeLink = eventLinksElement
							.getElementsByTagNameNS(
									"http://model.galredor.com/apprack",
									"link");
					for (int j = 0; j < nodeLink.getLength(); j++) {
						Element currentLinkElement = (Element) nodeLink.item(j);
						Link currentLink = new Link();
						currentLink.setType(Link.LinkTypes
								.valueOf(currentLinkElement.getAttributeNS(
										"http://model.galredor.com/apprack",
										"type")));
						currentLink.setLink(currentLinkElement.getAttributeNS(
								"http://model.galredor.com/apprack", "link"));
						currentLink.setDescription(XMLUtils.getValue(
								currentLinkElement, "description"));
						eventLinks.add(currentLink);
					}
				}
				currentStand.setLinks(eventLinks);
				currentStand.setType(Event.EventTypes.STAND);
				List<Location> standLocations = new ArrayList<Location>();
				NodeList eventLocationsNodeList = e
						.getElementsByTagNameNS(
								"http://model.galredor.com/apprack",
								"Location");
				if (eventLocationsNodeList.getLength() > 0) {
					for (int j = 0; j < eventLocationsNodeList.getLength(); j++) {
						standLocations
								.add(locationMap.get(Long.valueOf(XMLUtils
										.getElementValue(eventLocationsNodeList.item(j)))));
					}
				}
				currentStand.setLocations(standLocations);
				NodeList eventTagsNodeList = e.getElementsByTagNameNS(
						"http://model.galredor.com/apprack", "Tag");
				if (eventTagsNodeList != null
						&& eventTagsNodeList.getLength() > 0) {
					for (int j = 0; j < eventTagsNodeList.getLength(); j++) {
						long tagKey = Long.valueOf(XMLUtils
								.getElementValue(eventTagsNodeList.item(j)));
						// A tag key of 0 means no category and is skipped. Any other key must
						// exist in tagMap, or get returns null and the call throws.
						if (tagKey != 0) {
							// The link is kept on both sides: the tag's event list gets the stand,
							// and the stand's categories get the tag.
							tagMap.get(tagKey).getEvents()
									.add(currentStand);
							currentStand.getCategories().add(
									tagMap.get(Long.valueOf(tagKey)));
						}
					}
				}
				List<Album> eventAlbums = new ArrayList<Album>();
				NodeList eventMultimediaNodeList = e
						.getElementsByTagNameNS(
								"http://model.galredor.com/apprack",
								"MultimediaAlbum");
				if (eventMultimediaNodeList.getLength() > 0) {
					for (int j = 0; j < eventMultimediaNodeList.getLength(); j++) {
						// Album keys are looked up in multimediaAlbumMap. When parseMultimedia did
						// not run or the key is unknown, null is added.
						eventAlbums
								.add(multimediaAlbumMap.get(Long.valueOf(XMLUtils
										.getElementValue(eventMultimediaNodeList.item(j)))));
					}
				}
				currentStand.setAlbums(eventAlbums);
				try {
					String priority = XMLUtils.getValue(e, "Priority");
					if (priority != null && priority.length() > 0) {
						currentStand.setPriority(Integer.parseInt(priority));
					}
				} catch (NumberFormatException e1) {
					Log.e(RackXMLParser.class.getCanonicalName(),
							MessageFormat
									.format("Error parsing stand, the current stand {0}, has an invalid priority value.",
											currentStand.getKey()));
				}
				eventMap.put(currentStand.getKey(), currentStand);
			}
		}
	}

	/**
	 * Builds regular events (type EVENT) from Event elements directly under the root. It resolves
	 * artist, location, album and tag references through the maps filled earlier, records each
	 * distinct day in daysMap, and stores the event in eventMap.
	 */
	private void parseEvents(Document doc) {
		Element docElement = doc.getDocumentElement();
		NodeList nlEvents = doc.getDocumentElement().getElementsByTagNameNS(
				"http://model.galredor.com/apprack", "Event");
		for (int i = 0; i < nlEvents.getLength(); i++) {
			Event currentEvent = new Event();
			Element e = (Element) nlEvents.item(i);
			if (e.getParentNode().equals(docElement)) {
				currentEvent.setKey(Integer.valueOf(XMLUtils.getValue(e, "Key")));
				currentEvent.setName(XMLUtils.getValue(e, "Name"));
				currentEvent.setDescription(XMLUtils.getValue(e, "Description"));
				currentEvent.setPhoto(XMLUtils.getValue(e, "Photo"));
				List<Artist> eventArtists = new ArrayList<Artist>();
				NodeList eventArtistsNodeList = e
						.getElementsByTagNameNS(
								"http://model.galredor.com/apprack",
								"Artist");
				if (eventArtistsNodeList.getLength() > 0) {
					for (int j = 0; j < eventArtistsNodeList.getLength(); j++) {
						eventArtists
								.add(artistMap.get(Long.valueOf(XMLUtils
										.getElementValue(eventArtistsNodeList.item(j)))));
					}
				}
				currentEvent.setArtists(eventArtists);
				// Name falls back to the first artist's name, as for stands.
				if (currentEvent.getName() == null
						&& currentEvent.getArtists() != null
						&& !currentEvent.getArtists().isEmpty()) {
					currentEvent.setName(currentEvent.getArtists().get(0)
							.getName());
				}
				List<Link> eventLinks = new ArrayList<Link>();
				Element eventLinksElement = XMLUtils
						.getSingleElement(e, "links");
				if (eventLinksElement != null) {
					NodeList nodeLink = eventLinksElement
							.getElementsByTagNameNS(
									"http://model.galredor.com/apprack",
									"link");
					for (int j = 0; j < nodeLink.getLength(); j++) {
						Element currentLinkElement = (Element) nodeLink.item(j);
						Link currentLink = new Link();
						currentLink.setType(Link.LinkTypes
								.valueOf(currentLinkElement.getAttributeNS(
										"http://model.galredor.com/apprack",
										"type")));
						currentLink.setLink(currentLinkElement.getAttributeNS(
								"http://model.galredor.com/apprack", "link"));
						currentLink.setDescription(XMLUtils.getValue(
								currentLinkElement, "description"));
						eventLinks.add(currentLink);
					}
				}
				currentEvent.setLinks(eventLinks);
				currentEvent.setType(Event.EventTypes.EVENT);
				List<Location> eventLocations = new ArrayList<Location>();
				NodeList eventLocationsNodeList = e
						.getElementsByTagNameNS(
								"http://model.galredor.com/apprack",
								"Location");
				if (eventLocationsNodeList.getLength() > 0) {
					for (int j = 0; j < eventLocationsNodeList.getLength(); j++) {
						eventLocations
								.add(locationMap.get(Long.valueOf(XMLUtils
										.getElementValue(eventLocationsNodeList.item(j)))));
					}
				}
				currentEvent.setLocations(eventLocations);
				List<Album> eventAlbums = new ArrayList<Album>();
				NodeList eventMultimediaNodeList = e
						.getElementsByTagNameNS(
								"http://model.galredor.com/apprack",
								"MultimediaAlbum");
				if (eventMultimediaNodeList.getLength() > 0) {
					for (int j = 0; j < eventMultimediaNodeList.getLength(); j++) {
						eventAlbums
								.add(multimediaAlbumMap.get(Long.valueOf(XMLUtils
										.getElementValue(eventMultimediaNodeList.item(j)))));
					}
				}
				currentEvent.setAlbums(eventAlbums);
				// EventDate uses the yyyy-MM-dd'T'HH:mm:ss.SSS pattern, milliseconds included. An
				// unparseable value is ignored, leaving the event without a date and adding no
				// day.
				if (XMLUtils.getValue(e, "EventDate") != null) {
					String date = XMLUtils.getValue(e, "EventDate");
					try {
						SimpleDateFormat dateFormat = new SimpleDateFormat(
								"yyyy-MM-dd'T'HH:mm:ss.SSS");
						Date dateDate = dateFormat.parse(date);
						currentEvent.setEventDate(dateDate);

						SimpleDateFormat dateFormatDay = new SimpleDateFormat(
								"dd-MM-yyyy");
						String key = dateFormatDay.format(dateDate);
						// Only the first event seen on a given day creates its CalendarEntity, so
						// that entry carries the time of the first such event in document order.
						if (!daysMap.containsKey(key)) {
							Calendar cal = Calendar.getInstance();
							cal.setTime(dateDate);
							daysMap.put(key, new CalendarEntity(cal));
						}

					} catch (ParseException e1) {
					}
				}
				// Date uses the same pattern as EventDate but is stored separately and does not
				// add a day to daysMap.
				if (XMLUtils.getValue(e, "Date") != null) {
					String date = XMLUtils.getValue(e, "Date");
					try {
						SimpleDateFormat dateFormat = new SimpleDateFormat(
								"yyyy-MM-dd'T'HH:mm:ss.SSS");
						Date dateDate = dateFormat.parse(date);
						currentEvent.setDate(dateDate);

					} catch (ParseException e1) {
					}
				}
				// A present but non-numeric Duration throws NumberFormatException out of
				// parseRackXml.
				if (XMLUtils.getValue(e, "Duration") != null) {
					currentEvent.setDuration(Long.valueOf(XMLUtils.getValue(e, "Duration")));
				}
				NodeList eventTagsNodeList = e.getElementsByTagNameNS(
						"http://model.galredor.com/apprack", "Tag");
				if (eventTagsNodeList != null
						&& eventTagsNodeList.getLength() > 0) {
					for (int j = 0; j < eventTagsNodeList.getLength(); j++) {
						// Same linking rules as for stands: key 0 is skipped, and any other key
						// must already exist in tagMap.
						long tagKey = Long.valueOf(XMLUtils
								.getElementValue(eventTagsNodeList.item(j)));
						if (tagKey != 0) {
							tagMap.get(tagKey).getEvents()
									.add(currentEvent);
							currentEvent.getCategories().add(
									tagMap.get(Long.valueOf(tagKey)));
						}
					}
				}
				eventMap.put(currentEvent.getKey(), currentEvent);
			}
		}
	}

	/**
	 * Collects the supported languages and picks the active one. It is set to the device language
	 * if any supported language matches it ignoring case, and otherwise to defaultLanguage. With
	 * supported en, es, fr, default es and device EN, the list becomes es, en, fr and language
	 * becomes EN.
	 */
	private void parsei18n(Document doc) {
		Element docElement = doc.getDocumentElement();
		ArrayList<AppLocale> currentLanguagesList = new ArrayList<AppLocale>();
		// Searches the whole document, but the parent check keeps only i18n elements directly
		// under the root.
		NodeList nlLanguages = doc.getElementsByTagNameNS(
				"http://model.galredor.com/apprack", "i18n");
		// Reset so that a match from an earlier parse cannot survive when no supported language
		// matches now.
		language = null;
		for (int i = 0; i < nlLanguages.getLength(); i++) {
			Element e = (Element) nlLanguages.item(i);
			if (e.getParentNode().equals(docElement)) {
				NodeList node = e.getElementsByTagNameNS(
						"http://model.galredor.com/apprack",
						"supportedLanguage");
				for (int j = 0; j < node.getLength(); j++) {
					Element currentLanguageElement = (Element) node.item(j);
					String currentLanguage = currentLanguageElement
							.getTextContent();
					String fallback = currentLanguageElement.getAttributeNS(
							"http://model.galredor.com/apprack",
							"fallbackAndroid");
					AppLocale appLocale = new AppLocale(currentLanguage,
							fallback);
					// Duplicate entries, as judged by AppLocale.equals, are added only once,
					// keeping the first occurrence's position.
					if (!currentLanguagesList.contains(appLocale)) {
						currentLanguagesList.add(appLocale);
					}
					if (currentLanguage.equalsIgnoreCase(languageDevice)) {
						// The device's own spelling is stored, not the XML's, because
						// equalsIgnoreCase allows the two to differ in case.
						language = languageDevice;
					}
				}
				// From schema 4 on the default language comes from this section, and if it is in
				// the list it is moved to index 0.
				if (schemaVersion > 3) {
					defaultLanguage = XMLUtils.getValue(e, "defaultLanguage");
					AppLocale defaultLocale = new AppLocale(defaultLanguage);
					if (currentLanguagesList.contains(defaultLocale)) {
						AppLocale localeDefault = currentLanguagesList
								.get(currentLanguagesList
										.indexOf(defaultLocale));
						currentLanguagesList.remove(localeDefault);
						currentLanguagesList.add(0, localeDefault);
					}
				}
			}
		}
		// An empty or missing match falls back to defaultLanguage, which for schema 3 comes from
		// the root attribute. If that is also null, getLanguage later falls back to the device
		// language.
		if ((language == null || language.length() == 0)) {
			language = defaultLanguage;
		}
		// Appended to the list created fresh at the start of parseRackXml.
		languagesList.addAll(currentLanguagesList);
	}

	/**
	 * Reads the optional festivalInfo section. Its link entries are appended to festivalLinks, and
	 * its mapImage value becomes the festival map image passed to the app. Without the section,
	 * festivalMapImage keeps its previous value.
	 */
	private void parseFestivalInfoSection(Document doc) {
		Element festivalInfo = XMLUtils.getSingleElement(
				doc.getDocumentElement(), "festivalInfo");
		if (festivalInfo != null) {
			Element linksSection = XMLUtils.getSingleElement(festivalInfo,
					"links");
			if (linksSection != null) {
				NodeList links = linksSection.getElementsByTagNameNS(
						"http://model.galredor.com/apprack", "link");
				for (int i = 0; i < links.getLength(); i++) {
					Element currentLinkElement = (Element) links.item(i);
					Link currentLink = new Link();
					currentLink.setType(Link.LinkTypes
							.valueOf(currentLinkElement.getAttributeNS(
									"http://model.galredor.com/apprack", "type")));
					currentLink
							.setLink(currentLinkElement.getAttributeNS(
									"http://model.galredor.com/apprack", "link"));
					currentLink.setDescription(XMLUtils.getValue(
							currentLinkElement, "description"));
					festivalLinks.add(currentLink);
				}
			}
			festivalMapImage = XMLUtils.getValue(festivalInfo, "mapImage");
		}
	}

	/**
	 * Sorting policies for schemas below 6, read directly under the root. Each
	 * GalredorOrderingPolicy receives the child element, which may be null when that child is
	 * absent. The multimedia policy is not set on this path.
	 */
	private void parseOrderingPolicy(Document doc) {
		Element sortingPolicyElement = XMLUtils.getSingleElement(
				doc.getDocumentElement(), "sortingPolicies");
		if (sortingPolicyElement != null) {
			categoriesPolicy = new GalredorOrderingPolicy(XMLUtils
					.getSingleElement(sortingPolicyElement, "categories"));
			locationsPolicy = new GalredorOrderingPolicy(XMLUtils
					.getSingleElement(sortingPolicyElement, "locations"));
			artistsPolicy = new GalredorOrderingPolicy(
					XMLUtils.getSingleElement(sortingPolicyElement, "artists"));
			standsPolicy = new GalredorOrderingPolicy(
					XMLUtils.getSingleElement(sortingPolicyElement, "stands"));
			// standsEventsPrecedence must match a constant exactly. A missing value makes
			// Enum.valueOf throw, and the exception is not caught here.
			standsEventsPrecedence = StandsEventsPrecedenceEnum
					.valueOf(XMLUtils.getValue(sortingPolicyElement,
							"standsEventsPrecedence"));

		}
	}

	/**
	 * Builds the advertisement resources that policies refer to by adResourceId, keyed by their
	 * Key. Each resource may carry a background color, a link, and whether it opens outside the
	 * app.
	 */
	private void parseAdvertisementResource(Document doc) {
		Element docElement = doc.getDocumentElement();
		NodeList nlAdsResource = doc.getDocumentElement()
				.getElementsByTagNameNS(
						"http://model.galredor.com/apprack",
						"advertisementResource");
		for (int i = 0; i < nlAdsResource.getLength(); i++) {
			AdvertisementResource currentAdsResource = new AdvertisementResource();
			Element e = (Element) nlAdsResource.item(i);
			if (e.getParentNode().equals(docElement)) {
				currentAdsResource.setKey(Long.valueOf(XMLUtils.getValue(e,
						"Key")));
				currentAdsResource.setPhoto(XMLUtils.getValue(e, "Photo"));
				Element adsBackgroundElement = XMLUtils.getSingleElement(e,
						"background");
				// Background uses the same A, R, G, B children as locations. A non-numeric
				// component is logged and the resource keeps its default background.
				if (adsBackgroundElement != null) {
					try {
						currentAdsResource
								.setBackground(Color.argb(Integer
										.valueOf(XMLUtils.getValue(
												adsBackgroundElement, "A")),
										Integer.valueOf(XMLUtils.getValue(
												adsBackgroundElement, "R")),
										Integer.valueOf(XMLUtils.getValue(
												adsBackgroundElement, "G")),
										Integer.valueOf(XMLUtils.getValue(
												adsBackgroundElement, "B"))));
					} catch (NumberFormatException ex) {
						Log.e(RackXMLParser.class.getCanonicalName(),
								"Error obtaining color for advertisement "
										+ currentAdsResource.getKey(), ex);
					}
				}
				try{
					// openInApp is inverted: only text equal to "true", ignoring case, keeps the
					// link inside the app; missing or any other text opens it externally.
					currentAdsResource.setOpenExternal(!Boolean.valueOf(XMLUtils.getValue(e, "openInApp")));
				}catch (Exception ex){
					currentAdsResource.setOpenExternal(true);
				}
				Element adsLinksElement = XMLUtils
						.getSingleElement(e, "links");
				// A single Link object is reused for every link element, so when several are
				// listed the values of the last one win.
				Link currentLink = new Link();
				if (adsLinksElement != null) {
					NodeList nodeLink = adsLinksElement
							.getElementsByTagNameNS(
									"http://model.galredor.com/apprack",
									"link");
					for (int j = 0; j < nodeLink.getLength(); j++) {
						Element currentLinkElement = (Element) nodeLink.item(j);
						currentLink.setType(Link.LinkTypes
								.valueOf(currentLinkElement.getAttributeNS(
										"http://model.galredor.com/apprack",
										"type")));
						currentLink.setLink(currentLinkElement.getAttributeNS(
								"http://model.galredor.com/apprack", "link"));
						currentLink.setDescription(XMLUtils.getValue(
								currentLinkElement, "description"));
					}
					currentAdsResource.setLink(currentLink);
				}
				adsResourceMap.put(currentAdsResource.getKey(),
						currentAdsResource);
			}
		}
	}

	/**
	 * Reads every advertisement policy under the root in document order: its type, target devices,
	 * scopes and weighted resources. Policies without scopes are then also collected as defaults.
	 */
	private void parseAdvertisementPolicies(Document doc) {
		Element docElement = doc.getDocumentElement();
		NodeList nlAdsPolicy = doc.getDocumentElement()
				.getElementsByTagNameNS(
						"http://model.galredor.com/apprack",
						"advertisementPolicies");
		for (int i = 0; i < nlAdsPolicy.getLength(); i++) {
			AdvertisementPolicy currentAdsPolicy = new AdvertisementPolicy();
			Element e = (Element) nlAdsPolicy.item(i);
			if (e.getParentNode().equals(docElement)) {
				// A missing or non-numeric Key is logged and replaced by 0.
				try {
					currentAdsPolicy.setKey(Long.parseLong(XMLUtils.getValue(
							e, "Key")));
				} catch (Exception ex) {
					Log.e("KEY_PARSER", "Error to parse key adsPolicy. Old version");
					currentAdsPolicy.setKey(0l);
				}
				currentAdsPolicy
						.setPolicyType(AdvertisementPolicy.AdvertisementPolicyType
								.valueOf(XMLUtils.getValue(e, "type")));
				List<AdvertisementPolicy.AdvertisementDeviceType> adsDevices = new ArrayList<AdvertisementPolicy.AdvertisementDeviceType>();
				Element adsPolicyDevicesElement = XMLUtils.getSingleElement(e,
						"devices");
				if (adsPolicyDevicesElement != null) {
					NodeList nodeDevices = adsPolicyDevicesElement
							.getElementsByTagNameNS(
									"http://model.galredor.com/apprack",
									"device");
					for (int j = 0; j < nodeDevices.getLength(); j++) {
						adsDevices
								.add(AdvertisementPolicy.AdvertisementDeviceType
										.valueOf(XMLUtils
												.getElementValue(nodeDevices
														.item(j))));
					}
					currentAdsPolicy.setDevices(adsDevices);
				}
				List<AdvertisementPolicy.AdvertisementScopeType> adsScopes = new ArrayList<AdvertisementPolicy.AdvertisementScopeType>();
				Element adsPolicyScopeElement = XMLUtils.getSingleElement(e,
						"scopes");
				if (adsPolicyScopeElement != null) {
					NodeList nodeScopes = adsPolicyScopeElement
							.getElementsByTagNameNS(
									"http://model.galredor.com/apprack",
									"scope");
					for (int j = 0; j < nodeScopes.getLength(); j++) {
						adsScopes
								.add(AdvertisementPolicy.AdvertisementScopeType
										.valueOf(XMLUtils
												.getElementValue(nodeScopes
														.item(j))));
					}
					currentAdsPolicy.setScopes(adsScopes);
				} else {
					// A missing scopes element stores null rather than an empty list. Both count
					// as a default policy in the loop below.
					currentAdsPolicy.setScopes(null);
				}
				List<AdvertisementResource> adsResource = new ArrayList<AdvertisementResource>();
				Element adsResourceElement = XMLUtils.getSingleElement(e,
						"adResources");
				if (adsResourceElement != null) {
					NodeList adsResourceNodeList = adsResourceElement
							.getElementsByTagNameNS(
									"http://model.galredor.com/apprack",
									"adResource");
					int totalPercent = 0;
					if (adsResourceNodeList.getLength() > 0) {
						for (int j = 0; j < adsResourceNodeList.getLength(); j++) {
							Node currentResource = adsResourceNodeList.item(j);
							// adResourceId and percent are required attributes. An absent one
							// makes getNamedItemNS return null and the lookup throws. An id
							// missing from adsResourceMap also throws at setPercent.
							long id = Long.valueOf(currentResource
									.getAttributes()
									.getNamedItemNS(
											"http://model.galredor.com/apprack",
											"adResourceId").getNodeValue());
							double percent = Double.valueOf(currentResource
									.getAttributes()
									.getNamedItemNS(
											"http://model.galredor.com/apprack",
											"percent").getNodeValue());
							// The percent is written onto the shared resource object, so a
							// resource used by several policies keeps the percent from the last
							// one parsed.
							adsResourceMap.get(id).setPercent(percent);
							// Each percent is truncated before summing. For example, 33.5 and 66.5
							// give 33 + 66 = 99.
							totalPercent += (int) percent;
							adsResource.add(adsResourceMap.get(Long
									.valueOf(id)));
						}
						currentAdsPolicy.setResources(adsResource);
						// Each policy with resources replaces the app's array with an empty one of
						// length totalPercent, so the last such policy decides its size.
						app.setArrayPercentAds(new Integer[totalPercent]);
					}
				}
				adsPolicy.add(currentAdsPolicy);
			}
		}
		// Policies with null or empty scopes become defaults, and they also stay in adsPolicy.
		for (AdvertisementPolicy policy : adsPolicy) {
			if (policy.getScopes() == null || policy.getScopes().isEmpty()) {
				adsDefaultPolicy.add(policy);
			}
		}
	}

	/**
	 * Reads one Branding per policy element in the branding section, keyed by its device
	 * attribute. A later policy for the same device replaces the earlier one.
	 */
	private void parseBranding(Document doc) {
		Element brandingElement = XMLUtils.getSingleElement(
				doc.getDocumentElement(), "branding");
		if (brandingElement != null) {
			NodeList nodeLink = brandingElement.getElementsByTagNameNS(
					"http://model.galredor.com/apprack", "policy");
			for (int j = 0; j < nodeLink.getLength(); j++) {
				Branding currentBranding = new Branding();
				Element currentLinkElement = (Element) nodeLink.item(j);
				currentBranding
						.setDevice(Branding.BrandingDeviceType
								.valueOf(currentLinkElement.getAttributeNS(
										"http://model.galredor.com/apprack",
										"device")));
				currentBranding.setSplash(currentLinkElement.getAttributeNS(
						"http://model.galredor.com/apprack", "splash"));
				currentBranding.setBackground(XMLUtils.getValue(
						currentLinkElement, "background"));
				// A splash child element replaces the splash attribute read just above; without one
				// the attribute is kept.
				if (XMLUtils.getSingleElement(currentLinkElement, "splash") != null) {
					currentBranding.setSplash(XMLUtils.getValue(currentLinkElement,
							"splash"));
				}
				currentBranding.setBanner(XMLUtils.getValue(currentLinkElement,
						"banner"));
				currentBranding.setImageDefault(XMLUtils.getValue(
						currentLinkElement, "default"));
				mapBrandingPolicy.put(currentBranding.getDevice(),
						currentBranding);
			}
		}
	}

	/**
	 * Builds the menu entries listed in each menu directly under customization. Several such menus
	 * are concatenated in document order.
	 */
	private void parseMenuEntries(Document doc) {
		Element customizeElement = XMLUtils.getSingleElement(
				doc.getDocumentElement(), "customization");
		if (customizeElement != null) {
			NodeList menuNodes = customizeElement.getElementsByTagNameNS(
					"http://model.galredor.com/apprack", "menu");
			for (int i = 0; i < menuNodes.getLength(); i++) {
				Element e = (Element) menuNodes.item(i);
				if (e.getParentNode().equals(customizeElement)) {
					List<XMLUtils.EnumMenuEntries> menuEntries = new ArrayList<XMLUtils.EnumMenuEntries>();
					NodeList nodeMenu = e.getElementsByTagNameNS(
							"http://model.galredor.com/apprack", "menuEntries");
					for (int j = 0; j < nodeMenu.getLength(); j++) {
						Node currentItem = nodeMenu.item(j);
						// List.add(index, element) inserts at position, so each position must be
						// between 0 and the current list size or it throws. Positions 0, 1, 2
						// build the list in order; positions 0, 0 put the second entry first; a
						// first entry at position 2 throws.
						menuEntries
								.add(Integer
										.parseInt(currentItem
												.getAttributes()
												.getNamedItemNS(
														"http://model.galredor.com/apprack",
														"position")
												.getNodeValue()),
										XMLUtils.EnumMenuEntries.valueOf(currentItem
												.getAttributes()
												.getNamedItemNS(
														"http://model.galredor.com/apprack",
														"entry").getNodeValue()));
					}
					menuEntriesList.addAll(menuEntries);
				}
			}
		}
	}

	/**
	 * Reads customized label texts from labels elements directly under customization, then the
	 * live duration. A later labels block overrides an earlier one for the same key.
	 */
	private void parseCustomizedLabels(Document doc) {
		Element customizeElement = XMLUtils.getSingleElement(
				doc.getDocumentElement(), "customization");
		if (customizeElement != null) {
			NodeList labelsNodes = customizeElement.getElementsByTagNameNS(
					"http://model.galredor.com/apprack", "labels");
			for (int i = 0; i < labelsNodes.getLength(); i++) {
				Element e = (Element) labelsNodes.item(i);
				if (e.getParentNode().equals(customizeElement)) {
					HashMap<VerticalEnums, String> customizedLabelsMap = new HashMap<VerticalEnums, String>();
					NodeList nodeLabels = e.getElementsByTagNameNS(
							"http://model.galredor.com/apprack",
							"customizedLabels");
					for (int j = 0; j < nodeLabels.getLength(); j++) {
						Element currentLabelsElement = (Element) nodeLabels
								.item(j);
						try {
							// Used only as a check: a labelKey that is not an exact EnumTextLabels
							// name throws IllegalArgumentException, which skips this label after
							// logging.
							XMLUtils.EnumTextLabels.valueOf(currentLabelsElement
									.getAttributes()
									.getNamedItemNS(
											"http://model.galredor.com/apprack",
											"labelKey").getNodeValue());
							// The same key is upper-cased for the VerticalEnums lookup. An unknown
							// name is also caught and logged below.
							VerticalEnums label = VerticalEnums.valueOf(currentLabelsElement.getAttributes()
									.getNamedItemNS(
											"http://model.galredor.com/apprack",
											"labelKey").getNodeValue().toUpperCase(Locale.ENGLISH));
							String text = XMLUtils.getValueByAttribute(e,
									"customizedLabels", label);
							// Texts are cut to at most 13 characters. For example, a 20-character
							// text keeps its first 13.
							if (text.length() > 13){
								text = text.substring(0,13);
							}
							customizedLabelsMap.put(label, text);
						} catch (IllegalArgumentException e1) {
							Log.e("EnumTextLabels", e1.toString());
						}
					}
					mapCustomizedLabels.putAll(customizedLabelsMap);
				}
			}
		}

		// Runs even when customization is missing. A non-numeric value throws
		// NumberFormatException out of parseRackXml.
		String durationStr = XMLUtils.getValue(customizeElement,
				"liveDurationMinutes");
		if (durationStr != null && durationStr.length() > 0) {
			liveDurationMinutes = Integer.valueOf(durationStr);
		}

	}

	/**
	 * Sorting policies for schema 6 and later, read from sortingPolicies directly under
	 * customization. This path also sets the multimedia policy. With several such blocks the last
	 * one wins.
	 */
	private void parseOrderingPolicyNewSchema(Document doc) {
		Element customizeElement = XMLUtils.getSingleElement(
				doc.getDocumentElement(), "customization");
		if (customizeElement != null) {
			NodeList orderingNodes = customizeElement.getElementsByTagNameNS(
					"http://model.galredor.com/apprack", "sortingPolicies");
			for (int i = 0; i < orderingNodes.getLength(); i++) {
				Element e = (Element) orderingNodes.item(i);
				if (e.getParentNode().equals(customizeElement)) {
					categoriesPolicy = new GalredorOrderingPolicy(XMLUtils
							.getSingleElement(e, "categories"));
					locationsPolicy = new GalredorOrderingPolicy(XMLUtils
							.getSingleElement(e, "locations"));
					artistsPolicy = new GalredorOrderingPolicy(
							XMLUtils.getSingleElement(e, "artists"));
					standsPolicy = new GalredorOrderingPolicy(
							XMLUtils.getSingleElement(e, "stands"));
					standsEventsPrecedence = StandsEventsPrecedenceEnum
							.valueOf(XMLUtils.getValue(e,
									"standsEventsPrecedence"));
					multimediaPolicy = new GalredorOrderingPolicy(
							XMLUtils.getSingleElement(e, "multimedia"));
				}
			}
		}
	}

	/**
	 * Reads lowercase multimediaAlbum definitions under the root, whereas events and stands refer
	 * to them with MultimediaAlbum elements. Priority and type are required here: a missing or
	 * invalid value throws instead of being skipped.
	 */
	private void parseMultimedia(Document doc) {
		Element docElement = doc.getDocumentElement();
		NodeList nlAlbums = doc.getDocumentElement().getElementsByTagNameNS(
				"http://model.galredor.com/apprack", "multimediaAlbum");
		for (int i = 0; i < nlAlbums.getLength(); i++) {
			Album currentAlbum = new Album();
			Element e = (Element) nlAlbums.item(i);
			if (e.getParentNode().equals(docElement)) {
				currentAlbum.setKey(Long.valueOf(XMLUtils.getValue(e, "Key")));
				currentAlbum.setName(XMLUtils.getValue(e, "Name"));
				currentAlbum.setPriority(Integer.valueOf(XMLUtils.getValue(e,
						"Priority")));
				currentAlbum.setType(Album.MultimediaEnumType.valueOf(XMLUtils
						.getValue(e, "type")));
				currentAlbum.setExternalAlbumUrl(XMLUtils.getValue(e,
						"externalAlbumUrl"));
				currentAlbum.setCoverExternalUrl(XMLUtils.getValue(e,
						"coverExternalUrl"));
				multimediaAlbumMap.put(currentAlbum.getKey(), currentAlbum);
			}
		}
	}

	/**
	 * The device language captured at the start of the last parse.
	 */
	public String getLanguageDevice() {
		return languageDevice;
	}

	public boolean isDynamicRack() {
		return dynamicRack;
	}

	public String getFestivalAlias() {
		return festivalAlias;
	}

	public int getSchemaVersion() {
		return schemaVersion;
	}

	public int getRackVersion() {
		return rackVersion;
	}

	public String getBaseURL() {
		return baseURL;
	}

	public String getMoreInfoURL() {
		return moreInfoURL;
	}

	public long getFestivalId() {
		return festivalId;
	}

	public String getPushSenderId() {
		return pushSenderId;
	}

	public String getPushEndpoint() {
		return pushEndpoint;
	}

	/**
	 * Comes from the root attribute below schema 4, or from the i18n section from schema 4 on. In
	 * the latter case it is set only when i18n was parsed.
	 */
	public String getDefaultLanguage() {
		return defaultLanguage;
	}

	public VerticalFestivalEnum getVertical() {
		return vertical;
	}

	/**
	 * language is assigned only by parsei18n or setLanguage, so when i18n was skipped this returns
	 * the current device language. An empty string is returned as it is.
	 */
	public String getLanguage() {
		return language == null ? LanguageHelper.getLang() : language;
	}

	/**
	 * The next parse that runs parsei18n overwrites this value.
	 */
	public void setLanguage(String language) {
		this.language = language;
	}

	public boolean isHasSchedule() {
		return hasSchedule;
	}

	public String getFestivalPackageName() {
		return festivalPackageName;
	}

	/**
	 * 240 unless a schema 6+ customization section supplied liveDurationMinutes.
	 */
	public int getLiveDurationMinutes() {
		return liveDurationMinutes;
	}

}
