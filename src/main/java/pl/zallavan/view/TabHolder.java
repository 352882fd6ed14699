/*
 * References to one tab's views, kept as that tab layout's tag.
 */
package pl.zallavan.view;

import android.widget.LinearLayout;
import android.widget.TextView;

final class TabHolder {

	TextView titleView;
	LinearLayout topView;
}
