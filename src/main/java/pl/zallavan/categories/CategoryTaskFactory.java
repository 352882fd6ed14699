/*
 * Builds a CategoryLoader bound to the activity and its mHandler that reports to the given
 * listener. CategoryNavigationController calls it when openCategory finds no loader.
 */
package pl.zallavan.categories;

final class CategoryTaskFactory implements CategoryLoaderFactory {
    final CategoriesActivity activity;

    CategoryTaskFactory(final CategoriesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final CategoryLoader createLoader(final CategoryListener listener) {
        return new CategoryLoader(activity, activity.mHandler, listener);
    }

}
