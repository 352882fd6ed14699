/*
 * Callbacks for opening a category, with virtual categories reported separately.
 */
package pl.zallavan.categories;

public interface CategorySelectionListener
{
	public void onCategoryOpened(Category category);

	public void onVirtualCategoryOpened(Category category);
}
