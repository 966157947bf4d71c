/*
 * Adds a search field to list fragments. BaseFragment.onCreateView calls initAdditionalViews,
 * which finds entitySearchEditText, gives it the regular font and a hint naming the subclass's
 * vertical, and runs the list adapter's filter on every edit. This happens before ListBaseFragment
 * sets the list adapter.
 */
package com.galredor.app.ui.fragments.base;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.galredor.app.ApplicationClass;
import com.galredor.app.R;
import com.galredor.app.adapters.BaseFilterableAdapter;
import com.galredor.app.ui.views.NeoTextView;
import com.galredor.app.util.ResourceVerticalHelper;
import com.galredor.app.util.VerticalEnums;

/**
 * A list fragment representing a list of Items that can be filtered with a
 * search field.
 * <p/>
 * Activities containing this fragment MUST implement the {@link com.galredor.app.ui.LongCallbacks}
 * interface.
 */
public abstract class ListFilterableBaseFragment extends ListBaseFragment {

    /**
     * The string for this value is appended to the search hint, after search_hint and a space.
     */
    protected abstract VerticalEnums getVerticalEnumHintForList();


    @Override
    protected void initAdditionalViews(View rootView) {

        EditText searchEditText = (EditText) rootView.findViewById(R.id.entitySearchEditText);

        // Layouts without the search field get no filtering and no error.
        if (searchEditText != null) {
            searchEditText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), NeoTextView.REGULAR_FONT_NAME));

            ResourceVerticalHelper verticalHelper = ((ApplicationClass) getActivity().getApplication())
                    .getVerticalHelper();

            searchEditText.setHint(getString(R.string.search_hint) + " " + verticalHelper
                    .getStringForVertical(getVerticalEnumHintForList()));

            TextWatcher filterTextWatcher = new TextWatcher() {

                @Override
                public void afterTextChanged(Editable s) {
                    // The adapter is looked up on each edit rather than captured here, since this
                    // setup runs before ListBaseFragment sets the list adapter. The whole text
                    // after each change is used as the filter query.
                    getFilterableAdapter().getFilter().filter(s);
                    getFilterableAdapter().notifyDataSetChanged();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            };

            searchEditText.addTextChangedListener(filterTextWatcher);

        }

    }

    /**
     * @return This method return the {@link com.galredor.app.adapters.BaseFilterableAdapter} associated
     *         to this fragment.
     */
    protected BaseFilterableAdapter getFilterableAdapter() {
        // Throws ClassCastException when the subclass's getAdapter returns an adapter that is not
        // a BaseFilterableAdapter.
        return (BaseFilterableAdapter) getAdapter();

    }
}
