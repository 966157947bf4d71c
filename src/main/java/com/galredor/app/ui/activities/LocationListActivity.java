package com.galredor.app.ui.activities;

import android.content.Intent;
import android.os.Bundle;

import com.galredor.app.R;
import com.galredor.app.model.AdvertisementPolicy;
import com.galredor.app.ui.LongCallbacks;
import com.galredor.app.ui.activities.base.ListBaseActivity;
import com.galredor.app.ui.fragments.LocationDetailFragment;
import com.galredor.app.ui.fragments.LocationListFragment;
import com.galredor.app.ui.fragments.base.ListBaseFragment;

/**
 * An activity representing a list of Locations. This activity has different
 * presentations for handset and tablet-size devices. On handsets, the activity
 * presents a list of items, which when touched, lead to a
 * {@link LocationDetailActivity} representing item details. On tablets, the activity
 * presents the list of locations and item details side-by-side using two vertical
 * panes.
 * <p>
 * The activity makes heavy use of fragments. The list of locations is a
 * {@link com.galredor.app.ui.fragments.LocationListFragment} and the item details
 * (if present) is a {@link com.galredor.app.ui.fragments.LocationDetailFragment}.
 * <p>
 * This activity also implements the required
 * {@link LongCallbacks} interface to listen for item selections.
 */
public class LocationListActivity extends ListBaseActivity implements LongCallbacks {
	
	/**
	 * Looks up the list fragment declared in the layout by id; the result is null when the current
	 * layout has no such fragment.
	 */
	@Override
	protected ListBaseFragment resolveListFragment() {
		return (LocationListFragment)this.getSupportFragmentManager().findFragmentById(R.id.listLocationFragment);
	}

	/**
	 * Callback method from {@link LongCallbacks} indicating that the item
	 * with the given ID was selected.
	 */
	@Override
	public void onItemSelected(long id, int position) {
		// In two-pane mode, show the detail view in this activity by
		// adding or replacing the detail fragment using a
		// fragment transaction.
		if (isTwoPanelMode()) {
			if(listFragment!=null) {
				LocationListFragment fragment = (LocationListFragment) getListFragment();
				fragment.setSelectedId(id);

				//Notify the list
				fragment.getAdapter().notifyDataSetChanged();

				// A negative position means the caller only knows the id, as selectElementWithId
				// passes -1, so it is resolved from the adapter before the list is scrolled.
				if (position < 0) {
					position = fragment.getAdapter().getPositionForId(id);
				}

				fragment.getListView().setSelection(position);
			}
			// The id and position are handed to the detail fragment as arguments under the same
			// keys the single-pane intent uses, so both paths carry identical data.
			Bundle arguments = new Bundle();
			arguments.putLong("item_id", id);
			arguments.putInt("item_position", position);
			LocationDetailFragment fragment = new LocationDetailFragment();
			fragment.setArguments(arguments);
			// Replacing rather than adding keeps only one detail fragment in the container when
			// the selection changes.
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.detail_container, fragment).commit();
		} else {
			// In single-pane mode, simply start the detail activity
			// for the selected item ID.
			Intent detailIntent = new Intent(this, LocationDetailActivity.class);
			detailIntent.putExtra("item_id", id);
			detailIntent.putExtra("item_position", position);
			startActivity(detailIntent);
		}
	}

	@Override
	protected AdvertisementPolicy.AdvertisementScopeType obtainAdsScopeType() {
		return AdvertisementPolicy.AdvertisementScopeType.LOCATIONS;
	}

	@Override
	protected void initViews() {
        setContentView(R.layout.location_list_activity);

        // The default of -1 and the check for a positive id mean that a missing extra, or an id of
        // zero or less, preselects nothing.
        long itemId = getIntent().getLongExtra("item_id", -1);
        if (itemId > 0) {
        	resolveListFragment().setSelectedId(itemId);
        }
	}
	
	/**
	 * Selection by id alone reuses onItemSelected, with -1 marking the position as unknown.
	 */
	@Override
	protected void selectElementWithId(long id) {
		this.onItemSelected(id, -1);
	}
}
