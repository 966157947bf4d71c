/*
 * Lists the locations that are not hidden, with a search filter from the base class.
 * instanceAdapter copies the application's locations into the field list, drops the hidden ones,
 * and collects the events held at each remaining location so the map button covers exactly the
 * visible locations. The adapter is kept in a field so getAdapter returns the one the list shows.
 */
package com.galredor.app.ui.fragments;

import android.view.View;
import android.widget.TextView;

import com.galredor.app.ApplicationClass;
import com.galredor.app.R;
import com.galredor.app.adapters.BaseEntityAdapter;
import com.galredor.app.adapters.LocationAdapter;
import com.galredor.app.model.AdvertisementPolicy.AdvertisementScopeType;
import com.galredor.app.model.Event;
import com.galredor.app.model.Location;
import com.galredor.app.ui.fragments.base.ListFilterableBaseFragment;
import com.galredor.app.util.VerticalEnums;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Fragment that shows a list of locations.
 *
 */
public class LocationListFragment extends ListFilterableBaseFragment {

	private LocationAdapter adapter;
	/**
	 * Filled by instanceAdapter and shared with the adapter built there.
	 */
	List<Location> locations = new ArrayList<Location>();

	@Override
	protected AdvertisementScopeType obtainAdsScopeType() {
		return AdvertisementScopeType.LOCATIONS;
	}

	@Override
	protected BaseEntityAdapter instanceAdapter(View fragment) {

		TextView emptyListTextView = (TextView) fragment.findViewById(R.id.empty);

		// Adds to the existing list rather than replacing it.
		locations.addAll(((ApplicationClass) getActivity().getApplication()).getLocations());
		/*
		 * Remove hidden locations from list
		 */
		ArrayList<Event> events = new ArrayList<Event>();
		// Iterator removal is used because removing through the list while looping over it would
		// throw ConcurrentModificationException.
		Iterator<Location> iter = locations.iterator();
		while (iter.hasNext()) {
			Location loc = iter.next();
			if (loc.isHidden())
				iter.remove();
			else
				events.addAll(((ApplicationClass) getActivity().getApplicationContext()).getEventsOnLocation(loc));
		}

		// Uses the LOCATIONS scope, which MapViewFragment turns into location-detail navigation.
		viewMapButton(events, true, AdvertisementScopeType.LOCATIONS);

		adapter = new LocationAdapter(locations, getActivity(), emptyListTextView);
		return adapter;
	}

	@Override
	protected int getListViewId() {
		return R.id.locationsListView;
	}

	@Override
	protected int getFragmentLayout() {
		return R.layout.locations_list_fragment;
	}


	@Override
	public LocationAdapter getAdapter() {
		return adapter;
	}

	@Override
	protected VerticalEnums getVerticalEnumHintForList() {
		return VerticalEnums.LOCATION_TEXT;
	}
}
