/*
 * Builds the rows of the general event list: event and artist names, locations, a date line and an
 * artist picture, returned to the base getView, which adds the favourite star. The default artist
 * picture is decoded once per adapter, then reused for every row that asks for it and as the
 * fallback when a custom picture fails to decode. When the host is the favourites or "now" list
 * screen, the row matching that screen's selected id is drawn highlighted while the detail is
 * shown beside the list. The row's four text views then go through the inherited paintRows.
 */
package com.galredor.app.adapters.event;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galredor.app.ApplicationClass;
import com.galredor.app.R;
import com.galredor.app.model.Event;
import com.galredor.app.ui.activities.FavoriteListActivity;
import com.galredor.app.ui.activities.NowListActivity;
import com.galredor.app.ui.fragments.FavoriteListFragment;
import com.galredor.app.ui.fragments.NowListFragment;
import com.galredor.app.ui.views.NeoTextView;
import com.galredor.app.util.BitmapHelper;
import com.galredor.app.util.LanguageHelper;

import java.io.IOException;
import java.util.List;

/**
 * Custom adapter class to print the list of events (location layout). It's basic
 * functions, like filtering, are inherited by its superclasses. Most important method is
 * {@link #initiateEventRow(LayoutInflater, Event, ViewGroup, int)}().
 * 
 * @see EventAbstractAdapter
 */
public class EventAdapterCommon extends EventAbstractAdapter {

	/**
	 * Decoded once in a constructor; it stays null if that decode throws, and rows needing the
	 * default picture then get no bitmap.
	 */
	private Bitmap defaultArtistBitmap;

	public EventAdapterCommon(List<Event> events, Context context) {
		// General-list form: there is no empty-state view, and favouriteAdapter stays false.
		super(events, context, null);
		try {

					this.defaultArtistBitmap = BitmapHelper.decodeSampledBitmapFromInputStream(
							ApplicationClass.artist_default_image, this.adapterContext,
							EventAbstractAdapter.BITMAP_SIZE, EventAbstractAdapter.BITMAP_SIZE);

		} catch (IOException e) {
			Log.e(getClass().getSimpleName(), "Error loading the default artist image", e);
		}
	}

	public EventAdapterCommon(List<Event> events, Context context,TextView emptyTextView) {
		// Favourites-list form: favouriteAdapter is true, so unmarking a star removes the event
		// from this adapter and toggles emptyTextView, which therefore must not be null.
		super(events, context, true,emptyTextView);
		try {

			this.defaultArtistBitmap = BitmapHelper.decodeSampledBitmapFromInputStream(
					ApplicationClass.artist_default_image, this.adapterContext,
					EventAbstractAdapter.BITMAP_SIZE, EventAbstractAdapter.BITMAP_SIZE);

		} catch (IOException e) {
			Log.e(getClass().getSimpleName(), "Error loading the default artist image", e);
		}
	}

