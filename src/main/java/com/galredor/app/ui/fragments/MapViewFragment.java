/*
 * Shows a Google map with one marker per given location, switchable between map, satellite and
 * hybrid views. The arguments name the locations and events by id, the scope that decides where a
 * marker tap leads, and whether the screen is full screen. initAdditionalViews reads them and
 * wires the buttons; onActivityCreated puts a child map fragment in place; onResume fetches the
 * map, redraws the markers, fits the camera once and sets the info-window handler. Tapping an info
 * window opens the location in the LOCATIONS scope; otherwise it lists the events at that location
 * and opens the one chosen, by activity or by replacing the detail pane.
 */
package com.galredor.app.ui.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.galredor.app.ApplicationClass;
import com.galredor.app.R;
import com.galredor.app.model.AdvertisementPolicy.AdvertisementScopeType;
import com.galredor.app.model.Event;
import com.galredor.app.model.Location;
import com.galredor.app.ui.activities.FavoriteEventActivity;
import com.galredor.app.ui.activities.FavoriteListActivity;
import com.galredor.app.ui.activities.LocationDetailActivity;
import com.galredor.app.ui.activities.LocationListActivity;
import com.galredor.app.ui.activities.NowEventActivity;
import com.galredor.app.ui.activities.NowListActivity;
import com.galredor.app.ui.fragments.base.BaseFragment;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment that shows a map view
 *
 */
public class MapViewFragment extends BaseFragment {

	/**
	 * Child fragment hosting the map inside the mapView container.
	 */
	protected SupportMapFragment fragmentMap;
	/**
	 * Null until onResume gets it from the map fragment; the map type buttons use it.
	 */
	protected GoogleMap map;
	/**
	 * Maps a marker id to its location, so an info-window tap can find the location behind it.
	 */
	protected HashMap<String, Location> markers = new HashMap<String, Location>();
	/**
	 * Holds only the marker added last in onResume.
	 */
	protected Marker marker;
	protected List<Location> locationList = new ArrayList<Location>();
	protected List<Event> eventList = new ArrayList<Event>();
	/**
	 * Read from the SCOPE argument; decides where an info-window tap leads.
	 */
	protected AdvertisementScopeType scopeType;
	protected ApplicationClass app;
	/**
	 * True finishes the activity when the listing image is tapped; false pops the back stack
	 * instead.
	 */
	protected boolean fullscreen;

	@Override
	protected int getFragmentLayout() {
		return R.layout.location_map_fragment;
	}

