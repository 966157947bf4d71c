/*
 * Holds the local names of the elements and attributes in the rack XML, and reads text values out
 * of a DOM tree with them. Lookups go through getElementsByTagNameNS in GALREDOR_NAMESPACE, so
 * they match descendants at any depth in document order, not only direct children. getValue and
 * getValueByAttribute pick among several copies of one element by their xml:lang attribute, and
 * getValueByAttribute first narrows the copies by a labelKey attribute; both pass the chosen node
 * to getElementValue for its text. Both read the shared static app for the schema version and
 * languages, so init must run before either is called with a non-null element.
 */
package com.galredor.app.util;

import com.galredor.app.ApplicationClass;

import java.util.Locale;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Tag names and helpers for reading values from the rack XML.
 *
 */

public class XMLUtils {
	
	public enum EnumTextLabels{
		favourite_text, location_text, calendar_text, tag_text, artist_text, live_text, multimedia_text
	}
	public enum EnumMenuEntries{
		ARTISTS,FAVOURITES,AGENDA,CATEGORIES,LOCATIONS,LIVE,MULTIMEDIA
	}
	
	/**
	 * The namespace bound to the xml prefix; paired with LANGUAGE_LANG it reads the xml:lang
	 * attribute of each copy of an element.
	 */
	public static final String XML_NAMESPACE = "http://www.w3.org/XML/1998/namespace";
	
	/**
	 * Every element lookup in this class, and the labelKey attribute read, uses this namespace, so
	 * elements or attributes with no namespace or another one are not found.
	 */
	public static final String GALREDOR_NAMESPACE = "http://model.galredor.com/apprack";

	/**
	 * Several groups reuse the same local names, such as Key, Name, Photo and Priority, so
	 * constants with equal values find the same elements; only the parent element searched sets
	 * them apart.
	 */
	public static final String LOCATION_XML_ELEMENT = "Location";
	public static final String LOCATION_XML_KEY = "Key";
	public static final String LOCATION_XML_NAME = "Name";
	public static final String LOCATION_XML_DESCRIPTION = "Description";
	public static final String LOCATION_XML_DIRECTION = "Direction";
	public static final String LOCATION_XML_LATITUDE = "Latitude";
	public static final String LOCATION_XML_LONGITUDE = "Longitude";
	public static final String LOCATION_XML_PHOTO = "Photo";
	public static final String LOCATION_XML_PRIORITY = "Priority";
	
	/**
	 * Child names for the red, green, blue and alpha parts of a colour; the tag and advertisement
	 * background groups use the same single letters.
	 */
	public static final String LOCATION_XML_COLOR_RED = "R";
	public static final String LOCATION_XML_COLOR_GREEN = "G";
	public static final String LOCATION_XML_COLOR_BLUE = "B";
	public static final String LOCATION_XML_COLOR_ALPHA = "A";
	public static final String LOCATION_XML_MAP_IMAGE = "locationMapImage";
	public static final String LOCATION_XML_HIDDEN = "hidden";
	
	public static final String TAG_XML_ELEMENT = "Tag";
	public static final String TAG_XML_KEY = "Key";
	public static final String TAG_XML_NAME = "Name";
	public static final String TAG_XML_EVENT = "Event";
	public static final String TAG_XML_RSS = "Rss";
	public static final String TAG_XML_PHOTO = "Photo";
	public static final String TAG_XML_PRIORITY = "Priority";
	public static final String TAG_XML_COLOR_RED = "R";
	public static final String TAG_XML_COLOR_GREEN = "G";
	public static final String TAG_XML_COLOR_BLUE = "B";
	public static final String TAG_XML_COLOR_ALPHA = "A";
	
	public static final String STAND_XML_ELEMENT = "Stand";
	
