/*
 * Posted after a failed load; gives the listener null instead of a category array.
 */
package pl.zallavan.categories;

final class DeliverEmptyRunnable implements Runnable
{
	final CategoriesLoader loader;

	DeliverEmptyRunnable(CategoriesLoader loader)
	{
		this.loader = loader;
	}

	@Override
	public final void run()
	{
		loader.listener.onCategoriesLoaded(null);
	}
}
