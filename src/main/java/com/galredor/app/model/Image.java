/*
 * Holds one album item's fields as plain mutable state: there is no constructor with arguments, so
 * each value is filled in by its setter after creation and read back through the matching getter.
 * Any field not set keeps Java's default, null for strings and 0 for numbers.
 */
package com.galredor.app.model;

/**
 * One item of a multimedia album: a picture, a video or a SoundCloud track.
 */
public class Image {

    protected long key;

    protected String name;

    /**
     * The picture or thumbnail, an http URL or a local path.
     */
    protected String url;

    /**
     * The page or stream the item opens.
     */
    protected String link;

    /**
     * 0 when the size is unknown.
     */
    protected double heigth;

    /**
     * Like heigth, this stays 0 until its setter is called, so a caller that divides one by the
     * other must check for 0 first.
     */
    protected double width;

    /**
     * The SoundCloud fields are private, unlike the protected fields above, so a subclass reaches
     * them only through their accessors.
     */
    private String artistSouncloud;

    /**
     * A primitive, so it reads 0 until setIdSouncloud is called, with no null to mark that it is
     * absent.
     */
    private long idSouncloud;

    private int durationSouncloud;

    private String externalUrlSoundCloud;

    private String downloadURLSoundCloud;

    public void setKey(long key) {
        this.key = key;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLink() {
        return this.link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public double getHeigth() {
        return this.heigth;
    }

    public void setHeigth(double heigth) {
        this.heigth = heigth;
    }

    public double getWidth() {
        return this.width;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public String getArtistSouncloud() {
        return artistSouncloud;
    }

    public void setArtistSouncloud(String artistSouncloud) {
        this.artistSouncloud = artistSouncloud;
    }

    public long getIdSouncloud() {
        return idSouncloud;
    }

    public void setIdSouncloud(long idSouncloud) {
        this.idSouncloud = idSouncloud;
    }

    public void setDurationSouncloud(int durationSouncloud) {
        this.durationSouncloud = durationSouncloud;
    }

    public String getExternalUrlSoundCloud() {
        return externalUrlSoundCloud;
    }

    public void setExternalUrlSoundCloud(String externalUrlSoundCloud) {
        this.externalUrlSoundCloud = externalUrlSoundCloud;
    }

    public String getDownloadURLSoundCloud() {
        return downloadURLSoundCloud;
    }

    public void setDownloadURLSoundCloud(String downloadURLSoundCloud) {
        this.downloadURLSoundCloud = downloadURLSoundCloud;
    }
}
