/*
 * Fills in the detail-screen base class for calendar days: it names the calendar list screen,
 * builds a calendar detail fragment, uses the calendar ad scope and inflates the calendar detail
 * layout.
 */
package com.galredor.app.ui.activities;

import com.galredor.app.R;
import com.galredor.app.model.AdvertisementPolicy;
import com.galredor.app.ui.activities.base.DetailBaseActivity;
import com.galredor.app.ui.fragments.CalendarDetailFragment;
import com.galredor.app.ui.fragments.base.DetailBaseFragment;

public class CalendarDetailActivity extends DetailBaseActivity {

    @Override
    protected Class getListActivity() {
        return CalendarListActivity.class;
    }

    @Override
    protected DetailBaseFragment getDetailFragmentInstance() {
        // A new fragment is returned on every call; none is cached.
        return new CalendarDetailFragment();
    }

    @Override
    protected AdvertisementPolicy.AdvertisementScopeType obtainAdsScopeType() {
        return AdvertisementPolicy.AdvertisementScopeType.CALENDAR;
    }
    
    @Override
	protected void initViews() {
		setContentView(R.layout.calendar_detail_activity);
	}
}
