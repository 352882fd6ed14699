/*
 * Tapping the sidebar title returns to the main screen with CLEAR_TOP and NEW_TASK, so activities
 * above it are dropped; a product view is closed first through UiUtils.
 */
package pl.zallavan.menu;

import android.content.Intent;
import android.view.View;

import pl.zallavan.MainMenuActivity;
import pl.zallavan.product.ProductView;
import pl.zallavan.utils.UiUtils;

final class HomeClickListener implements View.OnClickListener {

	final ZallavanSlidingMenu menu ;

	HomeClickListener( ZallavanSlidingMenu menu ) {
		this.menu = menu ;
	}

	@Override
	public final void onClick( View v ) {
		Intent intent = new Intent(menu.mActivity, MainMenuActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

		if (menu.mActivity instanceof ProductView) {
			UiUtils.closeProductView(menu.mActivity); //Closing product view instance
		}

		menu.mActivity.startActivity(intent);

	}
};