	@Override
	protected void initAdditionalViews(View fragment) {

		app = (ApplicationClass) getActivity().getApplicationContext();

		// UBICATIONS holds a serialized list of location ids, each resolved through the
		// application object.
		if (getArguments().getSerializable("UBICATIONS") != null)
			for (long id : (List<Long>) getArguments().getSerializable("UBICATIONS"))
				locationList.add(app.findLocationById(id));

		// EVENTS holds event ids; these events are searched when a marker in a non-location scope
		// is tapped.
		if (getArguments().getSerializable("EVENTS") != null)
			for (long id : (List<Long>) getArguments().getSerializable("EVENTS"))
				eventList.add(app.findEventById(id));

		// SCOPE must hold the exact name of a scope constant, because valueOf throws on null or an
		// unknown name.
		scopeType = AdvertisementScopeType.valueOf(getArguments().getString("SCOPE"));
		fullscreen = getArguments().getBoolean("fullScreen", true);
		SegmentedGroup segmentedMap = (SegmentedGroup) fragment.findViewById(R.id.segmentedGroup);
		RadioButton btnMap = (RadioButton) fragment.findViewById(R.id.btnMap);
		RadioButton btnSatellite = (RadioButton) fragment.findViewById(R.id.btnSatellite);
		RadioButton btnHybrid = (RadioButton) fragment.findViewById(R.id.btnHybrid);
		ImageView imageListing = (ImageView) fragment.findViewById(R.id.imageListing);

		segmentedMap.setTintColor(Color.WHITE, Color.BLACK);
		// Hybrid starts checked to match the map type set in onResume.
		btnHybrid.setChecked(true);

		btnHybrid.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
			}
		});

		btnMap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			}
		});

		btnSatellite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
			}
		});

		imageListing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Outside full screen, with nothing on the back stack, the tap does nothing.
				if (fullscreen)
					getActivity().finish();
				else
					if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0)
						getActivity().getSupportFragmentManager().popBackStackImmediate();
			}
		});
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		// The child fragment manager restores the map fragment after recreation, so a new one is
		// created only when none is found.
		FragmentManager fm = getChildFragmentManager();
		fragmentMap = (SupportMapFragment) fm.findFragmentById(R.id.mapView);
		if (fragmentMap == null) {
			fragmentMap = SupportMapFragment.newInstance();
			fm.beginTransaction().replace(R.id.mapView, fragmentMap).commit();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// The map is fetched and configured once; later resumes reuse it.
		if (map == null) {
			map = fragmentMap.getMap();
			if (map != null) {
				map.setMyLocationEnabled(true);
				map.setIndoorEnabled(true);
				map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
			}
		}
		// The map may not be available yet
		if (map == null) {
			return;
		}

		final LatLngBounds.Builder builder = new LatLngBounds.Builder();
		// Markers are rebuilt on each resume, and each marker id is mapped to its location so
		// clicks can find it; locations without coordinates get no marker.
		map.clear();
		markers.clear();
		for (final Location loc : locationList) {
			if (loc.getLatitude() == null || loc.getLongitude() == null)
				continue;

			marker = map.addMarker(new MarkerOptions().position(new LatLng(loc.getLatitude(), loc.getLongitude()))
					.title(loc.getName()).snippet(loc.getDirection()));

			builder.include(marker.getPosition());
			markers.put(marker.getId(), loc);

		}

		// Runs on the first camera change only, then unregisters itself; it fits the camera to all
		// markers with no padding once the map has a size. With no marker there is nothing to fit
		// (builder.build() would throw), so the camera stays where it is.
		map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

			@Override
			public void onCameraChange(CameraPosition arg0) {
				// Fitting uses no padding, so the outer markers sit on the map's edge.
				if (!markers.isEmpty())
					map.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 0));
				map.setOnCameraChangeListener(null);
			}
		});

		map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

			@Override
			public void onInfoWindowClick(final Marker marker) {

				// In the LOCATIONS scope the tap opens the location itself; the activity depends
				// on orientation.
				if (scopeType.equals(AdvertisementScopeType.LOCATIONS)) {
					if (!isLandscapeMode()) {
						Intent locationDetailIntent = new Intent(getActivity(), LocationDetailActivity.class);
						// The location comes from the marker-id map built in onResume.
						locationDetailIntent.putExtra("item_id", markers.get(marker.getId()).getId());
						startActivity(locationDetailIntent);
					} else {
						Intent intent = new Intent(getActivity(), LocationListActivity.class);
						intent.putExtra("item_id", markers.get(marker.getId()).getId());
						getActivity().startActivity(intent);
					}
				} else {

					final List<Event> listEventsByLocation = new ArrayList<Event>();
					// Picks the events from eventList whose locations include the tapped marker's
					// location.
					for (Event event : eventList)
						if (event.getLocations().contains(markers.get(marker.getId())))
							listEventsByLocation.add(event);

					// Dialog rows follow the order of the filtered list, so a chosen row index
					// maps straight back to its event.
					final String[] names = new String[listEventsByLocation.size()];
					for (int i = 0; i < listEventsByLocation.size(); i++) {
						names[i] = listEventsByLocation.get(i).getName();
					}

					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle(getActivity().getResources().getString(R.string.links_title));
					builder.setItems(names, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int item) {
							// LIVE and FAVOURITES open their own activities, chosen by
							// orientation; any other scope replaces the detail pane.
							if (scopeType.equals(AdvertisementScopeType.LIVE)) {
								if (!isLandscapeMode()) {
									Intent locationDetailIntent = new Intent(getActivity(), NowEventActivity.class);
									locationDetailIntent.putExtra("item_id", listEventsByLocation.get(item).getId());
									startActivity(locationDetailIntent);
								} else {
									Intent intent = new Intent(getActivity(), NowListActivity.class);
									intent.putExtra("item_id", listEventsByLocation.get(item).getId());
									getActivity().startActivity(intent);
								}
							} else if (scopeType.equals(AdvertisementScopeType.FAVOURITES)) {
								if (!isLandscapeMode()) {
									Intent locationDetailIntent = new Intent(getActivity(),
											FavoriteEventActivity.class);
									locationDetailIntent.putExtra("item_id", listEventsByLocation.get(item).getId());
									startActivity(locationDetailIntent);
								} else {
									Intent intent = new Intent(getActivity(), FavoriteListActivity.class);
									intent.putExtra("item_id", listEventsByLocation.get(item).getId());
									getActivity().startActivity(intent);
								}
							} else {
								Bundle arguments = new Bundle();
								arguments.putLong("item_id", listEventsByLocation.get(item).getId());
								// The position passed is the row index in this dialog.
								arguments.putInt("item_position", item);
								FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
								EventDetailFragment eventDetailFragment = new EventDetailFragment();
								eventDetailFragment.setArguments(arguments);
								// No back stack entry is added, so Back does not return to the
								// previous detail.
								ft.replace(R.id.detail_container, eventDetailFragment).commit();
							}
						}
					});
					builder.show();

				}
			}
		});
	}

	@Override
	protected AdvertisementScopeType obtainAdsScopeType() {
		// The ad scope is LOCATIONS whatever scope the arguments give.
		return AdvertisementScopeType.LOCATIONS;
	}

}
