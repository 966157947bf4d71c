/*
 * Shows the user's favourite events in a filterable list. The base fragment calls instanceAdapter
 * with the inflated view; it reads the favourites from the application object, sets up the map
 * button for them and builds an event adapter that is kept in a field, so getAdapter hands back
 * the adapter the list is showing. updateAdapter repeats that work from the current favourites and
 * swaps the new adapter into the list view.
 */
package com.galredor.app.ui.fragments;

import android.view.View;
import android.widget.TextView;

import com.galredor.app.ApplicationClass;
import com.galredor.app.R;
import com.galredor.app.adapters.BaseEntityAdapter;
import com.galredor.app.adapters.event.EventAdapterCommon;
import com.galredor.app.model.AdvertisementPolicy.AdvertisementScopeType;
import com.galredor.app.model.Event;
import com.galredor.app.ui.fragments.base.ListFilterableBaseFragment;
import com.galredor.app.util.VerticalEnums;

import java.util.List;

/**
 * Fragment that shows the favorites of the user
 *
 */
public class FavoriteListFragment extends ListFilterableBaseFragment {

	/**
	 * Adapter attached to the list; replaced on every updateAdapter call.
	 */
	private EventAdapterCommon adapter;

	
	@Override
	protected AdvertisementScopeType obtainAdsScopeType() {
		return AdvertisementScopeType.FAVOURITES;
	}

	@Override
	protected BaseEntityAdapter instanceAdapter(View fragment) {
		TextView emptyListTextView = (TextView) fragment.findViewById(R.id.empty);
		
		List<Event> favoriteEventsList = ((ApplicationClass) getActivity().getApplication()).getFavoriteEvents();
		// The map button gets the same favourites list as the adapter, under the FAVOURITES scope.
		viewMapButton(favoriteEventsList, true, AdvertisementScopeType.FAVOURITES);
		
		adapter = new EventAdapterCommon(favoriteEventsList, getActivity(), emptyListTextView);
		return adapter;
	}

	@Override
	protected int getListViewId() {
		return R.id.favoriteDetailEventsList;
	}

	@Override
	protected int getFragmentLayout() {
		return R.layout.favorite_detail;
	}
	
	@Override
	protected VerticalEnums getVerticalEnumHintForList() {
		return VerticalEnums.FAVOURITE_TEXT;
	}



	/**
	 * Rereads the favourites and rebuilds the list and map button; returns true when there are no
	 * favourites left, so a caller can react to an emptied list.
	 */
	public boolean updateAdapter(){
		List<Event> favoriteEventsList = ((ApplicationClass) getActivity().getApplication()).getFavoriteEvents();
		// Builds the new adapter as instanceAdapter does and keeps it in the adapter field, so the
		// search filter and getAdapter() work on the list shown.
		adapter = new EventAdapterCommon(favoriteEventsList, getActivity(), (TextView) fragment.findViewById(R.id.empty));
		getListView().setAdapter(adapter);
		viewMapButton(favoriteEventsList, true, AdvertisementScopeType.FAVOURITES);
		return favoriteEventsList.isEmpty();
	}
	
	@Override
	public EventAdapterCommon getAdapter() {
		return adapter;
	}

}
