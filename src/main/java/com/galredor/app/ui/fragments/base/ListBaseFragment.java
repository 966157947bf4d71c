package com.galredor.app.ui.fragments.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galredor.app.adapters.BaseEntityAdapter;
import com.galredor.app.ui.LongCallbacks;

/**
 * A list fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link com.galredor.app.ui.LongCallbacks}
 * interface.
 */
public abstract class ListBaseFragment extends BaseFragment {


	protected abstract int getListViewId();

	protected abstract BaseEntityAdapter instanceAdapter(View view);

	ListView listView;
	long selectedId = 0;
	/**
	 * A callback interface that all activities containing this fragment must
	 * implement. This mechanism allows activities to be notified of item
	 * selections.
	 */
	private LongCallbacks mLongCallbacks;

	public long getSelectedId() {
		return selectedId;
	}

	public void setSelectedId(long selectedId) {
		this.selectedId = selectedId;
	}

	/**
	 * Mandatory empty constructor for the fragment manager to instantiate the
	 * fragment (e.g. upon screen orientation changes).
	 */
	public ListBaseFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		// The base class inflates the layout and runs initAdditionalViews before the list is wired
		// here.
		View fragment = super.onCreateView(inflater, container, savedInstanceState);

		// getListViewId returns the id of the ListView inside the inflated layout, not a
		// layout resource.
		listView = (ListView) fragment.findViewById(getListViewId());

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int pos,
									long id) {
				// Passes the adapter row id and position to the hosting activity.
				getmLongCallbacks().onItemSelected(id, pos);
			}
		});

		// Set the adapter
		listView.setAdapter(instanceAdapter(fragment));

		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Activities containing this fragment must implement its callbacks.
		if (!(activity instanceof LongCallbacks)) {
			throw new IllegalStateException(
					"Activity must implement fragment's callbacks.");
		}
		mLongCallbacks = (LongCallbacks) activity;

	}

	public LongCallbacks getmLongCallbacks() {
		return mLongCallbacks;
	}

	public ListView getListView() {
		return listView;
	}

	public abstract BaseEntityAdapter getAdapter();
}
