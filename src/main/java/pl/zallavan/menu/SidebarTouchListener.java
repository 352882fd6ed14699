/*
 * Watches touches on the content above the menu and switches the title view to end ellipsis;
 * returning false leaves the touch unconsumed, so clicks still reach ContentClickListener.
 */
package pl.zallavan.menu;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

final class SidebarTouchListener implements View.OnTouchListener {
	
	SidebarTouchListener( ZallavanSlidingMenu menu ) {
		this.menu = menu ;
	}
	
	final ZallavanSlidingMenu menu ;

	@Override
	public final boolean onTouch( View v, MotionEvent event ) {		
		View title =  menu.mActivity.getSupportActionBar().getCustomView();
		if(title instanceof TextView) {
			((TextView)title).setEllipsize(TextUtils.TruncateAt.END);
		}
		return false;
	}
};
