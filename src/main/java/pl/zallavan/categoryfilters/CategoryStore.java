package pl.zallavan.categoryfilters;

import pl.zallavan.categories.Category;

/**
 * Stores a category under a string key and returns a category.
 */
public interface CategoryStore
{
	public void storeCategory(String hashCode, Category category);
	
	public Category getCategory();
}
