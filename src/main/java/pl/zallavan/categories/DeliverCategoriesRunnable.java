/*
 * Hands a finished load to the listener on the handler's thread: a non-empty array as the list,
 * and an empty one as onNoCategories for the parent category.
 */
package pl.zallavan.categories;

final class DeliverCategoriesRunnable implements Runnable
{
	final CategoriesLoader loader;
	final Category[] categories;

	DeliverCategoriesRunnable(CategoriesLoader loader, Category[] categories)
	{
		this.loader = loader;
		this.categories = categories;
	}

	@Override
	public final void run()
	{
		if (categories.length != 0)
		{
			loader.listener.onCategoriesLoaded(categories);
		}
		else
		{
			loader.listener.onNoCategories(loader.category);
		}
	}
}
