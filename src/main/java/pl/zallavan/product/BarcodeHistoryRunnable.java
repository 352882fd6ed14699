/*
 * Once both a product and a pager adapter exist, this refreshes the about tab's description with
 * the pending URL. For a barcode search with a non-empty URL, it also records the barcode with the
 * product name in the local barcode database, inserting a new row or updating the existing one.
 */
package pl.zallavan.product;

import android.database.Cursor;

import pl.ixdavia.barcode.BarcodeDatabase;

final class BarcodeHistoryRunnable implements Runnable {

	final ProductView productView;

	BarcodeHistoryRunnable(ProductView productView) {
		this.productView = productView;
	}

	@Override
	public final void run() {
		if (this.productView.product != null && this.productView.pagerAdapter != null) {
			// Index 1 of ProductPagerAdapter is the about fragment, so the cast depends on that
			// tab order.
			ProductAboutFragment about =
					(ProductAboutFragment) this.productView.pagerAdapter.getItem(
							1);
			about.updateDescription(this.productView.pendingUrl, true);

			if (this.productView.pendingUrl != null && !"".equals(this.productView.pendingUrl)
					&& this.productView.intentAction.equals("barcodeSearch")) {
				String barcode = this.productView.pendingTitle;
				String productName = this.productView.product.getProductName();
				// An empty barcode or an empty product name skips the database entirely.
				if (!barcode.equals("") && !productName.equals("")) {
					BarcodeDatabase helper = new BarcodeDatabase(this.productView);
					helper.open();

					Cursor cursor = helper.findByBarcode(barcode);
					cursor.moveToFirst();
					// With no row for this barcode yet, a new one is inserted; otherwise the
					// existing row is updated rather than inserted again.
					if (cursor.getCount() == 0) {
						helper.insertQuery(barcode, productName);
					} else {
						if (cursor.getCount() > 0) {
							helper.updateQuery(barcode, productName);
						}
					}
					cursor.close();
					helper.close();
				}
			}
		}
	}
}
