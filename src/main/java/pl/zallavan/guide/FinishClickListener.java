/*
 * Closes the guide by finishing GuideActivity when its finish image is clicked.
 */
package pl.zallavan.guide;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
	final GuideActivity activity;

	FinishClickListener(GuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
