package com.galredor.app.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galredor.app.ApplicationClass;
import com.galredor.app.R;
import com.galredor.app.model.AdvertisementPolicy;
import com.galredor.app.model.Event;
import com.galredor.app.ui.LongCallbacks;
import com.galredor.app.ui.activities.base.ListBaseActivity;
import com.galredor.app.ui.fragments.EventDetailFragment;
import com.galredor.app.ui.fragments.NowListFragment;
import com.galredor.app.ui.fragments.base.ListBaseFragment;

import java.util.List;

/**
 * An activity representing the list of live events. On handsets, selecting an
 * item leads to a {@link NowEventActivity}; in two-pane mode the
 * {@link EventDetailFragment} is shown side-by-side with the
 * {@link NowListFragment}.
 */
public class NowListActivity extends ListBaseActivity implements LongCallbacks{
			
	@Override
	protected AdvertisementPolicy.AdvertisementScopeType obtainAdsScopeType() {
		return AdvertisementPolicy.AdvertisementScopeType.LIVE;
	}
	
	@Override
	protected void initViews() {
        setContentView(R.layout.now_activity);

		// Both layout decisions below depend on whether the application currently holds any live
		// events.
		List<Event> liveEvents = ((ApplicationClass)getApplication()).getLiveEvents();
        // The detail container exists only in the two-pane layout; with no events the data panel
        // is hidden because there is nothing to select.
        if (findViewById(R.id.detail_container) != null) {
        	//two-pane layout: hide the data panel when there are no live events
        	if (liveEvents.isEmpty()) {
                findViewById(R.id.nowData).setVisibility(View.GONE);
			}
        }
        //empty text
        TextView emptyTextLive = (TextView)findViewById(R.id.emptyTextNow);
        // With no events the empty text, banner and schedule notice are shown; with events they
        // are hidden only in landscape.
        if (liveEvents.isEmpty()) {
			// empty text now
        	emptyTextLive.setVisibility(View.VISIBLE);
        	// banner
			findViewById(R.id.ads_banner).setVisibility(View.VISIBLE);
			// bottom text
			findViewById(R.id.scheduleMayChange).setVisibility(View.VISIBLE);
		}
        else {
        	emptyTextLive.setVisibility(View.GONE);
        	//we are landscape
        	if (isLandscapeMode()) {
	        	// banner
				findViewById(R.id.ads_banner).setVisibility(View.GONE);
				// bottom text
				findViewById(R.id.scheduleMayChange).setVisibility(View.GONE);
        	}
        }

	}

	@Override
	public void onItemSelected(long id, int position) {
		// In two-pane mode, show the detail view in this activity by
		// adding or replacing the detail fragment using a
		// fragment transaction.
		if (isTwoPanelMode()) {
			// listFragment is null when the layout has no list fragment, and then only the detail
			// pane is updated.
			if(listFragment!=null) {
				NowListFragment fragment = (NowListFragment) getListFragment();
                fragment.setSelectedId(id);

                //Notify the list
                fragment.getAdapter().notifyDataSetChanged();

                // A negative position comes from selection by id and is resolved from the adapter
                // before scrolling.
                if (position < 0) {
                    position = fragment.getAdapter().getPositionForId(id);

                }
                fragment.getListView().setSelection(position);
			}
			    
        	Bundle arguments = new Bundle();
			arguments.putLong("item_id", id);
            arguments.putInt("item_position", position);
			// Live events reuse the general event detail fragment rather than a live-specific one.
			EventDetailFragment fragment = new EventDetailFragment();
			fragment.setArguments(arguments);
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.detail_container, fragment).commit();
		} else {
			// In single-pane mode, simply start the detail activity
			// for the selected item ID.
			Intent detailIntent = new Intent(this, NowEventActivity.class);
			detailIntent.putExtra("item_id", id);
            detailIntent.putExtra("item_position", position);
			startActivity(detailIntent);
		}
	}

	@Override
	protected ListBaseFragment resolveListFragment() {
		return (NowListFragment)this.getSupportFragmentManager().findFragmentById(R.id.listNowFragment);
	}
	
	/**
	 * Selecting by id alone goes through onItemSelected with -1 for an unknown position.
	 */
	@Override
	protected void selectElementWithId(long id) {
		this.onItemSelected(id, -1);
	}
}
