/*
 * Shows the artist list and routes a selection to a detail view. In two-panel mode it marks and
 * scrolls to the chosen row and swaps an artist detail fragment into the detail container;
 * otherwise it starts the artist detail activity. Both paths pass the id and position under the
 * keys "item_id" and "item_position".
 */
package com.galredor.app.ui.activities;

import android.content.Intent;
import android.os.Bundle;

import com.galredor.app.R;
import com.galredor.app.model.AdvertisementPolicy;
import com.galredor.app.ui.LongCallbacks;
import com.galredor.app.ui.activities.base.ListBaseActivity;
import com.galredor.app.ui.fragments.ArtistDetailFragment;
import com.galredor.app.ui.fragments.ArtistListFragment;
import com.galredor.app.ui.fragments.base.ListBaseFragment;

public class ArtistListActivity extends ListBaseActivity implements LongCallbacks {

    @Override
    protected AdvertisementPolicy.AdvertisementScopeType obtainAdsScopeType() {
        return AdvertisementPolicy.AdvertisementScopeType.ARTISTS;
    }

    @Override
	protected void initViews() {
		setContentView(R.layout.artist_list_activity);
	}
    
    @Override
    protected void selectElementWithId(long id) {
        // Passes -1 as the position so onItemSelected looks the row up from the id.
        onItemSelected(id, -1);
    }
    
    @Override
    public void onItemSelected(long id, int position) {
        // In two-pane mode, show the detail view in this activity by
        // adding or replacing the detail fragment using a
        // fragment transaction.
        if (isTwoPanelMode()) {
        	// Without a held list fragment the row is not highlighted, but the detail fragment
        	// below is still replaced.
        	if(listFragment != null) {
        		((ArtistListFragment) getListFragment()).setSelectedId(id);
        		((ArtistListFragment) getListFragment()).getAdapter().notifyDataSetChanged();
	            // A negative position is resolved through the adapter; for example, if id 42 sits
	            // at adapter position 3, position becomes 3, the list scrolls there and 3 goes
	            // into the arguments.
	            if (position < 0) {
	                position = ((ArtistListFragment) getListFragment()).getAdapter().getPositionForId(id);
	            }
	            (((ArtistListFragment) getListFragment()).getListView()).setSelection(position);
        	}
        	
            Bundle arguments = new Bundle();
            arguments.putLong("item_id", id);
            arguments.putInt("item_position", position);
            ArtistDetailFragment fragment = new ArtistDetailFragment();
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.detail_container, fragment).commit();

        } else {
            // In single-pane mode, simply start the detail activity
            // for the selected item ID.
            final Intent artistDetailIntent = new Intent(this, ArtistDetailActivity.class);
            artistDetailIntent.putExtra("item_id", id);
            // In single-panel mode the position is passed unresolved, so it can still be -1 here.
            artistDetailIntent.putExtra("item_position", position);
            startActivity(artistDetailIntent);
        }
    }

	@Override
	protected ListBaseFragment resolveListFragment() {
		return (ArtistListFragment) getSupportFragmentManager().findFragmentById(R.id.listArtistFragment);
	}
}
