/*
 * Fills in the detail-screen base class for artists: it names the artist list screen, builds an
 * artist detail fragment, picks the artist ad scope and inflates the artist detail layout.
 */
package com.galredor.app.ui.activities;

import com.galredor.app.R;
import com.galredor.app.model.AdvertisementPolicy;
import com.galredor.app.ui.activities.base.DetailBaseActivity;
import com.galredor.app.ui.fragments.ArtistDetailFragment;
import com.galredor.app.ui.fragments.base.DetailBaseFragment;

public class ArtistDetailActivity extends DetailBaseActivity {

    @Override
    protected Class getListActivity() {
        return ArtistListActivity.class;
    }

    @Override
    protected DetailBaseFragment getDetailFragmentInstance() {
        // A new fragment is returned on every call; none is cached here.
        return new ArtistDetailFragment();
    }

    @Override
    protected AdvertisementPolicy.AdvertisementScopeType obtainAdsScopeType() {
        return AdvertisementPolicy.AdvertisementScopeType.ARTISTS;
    }
    
    @Override
	protected void initViews() {
		setContentView(R.layout.artist_detail_activity);
	}
}
