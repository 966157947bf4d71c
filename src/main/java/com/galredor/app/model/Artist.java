/*
 * Holds an artist read from the rack: its texts, photo, link list and separate social and web
 * fields. Its key is also its id for ordering and lookups. getPhoto falls back to the app-wide
 * default image when the artist has no photo of its own.
 */
package com.galredor.app.model;

import com.galredor.app.ApplicationClass;

import java.util.ArrayList;
import java.util.List;

/**
 * Artist's identity for BaseOrdenableEntity is its key.
 */
public class Artist extends BaseOrdenableEntity {

    /**
     * Returned by both getKey and getId, so the two always agree.
     */
    protected long key;

    protected String biography;

    protected String description;

    protected String photo;

    /**
     * Filled from the rack links block from schema 8; before that the detail screen builds it
     * from web, facebook and twitter.
     */
    protected List<Link> links = new ArrayList<Link>();

    protected String web;

    protected String facebook;

    protected String twitter;

    protected String googlePlus;

    protected String iTunes;

    protected String myspace;

    protected String spotify;

    protected String youTube;

    protected String email;

    /**
     * ApplicationClass matches an event's artists against this id to build getEventsForArtist.
     */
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

    public void setBiography(String biography) {
        this.biography = biography;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * An artist without its own photo shows the default artist image, so this never returns null
     * once that image is known.
     */
    public String getPhoto() {
        // The fallback is read on every call, so a later change to the default image also reaches
        // artists whose photo is null.
        return this.photo != null ? this.photo : ApplicationClass.artist_default_image;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public List<Link> getLinks() {
        return this.links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }

    public String getWeb() {
        return this.web;
    }

    public void setWeb(String web) {
        this.web = web;
    }

    public String getFacebook() {
        return this.facebook;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public String getTwitter() {
        return this.twitter;
    }

    public void setTwitter(String twitter) {
        this.twitter = twitter;
    }

    /**
     * These fields only have setters here; their values are kept but cannot be read back through
     * this class.
     */
    public void setGooglePlus(String googlePlus) {
        this.googlePlus = googlePlus;
    }

    public void setiTunes(String iTunes) {
        this.iTunes = iTunes;
    }

    public void setMyspace(String myspace) {
        this.myspace = myspace;
    }

    public void setSpotify(String spotify) {
        this.spotify = spotify;
    }

    public void setYouTube(String youTube) {
        this.youTube = youTube;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
