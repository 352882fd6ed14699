/*
 * Runs when the sliding menu finishes closing: it first applies any language chosen in the menu,
 * and only when that did not relaunch the main screen does it restore the title marquee and open
 * the activity whose row was tapped.
 */
package pl.zallavan.menu;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

final class ClosedListener implements SlidingMenu.OnClosedListener {

	final ZallavanSlidingMenu menu;
	final MenuAdapter adapter;
	final SherlockFragmentActivity activity;

	ClosedListener( ZallavanSlidingMenu menu, MenuAdapter adapter, SherlockFragmentActivity activity ) {
		this.menu = menu;
		this.adapter = adapter;
		this.activity = activity;
	}
	
	@Override
	public final void onClosed() {
		// True means the main screen was relaunched, so the rest is skipped.
		boolean activityRestarted = adapter.handlePendingLanguage();
		
		if (!activityRestarted) {
			View title = menu.mActivity.getSupportActionBar().getCustomView();
			if (title instanceof TextView && menu.viewAbove != null) {
				menu.viewAbove.setVisibility(TextView.INVISIBLE);
				((TextView) title).setEllipsize(TextUtils.TruncateAt.MARQUEE);
				((TextView) title).requestFocus();
				menu.viewAbove.setVisibility(TextView.VISIBLE);
			}

			// -1 means no row is waiting; ItemClickListener sets it before closing the menu.
			if (menu.clickedPosition != -1) {
				menu.startActivity(menu.clickedPosition);
				activity.overridePendingTransition(0, 0);
				menu.clickedPosition = -1;
			}
		}
	}
};
