package com.galredor.app.ui.activities;

import com.galredor.app.model.AdvertisementPolicy;
import com.galredor.app.ui.activities.base.EventBaseActivity;

/**
 * An activity representing a single live event detail screen, belonging to
 * the {@link NowListActivity}.
 */
public class NowEventActivity extends EventBaseActivity {
	
	/**
	 * Links this live event detail screen back to its list activity.
	 */
	@Override
	protected Class getListActivity() {
		return NowListActivity.class;
	}
	
	@Override
	protected AdvertisementPolicy.AdvertisementScopeType obtainAdsScopeType() {
		return AdvertisementPolicy.AdvertisementScopeType.LIVE;
	}
}
