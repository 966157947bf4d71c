/*
 * Fills in the detail-screen base class for locations: it names the location list screen, builds a
 * location detail fragment, uses the locations ad scope and inflates the location detail layout.
 */
package com.galredor.app.ui.activities;

import com.galredor.app.R;
import com.galredor.app.model.AdvertisementPolicy;
import com.galredor.app.ui.activities.base.DetailBaseActivity;
import com.galredor.app.ui.fragments.LocationDetailFragment;
import com.galredor.app.ui.fragments.base.DetailBaseFragment;

public class LocationDetailActivity extends DetailBaseActivity {

    @Override
    protected Class getListActivity() {
        return LocationListActivity.class;
    }

    @Override
    protected DetailBaseFragment getDetailFragmentInstance() {
        // A new fragment is built on each call; none is kept.
        return new LocationDetailFragment();
    }

    @Override
    protected AdvertisementPolicy.AdvertisementScopeType obtainAdsScopeType() {
        return AdvertisementPolicy.AdvertisementScopeType.LOCATIONS;
    }
    
    @Override
	protected void initViews() {
		setContentView(R.layout.location_detail_activity);
	}
}
