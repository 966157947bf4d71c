/*
 * Holds one advertising rule: a numeric key, the resources to show, the device kinds and app
 * sections it targets, and how resources are chosen. The three list getters never return null. On
 * first read they create an empty ArrayList, store it in the field and return it, so callers can
 * add to it directly.
 */
package com.galredor.app.model;

import java.util.ArrayList;
import java.util.List;

public class AdvertisementPolicy {
    protected long key;
    protected List<AdvertisementResource> resources;
    protected List<AdvertisementDeviceType> devices;
    protected List<AdvertisementScopeType> scopes;
    protected AdvertisementPolicyType policyType;


    public long getKey() {
        return key;
    }

    public void setKey(long key) {
        this.key = key;
    }

    public List<AdvertisementResource> getResources() {
        if (resources == null) resources = new ArrayList<AdvertisementResource>();
        return this.resources;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show through getResources;
     * passing null makes the next get start a new empty list.
     */
    public void setResources(List<AdvertisementResource> media) {
        this.resources = media;
    }

    public List<AdvertisementDeviceType> getDevices() {
        if (devices == null) devices = new ArrayList<AdvertisementPolicy.AdvertisementDeviceType>();
        return this.devices;
    }

    public void setDevices(List<AdvertisementDeviceType> devices) {
        this.devices = devices;
    }

    public List<AdvertisementScopeType> getScopes() {
        if (scopes == null) scopes = new ArrayList<AdvertisementPolicy.AdvertisementScopeType>();
        return this.scopes;
    }

    public void setScopes(List<AdvertisementScopeType> scopes) {
        this.scopes = scopes;
    }

    /**
     * No default is set, so this returns null until setPolicyType is called.
     */
    public AdvertisementPolicyType getPolicyType() {
        return policyType;
    }

    public void setPolicyType(AdvertisementPolicyType policyType) {
        this.policyType = policyType;
    }

    public enum AdvertisementDeviceType {
        IPAD,
        IPHONE,
        ANDROID_PHONE,
        ANDROID_TABLET
    }

    public enum AdvertisementScopeType {
        CATEGORIES,
        ARTISTS,
        STANDS,
        LOCATIONS,
        EVENTS,
        LIVE,
        LANDING,
        FAVOURITES,
        CALENDAR,
        SPLASH,
        WIDGET,
        MULTIMEDIA;
    }

    public enum AdvertisementPolicyType {
        SINGLE,
        ROTATING,
        SPECIFIC
    }

}
