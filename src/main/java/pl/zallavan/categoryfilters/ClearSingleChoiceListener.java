/*
 * Click handler for the chip of a single-choice filter: index -1 means nothing is chosen, after
 * which the list is invalidated and the adapter's change listener is notified.
 */
package pl.zallavan.categoryfilters;

import android.view.View;

final class ClearSingleChoiceListener implements View.OnClickListener
{
	final FilterListAdapter adapter;
	final SingleChoiceFilter singleFilter;
	
	ClearSingleChoiceListener(FilterListAdapter adapter, SingleChoiceFilter singleFilter)
	{
		this.adapter = adapter;
		this.singleFilter = singleFilter;
	}

	public final void onClick(View view)
	{
		singleFilter.setSelectedIndex(-1);
		adapter.notifyDataSetInvalidated();
		
		adapter.listener.onFiltersChanged();
	}
}
