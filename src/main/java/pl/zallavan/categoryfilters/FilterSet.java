/*
 * Keeps one Filter state per filter attribute, in attribute order, so position i here matches
 * position i in the attribute list that the list adapter reads. The constructor picks the concrete
 * filter class from each attribute's type string. copy and assignFrom make per-filter copies, so a
 * working copy can be edited, compared with isSameAs and later written back. hasAnySelection and
 * clear walk every filter in the list.
 */
package pl.zallavan.categoryfilters;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

public final class FilterSet implements Iterable<Filter>
{
	/*** ATTRIBUTES ***/
	private ArrayList<Filter> filters;
	
	
	
	/*** METHODS ***/
	public FilterSet(LinkedList<FilterAttribute> newFilters)
	{
		filters = new ArrayList<Filter>();
		
		// For every filter attribute in the filter set, create the matching filter object
		if(newFilters != null)
		{
			Iterator<FilterAttribute> iterFilters = newFilters.iterator();
			while (iterFilters.hasNext())
			{
				FilterAttribute filterAttribute = iterFilters.next();
				// The type is lowercased before comparing, so "MultiChoice" and "multichoice" both
				// produce a MultiChoiceFilter.
				if(filterAttribute.getType().toLowerCase().equals("multichoice"))
					this.filters.add(new MultiChoiceFilter());
				else if(filterAttribute.getType().toLowerCase().equals("range"))
					this.filters.add(new RangeFilter());
				else if(filterAttribute.getType().toLowerCase().equals("singlechoice"))
					this.filters.add(new SingleChoiceFilter());
			}
		}
	}
	
	/**
	 * A position at or past the end gives null instead of an exception. A negative position still
	 * reaches ArrayList.get and throws.
	 */
	public final Filter getFilter(int position)
	{
		if(position < filters.size())
			return filters.get(position);
		else
			return null;
	}

	/**
	 * Passing null to the constructor yields an empty set. Its list is then replaced with
	 * per-filter copies, so edits made to the copy do not reach this set's filters.
	 */
	public final FilterSet copy()
	{
		FilterSet newFilterSet = new FilterSet(null);
		ArrayList<Filter> newFilters = new ArrayList<Filter>();
		
		Iterator<Filter> iterFilters = filters.iterator();
		while(iterFilters.hasNext())
		{
			Filter nextFilter = iterFilters.next();
			newFilters.add(nextFilter.copy());
		}
		
		newFilterSet.filters = newFilters;
		return newFilterSet;
	}
	
	/**
	 * Replaces this set's list with copies of the other set's filters. A null argument leaves this
	 * set unchanged.
	 */
	public final void assignFrom(FilterSet copyFilterSet)
	{

		if(copyFilterSet != null)
		{
			filters = new ArrayList<Filter>();
			Iterator<Filter> iterFilters = copyFilterSet.filters.iterator();
			while(iterFilters.hasNext())
			{
				Filter nextFilter = iterFilters.next();
				filters.add(nextFilter.copy());
			}
		}
	}
	
	/**
	 * Compares filters at equal positions, and a null argument counts as the same. For
	 * multi-choice filters, each isSameAs call also sorts both index lists in place.
	 */
	public final boolean isSameAs(FilterSet compareSet)
	{
		if(compareSet != null)
		{
			if(filters.size() != compareSet.filters.size())
				return false;
			
			int comparePosition = 0;
			Iterator<Filter> iterFilters = filters.iterator();
			while(iterFilters.hasNext())
			{
				Filter nextFilter = iterFilters.next();
				if(!(compareSet.filters.size() > comparePosition && compareSet.filters.get(comparePosition).isSameAs(nextFilter)))
					return false;
				comparePosition++;
			}
		}
		return true;
	}
	
	/**
	 * Returns true as soon as any filter reports a selection. An empty set returns false.
	 */
	public final boolean hasAnySelection()
	{
		Iterator<Filter> iterFilters = filters.iterator();
		while (iterFilters.hasNext())
		{
			Filter nextFilter = iterFilters.next();
			if(nextFilter.hasSelection())
				return true;
		}
		
		return false;
	}
	
	/**
	 * Resets each filter in place rather than replacing it, so any code holding one of these
	 * Filter objects sees the cleared state.
	 */
	public final void clear()
	{
		Iterator<Filter> iterFilters = filters.iterator();
		while (iterFilters.hasNext())
		{
			Filter nextFilter = iterFilters.next();
			nextFilter.reset();
		}
	}

	/**
	 * Walks the live list, not a copy.
	 */
	public final Iterator<Filter> iterator()
	{
		return filters.iterator();
	}
}
