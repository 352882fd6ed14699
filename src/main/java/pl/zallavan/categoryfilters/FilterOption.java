/*
 * Pairs an option identifier with its display name. There are no setters, and toString returns the
 * name, so the option can be shown as it is.
 */
package pl.zallavan.categoryfilters;

public class FilterOption
{
	private String optionId;
	private String mName;
	
	public FilterOption(String id, String name)
	{
		optionId = id;
		mName = name;
	}
	
	public final String getId()
	{
		return optionId;
	}
	
	public final String getName()
	{
		return mName;
	}
	
	public String toString()
	{
		return this.mName;
	}
}
