/*
 * Click handler for one option chip of a multi-choice filter. It finds where the chip's option
 * index sits in the selected list, removes that entry, then invalidates the list and notifies the
 * change listener.
 */
package pl.zallavan.categoryfilters;

import android.view.View;

final class RemoveChoiceClickListener implements View.OnClickListener
{
	final FilterListAdapter adapter;
	final MultiChoiceFilter multiFilter;
	final Integer index;
	
	RemoveChoiceClickListener(FilterListAdapter adapter, MultiChoiceFilter multiFilter, Integer index)
	{
		this.adapter = adapter;
		this.multiFilter = multiFilter;
		this.index = index;
	}

	public final void onClick(View view)
	{
		// Clicking this button removes a selected option from Filter
		int removeIndex = multiFilter.indexOfIndex(index);
		// indexOfIndex gives -1 when the option is already gone, so a click on a stale chip
		// changes nothing and fires no notification.
		if(removeIndex >= 0 && removeIndex < multiFilter.getSelectedIndices().size())
		{
			// removeIndex is an int, so this is remove(int) and drops the entry by list position,
			// not by value.
			multiFilter.getSelectedIndices().remove(removeIndex);
			adapter.notifyDataSetInvalidated();
			
			adapter.listener.onFiltersChanged();
		}
	}
}
