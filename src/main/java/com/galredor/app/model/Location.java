package com.galredor.app.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Location's identity for BaseOrdenableEntity is its key. The key is a Long because callers
 * compare it with equals.
 */
public class Location extends BaseOrdenableEntity {

    /**
     * May be null until set, and getId unboxes it.
     */
    protected Long key;

    /**
     * The address.
     */
    protected String direction;

    protected String description;

    protected String photo;

    /**
     * Both coordinates stay null when the rack gives no position.
     */
    protected Double latitude;

    /**
     * Null exactly when latitude is, so checking one is enough before building a position.
     */
    protected Double longitude;

    /**
     * ARGB colour; 0 means none.
     */
    protected int color;

    protected boolean hidden;

    /**
     * Image file of the location map; null means none.
     */
    protected String mapImage;

    protected List<Link> links = new ArrayList<Link>();

    @Override
    public long getId() {
        // Unboxing a null key here throws NullPointerException, so set the key before the entity
        // is ordered or compared.
        return this.key;
    }

    public Long getKey() {
        return this.key;
    }

    /**
     * Null is accepted here, but see getId.
     */
    public void setKey(Long key) {
        this.key = key;
    }

    public String getDirection() {
        return this.direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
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

    public Double getLatitude() {
        return this.latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return this.longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public int getColor() {
        return this.color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public boolean isHidden() {
        return this.hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public String getMapImage() {
        return this.mapImage;
    }

    public void setMapImage(String mapImage) {
        this.mapImage = mapImage;
    }

    public List<Link> getLinks() {
        return this.links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }
}
