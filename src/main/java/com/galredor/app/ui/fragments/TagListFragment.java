/*
 * Shows every tag from the application object in the tag_grid_fragment grid under the CATEGORIES
 * advertisement scope, with the map button hidden. Filtering, layout inflation and list binding
 * come from the base list fragment, which calls these overrides.
 */
package com.galredor.app.ui.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galredor.app.ApplicationClass;
import com.galredor.app.R;
import com.galredor.app.adapters.BaseEntityAdapter;
import com.galredor.app.adapters.TagAdapter;
import com.galredor.app.model.AdvertisementPolicy;
import com.galredor.app.model.Tag;
import com.galredor.app.ui.fragments.base.ListFilterableBaseFragment;
import com.galredor.app.util.VerticalEnums;

import java.util.ArrayList;
import java.util.List;

public class TagListFragment extends ListFilterableBaseFragment {

	/**
	 * Kept for the fragment's lifetime, and the adapter holds this same list, so it is refilled in
	 * place rather than replaced.
	 */
	List<Tag> tags = new ArrayList<Tag>();
	private TagAdapter adapter;

	@Override
	protected AdvertisementPolicy.AdvertisementScopeType obtainAdsScopeType() {
		return AdvertisementPolicy.AdvertisementScopeType.CATEGORIES;
	}

	/**
	 * Copies the application's tags into the kept list, hides the map button and builds an adapter
	 * that shows the layout's empty TextView. The adapter is stored so getAdapter returns the
	 * instance the grid was given.
	 */
	@Override
	protected BaseEntityAdapter instanceAdapter(View fragment) {
		// Emptied first: the list outlives the view, and instanceAdapter runs each time the view
		// is made again.
		tags.clear();
		tags.addAll(((ApplicationClass) getActivity().getApplication())
				.getTags());
		TextView empty = (TextView) fragment.findViewById(R.id.empty);
		((ImageView) fragment.findViewById(R.id.btnMapView))
				.setVisibility(View.GONE);
		adapter = new TagAdapter(tags, getActivity(), empty);
		return adapter;
	}

	@Override
	protected int getListViewId() {
		return R.id.tagGridView;
	}

	@Override
	protected int getFragmentLayout() {
		return R.layout.tag_grid_fragment;
	}

	@Override
	public TagAdapter getAdapter() {
		return adapter;
	}

	@Override
	protected VerticalEnums getVerticalEnumHintForList() {
		return VerticalEnums.TAG_TEXT;
	}

}
