/*
 * Describes a media album tagged with a MultimediaEnumType for its source. It carries album and
 * cover URLs, a next URL, a list of pictures, a total image count, a platform user id, an error
 * flag and an integer offset. Plain getters and setters hold all state. getId reports the key so
 * the album can serve as an entity with an id.
 */
package com.galredor.app.model;

import java.util.List;

public class Album extends BaseOrdenableEntity {

    protected long key;

    protected MultimediaEnumType type;

    protected String externalAlbumUrl;

    protected String coverExternalUrl;

    protected String nextExternalUrl;

    protected List<Image> multimediaPictures;

    private String platformUserId;

    /**
     * Defaults to false until setErrorAlbum(true) is called.
     */
    private boolean errorAlbum;

    /**
     * Stored separately from multimediaPictures; nothing here keeps it equal to that list's size.
     */
    private long totalImages;

    /**
     * Starts at 0, the int field default.
     */
    private int offsetSoundCloud;



    /**
     * Returns key, so getId and getKey always agree and setKey also changes the entity's id.
     */
    @Override
    public long getId() {
        return this.key;
    }

    public enum MultimediaEnumType {
        GALREDOR,
        YOUTUBE,
        FACEBOOK,
        INSTAGRAM,
        SOUNDCLOUD
    }

    public long getKey() {
        return this.key;
    }

    public void setKey(long key) {
        this.key = key;
    }


    public MultimediaEnumType getType() {
        return this.type;
    }

    public void setType(MultimediaEnumType type) {
        this.type = type;
    }

    public String getExternalAlbumUrl() {
        return this.externalAlbumUrl;
    }

    public void setExternalAlbumUrl(String externalAlbumUrl) {
        this.externalAlbumUrl = externalAlbumUrl;
    }

    /**
     * Returns null until setMultimediaPictures is called; no empty list is created here.
     */
    public List<Image> getMultimediaPictures() {
        return multimediaPictures;
    }

    public void setMultimediaPictures(List<Image> images) {
        this.multimediaPictures = images;
    }

    public String getCoverExternalUrl() {
        return coverExternalUrl;
    }

    public void setCoverExternalUrl(String coverExternalUrl) {
        this.coverExternalUrl = coverExternalUrl;
    }

    public String getPlatformUserId() {
        return platformUserId;
    }

    public void setPlatformUserId(String platformUserId) {
        this.platformUserId = platformUserId;
    }

    public String getNextExternalUrl() {
        return nextExternalUrl;
    }

    public void setNextExternalUrl(String nextExternalUrl) {
        this.nextExternalUrl = nextExternalUrl;
    }

    /**
     * @return the totalImages
     */
    public long getTotalImages() {
        return totalImages;
    }

    /**
     * @param totalImages the totalImages to set
     */
    public void setTotalImages(long totalImages) {
        this.totalImages = totalImages;
    }

    /**
     * @return the errorAlbum
     */
    public boolean isErrorAlbum() {
        return errorAlbum;
    }

    /**
     * @param errorAlbum the errorAlbum to set
     */
    public void setErrorAlbum(boolean errorAlbum) {
        this.errorAlbum = errorAlbum;
    }

    public int getOffsetSoundCloud() {
        return offsetSoundCloud;
    }

    public void setOffsetSoundCloud(int offsetSoundCloud) {
        this.offsetSoundCloud = offsetSoundCloud;
    }
}
