/*
 * Shows one location: a coloured or image sub bar, its name, and the events held there, with
 * clicks on an event opening that event's detail. onCreate must run before initAdditionalViews,
 * because it resolves the selected location and list position from the item_id and item_position
 * arguments and both are read later by the views, links and map-image checks. It also records the
 * location as the current key and sends an analytics event. Taps on the sub bar hand the location
 * to the base class link handling.
 */
package com.galredor.app.ui.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.galredor.app.ApplicationClass;
import com.galredor.app.R;
import com.galredor.app.adapters.event.EventAdapterCommon;
import com.galredor.app.model.AdvertisementPolicy.AdvertisementScopeType;
import com.galredor.app.model.Event;
import com.galredor.app.model.Link;
import com.galredor.app.model.Location;
import com.galredor.app.ui.fragments.base.DetailBaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that shows the detail of a location
 *
 */
public class LocationDetailFragment extends DetailBaseFragment {

	/**
	 * Set in onCreate from the item_id argument; every view and link method reads it.
	 */
	private Location selectedLocation;
	/**
	 * Position of the location in the list it came from; picks the fallback sub bar image and is
	 * passed on to event detail.
	 */
	private int position;
	TextView locationName;
	List<Event> eventsOnLocation = new ArrayList<Event>();
	ListView eventsListView;

	/**
	 * Mandatory empty constructor for the fragment manager to instantiate the
	 * fragment (e.g. upon screen orientation changes).
	 */
	public LocationDetailFragment() {
	}

	@Override
	protected AdvertisementScopeType obtainAdsScopeType() {
		return AdvertisementScopeType.LOCATIONS;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Stays 0 when no item_id argument is given, and 0 is then sent as the analytics label.
		int id = 0;

		if (getArguments().containsKey("item_id")) {
			// The id arrives as a long and is narrowed to int for the lookup and the current key.
			id = (int) getArguments().getLong("item_id");
			selectedLocation = ((ApplicationClass) getActivity().getApplication()).findLocationById(id);
			((ApplicationClass) getActivity().getApplication()).setCurrentKeyEvent(id);
			position = getArguments().getInt("item_position");
		}
		
		EasyTracker easyTracker = EasyTracker.getInstance(getActivity());
		// Category is the festival package name, action the LOCATIONS scope name, label the
		// location id.
		easyTracker.send(MapBuilder.createEvent(((ApplicationClass) getActivity().getApplication()).getFestivalPackageName(),  // Event category (required)
		          String.valueOf(AdvertisementScopeType.LOCATIONS),  // Event action (required)
		          String.valueOf(id),  // Event label
		          null)   // Event value
		          .build()
		      );

	}

	@Override
	protected int getFragmentLayout() {
		return R.layout.location_detail_fragment;
	}

	@Override
	protected void initAdditionalViews(View fragment) {

		ImageView subBarImage = (ImageView) fragment.findViewById(R.id.subbar_image);
		// A colour of 0 means none is set, so a numbered drawable is used instead.
		if (selectedLocation.getColor() != 0) {
			subBarImage.setBackgroundColor(selectedLocation.getColor());
		}else{
			// The image cycles through six drawables by position; for position 8, 8 % 6 = 2 gives
			// the name locations_subbar2.
			int drawableId = getActivity().getResources().getIdentifier("locations_subbar" + (position % 6), "drawable",
					getActivity().getPackageName());
			subBarImage.setImageDrawable(getActivity().getResources().getDrawable(drawableId));
		}
		
		locationName = (TextView) fragment.findViewById(R.id.locationDetailNameTextView);
		locationName.setText(selectedLocation.getName());

		eventsOnLocation = ((ApplicationClass) getActivity().getApplication()).getEventsOnLocation(selectedLocation);
		eventsListView = (ListView) fragment.findViewById(R.id.locationDetailEventsList);

		// Unlike the list fragments, this adapter gets no empty-list text view.
		eventsListView.setAdapter(new EventAdapterCommon(eventsOnLocation, getActivity()));
		eventsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
				FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
				EventDetailFragment eventDetailFragment = new EventDetailFragment();
				Bundle arguments = new Bundle();
				// The id here is the adapter's row id for the clicked item, used as the event id.
				arguments.putLong("item_id", id);
				// Passes the location's position, not the index of the clicked event.
				arguments.putInt("item_position", position);
				eventDetailFragment.setArguments(arguments);
				ft.replace(R.id.detail_container, eventDetailFragment);
				// If it isn't landscape mode add to backstack too
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					ft.addToBackStack("showArtistDetail");
				}

				ft.commit();
			}
		});

		fragment.findViewById(R.id.locationSubBar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getLinksEvents(selectedLocation);
			}
		});
	}

	@Override
	public List<Link> obtainLinks() {
		// Links come straight from the selected location.
		return selectedLocation.getLinks();
	}

	@Override
	protected boolean hasMapLink() {
		// Locations offer a map link in every case.
		return true;
	}

	@Override
	protected boolean hasMapImage() {
		// A map image is offered only when the location has one.
		return selectedLocation.getMapImage() != null;
	}
}