	public static final String ARTIST_XML_ELEMENT = "Artist";
	public static final String ARTIST_XML_KEY = "Key";
	public static final String ARTIST_XML_NAME = "Name";
	public static final String ARTIST_XML_BIO = "Biography";
	public static final String ARTIST_XML_DESCRIPTION ="Description";
	public static final String ARTIST_XML_EMAIL ="Email";
	public static final String ARTIST_XML_PHOTO ="Photo";
	public static final String ARTIST_XML_PRIORITY ="Priority";
	public static final String ARTIST_XML_SPOTIFY ="Spotify";
	public static final String ARTIST_XML_WEB ="Web";
	public static final String ARTIST_XML_ITUNES ="iTunes";
	public static final String ARTIST_XML_GOOGLEPLUS ="GooglePlus";
	public static final String ARTIST_XML_YOUTUBE ="YouTube";
	public static final String ARTIST_XML_MYSPACE ="Myspace";
	public static final String ARTIST_XML_FACEBOOK ="Facebook";
	public static final String ARTIST_XML_TWITTER ="Twitter";
	
	public static final String MULTIMEDIA_XML_ELEMENT = "multimediaAlbum";
	public static final String MULTIMEDIA_XML_KEY = "Key";
	public static final String MULTIMEDIA_XML_NAME = "Name";
	public static final String MULTIMEDIA_XML_COVER = "coverPicture";
	public static final String MULTIMEDIA_XML_EXTERNAL_COVER = "coverExternalUrl";
	public static final String MULTIMEDIA_XML_EXTERNAL_URL = "externalAlbumUrl";
	public static final String MULTIMEDIA_XML_PICTURE = "MultimediaPicture";
	public static final String MULTIMEDIA_XML_PRIORITY = "Priority";
	public static final String MULTIMEDIA_XML_TYPE = "type";
	public static final String MULTIMEDIA_XML_PHOTO = "Photo";
	public static final String MULTIMEDIA_XML_GALREDOR_PICTURE = "multimediaPictures";
	
	/**
	 * Differs from MULTIMEDIA_XML_ELEMENT only by its capital first letter; DOM name matching is
	 * case-sensitive, so the two find different elements.
	 */
	public static final String EVENT_MULTIMEDIA_XML_ELEMENT = "MultimediaAlbum";
	
	public static final String EVENT_XML_KEY = "Key";
	public static final String EVENT_XML_NAME = "Name";
	public static final String EVENT_XML_ARTIST = "Artist";
	public static final String EVENT_XML_DESCRIPTION = "Description";
	public static final String EVENT_XML_DATE = "Date";
	public static final String EVENT_XML_DURATION = "Duration";
	public static final String EVENT_XML_TAG = "Tag";
	public static final String EVENT_XML_LOCATION = "Location";
	public static final String EVENT_XML_CATEGORY = "Category";
	public static final String EVENT_XML_PRIORITY = "Priority";
	public static final String EVENT_XML_PHOTO = "Photo";
	public static final String EVENT_XML_LINKS = "links";
	public static final String EVENT_XML_ELEMENT = "Event";
	public static final String EVENT_XML_EVENT_DATE = "EventDate";
	
	//=== Labels
	/** The key. */
	public static final String LABELS_XML_KEY = "labelKey";
	
	/* The default text to be customized. */
	public static final String LABELS_XML_CUSTOMIZED = "customizedLabels";
	
	//===

	/** The labels_xml_element. */
	public static final String LABELS_XML_ELEMENT = "labels";
	
	//=== Branding
	/** The branding element. */
	public static final String BRANDING_XML_ELEMENT = "branding";
	
	/** The branding device. */
	public static final String BRANDING_XML_DEVICE = "device";

	/** The branding policy. */
	public static final String BRANDING_XML_POLICY = "policy";

	/** The branding default. */
	public static final String BRANDING_XML_DEFAULT = "default";

	/** The banner image. */
	public static final String BRANDING_XML_BANNER = "banner";

	/** The splash image. */
	public static final String BRANDING_XML_SPLASH = "splash";

	/** The landing background image. */
	public static final String BRANDING_XML_LANDING = "background";
	//===
	
	//duration customization
	/** The customization_xml_element. */
	public static final String CUSTOMIZATION_XML_ELEMENT = "customization";	
	/** The customization_duration_minutes. */
	public static final String CUSTOMIZATION_DURATION_MINUTES = "liveDurationMinutes";
	//===

