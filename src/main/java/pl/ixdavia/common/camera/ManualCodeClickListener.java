/*
 * Click handler that ends the capture activity with result 13; MainMenuActivity maps that code on
 * request 1 to its manual barcode action.
 */
package pl.ixdavia.common.camera;

import android.view.View;

final class ManualCodeClickListener implements View.OnClickListener {

  final CaptureActivity activity;

  ManualCodeClickListener(CaptureActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    // Result code 13 asks the caller for the code by hand. The caller's ORIENTATION extra, default
    // 0, is restored before finishing.
    activity.setResult(13);

    activity.setRequestedOrientation(activity.getIntent().getIntExtra("ORIENTATION", 0));
    activity.finish();
  }
}
