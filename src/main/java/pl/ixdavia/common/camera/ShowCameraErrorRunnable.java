/*
 * When run, shows a long camera-error toast built on the capture activity's base context; run it
 * on a thread with a Looper.
 */
package pl.ixdavia.common.camera;

import android.widget.Toast;

import com.pazaruvaj.R;

final class ShowCameraErrorRunnable implements Runnable {

  final CaptureActivity activity;

  ShowCameraErrorRunnable(CaptureActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    Toast.makeText(activity.getBaseContext(),R.string.cameraError, Toast.LENGTH_LONG).show();
  }
}
