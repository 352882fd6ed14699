/*
 * Click handler for the "to" chip of a range filter: -1 marks the upper bound as unset, then the
 * list is invalidated and the change listener is notified.
 */
package pl.zallavan.categoryfilters;

import android.view.View;

final class ClearRangeToListener implements View.OnClickListener
{
	final FilterListAdapter adapter;
	final RangeFilter rangeFilter;
	
	ClearRangeToListener(FilterListAdapter adapter, RangeFilter rangeFilter)
	{
		this.adapter = adapter;
		this.rangeFilter = rangeFilter;
	}

	public final void onClick(View view)
	{
		rangeFilter.setToValue(-1);
		adapter.notifyDataSetInvalidated();
		
		adapter.listener.onFiltersChanged();
	}
}
