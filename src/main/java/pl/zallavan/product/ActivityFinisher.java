/*
 * Finishes the adapter's activity, reached through DialogShower, ProductListDialogInit and
 * ProductListAdapter in turn.
 */
package pl.zallavan.product;

final class ActivityFinisher implements Runnable {
    final DialogShower owner;
    ActivityFinisher(DialogShower dialogShower) {
        owner = dialogShower;
    }

    @Override
    public final void run() {
        owner.owner.owner.mActivity.finish();
    }
}
