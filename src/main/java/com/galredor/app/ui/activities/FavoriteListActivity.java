/*
 * Shows the user's favourite events with an empty-state layout, ad banner and schedule notice
 * whose visibility follows whether any favourites exist. initViews reads the favourites from the
 * application into eventsFavorite. onItemSelected searches that list to confirm an id before
 * opening details. updateAdapter refreshes the list fragment and reapplies the empty-state
 * visibility, including the detail-side views in two-panel mode.
 */
package com.galredor.app.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.galredor.app.ApplicationClass;
import com.galredor.app.R;
import com.galredor.app.model.AdvertisementPolicy;
import com.galredor.app.model.Event;
import com.galredor.app.ui.LongCallbacks;
import com.galredor.app.ui.activities.base.ListBaseActivity;
import com.galredor.app.ui.fragments.EventDetailFragment;
import com.galredor.app.ui.fragments.FavoriteListFragment;
import com.galredor.app.ui.fragments.base.ListBaseFragment;

import java.util.List;

public class FavoriteListActivity extends ListBaseActivity implements LongCallbacks {
	
	private LinearLayout emptyLinearLayout;
	/**
	 * Set in initViews; onItemSelected acts only on ids found here, so it must be filled before
	 * any selection arrives.
	 */
	private List<Event> eventsFavorite;
	
	@Override
	protected AdvertisementPolicy.AdvertisementScopeType obtainAdsScopeType() {
		return AdvertisementPolicy.AdvertisementScopeType.FAVOURITES;
	}
	
	@Override
	protected void initViews() {
		setContentView(R.layout.favorite_activity);
		eventsFavorite = ((ApplicationClass) getApplication()).getFavoriteEvents();
		if (findViewById(R.id.detail_container) != null) {
			if (eventsFavorite.isEmpty()) {
				findViewById(R.id.favoriteData).setVisibility(View.GONE);
			}
		}
		emptyLinearLayout = (LinearLayout) findViewById(R.id.emptyLinear);
		// Empty favourites show the empty layout, banner and schedule notice. When favourites
		// exist, the banner and notice are hidden only in landscape and otherwise keep their
		// inflated visibility.
		if (eventsFavorite.isEmpty()) {
			emptyLinearLayout.setVisibility(View.VISIBLE);
			findViewById(R.id.ads_banner).setVisibility(View.VISIBLE);
			findViewById(R.id.scheduleMayChange).setVisibility(View.VISIBLE);
		} else {
			emptyLinearLayout.setVisibility(View.GONE);
            if (isLandscapeMode()) {
                // Disable ad container
                findViewById(R.id.ads_banner).setVisibility(View.GONE);
                findViewById(R.id.scheduleMayChange).setVisibility(View.GONE);
            }
		}
	}
	
	public void updateAdapter() {
		if (listFragment != null) {
			// The fragment's boolean drives the empty state. True shows the empty layout and, in
			// two-panel mode, hides the detail data and shows the banner and notice. False
			// reverses each of these.
			if (((FavoriteListFragment) listFragment).updateAdapter()) {
				emptyLinearLayout.setVisibility(View.VISIBLE);
                if (isTwoPanelMode()) {
					findViewById(R.id.favoriteData).setVisibility(View.GONE);
					findViewById(R.id.ads_banner).setVisibility(View.VISIBLE);
					findViewById(R.id.scheduleMayChange).setVisibility(View.VISIBLE);
				}
			} else {
				emptyLinearLayout.setVisibility(View.GONE);
                if (isTwoPanelMode()) {
					findViewById(R.id.favoriteData).setVisibility(View.VISIBLE);
					findViewById(R.id.ads_banner).setVisibility(View.GONE);
					findViewById(R.id.scheduleMayChange).setVisibility(View.GONE);
				}
			}
		}
	}
	
	@Override
	protected void selectElementWithId(long id) {
		onItemSelected(id, -1);
	}
	
	@Override
	public void onItemSelected(long id, int position) {
		// Linear search over eventsFavorite: an id not in the list opens nothing, and the break
		// stops at the first match.
		for (int i = 0; i < eventsFavorite.size(); ++i) {
			if (eventsFavorite.get(i).getId() == id) {
				// In two-pane mode, show the detail view in this activity by
				// adding or replacing the detail fragment using a
				// fragment transaction.
				if (isTwoPanelMode()) {
					if (listFragment != null) {
						((FavoriteListFragment) getListFragment()).setSelectedId(id);
			            // A negative position is replaced by the adapter's position for the id.
			            // The list then scrolls there and redraws with the new selected id.
			            if (position < 0) {
			                position = ((FavoriteListFragment) getListFragment()).getAdapter().getPositionForId(id);
			            }
			            (((FavoriteListFragment) getListFragment()).getListView()).setSelection(position);
						((FavoriteListFragment) getListFragment()).getAdapter().notifyDataSetChanged();
					}
					Bundle arguments = new Bundle();
					arguments.putLong("item_id", id);
					arguments.putInt("item_position", position);
					EventDetailFragment fragment = new EventDetailFragment();
					fragment.setArguments(arguments);
					getSupportFragmentManager().beginTransaction().replace(R.id.detail_container, fragment).commit();
				} else {
					// In single-pane mode, simply start the detail activity
					// for the selected item ID.
					final Intent eventDetailIntent = new Intent(this, FavoriteEventActivity.class);
					eventDetailIntent.putExtra("item_id", id);
					eventDetailIntent.putExtra("item_position", position);
					startActivity(eventDetailIntent);
				}
				break;
			}
		}
	}

	@Override
	protected ListBaseFragment resolveListFragment() {
		return (FavoriteListFragment) getSupportFragmentManager().findFragmentById(R.id.listFavoriteFragment);
	}
	
}
