package pl.zallavan.categories;

public interface CategorySelectionListener
{
	public void onCategoryOpened(Category category);

	public void onCategoryClosed(Category category);
}
