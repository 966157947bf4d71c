/*
 * Adapter base for named entities that shows entitiesList and filters it by a case-insensitive
 * substring of each name. The filter always searches the full collection from the subclass's
 * getApplicationCollection. It then clears and refills entitiesList in place, shows or hides the
 * empty-text view, and notifies the list. Because the list passed to the constructor is stored by
 * reference, the caller's list changes with every filter run.
 */
package com.galredor.app.adapters;

import android.content.Context;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.galredor.app.model.BaseOrdenableEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseFilterableAdapter<T extends BaseOrdenableEntity> extends BaseEntityAdapter implements Filterable {

	Context adapterContext;

	private Filter filter;
	/**
	 * The reference is final, but publishResults clears and refills this list, so it must be a
	 * mutable list.
	 */
	protected final List<T> entitiesList;
	private TextView emptyTextView;

	public BaseFilterableAdapter(List<T> entitiesList, Context adapterContext, TextView emptyTextView) {
		this.entitiesList = entitiesList;
		this.adapterContext = adapterContext;
		this.filter = new NameFilter();
		this.emptyTextView = emptyTextView;
	}

    public abstract List<T> getApplicationCollection();

    @Override
	public int getCount() {
		return entitiesList.size();
	}

	@Override
	public T getItem(int position) {
		return entitiesList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids come from the entities themselves, which hasStableIds relies on.
		return getItem(position).getId();
	}

	@Override
	public int getItemViewType(int position) {
		return IGNORE_ITEM_VIEW_TYPE;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isEmpty() {
		return entitiesList.isEmpty();
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	@Override
	public Filter getFilter() {
		return filter;
	}

	private class NameFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			final List<T> collectionsResult = new ArrayList<T>();

			// A null constraint matches nothing, so the results are then an empty list.
			if (constraint != null) {

				// Filter runs this method on a background thread, reading the application
				// collection there.
				for (T currentEntity : getApplicationCollection()) {
					// Both sides are upper-cased, so the constraint "ana" matches "Santana"; an
					// empty constraint matches every entity, because every string contains "".
					if (currentEntity.getName().toUpperCase().contains(constraint.toString().toUpperCase())) {
						collectionsResult.add(currentEntity);
					}
				}
			}
			results.values = collectionsResult;
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Runs on the UI thread; clearing first means the shown rows are replaced, not
			// appended.
			entitiesList.clear();

			entitiesList.addAll((Collection<? extends T>) results.values);
			// An empty result shows the empty-text view, and any match hides it.
			if (entitiesList.isEmpty()) {
				emptyTextView.setVisibility(View.VISIBLE);
			} else {
				emptyTextView.setVisibility(View.GONE);
			}
			notifyDataSetChanged();
		}
	}

}
