/*
 * Connects the shared detail-screen base to tags: TagListActivity is its list screen, each call
 * creates a new TagDetailFragment, ads use the categories scope, and the content comes from the
 * tag_detail_activity layout.
 */
package com.galredor.app.ui.activities;

import com.galredor.app.R;
import com.galredor.app.model.AdvertisementPolicy;
import com.galredor.app.ui.activities.base.DetailBaseActivity;
import com.galredor.app.ui.fragments.TagDetailFragment;
import com.galredor.app.ui.fragments.base.DetailBaseFragment;

public class TagDetailActivity extends DetailBaseActivity {
    @Override
    protected Class getListActivity() {
        return TagListActivity.class;
    }

    @Override
    protected DetailBaseFragment getDetailFragmentInstance() {
        return new TagDetailFragment();
    }

    @Override
    protected AdvertisementPolicy.AdvertisementScopeType obtainAdsScopeType() {
        return AdvertisementPolicy.AdvertisementScopeType.CATEGORIES;
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.tag_detail_activity);
    }
}
