/*
 * Holds optional from and to values for a range attribute, with -1 marking a bound as unset. The
 * list adapter shows a chip for each bound that is set, and the clear listeners put that bound
 * back to -1.
 */
package pl.zallavan.categoryfilters;

public final class RangeFilter implements Filter
{
	private long fromValue = -1;
	private long toValue = -1;

	public final long getFromValue()
	{
		return this.fromValue;
	}

	public final void setFromValue(long value)
	{
		this.fromValue = value;
	}

	public final long getToValue()
	{
		return this.toValue;
	}

	public final void setToValue(long value)
	{
		this.toValue = value;
	}

	public final boolean hasSelection()
	{
		// Either bound is enough. For example, from 100 with to still at -1 counts as a selection.
		return fromValue != -1 || toValue != -1;
	}

	public final void reset()
	{
		this.fromValue = -1;
		this.toValue = -1;
	}

	public final Filter copy()
	{
		RangeFilter copy = new RangeFilter();
		
		copy.fromValue = this.fromValue;
		copy.toValue = this.toValue;
		
		return copy;
	}

	/**
	 * Matches only another RangeFilter with both values equal, so a bound that is unset on one
	 * side must be unset on the other too.
	 */
	public final boolean isSameAs(Filter comparisonObject)
	{
		if(comparisonObject instanceof RangeFilter)
		{
			RangeFilter compareFilter = (RangeFilter)comparisonObject;
			if(compareFilter != null && compareFilter.fromValue == this.fromValue && compareFilter.toValue == this.toValue)
				return true;
			else
				return false;
		}
		else
			return false;
	}
}
