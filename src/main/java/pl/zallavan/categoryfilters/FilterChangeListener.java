package pl.zallavan.categoryfilters;

/**
 * Every chip removal in the adapter calls this after invalidating the adapter.
 */
public interface FilterChangeListener
{
	/**
	 * Called after the selected filters were changed
	 */
	public void onFiltersChanged();
}
