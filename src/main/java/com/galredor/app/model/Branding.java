/*
 * Holds the image file names that brand the app for one device type: the splash, the landing
 * background, the banner and the default artist image. The application keeps one Branding per
 * device type in a map keyed by BrandingDeviceType.
 */
package com.galredor.app.model;

/**
 * The image files that brand the app on one device type.
 */
public class Branding {

    protected BrandingDeviceType device;

    protected String splash;

    /**
     * Landing screen background.
     */
    protected String background;

    protected String banner;

    /**
     * Default artist image.
     */
    protected String imageDefault;

    /**
     * Key type of the application's branding map, so at most one Branding is held for each
     * constant.
     */
    public enum BrandingDeviceType {
        IPAD,
        IPHONE,
        ANDROID_PHONE,
        ANDROID_TABLET
    }

    public BrandingDeviceType getDevice() {
        return this.device;
    }

    public void setDevice(BrandingDeviceType device) {
        this.device = device;
    }

    public String getSplash() {
        return this.splash;
    }

    public void setSplash(String splash) {
        this.splash = splash;
    }

    public String getBackground() {
        return this.background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getBanner() {
        return this.banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getImageDefault() {
        return this.imageDefault;
    }

    public void setImageDefault(String imageDefault) {
        this.imageDefault = imageDefault;
    }
}
