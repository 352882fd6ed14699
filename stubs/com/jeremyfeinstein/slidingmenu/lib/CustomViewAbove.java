// Stand-in for the SlidingMenu library's CustomViewAbove: the view holding the activity's content.
// A tap on it while the menu shows closes the menu.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class CustomViewAbove extends FrameLayout {

	private final SlidingMenu menu;

	CustomViewAbove(Context context, SlidingMenu menu) {
		super(context);
		this.menu = menu;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return menu.isMenuShowing();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!menu.isMenuShowing()) {
			return super.onTouchEvent(ev);
		}
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			menu.showContent();
		}
		return true;
	}
}
