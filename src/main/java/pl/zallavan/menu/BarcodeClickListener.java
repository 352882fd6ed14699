package pl.zallavan.menu;

import android.content.Intent;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import pl.zallavan.product.ProductView;
import pl.zallavan.utils.UiUtils;
import pl.zallavan.widget.BarcodeScannerActivity;

final class BarcodeClickListener implements View.OnClickListener {

	final SherlockFragmentActivity activity;
	
	final ZallavanSlidingMenu menu;

	BarcodeClickListener( ZallavanSlidingMenu menu, SherlockFragmentActivity activity ) {
		this.menu = menu;
		this.activity = activity;
	}

	@Override
	public final void onClick( View v ) {
		// Starts the barcode scan (request 1), then hides the menu. A product view closes, so its scan goes
		// through BarcodeScannerActivity, which hands the result on to the main screen. Here activity and
		// menu.mActivity are the same instance.
		if (menu.mActivity instanceof ProductView) {
			activity.startActivity(new Intent(activity, BarcodeScannerActivity.class));
			UiUtils.closeProductView(menu.mActivity); //Closing product view instance
		} else {
			UiUtils.startBarcodeScan(activity);
		}

		menu.showContent();
	}
};
