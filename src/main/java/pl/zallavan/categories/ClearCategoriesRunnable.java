/*
 * Tells a CategoryLoader's view to show no categories by passing null to onCategoriesLoaded.
 */
package pl.zallavan.categories;

final class ClearCategoriesRunnable implements Runnable
{
	final CategoryLoader loader;

	ClearCategoriesRunnable(CategoryLoader loader)
	{
		this.loader = loader;
	}

	@Override
	public final void run()
	{
		loader.view.onCategoriesLoaded(null);
	}
}
