package pl.zallavan.categories;

final class ClearCategoriesRunnable implements Runnable
{
	final CategoryLoader browseContext;

	ClearCategoriesRunnable(CategoryLoader browseContext)
	{
		this.browseContext = browseContext;
	}

	@Override
	public final void run()
	{
		browseContext.view.onCategoriesLoaded(null);
	}
}
