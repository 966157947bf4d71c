/*
 * Builds the rows of an artist's event list. The base adapter's getView calls initiateEventRow
 * only when no recycled view is passed in, then wires the favourite star on the returned row. Rows
 * of type EVENT get a calendar layout whose tile image, month, day number, time and weekday all
 * come from the event date in the app's language. Every other type gets a layout with a decoded
 * picture instead. Both kinds end by passing the row and its text views to the inherited
 * paintRows.
 */
package com.galredor.app.adapters.event;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galredor.app.ApplicationClass;
import com.galredor.app.R;
import com.galredor.app.adapters.ArtistAdapter;
import com.galredor.app.model.Event;
import com.galredor.app.util.BitmapHelper;
import com.galredor.app.util.GalredorSimpleDateFormat;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Custom adapter class to print the list of events of an artist (calendar layout). It's basic
 * functions, like filtering, are inherited by its superclasses. Most important methods are
 * {@link EventAbstractAdapter#getView(int, View, ViewGroup)}() and
 * {@link #initiateEventRow(LayoutInflater, Event, ViewGroup, int)}(), which are implemented by
 * superclasses and this class respectively.
 * 
 * @see EventAbstractAdapter
 */
public class EventAdapterArtist extends EventAbstractAdapter {

	/**
	 * The same context the superclass keeps as adapterContext; resources, the package name and the
	 * application object are looked up through it.
	 */
	private Context context;

	public EventAdapterArtist(List<Event> events, Context context) {
		// Passes null as the empty-state view and uses the short constructor, so favouriteAdapter
		// stays false and unmarking a favourite never removes a row from this list.
		super(events, context, null);
		this.context = context;
	}

	@Override
	public View initiateEventRow(LayoutInflater layoutInflater, Event selectedEvent, ViewGroup parent,
			int position) {

		ApplicationClass applicationClass = (ApplicationClass) this.context.getApplicationContext();

		View eventArtistRow;
		// The layout choice depends only on the event type, and the base getView looks up
		// eventListRowFavouriteImage on whichever layout is returned, so both layouts need that
		// view.
		if (selectedEvent.getType() == Event.EventTypes.EVENT) {
			eventArtistRow = layoutInflater.inflate(R.layout.event_list_row_artist, parent, false);
		} else {
			eventArtistRow = layoutInflater.inflate(R.layout.stand_list_row_artist, parent, false);
		}

		TextView eventNameTextView = (TextView) eventArtistRow
				.findViewById(R.id.eventArtistListRowNameTextView);
		eventNameTextView.setText(selectedEvent.getName());

		// A null or empty name collapses the name view instead of leaving a blank line.
		if ((selectedEvent.getName() == null) || (selectedEvent.getName().length() == 0)) {
			eventNameTextView.setVisibility(View.GONE);
		}

		TextView locationName = (TextView) eventArtistRow
				.findViewById(R.id.eventArtistListRowLocationTextView);
		locationName.setText(selectedEvent.getLocationNames());

		// date and time
		ImageView calendar = (ImageView) eventArtistRow.findViewById(R.id.calendar);
		ImageView eventImage = (ImageView) eventArtistRow.findViewById(R.id.eventImage);

		int drawableId;

		if (selectedEvent.getType() == Event.EventTypes.EVENT) {
			/*
			 * cycle through the 6 calendar images
			 */
			drawableId = this.context.getResources().getIdentifier("calendario" + (position % 6),
					"drawable", this.context.getPackageName());

			calendar.setImageDrawable(this.context.getResources().getDrawable(drawableId));

			TextView calendarMonth = (TextView) eventArtistRow.findViewById(R.id.month_name);
			// Each of the four date fields builds a fresh formatter from the app's language code,
			// so a language change shows on newly inflated rows.
			calendarMonth.setText(new GalredorSimpleDateFormat(new Locale(applicationClass.getLanguage()), "MMMM")
					.format(selectedEvent.getDate()));

			TextView calendarDayNumber = (TextView) eventArtistRow.findViewById(R.id.month_number);
			calendarDayNumber.setText(new GalredorSimpleDateFormat(new Locale(applicationClass.getLanguage()), "dd")
					.format(selectedEvent.getDate()));

			TextView timeTextView = (TextView) eventArtistRow.findViewById(R.id.hour_event);
			timeTextView.setText(new GalredorSimpleDateFormat(new Locale(applicationClass.getLanguage()), "kk:mm").format(selectedEvent.getDate()));

			TextView dayWeekTextView = (TextView) eventArtistRow.findViewById(R.id.day_week);

			dayWeekTextView.setText(new GalredorSimpleDateFormat(new Locale(applicationClass.getLanguage()), "EEEE").format(selectedEvent.getDate()));// day of week
		} else {
			// Loading event image if exists, default artist image otherwise
			try {
				Bitmap bit;
				// Without a photo, the default artist image is decoded within the same BITMAP_SIZE
				// bounds, 150 by 150.
				if(selectedEvent.getPhoto()!=null){
					bit = BitmapHelper.decodeSampledBitmapFromInputStream(selectedEvent.getPhoto(),this.context,
							BITMAP_SIZE, BITMAP_SIZE);
					eventImage.setImageBitmap(bit);
				}else{
					bit = BitmapHelper.decodeSampledBitmapFromInputStream(ArtistAdapter.getDefaultArtistImage(applicationClass),this.context,
							BITMAP_SIZE, BITMAP_SIZE);
					eventImage.setImageBitmap(bit);
				}

			} catch (IOException e) {
				Log.i(getClass().getSimpleName(), "Error loading event image: "
						+ selectedEvent.getPhoto(), e);
				// After a failed decode, the default image is tried once more; if that also fails,
				// only a log line is written and the ImageView keeps what the layout gave it.
				try {

					Bitmap	bit = BitmapHelper.decodeSampledBitmapFromInputStream(ArtistAdapter.getDefaultArtistImage(applicationClass),this.context,
							BITMAP_SIZE, BITMAP_SIZE);
					eventImage.setImageBitmap(bit);

				} catch (IOException e1) {
					Log.i(getClass().getSimpleName(), "Error loading default image for event: "
							+ selectedEvent.getKey(), e1);
				}
			}
		}

		// Shared row styling is applied last, after every text has been set.
		this.paintRows(position, eventArtistRow, eventNameTextView, locationName);
		return eventArtistRow;
	}

}
