/*
 * Delays a selection. When run, it passes the stored category to onItemSelected of the owning
 * adapter's listener. ClickableCategoryAdapter hands it to UiUtils.showConfirmation.
 */
package pl.zallavan.categories;

final class CategoryDispatchRunnable implements Runnable {
    final ClickableCategoryAdapter owner;
    final Category category;

    CategoryDispatchRunnable(final ClickableCategoryAdapter owner, final Category category) {
        this.owner = owner;
        this.category = category;
    }

    @Override
    public final void run() {
        owner.listener.onItemSelected(category);
    }
}
