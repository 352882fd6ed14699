/*
 * Callback through which a loader hands over a freshly loaded category array.
 */
package pl.zallavan.categories;

public interface CategoryListener {

	public abstract void onCategoriesLoaded(Category[] categories);
	
}
