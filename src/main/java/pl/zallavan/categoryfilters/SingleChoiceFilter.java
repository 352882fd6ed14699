/*
 * Holds the chosen option index of a single-choice attribute, with -1 meaning none. copy and
 * isSameAs let a panel keep a working copy and compare it with the saved state.
 */
package pl.zallavan.categoryfilters;

public final class SingleChoiceFilter implements Filter
{
	private int selectedIndex = -1;
	
	public final int getSelectedIndex()
	{
		return selectedIndex;
	}
	
	public final void setSelectedIndex(int index)
	{
		this.selectedIndex = index;
	}
	
	public final boolean hasSelection()
	{
		return selectedIndex != -1;
	}
	
	public final void reset()
	{
		selectedIndex = -1;
	}

	public final Filter copy()
	{
		SingleChoiceFilter copy = new SingleChoiceFilter();
		
		copy.selectedIndex = this.selectedIndex;
		
		return copy;
	}

	/**
	 * Only another SingleChoiceFilter with the same index matches. Two unset filters (-1 and -1)
	 * also count as the same.
	 */
	public final boolean isSameAs(Filter comparisonObject)
	{
		if(comparisonObject instanceof SingleChoiceFilter)
		{
			SingleChoiceFilter compareFilter = (SingleChoiceFilter)comparisonObject;
			if(compareFilter != null && compareFilter.selectedIndex == this.selectedIndex)
				return true;
			else
				return false;
		}
		else
			return false;
	}
}
