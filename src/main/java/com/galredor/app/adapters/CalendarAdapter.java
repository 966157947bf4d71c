/*
 * Lists calendar days, sorted chronologically when the adapter is built. Each row shows the day of
 * the month, the month and weekday names in the application's language, and one of six rotating
 * background pictures. When the day has no events, the weekday label loses its drawables. A
 * schedule view is kept or hidden depending on the vertical and schema version. The context must
 * be a CalendarListActivity, because each row finds the list fragment through it.
 */
package com.galredor.app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galredor.app.ApplicationClass;
import com.galredor.app.R;
import com.galredor.app.model.CalendarEntity;
import com.galredor.app.model.Event;
import com.galredor.app.ui.activities.CalendarListActivity;
import com.galredor.app.ui.fragments.CalendarListFragment;
import com.galredor.app.util.GalredorSimpleDateFormat;
import com.galredor.app.util.VerticalFestivalEnum;

import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class CalendarAdapter extends BaseEntityAdapter {
	Context adapterContext;
	List<CalendarEntity> dates;
	List<Event> eventsOfDay;

	private Calendar selectedCalendar;

	public CalendarAdapter(List<CalendarEntity> dates, Context adapterContext) {
		this.dates = dates;
		// Sorts the caller's list in place, so position 0 is the earliest day.
		Collections.sort(this.dates, new CalendarEntityComparator());
		this.adapterContext = adapterContext;
	}

	@Override
	public int getCount() {
		return dates.size();
	}

	@Override
	public CalendarEntity getItem(int position) {
		return dates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return getItem(position).getId();
	}

	@Override
	public int getItemViewType(int position) {
		return IGNORE_ITEM_VIEW_TYPE;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		CalendarEntity currentCalendar = dates.get(position);

		View calendarListRowView = convertView;

		if (calendarListRowView == null) {
			LayoutInflater vi = (LayoutInflater) adapterContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			calendarListRowView = vi.inflate(R.layout.cal_grid_item, parent, false);
		}

		ApplicationClass applicationClass = (ApplicationClass) adapterContext.getApplicationContext();

		// This field and eventsOfDay are overwritten for every row drawn, so they hold only the
		// last rendered row's values.
		selectedCalendar = currentCalendar.getCalendar();
		
		//we get the events of the current calendar
		eventsOfDay = applicationClass.getEventsByDay(selectedCalendar);


		TextView dayName = (TextView) calendarListRowView.findViewById(R.id.cal_grid_calendar_day_textView);
		dayName.setText(String.valueOf(currentCalendar.getCalendar().get(Calendar.DAY_OF_MONTH)));

		TextView monthName = (TextView) calendarListRowView.findViewById(R.id.cal_grid_calendar_month_textView);
		// The patterns MMMM and EEEE follow SimpleDateFormat conventions for the full month and
		// weekday names, in a Locale built from the application's language code.
		monthName.setText(new GalredorSimpleDateFormat(new Locale(applicationClass.getLanguage()), "MMMM").format(currentCalendar.getCalendar().getTime()));

		TextView dayWeekTextView = (TextView) calendarListRowView.findViewById(R.id.dayWeekTextView);
		dayWeekTextView.setText(new GalredorSimpleDateFormat(new Locale(applicationClass.getLanguage()), "EEEE").format(currentCalendar.getCalendar().getTime()));

		
		if(eventsOfDay.size() == 0){
			//There are no events on this day, so we remove the drawables
			dayWeekTextView.setCompoundDrawables(null, null, null, null);
			
		}

		TextView scheduleTextView = (TextView) calendarListRowView.findViewById(R.id.scheduleTextView);
		
		//The schedule view is kept only for the FERIA_STANDS_EVENTS (schema three or more) and FERIA_STANDS verticals with a schedule
		if(applicationClass.getSchemaVersion() >= 3 && applicationClass.getVertical() == VerticalFestivalEnum.FERIA_STANDS_EVENTS || applicationClass.getVertical() == VerticalFestivalEnum.FERIA_STANDS ){
		
			if(applicationClass.isHasSchedule()){
				currentCalendar.getCalendar().getTime();
			}else{
				scheduleTextView.setVisibility(View.GONE);
			}
		}else{
			scheduleTextView.setVisibility(View.GONE);
		}

		ImageView calendarImageView = (ImageView) calendarListRowView.findViewById(R.id.calendar);

		
		// The background picture name cycles through calendario0 to calendario5 by position modulo
		// 6; for example, position 7 uses calendario1. All six drawables must exist, since an
		// unknown name gives id 0 and getDrawable then throws.
		final int calendarBackgroundResource = adapterContext.getResources().getIdentifier("calendario"+ (position % 6), "drawable", adapterContext.getPackageName());
		
		Drawable backgroundCalendar = adapterContext.getResources().getDrawable(calendarBackgroundResource);
		
		calendarImageView.setImageDrawable(backgroundCalendar);
		
		// The cast requires the adapter context to be a CalendarListActivity; the fragment may be
		// absent, which is why the next line checks it for null.
		CalendarListFragment calendarListFragment = (CalendarListFragment) ((CalendarListActivity) adapterContext).getSupportFragmentManager().findFragmentById(R.id.listCalendarFragment);

		if (calendarListFragment != null && calendarListFragment.getSelectedId() == this.getItemId(position)) {
			calendarListRowView.setBackgroundColor(Color.BLUE);
			dayWeekTextView.setTextColor(Color.WHITE);
		}

		
		// The alternating colours are applied to both the weekday and schedule text, after the
		// selection colours.
		paintRows(position ,calendarListRowView, dayWeekTextView, scheduleTextView);
		
		return calendarListRowView;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isEmpty() {
		return dates.isEmpty();
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}
	
	private class CalendarEntityComparator implements Comparator<CalendarEntity>{

		@Override
		public int compare(CalendarEntity c1, CalendarEntity c2) {
			// Calendar.compareTo orders by time instant, so the days sort from earliest to latest.
			return c1.getCalendar().compareTo(c2.getCalendar());
			
		}
		
	}

}
