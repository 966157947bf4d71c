/*
 * Lists every multimedia album held by ApplicationClass in a grid through the filterable list base
 * class, and supplies the layout, view id, ads scope and hint enum that class asks for.
 * instanceAdapter copies the albums into this instance's list, hides the map button and builds the
 * adapter with the empty-text view. onResume then refreshes that adapter whenever the fragment
 * comes back.
 */
package com.galredor.app.ui.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galredor.app.ApplicationClass;
import com.galredor.app.R;
import com.galredor.app.adapters.BaseEntityAdapter;
import com.galredor.app.adapters.MultimediaAdapter;
import com.galredor.app.model.AdvertisementPolicy;
import com.galredor.app.model.Album;
import com.galredor.app.ui.fragments.base.ListFilterableBaseFragment;
import com.galredor.app.util.VerticalEnums;

import java.util.ArrayList;
import java.util.List;

/**
 * Organizes multimedia albums in a list
 */
public class MultimediaListFragment extends ListFilterableBaseFragment {

    private MultimediaAdapter adapter;
    List<Album> albums = new ArrayList<Album>();

    @Override
    protected AdvertisementPolicy.AdvertisementScopeType obtainAdsScopeType() {
        return AdvertisementPolicy.AdvertisementScopeType.MULTIMEDIA;
    }


    @Override
    protected BaseEntityAdapter instanceAdapter(View fragment) {
        // Appends to this instance's own list, so the adapter holds a separate list while the
        // Album objects themselves are shared with ApplicationClass.
        albums.addAll(((ApplicationClass)getActivity().getApplication()).getMultimedia());
        TextView emptyListTextView = (TextView)fragment.findViewById(R.id.empty);
        ImageView btnMapView = (ImageView) fragment.findViewById(R.id.btnMapView);
        // This grid has no map view, so the button the shared layout provides is hidden.
        btnMapView.setVisibility(View.GONE);
        adapter = new MultimediaAdapter(albums, getActivity(), emptyListTextView);
        return adapter;
    }




    /**
     * {@inheritDoc}
     */
    @Override
    protected int getListViewId() {
        return R.id.tagGridView;
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.tag_grid_fragment;
    }

    @Override
    public MultimediaAdapter getAdapter() {
        return adapter;
    }



    @Override
    protected VerticalEnums getVerticalEnumHintForList() {
        return VerticalEnums.MULTIMEDIA_TEXT;
    }


    @Override
    public void onResume() {
        // The adapter is null until instanceAdapter runs; after that, each resume redraws the rows
        // from the albums, whose fields may have changed meanwhile.
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
        super.onResume();
    }
}
