package pl.zallavan.menu;

import android.view.View;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import pl.zallavan.product.ProductView;
import pl.zallavan.utils.UiUtils;

final class BarcodeClickListener implements View.OnClickListener {

	final SherlockFragmentActivity activity;
	
	final ZallavanSlidingMenu menu;

	BarcodeClickListener( ZallavanSlidingMenu menu, SherlockFragmentActivity mActivity ) {
		this.menu = menu;
		this.activity = mActivity;
	}

	@Override
	public final void onClick( View v ) {
		// Starts the barcode scan (request 1), closes any product view, then hides the menu. Here activity and
		// menu.mActivity are the same instance.
		UiUtils.startBarcodeScan(activity);
		
		if (menu.mActivity instanceof ProductView) {
			UiUtils.closeProductView(menu.mActivity); //Closing product view instance
		}

		menu.showContent();
	}
};
