package pl.zallavan.categoryfilters;

import pl.zallavan.categories.Category;

/**
 * Stores a category with its filters as JSON and returns a category.
 */
public interface CategoryStore
{
	public void storeCategory(String filtersJson, Category category);
	
	public Category getCategory();
}
