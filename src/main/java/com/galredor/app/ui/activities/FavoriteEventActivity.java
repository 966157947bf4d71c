/*
 * Event detail screen for favourites: it gives EventBaseActivity the favourites list screen and
 * the favourites ad scope.
 */
package com.galredor.app.ui.activities;

import com.galredor.app.model.AdvertisementPolicy;
import com.galredor.app.ui.activities.base.EventBaseActivity;

public class FavoriteEventActivity extends EventBaseActivity {

	@Override
	protected Class getListActivity() {
		return FavoriteListActivity.class;
	}
	
    @Override
    protected AdvertisementPolicy.AdvertisementScopeType obtainAdsScopeType() {
        return AdvertisementPolicy.AdvertisementScopeType.FAVOURITES;
    }
}
