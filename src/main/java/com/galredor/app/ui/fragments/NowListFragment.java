/*
 * Shows the application's live events as a filterable list in the now_detail layout, under the
 * LIVE advertisement scope. The base list fragment asks this subclass for its layout, list view
 * id, text hint and adapter, and builds the screen from them.
 */
package com.galredor.app.ui.fragments;

import android.view.View;
import android.widget.TextView;

import com.galredor.app.ApplicationClass;
import com.galredor.app.R;
import com.galredor.app.adapters.BaseEntityAdapter;
import com.galredor.app.adapters.event.EventAdapterCommon;
import com.galredor.app.model.AdvertisementPolicy;
import com.galredor.app.model.Event;
import com.galredor.app.ui.fragments.base.ListFilterableBaseFragment;
import com.galredor.app.util.VerticalEnums;

import java.util.List;

public class NowListFragment extends ListFilterableBaseFragment {

	private EventAdapterCommon adapter;

	@Override
	protected AdvertisementPolicy.AdvertisementScopeType obtainAdsScopeType() {
		return AdvertisementPolicy.AdvertisementScopeType.LIVE;
	}

	/**
	 * Reads the live events from the application object and passes them to the map button with the
	 * LIVE scope. It then wraps the same list in an adapter that uses the layout's empty TextView,
	 * and keeps that adapter so getAdapter returns the instance the list was given.
	 */
	@Override
	protected BaseEntityAdapter instanceAdapter(View fragment) {
		TextView empty = (TextView) fragment.findViewById(R.id.empty);
		List<Event> nowEventsList = ((ApplicationClass) getActivity()
				.getApplication()).getLiveEvents();
		viewMapButton(nowEventsList, true, AdvertisementPolicy.AdvertisementScopeType.LIVE);
		adapter = new EventAdapterCommon(nowEventsList, getActivity(), empty);
		return adapter;
	}

	@Override
	protected int getListViewId() {
		return R.id.nowDetailEventsList;
	}

	@Override
	protected int getFragmentLayout() {
		return R.layout.now_detail;
	}

	@Override
	protected VerticalEnums getVerticalEnumHintForList() {
		return VerticalEnums.LIVE_TEXT;
	}

	@Override
	public EventAdapterCommon getAdapter() {
		return adapter;
	}

}
