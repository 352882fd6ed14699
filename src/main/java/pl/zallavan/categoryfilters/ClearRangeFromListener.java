/*
 * Click handler for the "from" chip of a range filter. Writing -1 puts the bound back into the
 * state hasSelection reads as unset, then the list is invalidated and the adapter's change
 * listener is notified.
 */
package pl.zallavan.categoryfilters;

import android.view.View;

final class ClearRangeFromListener implements View.OnClickListener
{
	final FilterListAdapter adapter;
	final RangeFilter rangeFilter;
	
	ClearRangeFromListener(FilterListAdapter adapter, RangeFilter rangeFilter)
	{
		this.adapter = adapter;
		this.rangeFilter = rangeFilter;
	}

	public final void onClick(View view)
	{
		// Clicking this button removes the from filter
		rangeFilter.setFromValue(-1);
		adapter.notifyDataSetInvalidated();
		adapter.listener.onFiltersChanged();
	}
}
