/*
 * Stand-in for Google Maps Android API v2 (not the real library), written for this app's calls.
 */
package com.google.android.gms.maps.model;

public final class CameraPosition {

    public final LatLng target;

    /**
     * Holds only the target; the real class also keeps zoom, tilt and bearing.
     */
    public CameraPosition(LatLng target) {
        this.target = target;
    }
}
