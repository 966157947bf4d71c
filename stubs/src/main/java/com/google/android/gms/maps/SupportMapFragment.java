/*
 * Stand-in for Google Maps Android API v2 (not the real library), written for this app's calls.
 * The fragment shows an empty FrameLayout; its GoogleMap only keeps what the app sets on it.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {

    private GoogleMap map;

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (map == null) {
            map = new GoogleMap();
        }
        return new FrameLayout(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map is shown: its camera settles, which the camera change listener hears.
        map.notifyCameraChange();
    }

    /**
     * The map, or null while the fragment has no view yet.
     */
    public final GoogleMap getMap() {
        return getView() == null ? null : map;
    }
}
