/*
 * Runnable that makes the activity handle the Intent it currently holds, as if that Intent had
 * just been delivered.
 */
package pl.zallavan.products;

final class IntentDispatchTask implements Runnable {

	final ProductListingFragmentActivity activity;

	IntentDispatchTask(ProductListingFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.handleIntent(activity.getIntent());
	}
}
