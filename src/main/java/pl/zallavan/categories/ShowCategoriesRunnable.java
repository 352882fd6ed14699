/*
 * Binds the activity's adapter and shows animator child 0. It then asks the category list's parent
 * to lay out again so the bound list is measured anew.
 */
package pl.zallavan.categories;

final class ShowCategoriesRunnable implements Runnable {
    final CategoriesActivity activity;

    ShowCategoriesRunnable(final CategoriesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.bindAdapter();
        activity.viewAnimator.setDisplayedChild(0);
        activity.categoryList.getParent().requestLayout();
    }
}
