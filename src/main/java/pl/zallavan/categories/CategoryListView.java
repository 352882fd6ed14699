/*
 * Receives load results; onCategoriesLoaded also gets null when a load fails.
 */
package pl.zallavan.categories;

public interface CategoryListView
{
	public void onCategoriesLoaded(Category[] categories);

	public void onNoCategories(Category category);
}
