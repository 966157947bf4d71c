/*
 * Plugs the calendar into the list base. It builds a CalendarAdapter over every day in the
 * application's days map, in the order its values iterate. It shows them in the calendar grid view
 * and adds no extra views.
 */
package com.galredor.app.ui.fragments;

import android.view.View;

import com.galredor.app.ApplicationClass;
import com.galredor.app.R;
import com.galredor.app.adapters.BaseEntityAdapter;
import com.galredor.app.adapters.CalendarAdapter;
import com.galredor.app.model.AdvertisementPolicy;
import com.galredor.app.model.CalendarEntity;
import com.galredor.app.ui.fragments.base.ListBaseFragment;

import java.util.ArrayList;
import java.util.List;

public class CalendarListFragment extends ListBaseFragment {

    /**
     * House the data
     */
    List<CalendarEntity> days = new ArrayList<CalendarEntity>();

    /**
     * Adapter
     */
    private CalendarAdapter adapter;

    @Override
    protected AdvertisementPolicy.AdvertisementScopeType obtainAdsScopeType() {
        return AdvertisementPolicy.AdvertisementScopeType.CALENDAR;
    }

    /**
     * Appends to the days field, so calling it again would duplicate every day; the adapter wraps
     * that same list.
     */
    @Override
    protected BaseEntityAdapter instanceAdapter(View fragment) {
        // Retrieve days
        days.addAll(((ApplicationClass) getActivity().getApplication()).getDaysMap().values());
        adapter = new CalendarAdapter(days, getActivity());
        return adapter;
    }

    @Override
    protected int getListViewId() {
        return R.id.calendarGridView;
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.calendar_grid_fragment;
    }

    /**
     * Left empty on purpose: the calendar grid needs no views beyond those the base sets up.
     */
    @Override
    protected void initAdditionalViews(View fragment) {
    }

    /**
     * Returns null until instanceAdapter has run.
     */
    @Override
    public CalendarAdapter getAdapter() {
        return adapter;
    }

}
