package com.galredor.app.ui.activities;

import android.content.Intent;
import android.os.Bundle;

import com.galredor.app.R;
import com.galredor.app.model.AdvertisementPolicy;
import com.galredor.app.ui.LongCallbacks;
import com.galredor.app.ui.activities.base.ListBaseActivity;
import com.galredor.app.ui.fragments.MultimediaDetailFragment;
import com.galredor.app.ui.fragments.MultimediaListFragment;
import com.galredor.app.ui.fragments.base.ListBaseFragment;

/**
 * An activity representing the multimedia list. On handsets, selecting an
 * item leads to a {@link MultimediaDetailActivity}; in two-pane mode the
 * {@link MultimediaDetailFragment} is shown side-by-side with the
 * {@link MultimediaListFragment}.
 */
public class MultimediaListActivity extends ListBaseActivity implements LongCallbacks {

    /**
     * Set once any item is selected with a known, non-negative position; selection by id alone
     * with -1 does not set it.
     */
    boolean isItemSelected = false;
			
	@Override
	protected AdvertisementPolicy.AdvertisementScopeType obtainAdsScopeType() {
		return AdvertisementPolicy.AdvertisementScopeType.MULTIMEDIA;
	}

	@Override
	protected void initViews() {
        setContentView(R.layout.multimedia_grid_activity);
	}

	@Override
	public void onItemSelected(long id, int position) {
		if (position>=0) {
			isItemSelected = true;
		}

		// In two-pane mode, show the detail view in this activity by
		// adding or replacing the detail fragment using a
		// fragment transaction.
		if (isTwoPanelMode()) {
			if(listFragment!=null) {
				MultimediaListFragment fragment = (MultimediaListFragment) getListFragment();
                fragment.setSelectedId(id);

                //Notify the list
                fragment.getAdapter().notifyDataSetChanged();

                // With an unknown position the adapter resolves it from the id, so the list can
                // scroll to the item.
                if (position < 0) {
                    position = fragment.getAdapter().getPositionForId(id);

                }
                fragment.getListView().setSelection(position);
			}
			    
        	// The detail fragment reads the item id and position from these arguments, under the
        	// same keys as the single-pane intent extras.
        	Bundle arguments = new Bundle();
			arguments.putLong("item_id", id);
            arguments.putInt("item_position", position);
			MultimediaDetailFragment fragment = new MultimediaDetailFragment();
			fragment.setArguments(arguments);
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.detail_container, fragment).commit();
		} else {
			// In single-pane mode, simply start the detail activity
			// for the selected item ID.
			Intent detailIntent = new Intent(this, MultimediaDetailActivity.class);
			detailIntent.putExtra("item_id", id);
            detailIntent.putExtra("item_position", position);
			startActivity(detailIntent);
		}
	}

	@Override
	protected ListBaseFragment resolveListFragment() {
		return (MultimediaListFragment)this.getSupportFragmentManager().findFragmentById(R.id.listMultimediaFragment);
	}

    /**
     * Selecting by id alone passes -1 so the position is looked up later in two-pane mode.
     */
    @Override
    protected void selectElementWithId(long id) {
        this.onItemSelected(id, -1);
    }
}
