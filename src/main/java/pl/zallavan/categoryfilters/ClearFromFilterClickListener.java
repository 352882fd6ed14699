/*
 * Click handler for a multi-choice "from" chip: fromIndex goes back to 0, which hasSelection reads
 * as unset, then the list is invalidated and the adapter's change listener is told.
 */
package pl.zallavan.categoryfilters;

import android.view.View;

final class ClearFromFilterClickListener implements View.OnClickListener
{
	final FilterListAdapter adapter;
	final MultiChoiceFilter multiFilter;
	
	ClearFromFilterClickListener(FilterListAdapter adapter, MultiChoiceFilter multiFilter)
	{
		this.adapter = adapter;
		this.multiFilter = multiFilter;
	}

	public void onClick(View view)
	{
		multiFilter.setFromIndex(0);
		adapter.notifyDataSetInvalidated();
		
		adapter.listener.onFiltersChanged();
	}
}
