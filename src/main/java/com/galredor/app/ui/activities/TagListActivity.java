package com.galredor.app.ui.activities;

import android.content.Intent;
import android.os.Bundle;

import com.galredor.app.R;
import com.galredor.app.model.AdvertisementPolicy;
import com.galredor.app.ui.LongCallbacks;
import com.galredor.app.ui.activities.base.ListBaseActivity;
import com.galredor.app.ui.fragments.TagDetailFragment;
import com.galredor.app.ui.fragments.TagListFragment;
import com.galredor.app.ui.fragments.base.ListBaseFragment;

/**
 * An activity representing a list of tags. In single-pane mode, touching
 * an item opens a {@link TagDetailActivity}; in two-pane mode, the list
 * and the selected item's detail are shown on the same screen.
 */
public class TagListActivity extends ListBaseActivity implements LongCallbacks {
    boolean isItemSelected = false;

    @Override
    protected AdvertisementPolicy.AdvertisementScopeType obtainAdsScopeType() {
        return AdvertisementPolicy.AdvertisementScopeType.CATEGORIES;
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.tag_grid_activity);
        Bundle bundle = getIntent().getExtras();
        // An item_id extra preselects that tag when the list opens.
        if ((bundle != null) && bundle.containsKey("item_id")) {
            selectElementWithId(bundle.getLong("item_id"));
        }
    }

    /**
     * Callback method from {@link LongCallbacks}
     * indicating that the item with the given ID was selected.
     */
    @Override
    public void onItemSelected(long id, int position) {
        // A negative position marks a selection made by id, not by a tap, so isItemSelected is set
        // only for taps.
        if (position >= 0) isItemSelected = true;

        if (isTwoPanelMode()) {
            // In two-pane mode, show the detail view in this activity by
            // adding or replacing the detail fragment using a
            // fragment transaction.
            if (listFragment != null) {
                // The list fragment is updated only when it exists; the detail pane is still
                // replaced either way.
                TagListFragment tagGridFragment = (TagListFragment) getListFragment();
                tagGridFragment.setSelectedId(id);
                tagGridFragment.getAdapter().notifyDataSetChanged();
                // For an id-only selection the position comes from the adapter, and the resolved
                // value is also passed on to the detail fragment.
                if (position < 0)
                    position = tagGridFragment.getAdapter().getPositionForId(id);

                tagGridFragment.getListView().setSelection(position);
            }
            Bundle arguments = new Bundle();
            arguments.putLong("item_id", id);
            arguments.putInt("item_position", position);
            TagDetailFragment fragment = new TagDetailFragment();
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.detail_container, fragment)
                    .commit();
        } else {
            // In single-pane mode, simply start the detail activity
            // for the selected item ID.
            Intent tagDetailIntent = new Intent(this, TagDetailActivity.class);
            tagDetailIntent.putExtra("item_id", id);
            // In single-pane mode a position of -1 from selectElementWithId is passed through to
            // the detail activity unchanged.
            tagDetailIntent.putExtra("item_position", position);
            startActivity(tagDetailIntent);
        }
    }

    @Override
    protected ListBaseFragment resolveListFragment() {
        return ((TagListFragment) getSupportFragmentManager()
                .findFragmentById(R.id.listTagFragment));
    }

    @Override
    protected void selectElementWithId(long id) {
        // A position of -1 tells onItemSelected to work out the position from the id.
        onItemSelected(id, -1);
    }
}
