/*
 * A clickable text span that reuses RateMeClickListener, so tapping the version number and tapping
 * the rate-me button open the same store page.
 */
package pl.zallavan;

import android.app.Activity;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * The newest version's number in About's update line: opens the download link (the store page).
 */
final class VersionSpan extends ClickableSpan {

	final Activity activity;

	VersionSpan(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View widget) {
		new RateMeClickListener(activity).onClick(widget);
	}
}
