/*
 * Plugs the artist list into the filterable list base. It builds an ArtistAdapter over all artists
 * held by the application object and hides the map button. It then returns the layout, list view
 * id and vertical text key that the base needs.
 */
package com.galredor.app.ui.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galredor.app.ApplicationClass;
import com.galredor.app.R;
import com.galredor.app.adapters.ArtistAdapter;
import com.galredor.app.adapters.BaseEntityAdapter;
import com.galredor.app.model.AdvertisementPolicy;
import com.galredor.app.model.Artist;
import com.galredor.app.ui.fragments.base.ListFilterableBaseFragment;
import com.galredor.app.util.VerticalEnums;

import java.util.ArrayList;
import java.util.List;

public class ArtistListFragment extends ListFilterableBaseFragment {

    /**
     * House the data
     */
    List<Artist> artists = new ArrayList<Artist>();

    /**
     * Adapter
     */
    private ArtistAdapter adapter;

    @Override
    protected AdvertisementPolicy.AdvertisementScopeType obtainAdsScopeType() {
        return AdvertisementPolicy.AdvertisementScopeType.ARTISTS;
    }

    /**
     * Appends to the artists field rather than replacing it, so a second call would add every
     * artist again; the adapter wraps that same list.
     */
    @Override
    protected BaseEntityAdapter instanceAdapter(View fragment) {

        // Retrieve artists
        artists.addAll(((ApplicationClass) getActivity().getApplication()).getArtists());

        // The artist list never shows the map button.
        ImageView mapImageView = (ImageView) fragment.findViewById(R.id.btnMapView);
        mapImageView.setVisibility(View.GONE);

        TextView emptyListTextView = (TextView) fragment.findViewById(R.id.empty);
        // The empty-state text view is handed to the adapter along with the data.
        adapter = new ArtistAdapter(artists, getActivity(), emptyListTextView);
        return adapter;
    }

    @Override
    protected int getListViewId() {
        return R.id.artistsListView;
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.artists_list_fragment;
    }

    @Override
    protected VerticalEnums getVerticalEnumHintForList() {
        return VerticalEnums.ARTIST_TEXT;
    }

    /**
     * Returns null until instanceAdapter has run, so callers such as the two-pane selection must
     * wait until after it.
     */
    @Override
    public ArtistAdapter getAdapter() {
        return adapter;
    }
}
