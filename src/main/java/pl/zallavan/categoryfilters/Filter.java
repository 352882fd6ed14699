/*
 * Shared contract of the per-attribute selection states that a FilterSet holds.
 */
package pl.zallavan.categoryfilters;

public interface Filter
{
	public Filter copy();
	
	public boolean isSameAs(Filter f);
	
	public boolean hasSelection();
	
	public void reset();
}
