/*
 * Forwards each device orientation reading, in degrees, to the capture activity's viewfinder and
 * to its button layout. Readings of ORIENTATION_UNKNOWN are ignored, so neither receives them.
 */
package pl.ixdavia.common.camera;

import android.content.Context;
import android.view.OrientationEventListener;

final class ActivityOrientationListener extends OrientationEventListener {

  final CaptureActivity activity;

  ActivityOrientationListener(CaptureActivity activity, Context context) {
    super(context);
    this.activity = activity;
  }

  @Override
  public void onOrientationChanged(int orientation) {
    if (orientation != ORIENTATION_UNKNOWN) {
        activity.viewfinderView.setOrientation(orientation);

        CaptureActivity.updateButtonsForOrientation(activity, orientation);
    }
  }
}
