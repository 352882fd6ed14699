/*
 * Delivers a category array to a CategoryLoader's view; unlike DeliverCategoriesRunnable, it
 * passes an empty array on as it is.
 */
package pl.zallavan.categories;

final class SetCategoriesRunnable implements Runnable
{
	final CategoryLoader loader;
	final Category[] categories;

	SetCategoriesRunnable(CategoryLoader loader, Category[] categories)
	{
		this.loader = loader;
		this.categories = categories;
	}

	@Override
	public final void run()
	{
		loader.view.onCategoriesLoaded(categories);
	}
}