	//sorting policies
	/** The sorting_policies_xml_element. */
	public static final String RACK_SORTING_POLICIES_ELEMENT = "sortingPolicies";
	
	/** The sorting_policies_mode_xml_element. */
	public static final String RACK_SORTING_POLICIES_MODE_ATTRIBUTE = "mode";
	
	/** The sorting_policies_criteria_xml_element. */

	public static final String RACK_SORTING_POLICIES_CRITERIA_ATTRIBUTE = "criteria";
	
	/** The sorting_multimedia_policy_xml_element. */
	public static final String RACK_SORTING_MULTIMEDIA_POLICY_ELEMENT = "multimedia";
	
	/** The sorting_categories_policy_xml_element. */
	public static final String RACK_SORTING_CATEGORIES_POLICY_ELEMENT = "categories";
	
	/** The sorting_locations_policy_xml_element. */
	public static final String RACK_SORTING_LOCATIONS_POLICY_ELEMENT = "locations";
	
	/** The sorting_stands_policy_xml_element. */
	public static final String RACK_SORTING_STANDS_POLICY_ELEMENT = "stands";
	
	/** The sorting_artists_policy_xml_element. */
	public static final String RACK_SORTING_ARTISTS_POLICY_ELEMENT = "artists";

	/** The sorting_standsAndEvents_Precedence_policy_xml_element. */
	public static final String RACK_SORTING_STANDS_EVENTS_PRECEDENCE_POLICY_ELEMENT = "standsEventsPrecedence";
	//===

	
	//Menu
	/** The menu_xml_element. */
	public static final String MENU_XML_ELEMENT = "menu";
	//===
	
	//Rack Update Policy
	/** The DYNAMIC_RACK. */
	public static final String DYNAMIC_RACK = "dynamicRack";
	
	/** The rack update_policy. */
	public static final String RACK_UPDATE_POLICY = "rackUpdatePolicy";
	
	/** The rack_update_event_days. */
	public static final String RACK_UPDATE_EVENT_DAYS ="rackDays";
	
	/** The Constant RACK_UPDATE_NEXTMONTH. */
	public static final String RACK_UPDATE_NEXT_MONTH = "nextMonth";
	
	/** The Constant RACK_UPDATE_NEXTMONTHS. */
	public static final String RACK_UPDATE_NEXT_MONTHS = "nextMonths";
	
	/** The Constant RACK_UPDATE_PREVIOUSMONTH. */
	public static final String RACK_UPDATE_PREVIOUS_MONTH = "previousMonth";
	
	/** The Constant RACK_UPDATE_PREVIOUSMONTHS. */
	public static final String RACK_UPDATE_PREVIOUS_MONTHS = "previousMonths";
	
	/** The rack_version_number. */
	public static final String RACK_VERSION_NUMBER = "rackVersion";
	//===
	
	public static final String ADVERTISEMENT_RESOURCE_XML_ELEMENT = "advertisementResource";
	public static final String ADVERTISEMENT_RESOURCE_XML_KEY = "Key";
	public static final String ADVERTISEMENT_RESOURCE_XML_PHOTO = "Photo";
	/**
	 * Shares its value with EVENT_XML_LINKS and FESTIVAL_INFO_LINKS_ELEMENT, and the next two
	 * names match FESTIVAL_INFO_LINKS_LINK_ELEMENT and BRANDING_XML_LANDING, so the element
	 * searched decides which entry is read.
	 */
	public static final String ADVERTISEMENT_RESOURCE_XML_LINKS = "links";
	public static final String ADVERTISEMENT_RESOURCE_XML_LINK = "link";
	public static final String ADVERTISEMENT_RESOURCE_XML_BACKGROUND = "background";

