package pl.ixdavia.common.camera;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {

  final CaptureActivity activity;

  CancelClickListener(CaptureActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    // Result code 13 marks a cancel. The caller's ORIENTATION extra, default 0, is restored before
    // finishing.
    activity.setResult(13);

    activity.setRequestedOrientation(activity.getIntent().getIntExtra("ORIENTATION", 0));
    activity.finish();
  }
}
