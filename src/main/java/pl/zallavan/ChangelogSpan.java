/*
 * Clickable span that opens the update dialog, built from the first cached version and the store
 * link, as a fragment tagged "update".
 */
package pl.zallavan;

import android.support.v4.app.FragmentActivity;
import android.text.style.ClickableSpan;
import android.view.View;

import pl.zallavan.utils.UpdateDialog;

/**
 * "latest changes" in About's update line: shows the update dialog for the newest cached version.
 */
final class ChangelogSpan extends ClickableSpan {

	final FragmentActivity activity;

	ChangelogSpan(FragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View widget) {
		// ZallavanAboutActivity.updateInfo must be loaded with at least one version before a
		// click, or get(0) fails.
		UpdateDialog.create(ZallavanAboutActivity.updateInfo.getVersions().get(0), RateMeClickListener.getStoreLink(activity))
				.show(activity.getSupportFragmentManager(), "update");
	}
}
