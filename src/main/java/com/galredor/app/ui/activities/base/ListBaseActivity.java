/*
 * Base activity for list screens that may also show a detail pane. On creation it asks the
 * subclass for its list fragment and keeps it, with the two-pane flag, in static fields. Two-pane
 * mode is chosen when the layout has a detail container. In that mode it selects the intent's item
 * id, or the first list item if there is none. It then places an event detail in the container if
 * an event id is given. Subclasses supply the fragment lookup and the selection.
 */
package com.galredor.app.ui.activities.base;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.galredor.app.R;
import com.galredor.app.ui.fragments.EventDetailFragment;
import com.galredor.app.ui.fragments.base.ListBaseFragment;

public abstract class ListBaseActivity extends BaseActivity {

    /**
     * Static, so it is shared by all instances and holds the fragment from whichever subclass ran
     * onCreate last.
     */
    protected static ListBaseFragment listFragment;
    /**
     * Static and false until some subclass runs onCreate; it is never reset when the activity is
     * destroyed.
     */
    private static boolean mTwoPane;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listFragment = resolveListFragment();

        if (findViewById(R.id.detail_container) != null) {
            mTwoPane = true;

            // Get bundle
            long itemId = getIntent().getLongExtra("item_id", -1);
            // A default of -1 marks an absent extra; an event id of 0 is treated as absent too,
            // because only positive ids open an event.
            long eventId = getIntent().getLongExtra("event_id", -1);

            // Double pane
            if (itemId < 0) {
                // With no item id in the intent, the first list item is shown in the detail
                // pane, but only when the adapter has at least one item; an empty list leaves the
                // pane empty.
                if (listFragment.getAdapter().getCount() > 0) {
                    long firstId = listFragment.getAdapter().getItem(0).getId();
                    selectElementWithId(firstId);
                }
            } else {
                selectElementWithId(itemId);
            }

            // Show event (if has)
            if (eventId > 0) {

                // Runs after the item selection, so this event detail replaces whatever is in the
                // detail container at that point.
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                EventDetailFragment eventDetailFragment = new EventDetailFragment();

                Bundle arguments = new Bundle();
                arguments.putLong("item_id", eventId);
                arguments.putInt("item_position", 0);
                eventDetailFragment.setArguments(arguments);

                ft.replace(R.id.detail_container, eventDetailFragment);
                ft.commit();
            }
        } else {
            mTwoPane = false;
        }
    }

    /**
     * Reports the mode seen by the most recent onCreate of any subclass, not of a particular
     * instance.
     */
    public static boolean isTwoPanelMode() {
        return mTwoPane;
    }

    public static ListBaseFragment getListFragment() {
        return listFragment;
    }

    protected abstract ListBaseFragment resolveListFragment();

    protected abstract void selectElementWithId(long elementId);

}
