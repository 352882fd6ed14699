/*
 * Chooses which load a new CategoryListAdapter runs on its fetch thread: top-level categories, or
 * the subcategories of a parent that match a query.
 */
package pl.zallavan.categories;

final class CategoryFetchRunnable implements Runnable
{

    final CategoryListAdapter owner;
    final boolean filtered;
    final Category parentCategory;
    final String query;

    CategoryFetchRunnable(final CategoryListAdapter owner,
            final boolean filtered, final Category parentCategory,
            final String query)
    {
        this.owner = owner;
        this.filtered = filtered;
        this.parentCategory = parentCategory;
        this.query = query;
    }

    /** {@inheritDoc} */
    @Override
    public final void run()
    {
        // Top level is loaded when filtering is off, there is no parent, or the parent is a
        // placeholder with a null or empty query. For example, filtered with a placeholder parent
        // and query "tv" searches that parent's subcategories instead.
        if (!filtered
                || parentCategory == null
                || (parentCategory.isPlaceholder() && (query == null || ""
                        .equals(query))))
        {
            owner.loadCategories();
        } else
        {
            owner.loadSubcategories(parentCategory.getId(), query);
        }
    }
}