	public static final String ADVERTISEMENT_RESOURCE_XML_BACKGROUND_RED = "R";
	public static final String ADVERTISEMENT_RESOURCE_XML_BACKGROUND_GREEN = "G";
	public static final String ADVERTISEMENT_RESOURCE_XML_BACKGROUND_BLUE = "B";
	public static final String ADVERTISEMENT_RESOURCE_XML_BACKGROUND_ALPHA = "A";
	
	public static final String ADVERTISEMENT_POLICY_XML_ELEMENT = "advertisementPolicies";
	public static final String ADVERTISEMENT_POLICY_XML_SCOPES = "scopes";
	public static final String ADVERTISEMENT_POLICY_XML_SCOPE = "scope";
	public static final String ADVERTISEMENT_POLICY_XML_TYPE = "type";
	public static final String ADVERTISEMENT_POLICY_XML_KEY = "Key";
	public static final String ADVERTISEMENT_POLICY_XML_DEVICES = "devices";
	public static final String ADVERTISEMENT_POLICY_XML_DEVICE = "device";
	public static final String ADVERTISEMENT_POLICY_XML_RESOURCES = "adResources";
	public static final String ADVERTISEMENT_POLICY_XML_RESOURCE = "adResource";
	public static final String ADVERTISEMENT_POLICY_XML_RESOURCE_PERCENT = "percent";
	public static final String ADVERTISEMENT_POLICY_XML_RESOURCE_OPEN_IN_APP = "openInApp";
	public static final String ADVERTISEMENT_POLICY_XML_RESOURCEID = "adResourceId";
	
	
	public static final String RSS_XML_ELEMENT = "rss";
	public static final String RSS_XML_TYPE = "type";
	public static final String RSS_XML_KEY = "Key";
	public static final String RSS_XML_URL = "url";
	
	public static final String RACK_IMAGE_UPDATE_ELEMENT = "imageUpdate";
	public static final String RACK_IMAGE_UPDATE_ACTION = "action";
	public static final String RACK_IMAGE_UPDATE_PATH = "image";
	/**
	 * Spelled in upper case, unlike the lower camel case names around it; a comparison against it
	 * with equals is case-sensitive.
	 */
	public static final String RACK_IMAGE_ACTION_ADD = "ADD";
	
	
	public static final String FESTIVAL_INFO_ELEMENT = "festivalInfo";
	public static final String FESTIVAL_INFO_MAPIMAGE_ELEMENT = "mapImage";
	public static final String FESTIVAL_INFO_LINKS_ELEMENT = "links";
	public static final String FESTIVAL_INFO_LINKS_LINK_ELEMENT = "link";
	public static final String FESTIVAL_INFO_LINKS_DESCRIPTION_ELEMENT = "description";
	/**
	 * Same value as FESTIVAL_INFO_LINKS_LINK_ELEMENT; one constant names an element and the other
	 * an attribute, and DOM keeps element and attribute lookups apart.
	 */
	public static final String FESTIVAL_INFO_LINKS_LINK_ATTRIBUTE = "link";
	public static final String FESTIVAL_INFO_LINKS_TYPE_ATTRIBUTE = "type";
	
	/** The language. */
	public static final String LANGUAGE_I18N = "i18n";
	
	public static final String LANGUAGE_LANGUAGE = "language";
	
	public static final String LANGUAGE_STANDARD = "standard";
	
	/**
	 * Read in XML_NAMESPACE by getValue and getValueByAttribute, so the attribute they compare is
	 * xml:lang, not a plain lang attribute.
	 */
	public static final String LANGUAGE_LANG = "lang";
	
	public static final String LANGUAGE_SUPPORTED = "supportedLanguage";
	
	public static final String LANGUAGE_FALLBACK = "fallbackAndroid";
	
	public static final String LANGUAGE_DEFAULT = "defaultLanguage";
	
	public static final String SCHEDULE = "schedule";
	public static final String SCHEDULE_TYPE = "type";
	public static final String SCHEDULE_DATE = "date";
	public static final String SCHEDULE_OPENING_HOUR = "openingHour";
	public static final String SCHEDULE_START_HOUR_1 = "startHour1";
	public static final String SCHEDULE_END_HOUR_1 = "endHour1";
	public static final String SCHEDULE_START_HOUR_2 = "startHour2";
	public static final String SCHEDULE_END_HOUR_2 = "endHour2";
	
