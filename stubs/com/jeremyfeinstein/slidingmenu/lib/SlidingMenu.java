// Stand-in for the SlidingMenu library's SlidingMenu: a side menu shown over one side of the
// activity's window, without drag gestures, shadow, fade or animation.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class SlidingMenu extends RelativeLayout {

	public interface OnClosedListener {
		void onClosed();
	}

	/** Holds the activity's window content. */
	private CustomViewAbove mViewAbove;
	/** Holds the menu; drawn after mViewAbove, so it lies over the content while visible. */
	private FrameLayout mViewBehind;
	private View mMenu;
	/** 0 = menu on the left, 1 = on the right. */
	private int mode;
	/** Width in px of the content strip left uncovered while the menu shows. */
	private int behindOffset;
	private OnClosedListener closedListener;

	public SlidingMenu(Context context) {
		this(context, null, 0);
	}

	public SlidingMenu(Activity activity, int slideStyle) {
		this(activity);
		attachToActivity(activity, slideStyle);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mViewAbove = new CustomViewAbove(context, this);
		addView(mViewAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mViewBehind = new FrameLayout(context);
		mViewBehind.setVisibility(GONE);
		addView(mViewBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Moves the window's content (the decor view's first child, action bar included) into this
	 * menu and puts the menu in its place, so the content stays findable through the activity.
	 * Every slide style is served as the window style (0), the one the app uses.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		View content = decor.getChildAt(0);
		decor.removeView(content);
		mViewAbove.addView(content);
		decor.addView(this, 0, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMode(int mode) {
		// Any value is taken, and every value but 1 puts the menu on the left; the library throws
		// IllegalStateException for any mode other than LEFT, RIGHT and LEFT_RIGHT.
		this.mode = mode;
		placeMenu();
	}

	/** No drag gestures here, so the touch mode changes nothing. */
	public void setTouchModeAbove(int touchMode) {
	}

	/** No shadow is drawn. */
	public void setShadowWidthRes(int resId) {
	}

	/** No shadow is drawn. */
	public void setShadowDrawable(int resId) {
	}

	/** No fade is drawn. */
	public void setFadeDegree(float degree) {
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		placeMenu();
	}

	private void placeMenu() {
		LayoutParams lp = (LayoutParams) mViewBehind.getLayoutParams();
		lp.leftMargin = mode == 1 ? behindOffset : 0;
		lp.rightMargin = mode == 1 ? 0 : behindOffset;
		mViewBehind.setLayoutParams(lp);
	}

	public void setMenu(int resId) {
		mViewBehind.removeAllViews();
		mMenu = LayoutInflater.from(getContext()).inflate(resId, mViewBehind, false);
		mViewBehind.addView(mMenu);
	}

	public View getMenu() {
		return mMenu;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		closedListener = listener;
	}

	public boolean isMenuShowing() {
		return mViewBehind.getVisibility() == VISIBLE;
	}

	public void showMenu() {
		mViewBehind.setVisibility(VISIBLE);
	}

	/** Hides the menu; the on-closed listener runs afterwards, posted to the UI thread. */
	public void showContent() {
		if (!isMenuShowing()) {
			return;
		}
		mViewBehind.setVisibility(GONE);
		if (closedListener != null) {
			final OnClosedListener listener = closedListener;
			post(new Runnable() {
				@Override
				public void run() {
					listener.onClosed();
				}
			});
		}
	}

	public void toggle() {
		if (isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}
}
