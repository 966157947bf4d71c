/*
 * Hosts a detail fragment for one item picked on a list screen. onCreate asks the subclass for the
 * fragment and the list activity class; on first creation it passes the intent's item_id and
 * item_position to the fragment as arguments and adds it to detail_container. When the device
 * turns to landscape while this screen is not in landscape mode, it reopens the list activity with
 * the same item and finishes.
 */
package com.galredor.app.ui.activities.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.galredor.app.R;
import com.galredor.app.ui.fragments.EventDetailFragment;
import com.galredor.app.ui.fragments.base.DetailBaseFragment;

public abstract class DetailBaseActivity extends BaseActivity {
    protected long selectedItemId;
    protected int selectedPosition;
    protected DetailBaseFragment detailFragment;
    protected Class listActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        detailFragment = getDetailFragmentInstance();
        listActivity = getListActivity();

        // On recreation the fragment manager restores the earlier fragment, so a new one is added
        // only on first creation.
        if (savedInstanceState == null) {
            // Missing extras give an item id of -1 and a position of 1.
            selectedItemId = getIntent().getLongExtra("item_id", -1L);
            selectedPosition = getIntent().getIntExtra("item_position", 1);

            if (selectedItemId < 0) {
            }
            Bundle arguments = new Bundle();
            arguments.putLong("item_id", selectedItemId);
            arguments.putInt("item_position", selectedPosition);
            detailFragment.setArguments(arguments);

            getSupportFragmentManager().beginTransaction().add(R.id.detail_container, detailFragment).commit();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE && !isLandscapeMode()) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.detail_container);
            Intent intent = new Intent(this, listActivity);
            intent.putExtra("item_id", selectedItemId);
            if (fragment instanceof EventDetailFragment) {
                // Event details also pass the fragment's event id under event_id.
                intent.putExtra("event_id", ((EventDetailFragment) fragment).getEventId());
            }
            startActivity(intent);
            finish();
        }
    }

    protected abstract DetailBaseFragment getDetailFragmentInstance();

    protected abstract Class getListActivity();
}
