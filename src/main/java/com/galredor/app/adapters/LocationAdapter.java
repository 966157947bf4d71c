/*
 * Binds location rows for a filterable list: name, address, a background picture, a colored point
 * marker, and clicks that pass the location to getLinksEvents. The background first tries the
 * location's own photo, then the default artist image. Only when both decodes fail does it fall
 * back to a tinted drawable with the marker shown, and a location without a photo goes straight to
 * the tint. After binding, the row is highlighted if the list fragment has it selected, and
 * paintRows is called last.
 */
package com.galredor.app.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galredor.app.ApplicationClass;
import com.galredor.app.R;
import com.galredor.app.model.Location;
import com.galredor.app.ui.activities.LocationListActivity;
import com.galredor.app.ui.fragments.LocationListFragment;
import com.galredor.app.util.BitmapHelper;

import java.io.IOException;
import java.util.List;

/**
 * This is the adapter to load a List of Locations
 */
public class LocationAdapter extends BaseFilterableAdapter<Location> {

	protected ApplicationClass app;

	/**
	 * Reassigned to the current row's views on every getView. obtainCustomColor paints whichever
	 * row was bound last, so it must run only inside getView after these are set.
	 */
	protected ImageView backgroundImaView;

	protected ImageView pointImaView;

	/**
	 * Target width and height passed to the bitmap decoder for every photo this adapter decodes.
	 */
	private static final int IMAGE_PIXELS = 150;

	public LocationAdapter(final List<Location> list, final Context context, TextView emptyTextView) {
		super(list, context, emptyTextView);
		app = (ApplicationClass) context.getApplicationContext();
	}

	@Override
	public List<Location> getApplicationCollection() {
		// The full collection comes from the application object rather than from the list given to
		// the constructor.
		return ((ApplicationClass) this.adapterContext.getApplicationContext()).getLocations();
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
        final Location currentLocation = this.entitiesList.get(position);
        View locationRow = convertView;
        if (locationRow == null) {
            final LayoutInflater vi = (LayoutInflater) this.adapterContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            locationRow = vi.inflate(R.layout.location_list_row, parent, false);
        }
        final TextView locationName = (TextView) locationRow.findViewById(R.id.locationListRowText);
        locationName.setText(currentLocation.getName());
        final TextView locationAddress = (TextView) locationRow.findViewById(R.id.locationListRowAddress);
        locationAddress.setText(currentLocation.getDirection());
        this.backgroundImaView = (ImageView) locationRow.findViewById(R.id.locationColorBackground);
        this.pointImaView = (ImageView) locationRow.findViewById(R.id.locationListRowPoint);
        if (currentLocation.getPhoto() != null && !currentLocation.getPhoto().equals("")) {
        	final Bitmap bit;
			try {
				bit = BitmapHelper.decodeSampledBitmapFromInputStream(currentLocation.getPhoto(),
						adapterContext, IMAGE_PIXELS, IMAGE_PIXELS);
				this.backgroundImaView.setImageBitmap(bit);
				this.pointImaView.setVisibility(View.GONE);
			} catch (IOException e) {
				Log.i(ArtistAdapter.class.getSimpleName(), "The location " + currentLocation.getName() + 
					" image: " + currentLocation.getPhoto() + " can't be loaded, loading default image");
				try {
	        		// Second attempt: the default artist image, decoded at the same size.
	        		final Bitmap bit2 = BitmapHelper.decodeSampledBitmapFromInputStream(ArtistAdapter.getDefaultArtistImage(app),
	    	                				adapterContext, IMAGE_PIXELS, IMAGE_PIXELS);
		            this.backgroundImaView.setImageBitmap(bit2);
					this.pointImaView.setVisibility(View.GONE);

	        	} catch (IOException e2) {
	        		this.obtainCustomColor(currentLocation);
					this.pointImaView.setVisibility(View.VISIBLE);
					Log.i(this.getClass().getSimpleName(), "Error loading default image for location: " +
	        			currentLocation.getKey(), e2);
	        	}
		   	}
        } else {
        	this.pointImaView.setVisibility(View.VISIBLE);
        	this.obtainCustomColor(currentLocation);
        }
        // Both click targets capture the location bound now. A reused row gets new listeners on
        // its next bind, so clicks follow the location currently shown.
        backgroundImaView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getLinksEvents(currentLocation, adapterContext);
			}
		});
		locationRow.findViewById(R.id.infoLocationImage).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getLinksEvents(currentLocation, adapterContext);
			}
		});
        // The context must be a LocationListActivity; any other context makes this cast throw
        // ClassCastException.
        final LocationListActivity activity = (LocationListActivity) this.adapterContext;
        final LocationListFragment fragment = (LocationListFragment) activity.getSupportFragmentManager().
        		findFragmentById(R.id.listLocationFragment);
        // Compares the fragment's selected id with this position's item id. A match paints the row
        // blue with white text before paintRows runs.
        if(fragment != null && fragment.getSelectedId() == this.getItemId(position)) {
            locationRow.setBackgroundColor(Color.BLUE);
            locationAddress.setTextColor(Color.WHITE);
            locationName.setTextColor(Color.WHITE);
        }
        this.paintRows(position, locationRow, locationName, locationAddress);
        return locationRow;
	}
	
	/**
	 * This method obtain the Color of context Location
	 * 
	 * @param currentLocation
	 *            The context Location
	 */
	private void obtainCustomColor(final Location currentLocation) {
		// mutate gives this drawable its own state, so the MULTIPLY tint with the location's color
		// does not spread to other uses of fondo.
		final Drawable drawable = adapterContext.getResources().getDrawable(R.drawable.fondo)
				.mutate();
		drawable.setColorFilter(currentLocation.getColor(), PorterDuff.Mode.MULTIPLY);
		backgroundImaView.setImageDrawable(drawable);
		this.pointImaView.setVisibility(View.VISIBLE);
	}

}
