package com.galredor.app.adapters.event;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galredor.app.ApplicationClass;
import com.galredor.app.R;
import com.galredor.app.ReminderReceiver;
import com.galredor.app.adapters.BaseFilterableAdapter;
import com.galredor.app.model.Event;
import com.galredor.app.ui.activities.FavoriteListActivity;
import com.galredor.app.util.GalredorEventOrderPolicyComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base adapter class for event lists.
 * 
 * <p/>
 * Concrete adapters only must implement a method that builds the row view for their ListView.
 * All the other logic and layout behaviour (favorites, reminders, ordering) is built around
 * this method.
 *
 */
public abstract class EventAbstractAdapter extends BaseFilterableAdapter<Event> {

	private TextView emptyTextView;
	protected boolean favouriteAdapter = false;

	protected Context adapterContext;
	private List<Event> eventList;

	protected final static int BITMAP_SIZE = 150;

	public EventAbstractAdapter(List<Event> events, Context context, TextView empty) {
		super(events, context, empty);
		// eventList keeps the events in the order they were passed in, while entitiesList is
		// sorted below; getApplicationCollection returns this unsorted copy.
		eventList = new ArrayList<Event>(events);
		ApplicationClass app = (ApplicationClass) context.getApplicationContext();
		// Only the first event is checked: a list whose first item is RSS is left in its incoming
		// order, and an empty list is never sorted.
		if (!entitiesList.isEmpty() && !entitiesList.get(0).isRss()) {
			Collections.sort(entitiesList, new GalredorEventOrderPolicyComparator(app));
		}
		this.adapterContext = context;
	}

	/**
	 * Only this constructor stores emptyTextView locally; unmarkFavorite uses that field whenever
	 * favouriteAdapter is true, so favourite lists must be built through this constructor.
	 */
	public EventAbstractAdapter(List<Event> events, Context context, boolean favourited, TextView emptyTextView) {
		this(events, context, emptyTextView);
		this.favouriteAdapter = favourited;
		this.emptyTextView = emptyTextView;
	}

	@Override
	public int getCount() {
		return this.entitiesList.size();
	}

	@Override
	public Event getItem(int position) {
		return this.entitiesList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return this.getItem(position).getId();
	}

