package com.galredor.app.model;

/**
 * One advertisement banner: its image, background colour and the link it opens.
 */
public class AdvertisementResource {

    protected long key;

    protected String photo;

    /**
     * ARGB background colour.
     */
    protected int background;

    /**
     * True opens the link outside the app.
     */
    protected boolean openExternal;

    /**
     * Null when the rack gives no link.
     */
    protected Link link;

    /**
     * Share of the rotation given by the last policy that uses this resource.
     */
    protected double percent;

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

    /**
     * 0 until set, which as an ARGB colour is fully transparent.
     */
    public int getBackground() {
        return this.background;
    }

    public void setBackground(int background) {
        this.background = background;
    }

    public boolean isOpenExternal() {
        return this.openExternal;
    }

    public void setOpenExternal(boolean openExternal) {
        this.openExternal = openExternal;
    }

    public Link getLink() {
        return this.link;
    }

    public void setLink(Link link) {
        this.link = link;
    }

    /**
     * 0.0 until a policy sets it. The value is stored as given, with no range check.
     */
    public double getPercent() {
        return this.percent;
    }

    public void setPercent(double percent) {
        this.percent = percent;
    }
}
