/*
 * Stand-in for Google Maps Android API v2 (not the real library), written for this app's calls.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    /**
     * An update that fits the camera to the bounds; the stand-in has no pixels, so padding is not
     * used.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        // The real map throws when this update is applied before layout; this stub's map never
        // does.
        return new CameraUpdate(bounds);
    }
}
