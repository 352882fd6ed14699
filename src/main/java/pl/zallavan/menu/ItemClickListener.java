/*
 * Handles taps on sidebar rows by recording the position and closing the menu; ClosedListener
 * starts the matching activity once the close finishes.
 */
package pl.zallavan.menu;

import android.view.View;
import android.widget.AdapterView;

import pl.zallavan.product.ProductView;
import pl.zallavan.utils.UiUtils;

final class ItemClickListener implements AdapterView.OnItemClickListener {
	
	final ZallavanSlidingMenu menu ;
	
	ItemClickListener( ZallavanSlidingMenu menu ) {
		this.menu = menu ;
	}

	@Override
	public final void onItemClick( AdapterView<?> adapterView, View view, int position, long itemId ) {
		// The language row has its own flag buttons, so a tap on the row itself does nothing.
		if (MenuAdapter.activityClasses[position] != LanguageUtils.class) {
			if(menu.mActivity instanceof ProductView) {
				UiUtils.closeProductView(menu.mActivity);
			}
			menu.showContent();
			menu.clickedPosition = position;
		}
	}
};
