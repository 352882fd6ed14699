/*
 * Requests focus for the category list. onCategoriesLoaded posts it 10 ms after handing a new list
 * to the adapter; the owner field is not read.
 */
package pl.zallavan.categories;

import pl.ixdavia.common.ListViewRestorable;

final class FocusRunnable implements Runnable {

    final CategoryNavigationController owner;
    final ListViewRestorable listView;

    FocusRunnable(final CategoryNavigationController owner, final ListViewRestorable listView) {
        this.owner = owner;
        this.listView = listView;
    }

    @Override
    public final void run() {
        listView.requestFocus();
    }
}
