/*
 * Stand-in for Google Maps Android API v2 (not the real library), written for this app's calls.
 * It draws nothing: it keeps the markers, camera and map type set on it, and a test hands it
 * clicks through performInfoWindowClick.
 */
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<Marker>();
    private int mapType = MAP_TYPE_NORMAL;
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0));
    private LatLngBounds cameraBounds;
    private OnCameraChangeListener onCameraChangeListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;

    GoogleMap() {
    }

    public final void setMapType(int type) {
        mapType = type;
    }

    public final int getMapType() {
        return mapType;
    }

    /**
     * Ignored here; the real map turns on its my-location layer.
     */
    public final void setMyLocationEnabled(boolean enabled) {
    }

    /**
     * Always true here; the real map reports whether indoor maps could be enabled.
     */
    public final boolean setIndoorEnabled(boolean enabled) {
        return true;
    }

    public final Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + markers.size(), options);
        markers.add(marker);
        return marker;
    }

    public final void clear() {
        markers.clear();
    }

    /**
     * The markers added so far, in order (stand-in only).
     */
    public final List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<Marker>(markers));
    }

    /**
     * Moves the camera at once to fit the update's bounds; the camera change listener hears of it
     * on the main looper, as after a finished animation.
     */
    public final void animateCamera(CameraUpdate update) {
        cameraBounds = update.bounds;
        cameraPosition = new CameraPosition(update.bounds.getCenter());
        notifyCameraChange();
    }

    /**
     * The bounds the camera was last fitted to, or null (stand-in only).
     */
    public final LatLngBounds getCameraBounds() {
        return cameraBounds;
    }

    public final void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    public final void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    /**
     * A tap on the marker's info window, handed to the info window click listener (stand-in only).
     */
    public final void performInfoWindowClick(Marker marker) {
        if (onInfoWindowClickListener != null) {
            onInfoWindowClickListener.onInfoWindowClick(marker);
        }
    }

    void notifyCameraChange() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The listener in place when the change lands is the one told.
                if (onCameraChangeListener != null) {
                    onCameraChangeListener.onCameraChange(cameraPosition);
                }
            }
        });
    }
}
