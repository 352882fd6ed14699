/*
 * Wraps a position so that running it later calls selectItem on the given ClickableCategoryAdapter
 * for that row.
 */
package pl.zallavan.categories;

final class CategoryClickRunnable implements Runnable {
    final ClickableCategoryAdapter owner;
    final int position;

    CategoryClickRunnable(final ClickableCategoryAdapter owner, final int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void run() {
        owner.selectItem(position);
    }
}