	@Override
	public View initiateEventRow(LayoutInflater layoutInflater, Event selectedEvent, ViewGroup parent,
			int position) {
		View eventLocationRow = layoutInflater.inflate(R.layout.event_list_row, parent, false);

		TextView artistName = (TextView) eventLocationRow
				.findViewById(R.id.eventListRowArtistNameTextView);
		artistName.setText(selectedEvent.getArtistsNames());
		NeoTextView eventNameTextView = (NeoTextView) eventLocationRow
				.findViewById(R.id.eventListRowEventNameTextView);
		eventNameTextView.setText(selectedEvent.getName());

		// With a named event, the artist line is secondary and is hidden when it is empty or when
		// the first artist has the same name as the event. Short-circuiting means get(0) runs only
		// when the artist names string is non-empty.
		if ((selectedEvent.getName() != null) && (!(selectedEvent.getName().length() == 0))) {
			if ((selectedEvent.getArtistsNames() == null)
					|| (selectedEvent.getArtistsNames().length() == 0)
					|| selectedEvent.getArtists().get(0).getName()
							.equals(selectedEvent.getName())) {
				artistName.setVisibility(View.GONE);
			}
		} else {
			// Without an event name, the artist line takes its place, in bold at 15 dip, and the
			// empty name view is hidden.
			artistName.setTypeface(null, Typeface.BOLD);
			artistName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			eventNameTextView.setVisibility(View.GONE);
		}
		TextView locationName = (TextView) eventLocationRow
				.findViewById(R.id.eventLocationListRowLocationTextView);
		locationName.setText(selectedEvent.getLocationNames());

		if ((selectedEvent.getLocationNames() == null)
				|| selectedEvent.getLocationNames().length() == 0) {
			locationName.setVisibility(View.GONE);
		}

		// Date/time
		ApplicationClass app = (ApplicationClass) this.adapterContext.getApplicationContext();

		TextView dateText = (TextView) eventLocationRow
				.findViewById(R.id.eventLocationListRowDateTextView);
		// EVENT rows show date and time; RSS items show it after the publish label, and only when
		// they have a date; any other row hides the line.
		if (selectedEvent.getType() == Event.EventTypes.EVENT) {
			dateText.setText(LanguageHelper.dateFormat(selectedEvent.getDate(),
					LanguageHelper.CalendarType.DATE_TIME, app.getLanguage()));
		} else if (selectedEvent.isRss() && selectedEvent.getDate() != null) {
			dateText.setText(this.adapterContext.getString(R.string.publish) + " "
					+ LanguageHelper.dateFormat(selectedEvent.getDate(),
							LanguageHelper.CalendarType.DATE_TIME, app.getLanguage()));
		} else {
			dateText.setVisibility(View.GONE);
		}

		// Loading artist image if exists
		// Using default artist image if there's not custom one
		ImageView artistPhoto = (ImageView) eventLocationRow
				.findViewById(R.id.eventLocationListRowArtistImage);
		// getPrintableImage must not be null here because equals is called on it; a match reuses
		// the cached bitmap and skips a decode for that row.
		if (selectedEvent.getPrintableImage().equals(
				ApplicationClass.artist_default_image)) {
			artistPhoto.setImageBitmap(this.defaultArtistBitmap);
		} else {
			try {
				Bitmap bit = BitmapHelper.decodeSampledBitmapFromInputStream(
						selectedEvent.getPrintableImage(), this.adapterContext,
						EventAbstractAdapter.BITMAP_SIZE,
						EventAbstractAdapter.BITMAP_SIZE);

				artistPhoto.setImageBitmap(bit);
			} catch (IOException e) {

				Log.i(getClass().getSimpleName(),
						"Error loading artist image: "
								+ selectedEvent.getPrintableImage(), e);

				// Falls back to the cached default, which may itself be null if the constructor's
				// decode failed.
				artistPhoto.setImageBitmap(this.defaultArtistBitmap);

			}
		}

		// Highlight the selected row when the detail is shown beside the list
		if (this.adapterContext instanceof FavoriteListActivity) {
			FavoriteListActivity activity = (FavoriteListActivity) this.adapterContext;
			FavoriteListFragment fragment = (FavoriteListFragment) activity
					.getSupportFragmentManager().findFragmentById(
							R.id.listFavoriteFragment);
			// findFragmentById returns null when no fragment with that id is present; no row is
			// highlighted then.
			if (fragment != null) {
				// Compares with getItemId, the event id at this position, so the highlight follows
				// the selected event rather than a row index; it applies only in landscape mode.
				if ((fragment.getSelectedId() == getItemId(position))
						&& activity.isLandscapeMode()) {
					eventLocationRow.setBackgroundColor(Color.BLUE);

					eventNameTextView.setTextColor(Color.WHITE);
					artistName.setTextColor(Color.WHITE);
					locationName.setTextColor(Color.WHITE);
					dateText.setTextColor(Color.WHITE);
				}
			}
		} else if (this.adapterContext instanceof NowListActivity) {
			NowListActivity activity = (NowListActivity) this.adapterContext;
			NowListFragment fragment = (NowListFragment) activity
					.getSupportFragmentManager().findFragmentById(
							R.id.listNowFragment);
			if (fragment != null) {
				if ((fragment.getSelectedId() == getItemId(position))
						&& NowListActivity.isTwoPanelMode()) {
					eventLocationRow.setBackgroundColor(Color.BLUE);

					eventNameTextView.setTextColor(Color.WHITE);
					artistName.setTextColor(Color.WHITE);
					locationName.setTextColor(Color.WHITE);
					dateText.setTextColor(Color.WHITE);
				}
			}
		}

		// Runs after the highlight, so the text views recoloured white reach paintRows with that
		// colour already set.
		this.paintRows(position, eventLocationRow, eventNameTextView, artistName,
				locationName, dateText);

		return eventLocationRow;
	}
}