	@Override
	public int getItemViewType(int position) {
		// Only a single view type is declared, so any convertView handed back can be reused for
		// any row.
		return IGNORE_ITEM_VIEW_TYPE;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public boolean hasStableIds() {
		// Row ids come from Event.getId(), so this holds only while those ids are unique and
		// unchanged for each event.
		return true;
	}

	@Override
	public boolean isEmpty() {
		return this.entitiesList.isEmpty();
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	/**
	 * The most important method of the whole adapter. Here a concrete and custom row adapter
	 * builds its own row design for its own subtype of event.
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled convertView keeps the content set by initiateEventRow for an earlier event;
		// only the favourite icon and its listener are refreshed for this position.
		final Event selectedEvent = this.entitiesList.get(position);

		View eventRow = convertView;

		if (eventRow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) this.adapterContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// Now how to customize the view for every ListView is made
			// concrete in every single child class.
			eventRow = this.initiateEventRow(layoutInflater, selectedEvent, parent, position);
		}

		// Favorites section
		ImageView favouriteImage = (ImageView) eventRow.findViewById(R.id.eventListRowFavouriteImage);
		// The icon is set only when the event is a favourite, so a recycled row keeps the previous
		// row's icon for events that are not favourites.
		if (((ApplicationClass) this.adapterContext.getApplicationContext())
				.isEventIdMarkedAsFavorite(selectedEvent.getKey())) {

			Drawable bitmap = this.adapterContext.getResources().getDrawable(R.drawable.favorite_icon);
			favouriteImage.setImageDrawable(bitmap);
		}

		favouriteImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean favorited = ((ApplicationClass) EventAbstractAdapter.this.adapterContext.getApplicationContext())
						.isEventIdMarkedAsFavorite(selectedEvent.getKey());
				// Three cases follow: not yet a favourite, so mark it; a favourite with a
				// reminder, so confirm first; a plain favourite, so unmark it at once.
				if ( !favorited) {
					((ApplicationClass) EventAbstractAdapter.this.adapterContext.getApplicationContext())
							.toogleEventFavoriteStatus(selectedEvent.getKey());

					Drawable bitmap = EventAbstractAdapter.this.adapterContext.getResources().getDrawable(R.drawable.favorite_icon);

					((ImageView) v).setImageDrawable(bitmap);
				} else if (((ApplicationClass) EventAbstractAdapter.this.adapterContext.getApplicationContext())
						.isEventWithRemimder(selectedEvent.getKey())) {

					// A final copy of the clicked view so the dialog callback can still reach it
					// after onClick returns.
					final View _v=v;

					AlertDialog.Builder builder = new AlertDialog.Builder(adapterContext);
					builder.setMessage(R.string.unmark_favorite_remainder_alert_message).setCancelable(false)
							.setPositiveButton(R.string.unmark_favorite_remainder_alert_message_yes, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									((ApplicationClass) EventAbstractAdapter.this.adapterContext.getApplicationContext())
									.removeFromReminders(selectedEvent.getKey() );
									unmarkFavorite(_v,selectedEvent);
									// The favourites screen rebuilt its adapter before the answer,
									// so it is rebuilt again without the unmarked event.
									if (adapterContext instanceof FavoriteListActivity) {
										((FavoriteListActivity) adapterContext).updateAdapter();
									}

									Intent alarmintent = new Intent(adapterContext, ReminderReceiver.class);
									// The request code is the event key cast to int, so it matches
									// a reminder alarm only when that alarm used the same key,
									// intent class and flags.
									PendingIntent sender = PendingIntent.getBroadcast(adapterContext, (int)selectedEvent.getKey(), alarmintent, 0);
									sender.cancel();

									dialog.cancel();
								}
							}).setNegativeButton(R.string.unmark_favorite_remainder_alert_message_no, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});
					AlertDialog alert = builder.create();
					alert.show();
				} else {
					unmarkFavorite(v,selectedEvent);
				}
				// Runs straight away, before the user has answered the reminder dialog, so the
				// list is refreshed again in the dialog once the user confirms.
				notifyDataSetChanged();
				// Lets the favourites screen rebuild its own adapter after the favourite set has
				// changed.
				if (EventAbstractAdapter.this.adapterContext instanceof FavoriteListActivity) {
					((FavoriteListActivity) EventAbstractAdapter.this.adapterContext).updateAdapter();
				}
			}
		});
		// RSS items cannot be favourited, so their icon is hidden after the listener is attached.
		if (selectedEvent.isRss()) {
			favouriteImage.setVisibility(View.GONE);
		}
		return eventRow;
	}

	/**
	 * Toggling is safe here only because every caller has already checked that the event is a
	 * favourite.
	 */
	private void unmarkFavorite(View v, Event selectedEvent) {
		((ApplicationClass) this.adapterContext.getApplicationContext()).toogleEventFavoriteStatus(selectedEvent
				.getKey());
		Drawable bitmap = this.adapterContext.getResources().getDrawable(R.drawable.favorite_unselected_icon);
		((ImageView) v).setImageDrawable(bitmap);
		if (this.favouriteAdapter) {
			// Only in the favourites list does unmarking remove the row; the empty view is then
			// switched to match what is left.
			this.entitiesList.remove(selectedEvent);
			if (this.entitiesList.isEmpty()) {
				this.emptyTextView.setVisibility(View.VISIBLE);
			} else {
				this.emptyTextView.setVisibility(View.GONE);
			}
			Toast.makeText(this.adapterContext, R.string.event_unmarked_as_favorited, Toast.LENGTH_SHORT).show();
		}
		notifyDataSetChanged();
	}

	/**
	 * This is the method to be implemented by concrete/child adapters to inflate the row view.
	 * 
	 * @param layoutInflater
	 *            The layout inflater as given by the getView method
	 * @param selectedEvent
	 *            The event of the row for which the view is being created/adapted
	 * @param parent
	 *            The parent ViewGroup of the row to build as given by the getView method
	 * @param position
	 *            The position of the event in the ListView (not in the model, just the list)
	 * @return The View for the selected event row in the ListView
	 */
	public abstract View initiateEventRow(LayoutInflater layoutInflater, Event selectedEvent,
			ViewGroup parent, int position);

	@Override
	public List<Event> getApplicationCollection() {
		return this.eventList;
	}

}
