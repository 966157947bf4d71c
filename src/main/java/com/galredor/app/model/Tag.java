package com.galredor.app.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A category. Tag's identity for BaseOrdenableEntity is its key.
 */
public class Tag extends BaseOrdenableEntity {

    /**
     * The id BaseOrdenableEntity sees, through getId.
     */
    protected long key;

    protected String photo;

    /**
     * ARGB colour; 0 means none.
     */
    protected int color;

    /**
     * Key of the tag's Rss feed; 0 means none.
     */
    protected long rss;

    /**
     * Starts empty: the parser adds the tag's events and stands to it.
     */
    protected List<Event> events = new ArrayList<Event>();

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

    public String getPhoto() {
        return this.photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public int getColor() {
        return this.color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public long getRss() {
        return this.rss;
    }

    public void setRss(long rss) {
        this.rss = rss;
    }

    public List<Event> getEvents() {
        return this.events;
    }

    /**
     * This replaces the list reference, so events added to the previous list are no longer
     * reachable through this tag.
     */
    public void setEvents(List<Event> events) {
        this.events = events;
    }
}
