/*
 * Turns a click into an ACTION_VIEW intent for a market: URI built from the running package's
 * name, so the link always points at whatever package the code runs in.
 */
package pl.zallavan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * About's rate-me button: opens the app's page in the store.
 */
final class RateMeClickListener implements View.OnClickListener {

	final Activity activity;

	RateMeClickListener(Activity activity) {
		this.activity = activity;
	}

	/** The app's store page, where it is rated and its updates are downloaded. */
	static String getStoreLink(Context context) {
		return "market://details?id=" + context.getPackageName();
	}

	@Override
	public final void onClick(View v) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getStoreLink(activity))));
	}
}