	/** The package name of the festival. */
	public static final String BD_FESTIVAL_PACKAGE = "festivalPackage";

	/** The festival alias. */
	public static final String BD_FESTIVAL_ALIAS = "festivalAlias";

	/** The base update URL. */
	public static final String BD_UPDATE_URL = "updateBaseURL";
	
	/** The server push endpoint. */
	public static final String BD_SERVER_PUSH_ENDPOINT = "serverPushEndpoint";

	/** The push sender id. */
	public static final String BD_PUSH_SENDER_ID = "pushSenderId";

	/** The type of festival. */
	public static final String BD_FESTIVAL_TYPE = "festivalType";

	/** The start date of the festival. */
	public static final String BD_START_DATE = "startDate";

	/** The end date of the festival. */
	public static final String BD_END_DATE = "endDate";

	/** The URL to access more info about the festival. */
	public static final String BD_MORE_INFO_URL = "moreInfoURL";
		
	/**
	 * Same value as RACK_VERSION_NUMBER, so either constant finds the same rackVersion element.
	 */
	public static final String BD_RACK_VERSION = "rackVersion";
	
	public static final String BD_SCHEMA_VERSION = "lisflistSchemaVersion";
	
	
	/**
	 * URLS_TYPE and URLS_LINK share their values with other groups, so the parent element searched
	 * decides which entry is read.
	 */
	public static final String URLS_DESCRIPTION="description";
	public static final String URLS_MOREINFO="moreInfoURLS";
	public static final String URLS_TYPE="type";
	public static final String URLS_LINK="link";
	
	public static final String MENU_XML_POSITION = "position";
	public static final String MENU_XML_ENTRIES = "menuEntries";
	public static final String MENU_XML_ENTRY = "entry";
	
	
	/**
	 * Shared by every caller; getValue and getValueByAttribute call it without a null check, so a
	 * call with a non-null element before init throws a NullPointerException.
	 */
	public static ApplicationClass app;
	
	/**
	 * Stores the application used for schema version and language lookups.
	 *
	 * @param applicationClass the application class
	 */
	public static void init(ApplicationClass applicationClass) {
		// Only stores the reference, so a later init replaces the application for every call that
		// follows.
		app=applicationClass;
	}
	
	/**
	 * Returns the text of the tagName element under element, or null when element is null, no such
	 * element exists or it has no text child. Below schema version 3 the first match is used; from
	 * 3 on a single match is used as it is, and several matches are chosen by language in the loop
	 * below.
	 */
	public static String getValue(Element element, String tagName) {
		String value=null;
		if (element!=null){
			// Matches descendants at any depth, so a nested element with the same name in this
			// namespace also counts as a copy.
			NodeList nodeList = element.getElementsByTagNameNS(GALREDOR_NAMESPACE,tagName);
			int posn=0;
			// item(0) of an empty list is null and getElementValue returns null for it, so this
			// path needs no length check.
			if (app.getSchemaVersion()<3){
				value=getElementValue(nodeList.item(0));
			}else{
				if (nodeList.getLength()!=0){ 
					if (nodeList.getLength()==1) {
						value=getElementValue(nodeList.item(0));
					}else{
						// pick the current language, else the default language, else the first
						for (int i=0;i<nodeList.getLength();i++){
							// getAttributes is non-null for element nodes, the only kind
							// getElementsByTagNameNS returns.
							Node attibuteNode=nodeList.item(i).getAttributes().getNamedItemNS(XML_NAMESPACE, LANGUAGE_LANG);
							if (attibuteNode!=null){
								String language=attibuteNode.getTextContent();
								if (language.equals(app.getLanguage())){
									posn=i;
									return getElementValue(nodeList.item(posn));
								}else if (language.equals(app.getDefaultLanguage())){
									posn=i;
								}
							}else{
								// A copy without xml:lang ends the search at once and the first
								// copy is returned, even if a later copy is in the current
								// language.
								return getElementValue(nodeList.item(0));
							}
						}
						// posn is still 0 when no copy is in the current or default language, so
						// the first copy is the fallback.
						value=getElementValue(nodeList.item(posn));
					}
				}
			}
		}
		return value;
	}

