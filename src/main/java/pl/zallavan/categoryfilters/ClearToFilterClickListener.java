/*
 * Click handler for a multi-choice "to" chip: toIndex goes back to 0, which hasSelection reads as
 * unset, then the list is invalidated and the change listener is told.
 */
package pl.zallavan.categoryfilters;

import android.view.View;

final class ClearToFilterClickListener implements View.OnClickListener
{
	final FilterListAdapter adapter;
	final MultiChoiceFilter multiFilter;
	
	ClearToFilterClickListener(FilterListAdapter adapter, MultiChoiceFilter multiFilter)
	{
		this.adapter = adapter;
		this.multiFilter = multiFilter;
	}
	
	public void onClick(View view)
	{
		multiFilter.setToIndex(0);
		adapter.notifyDataSetInvalidated();
		
		adapter.listener.onFiltersChanged();
	}
}
