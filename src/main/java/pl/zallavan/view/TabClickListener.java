/*
 * Click handler that holds a header and one tab index; a click selects that tab and asks for a
 * listener notification.
 */
package pl.zallavan.view;

import android.view.View;

final class TabClickListener implements View.OnClickListener {

	final HeaderTabView tabView;
	final int position;

	TabClickListener(HeaderTabView tabView, int position) {
		this.tabView = tabView;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {

		tabView.setSelected(position, true);

	}

}
