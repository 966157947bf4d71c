/*
 * Shows the festival days as a list, with an empty notice and ad banner whose visibility depends
 * on whether any days exist. On creation it selects today's entry if the list has one. A selection
 * swaps a calendar detail fragment into the detail container in two-panel mode. Otherwise it
 * starts the calendar detail activity, and only when that day has events.
 */
package com.galredor.app.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galredor.app.ApplicationClass;
import com.galredor.app.R;
import com.galredor.app.adapters.CalendarAdapter;
import com.galredor.app.model.AdvertisementPolicy;
import com.galredor.app.model.CalendarEntity;
import com.galredor.app.model.Event;
import com.galredor.app.ui.LongCallbacks;
import com.galredor.app.ui.activities.base.ListBaseActivity;
import com.galredor.app.ui.fragments.CalendarDetailFragment;
import com.galredor.app.ui.fragments.CalendarListFragment;
import com.galredor.app.ui.fragments.base.ListBaseFragment;

import java.util.Calendar;
import java.util.Collection;
import java.util.List;

public class CalendarListActivity extends ListBaseActivity implements LongCallbacks {
	
	/**
	 * Set only when onItemSelected receives a non-negative position; onCreate checks it before
	 * auto-selecting today.
	 */
	boolean	isItemSelected	= false;
	
	@Override
	protected void initViews() {
		setContentView(R.layout.calendar_grid_activity);
		Collection<CalendarEntity> days = ((ApplicationClass) getApplication()).getDaysMap().values();
		// Only layouts with a detail container get calendarData hidden on empty data; other
		// layouts leave it as inflated.
		if (findViewById(R.id.detail_container) != null) {
			if (days.isEmpty()) {
				findViewById(R.id.calendarData).setVisibility(View.GONE);
			}
		}
		
		TextView emptyTextView = (TextView) findViewById(R.id.empty);
		// With no days the empty text and banner are shown. With days the banner keeps its
		// inflated visibility except in landscape, where it is hidden.
		if (days.isEmpty()) {
			emptyTextView.setVisibility(View.VISIBLE);
			findViewById(R.id.ads_banner).setVisibility(View.VISIBLE);
		} else {
			emptyTextView.setVisibility(View.GONE);
            if (isLandscapeMode()) {
                // Disable ad container
                findViewById(R.id.ads_banner).setVisibility(View.GONE);
            }
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Auto-selects only if nothing has been selected yet and a list fragment exists. The
		// adapter is scanned in order, and the first entry matching today is selected with its
		// index, which also sets isItemSelected.
		if (!isItemSelected && (getListFragment() != null)) {
			Calendar now = Calendar.getInstance();
			CalendarAdapter calendarAdapter = (CalendarAdapter) getListFragment().getAdapter();
			if (calendarAdapter != null) {
				for (int i = 0; i < calendarAdapter.getCount(); i++) {
					CalendarEntity calendarEntity = calendarAdapter.getItem(i);
					Calendar currentCal = calendarEntity.getCalendar();
					// Compares day, month and year fields rather than timestamps, so an entry at
					// 18:00 on today's date matches a now of 09:00.
					if (currentCal.get(Calendar.DAY_OF_MONTH) == now.get(Calendar.DAY_OF_MONTH)
							&& currentCal.get(Calendar.MONTH) == now.get(Calendar.MONTH)
							&& currentCal.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
						onItemSelected(calendarEntity.getId(), i);
						return;
					}
				}
			}
		}
	}
	
	@Override
	protected AdvertisementPolicy.AdvertisementScopeType obtainAdsScopeType() {
		return AdvertisementPolicy.AdvertisementScopeType.CALENDAR;
	}
	
	@Override
	protected void selectElementWithId(long id) {
		onItemSelected(id, -1);
	}
	
	@Override
	public void onItemSelected(long id, int position) {
		// A negative position, as from selectElementWithId, leaves the flag unchanged.
		if (position >= 0) {
			isItemSelected = true;
		}
		if (!isTwoPanelMode()) {
			// Looks the day's Calendar up by id in the application's day map; if no id matches,
			// calendar stays null and is passed on as is.
			Calendar calendar = null;
			for (CalendarEntity entity : ((ApplicationClass) getApplication()).getDaysMap().values()) {
				if (entity.getId() == id) {
					calendar = entity.getCalendar();
					break;
				}
			}
			List<Event> events = ((ApplicationClass) getApplicationContext()).getEventsByDay(calendar);
			// A day with null or empty events starts no detail activity, so selecting it does
			// nothing in single-panel mode.
			if (events != null && !events.isEmpty()) {
				final Intent calendarDetailIntent = new Intent(this, CalendarDetailActivity.class);
				calendarDetailIntent.putExtra("item_id", id);
				calendarDetailIntent.putExtra("item_position", position);
				startActivity(calendarDetailIntent);
			}
		} else {
			if (listFragment != null) {
				((CalendarListFragment) getListFragment()).setSelectedId(id);
				((CalendarListFragment) getListFragment()).getAdapter().notifyDataSetChanged();
	            // A negative position is replaced by the adapter position for the id, and that
	            // resolved value also goes into the fragment arguments.
	            if (position < 0) {
	                position = ((CalendarListFragment) getListFragment()).getAdapter().getPositionForId(id);
	            }
				((CalendarListFragment) getListFragment()).getListView().setSelection(position);
			}
			Bundle arguments = new Bundle();
			arguments.putLong("item_id", id);
			arguments.putInt("item_position", position);
			CalendarDetailFragment fragment = new CalendarDetailFragment();
			fragment.setArguments(arguments);
			getSupportFragmentManager().beginTransaction().replace(R.id.detail_container, fragment).commit();
		}
	}
	
	@Override
	protected ListBaseFragment resolveListFragment() {
		return (CalendarListFragment) getSupportFragmentManager().findFragmentById(R.id.listCalendarFragment);
	}
	
}
