/*
 * Callback that receives one Category as its result.
 */
package pl.zallavan.categories;

public interface SingleCategoryCallback
{
	public void onCategory(Category category);
}
