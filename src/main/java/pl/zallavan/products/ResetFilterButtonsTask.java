/*
 * Runnable that disables the sort button. When no filters are active, it also disables the left
 * and middle function-bar buttons.
 */
package pl.zallavan.products;

final class ResetFilterButtonsTask implements Runnable {

	final ProductListFragment owner;

	ResetFilterButtonsTask(ProductListFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.actionMenu.setRightEnabled(false);
		if (!owner.hasActiveFilters()) {
			owner.actionMenu.setLeftEnabled(false);
			owner.actionMenu.setMiddleEnabled(false);
		}
	}

}