	/**
	 * Returns the content of the first child of type TEXT_NODE, skipping other children such as
	 * elements or comments; null when node is null, has no children or has no text child. Only
	 * that one text node is returned, so text split around a child element yields its first piece,
	 * and whitespace before a child element is returned as it stands.
	 */
	public static String getElementValue(Node node) {
		Node childNode;
		if ((node!=null)&&(node.hasChildNodes())){
			childNode=node.getFirstChild();
			while(childNode!=null){
				// Only TEXT_NODE matches; a CDATA section has its own node type and is passed over
				// here.
				if (childNode.getNodeType()==Node.TEXT_NODE){
					return childNode.getTextContent();
				}
				childNode=childNode.getNextSibling();
			}
		}
		return null;
	}

	/**
	 * Returns the first matching descendant in document order, or null if there is none. Unlike
	 * getValue it does not check element for null and weighs neither schema version nor language.
	 */
	public static Element getSingleElement(Element element, String tagName) {
		NodeList nodes = element.getElementsByTagNameNS(GALREDOR_NAMESPACE,tagName);
		if (nodes.getLength() > 0)
			return (Element)nodes.item(0);
		return null;
	}

	/**
	 * Like getValue, but among several copies only those whose labelKey attribute equals
	 * labelKey.name() in lower case are weighed. For example, a constant named ARTISTS matches
	 * labelKey="artists". When no copy carries that label key, null is returned.
	 */
	public static String getValueByAttribute(Element element, String tagName, VerticalEnums labelKey) {
		String value=null;
		if (element!=null){
			NodeList nodeList = element.getElementsByTagNameNS(GALREDOR_NAMESPACE,tagName);
			// As in getValue, below schema version 3 neither label key nor language is weighed and
			// the first copy is returned.
			if (app.getSchemaVersion()<3){
				value=getElementValue(nodeList.item(0));
			}else{
				if (nodeList.getLength()!=0){ 
					// A single copy is returned even when its labelKey differs from the one asked
					// for.
					if (nodeList.getLength()==1) {
						value=getElementValue(nodeList.item(0));
					}else{
						// posn stays -1 until a copy carries the wanted label key; the first such
						// copy is used when none is in the current or default language.
						int posn=-1;
						for (int i=0;i<nodeList.getLength();i++){
							NamedNodeMap attibuteNodes=nodeList.item(i).getAttributes();
							Node attributeKeyNode = attibuteNodes.getNamedItemNS(GALREDOR_NAMESPACE, LABELS_XML_KEY);
							if (attributeKeyNode!=null){
								String labelType=attributeKeyNode.getTextContent();
								if (labelType.equals(labelKey.name().toLowerCase(Locale.ENGLISH))){
									if (posn==-1){
										posn=i;
									}
									attributeKeyNode=attibuteNodes.getNamedItemNS(XML_NAMESPACE, LANGUAGE_LANG);
									if (attributeKeyNode!=null){
										String language=attributeKeyNode.getTextContent();
										if (language.equals(app.getLanguage())){
											posn=i;
											return getElementValue(nodeList.item(posn));
										}else if (language.equals(app.getDefaultLanguage())||app.getDefaultLanguage()==null){
											posn=i;
										}
									}else{
										// A copy of this label without a language is used as it is.
										return getElementValue(nodeList.item(i));
									}
								}
							}else{
								// A copy without labelKey ends the search and the first copy is
								// returned, whether or not that first copy carries the wanted
								// label.
								return getElementValue(nodeList.item(0));
							}
						}
						// null here means the wanted label key was on no copy, unlike getValue,
						// which falls back to the first copy.
						value=posn==-1?null:getElementValue(nodeList.item(posn));
					}
				}
			}
		}
		return value;
	}

}
