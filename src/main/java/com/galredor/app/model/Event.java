package com.galredor.app.model;

import com.galredor.app.ApplicationClass;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * An event, a stand or an RSS item (see type and rss). Event's identity for BaseOrdenableEntity is
 * its key.
 */
public class Event extends BaseOrdenableEntity {

    /**
     * The id BaseOrdenableEntity sees, since getId returns this key; two events with equal keys
     * count as the same entity.
     */
    protected long key;

    protected String description;

    protected String photo;

    /**
     * Stands have a null date, so code sorting or showing times checks the type or the date for
     * null first.
     */
    protected EventTypes type;

    /**
     * Start date and time shown and sorted on; null for stands.
     */
    protected Date date;

    /**
     * The calendar day the event belongs to.
     */
    protected Date eventDate;

    /**
     * Null when the rack gives no duration.
     */
    protected Long duration;

    /**
     * Null entries and artists without a name are skipped by getArtistsNames; the first artist
     * supplies the fallback photo for getPrintableImage.
     */
    protected List<Artist> artists = new ArrayList<Artist>();

    /**
     * Only the first entry is read for the address; later locations show up only in
     * getLocationNames.
     */
    protected List<Location> locations = new ArrayList<Location>();

    /**
     * Starts empty: the parser adds the event's tags to it.
     */
    protected List<Tag> categories = new ArrayList<Tag>();

    protected List<Link> links = new ArrayList<Link>();

    protected List<Album> albums = new ArrayList<Album>();

    /**
     * When true, this object is an RSS item, and rssType tells how to render its description.
     */
    protected boolean rss;

    /**
     * MIME type of an RSS item's description, such as text/html.
     */
    protected String rssType;

    public enum EventTypes {
        EVENT,
        STAND
    }

    @Override
    public long getId() {
        return this.key;
    }

    public long getKey() {
        return this.key;
    }

    public void setKey(long key) {
        this.key = key;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPhoto() {
        return this.photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public EventTypes getType() {
        return this.type;
    }

    public void setType(EventTypes type) {
        this.type = type;
    }

    public Date getDate() {
        return this.date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Date getEventDate() {
        return this.eventDate;
    }

    public void setEventDate(Date eventDate) {
        this.eventDate = eventDate;
    }

    public Long getDuration() {
        return this.duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public List<Artist> getArtists() {
        return this.artists;
    }

    public void setArtists(List<Artist> artists) {
        this.artists = artists;
    }

    public List<Location> getLocations() {
        return this.locations;
    }

    public void setLocations(List<Location> locations) {
        this.locations = locations;
    }

    public List<Tag> getCategories() {
        return this.categories;
    }

    public void setCategories(List<Tag> categories) {
        this.categories = categories;
    }

    public List<Link> getLinks() {
        return this.links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }

    public List<Album> getAlbums() {
        return this.albums;
    }

    public void setAlbums(List<Album> albums) {
        this.albums = albums;
    }

    public boolean isRss() {
        return this.rss;
    }

    public void setRss(boolean rss) {
        this.rss = rss;
    }

    public String getRssType() {
        return this.rssType;
    }

    public void setRssType(String rssType) {
        this.rssType = rssType;
    }

    /**
     * The artist names joined with ", "; empty when there are none.
     */
    public String getArtistsNames() {
        StringBuilder names = new StringBuilder();
        if (this.artists != null) {
            for (Artist artist : this.artists) {
                if (artist != null && artist.getName() != null) {
                    // The separator goes before every name but the first, so names Ana and Bo give
                    // "Ana, Bo", and a single name gets none.
                    if (names.length() > 0) names.append(", ");
                    names.append(artist.getName());
                }
            }
        }
        return names.toString();
    }

    /**
     * The location names joined with ", "; empty when there are none.
     */
    public String getLocationNames() {
        StringBuilder names = new StringBuilder();
        if (this.locations != null) {
            for (Location location : this.locations) {
                if (location != null && location.getName() != null) {
                    if (names.length() > 0) names.append(", ");
                    names.append(location.getName());
                }
            }
        }
        return names.toString();
    }

    /**
     * The address of the event's first location; null when it has none.
     */
    public String getEventDirection() {
        // A null first entry gives null even if later locations have an address.
        if (this.locations != null && !this.locations.isEmpty() && this.locations.get(0) != null) {
            return this.locations.get(0).getDirection();
        }
        return null;
    }

    /**
     * The image to show for the event: its own photo, else its first artist's photo, else the
     * default artist image.
     */
    public String getPrintableImage() {
        if (this.photo != null) {
            return this.photo;
        }
        if (this.artists != null && !this.artists.isEmpty() && this.artists.get(0) != null) {
            return this.artists.get(0).getPhoto();
        }
        return ApplicationClass.artist_default_image;
    }
}
