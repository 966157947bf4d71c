/*
 * Detail screen for one festival day. onCreate finds the day's Calendar by scanning the
 * application's days map for the entity whose id equals item_id. initAdditionalViews shows a
 * position-based subbar image and the date formatted in the app language. It also lists that day's
 * events and switches between the list and a no-events message. Tapping an event replaces the
 * detail container with an EventDetailFragment.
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

import com.galredor.app.ApplicationClass;
import com.galredor.app.R;
import com.galredor.app.adapters.event.EventAdapterCommon;
import com.galredor.app.model.AdvertisementPolicy;
import com.galredor.app.model.CalendarEntity;
import com.galredor.app.model.Event;
import com.galredor.app.model.Link;
import com.galredor.app.ui.fragments.base.DetailBaseFragment;
import com.galredor.app.util.LanguageHelper;

import java.util.Calendar;
import java.util.List;

public class CalendarDetailFragment extends DetailBaseFragment {

    /**
     * Stays null when item_id is missing or matches no day; initAdditionalViews then fails on
     * getTime.
     */
    private Calendar selectedCalendar;
    private List<Event> eventsOfDay;
    private int position;


    @Override
    protected AdvertisementPolicy.AdvertisementScopeType obtainAdsScopeType() {
        return AdvertisementPolicy.AdvertisementScopeType.CALENDAR;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments().containsKey("item_id")) {
            // Load day content
            long dayId = getArguments().getLong("item_id");
            // Linear scan over the map's values; the first entity with a matching id wins.
            for (CalendarEntity c : ((ApplicationClass) getActivity().getApplication()).getDaysMap().values()) {
                if (c.getId() == dayId) {
                    // Found calendar
                    selectedCalendar = c.getCalendar();
                    break;
                }
            }
        }

        if (getArguments().containsKey("item_position")) {
            position = getArguments().getInt("item_position");
        }
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.calendar_detail_fragment;
    }

    @Override
    protected void initAdditionalViews(View fragment) {

        ApplicationClass app = (ApplicationClass) getActivity().getApplicationContext();

        ImageView subBarImage = (ImageView) fragment.findViewById(R.id.subbar_image);
        // position % 6 picks one of six drawables; for example, position 13 gives
        // calendar_subbar1.
        int drawableId = getActivity().getResources().getIdentifier("calendar_subbar" + position % 6, "drawable", getActivity().getPackageName());
        subBarImage.setImageDrawable(getActivity().getResources().getDrawable(drawableId));

        // Calendar
        TextView calendarDetailTextView = (TextView) fragment.findViewById(R.id.subbar_title);
        // The date comes from selectedCalendar and is formatted as a DATE in the language that the
        // application object reports.
        calendarDetailTextView.setText(LanguageHelper.dateFormat(selectedCalendar.getTime(), LanguageHelper.CalendarType.DATE, app.getLanguage()));

        // Events
        eventsOfDay = ((ApplicationClass) getActivity().getApplicationContext()).getEventsByDay(selectedCalendar);
        viewMapButton(eventsOfDay, false, AdvertisementPolicy.AdvertisementScopeType.CALENDAR);

        ListView calendarEvents = (ListView) fragment.findViewById(R.id.calendarDetailEventsList);

        calendarEvents.setAdapter(new EventAdapterCommon(eventsOfDay, getActivity()));

        calendarEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Open the Event detail
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                EventDetailFragment eventDetailFragment = new EventDetailFragment();

                Bundle arguments = new Bundle();
                arguments.putLong("item_id", id);
                // Passes this fragment's day position, not the tapped row index, so the event
                // detail gets the same position as the day.
                arguments.putInt("item_position", CalendarDetailFragment.this.position);
                eventDetailFragment.setArguments(arguments);

                ft.replace(R.id.detail_container, eventDetailFragment);

                // Only portrait adds the transaction to the back stack, under the tag
                // "showArtistDetail"; in landscape Back does not restore the day.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                    ft.addToBackStack("showArtistDetail");

                ft.commit();
            }
        });

        // The list and the no-events message are shown one at a time: any events show the list,
        // and an empty day shows the message.
        if (eventsOfDay.size() != 0) {
            // Hide no events text

            fragment.findViewById(R.id.calendarDetailNoEvents).setVisibility(View.GONE);
            fragment.findViewById(R.id.calendarDetailEventsList).setVisibility(View.VISIBLE);
        } else {
            // Show  no events text

            fragment.findViewById(R.id.calendarDetailNoEvents).setVisibility(View.VISIBLE);
            fragment.findViewById(R.id.calendarDetailEventsList).setVisibility(View.GONE);
        }

    }

    @Override
    public List<Link> obtainLinks() {
        throw new UnsupportedOperationException();
    }

    @Override
    protected boolean hasMapLink() {
        throw new UnsupportedOperationException();
    }

    @Override
    protected boolean hasMapImage() {
        throw new UnsupportedOperationException();
    }
}
