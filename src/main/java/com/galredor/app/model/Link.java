package com.galredor.app.model;

/**
 * A link shown for a festival, artist, location, event or advertisement. The rack gives the type
 * by constant name; the lower-case name is also the name of the type's icon drawable.
 */
public class Link {

    protected LinkTypes type;

    /**
     * A URL, a mailto: or tel: address, or an image file name for IMAGE_MAP.
     */
    protected String link;

    /**
     * Null means the type name is shown instead.
     */
    protected String description;

    /**
     * Constant names must match the rack's type strings exactly, and their lower-case forms the
     * icon drawables, so renaming a constant breaks both.
     */
    public enum LinkTypes {
        WEB,
        FACEBOOK,
        TWITTER,
        YOUTUBE,
        INSTAGRAM,
        EMAIL,
        PHONE,
        GOOGLE_MAPS,
        /**
         * For this type, link holds an image file name, not a URL.
         */
        IMAGE_MAP,
        GOOGLEPLUS,
        ITUNES,
        MYSPACE,
        SPOTIFY,
        LINKEDIN,
        DOWNLOAD
    }

    public LinkTypes getType() {
        return this.type;
    }

    public void setType(LinkTypes type) {
        this.type = type;
    }

    public String getLink() {
        return this.link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
