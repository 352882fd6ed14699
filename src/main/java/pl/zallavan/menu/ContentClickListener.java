/*
 * Tapping the content area above the menu switches the action bar's custom title view, when it is
 * a TextView, to end ellipsis instead of marquee.
 */
package pl.zallavan.menu;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

final class ContentClickListener implements View.OnClickListener {

	final ZallavanSlidingMenu menu;
	
	ContentClickListener( ZallavanSlidingMenu menu ) {
		this.menu = menu ;
	}
	
	@Override
	public final void onClick( View v ) {
		View title =  menu.mActivity.getSupportActionBar().getCustomView();
		if(title instanceof TextView) {
			((TextView)title).setEllipsize(TextUtils.TruncateAt.END);
		}
	}
};
