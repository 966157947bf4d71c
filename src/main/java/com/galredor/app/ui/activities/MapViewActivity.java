/*
 * Shows a map fragment. It sets the map layout, copies the UBICATIONS and EVENTS serializables and
 * the SCOPE string from the launching intent into a new Bundle, and installs a new MapViewFragment
 * with that bundle in the fragment_map container.
 */
package com.galredor.app.ui.activities;

import android.os.Bundle;

import com.galredor.app.R;
import com.galredor.app.model.AdvertisementPolicy;
import com.galredor.app.ui.activities.base.BaseActivity;
import com.galredor.app.ui.fragments.MapViewFragment;

public class MapViewActivity extends BaseActivity {
    public static final String UBICATIONS = "UBICATIONS";
    public static final String EVENTS = "EVENTS";
    public static final String SCOPE = "SCOPE";
    public static final String FULLSCREEN = "fullScreen";

    @Override
    protected AdvertisementPolicy.AdvertisementScopeType obtainAdsScopeType() {
        return AdvertisementPolicy.AdvertisementScopeType.LOCATIONS;
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.location_map_activity);

        Bundle bundle = new Bundle();
        // getExtras() is dereferenced directly, so the launching intent must carry extras. An
        // absent key only puts null into the bundle.
        bundle.putSerializable(UBICATIONS, getIntent().getExtras().getSerializable(UBICATIONS));
        bundle.putSerializable(EVENTS, getIntent().getExtras().getSerializable(EVENTS));
        bundle.putString(SCOPE, getIntent().getExtras().getString(SCOPE));

        MapViewFragment fragment = new MapViewFragment();
        fragment.setArguments(bundle);
        // Using replace means that running initViews again leaves a single map fragment in the
        // container.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_map, fragment).commit();
    }
}
