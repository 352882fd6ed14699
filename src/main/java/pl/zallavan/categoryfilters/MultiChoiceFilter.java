/*
 * Holds the selection state for a multi-choice attribute: a list of chosen option indices plus
 * optional from and to indices, where 0 means the bound is unset. The list adapter reads this
 * state to build one removable chip per chosen option and one per set bound. The click listeners
 * change the state through these accessors and then notify the adapter's listener. copy gives an
 * independent instance, and isSameAs compares the sorted index lists and both bounds.
 */
package pl.zallavan.categoryfilters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public final class MultiChoiceFilter implements Filter
{
	/*** ATTRIBUTES ***/
	private ArrayList<Integer> selectedIndices;
	/**
	 * 0 stands for unset. The adapter uses a non-zero value as an index into the parent
	 * attribute's items, so only items from index 1 on can serve as a bound.
	 */
	private int toIndex = 0;
	private int fromIndex = 0;
	
	
	
	/*** METHODS ***/
	public MultiChoiceFilter()
	{
		selectedIndices = new ArrayList<Integer>();
	}
	
	/**
	 * Builds a fresh list of the same indices, so removing a choice from the copy leaves this
	 * filter's list intact.
	 */
	public final Filter copy()
	{
		MultiChoiceFilter theCopy = new MultiChoiceFilter();
		
		ArrayList<Integer> newSelectedIndices = new ArrayList<Integer>();
		Iterator<Integer> iterIndices = selectedIndices.iterator();
		while (iterIndices.hasNext())
		{
			int nextIndex = iterIndices.next();
			newSelectedIndices.add(nextIndex);
		}
		
		theCopy.selectedIndices = newSelectedIndices;
		theCopy.toIndex = this.toIndex;
		theCopy.fromIndex = this.fromIndex;
		
		return theCopy;
	}
	
	/**
	 * Returns the live list. RemoveChoiceClickListener removes entries from it directly, and
	 * isSameAs may reorder it.
	 */
	public final ArrayList<Integer> getSelectedIndices()
	{
		return this.selectedIndices;
	}
	
	/**
	 * Compares unboxed values, so equal indices match even when they are distinct Integer objects.
	 */
	public final boolean containsIndex(int searchForIndex)
	{
		Iterator<Integer> iterIndices = selectedIndices.iterator();
		while(iterIndices.hasNext())
		{
			int nextIndex = iterIndices.next();
			if(searchForIndex == nextIndex)
				return true;
		}
		
		return false;
	}
	
	/**
	 * Gives the list position that holds the given option index, or -1 if it is absent. For
	 * example, with indices [4, 1, 7], asking for 7 returns 2.
	 */
	public final int indexOfIndex(int searchForIndex)
	{
		int matchIndex = 0;
		Iterator<Integer> iterIndices = selectedIndices.iterator();
		while(iterIndices.hasNext())
		{
			int nextIndex = iterIndices.next();
			if(searchForIndex == nextIndex)
				return matchIndex;
			matchIndex++;
		}
		
		return -1;
	}
	
	/**
	 * Any chosen index or any non-zero bound counts as a selection.
	 */
	public final boolean hasSelection()
	{
		return selectedIndices.size() > 0 || toIndex != 0 || fromIndex != 0;
	}
	
	public final void reset()
	{
		selectedIndices.clear();
		toIndex = 0;
		fromIndex = 0;
	}
	
	/**
	 * Any other Filter type, or null, fails the instanceof check and returns false.
	 */
	public final boolean isSameAs(Filter comparisonObject)
	{
		if(comparisonObject instanceof MultiChoiceFilter)
		{
			MultiChoiceFilter compareFilter = (MultiChoiceFilter)comparisonObject;
			
			if(compareFilter.selectedIndices.size() != selectedIndices.size())
				return false;
			
			// Sort ArrayLists
			IndexComparator indexComp = new IndexComparator(this);
			
			// Sorting both lists makes the order of choice irrelevant: [3, 1] and [1, 3] compare
			// equal. Both stored lists stay sorted afterwards.
			Collections.sort(compareFilter.selectedIndices, indexComp);
			Collections.sort(selectedIndices, indexComp);
			
			// Compare values
			int compareIndex = 0;
			Iterator<Integer> iterIndices = compareFilter.selectedIndices.iterator();
			while(iterIndices.hasNext())
			{
				int nextIndex = iterIndices.next();
				// The stored Integer is unboxed here, so this compares by value and not by
				// reference.
				if(nextIndex != selectedIndices.get(compareIndex))
					return false;
				compareIndex++;
			}
			
			// Matching indices are not enough; both bounds must also be equal.
			if(toIndex == compareFilter.toIndex && fromIndex == compareFilter.fromIndex)
				return true;
			else
				return false;
		}
		else
			return false;
	}

	public final int getFromIndex()
	{
		return this.fromIndex;
	}

	public final void setFromIndex(int index)
	{
		this.fromIndex = index;
	}

	public final int getToIndex()
	{
		return this.toIndex;
	}

	public final void setToIndex(int index)
	{
		this.toIndex = index;
	}
}
