/*
 * Specializes the detail screen for events: it sets the event_detail_activity layout, reports the
 * EVENTS ad scope and supplies a new EventDetailFragment, while getListActivity is still left to
 * subclasses.
 */
package com.galredor.app.ui.activities.base;

import com.galredor.app.R;
import com.galredor.app.model.AdvertisementPolicy;
import com.galredor.app.ui.fragments.EventDetailFragment;
import com.galredor.app.ui.fragments.base.DetailBaseFragment;

public abstract class EventBaseActivity extends DetailBaseActivity {

    @Override
    protected void initViews() {
        setContentView(R.layout.event_detail_activity);
    }

    @Override
    protected AdvertisementPolicy.AdvertisementScopeType obtainAdsScopeType() {
        return AdvertisementPolicy.AdvertisementScopeType.EVENTS;
    }

    @Override
    protected DetailBaseFragment getDetailFragmentInstance() {
        return new EventDetailFragment();
    }
}
