package com.galredor.app.ui.activities;

import com.galredor.app.R;
import com.galredor.app.model.AdvertisementPolicy;
import com.galredor.app.ui.activities.base.DetailBaseActivity;
import com.galredor.app.ui.fragments.MultimediaDetailFragment;
import com.galredor.app.ui.fragments.base.DetailBaseFragment;

/**
 * An activity representing a single Multimedia detail screen. On tablet-size
 * devices, item details are presented side-by-side with a list of items in a
 * {@link MultimediaListActivity}.
 * <p>
 * This activity is mostly just a 'shell' activity containing nothing more than
 * a {@link com.galredor.app.ui.fragments.MultimediaDetailFragment}.
 */
public class MultimediaDetailActivity extends DetailBaseActivity {

	/**
	 * Tells the base detail activity which list activity belongs to this detail screen.
	 */
	@Override
	protected Class getListActivity() {
		return MultimediaListActivity.class;
	}
	
	@Override
	protected DetailBaseFragment getDetailFragmentInstance() {
		return new MultimediaDetailFragment();
	}
	
	@Override
	protected AdvertisementPolicy.AdvertisementScopeType obtainAdsScopeType() {
		return AdvertisementPolicy.AdvertisementScopeType.MULTIMEDIA;
	}
	
	/**
	 * Uses the tag detail layout, which must contain whatever container the base class fills with
	 * the detail fragment.
	 */
	@Override
	protected void initViews() {
		setContentView(R.layout.tag_detail_activity);
	}
}
