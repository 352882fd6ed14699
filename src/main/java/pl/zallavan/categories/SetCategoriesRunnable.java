package pl.zallavan.categories;

final class SetCategoriesRunnable implements Runnable
{
	final CategoryLoader browseContext;
	final Category[] categories;

	SetCategoriesRunnable(CategoryLoader browseContext, Category[] categories)
	{
		this.browseContext = browseContext;
		this.categories = categories;
	}

	@Override
	public final void run()
	{
		browseContext.view.onCategoriesLoaded(categories);
	}
}
