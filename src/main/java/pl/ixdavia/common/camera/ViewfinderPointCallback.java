/*
 * Bridges zxing's result-point callback to the viewfinder, forwarding each candidate point
 * unchanged.
 */
package pl.ixdavia.common.camera;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

/**
 * Hands the decoder's candidate points to the viewfinder, in preview coordinates.
 */
final class ViewfinderPointCallback implements ResultPointCallback {

  private final ViewfinderView viewfinderView;

  /** framingWidth is not needed: the viewfinder scales the points from the preview frame itself. */
  ViewfinderPointCallback(ViewfinderView viewfinderView, int framingWidth) {
    this.viewfinderView = viewfinderView;
  }

  @Override
  public void foundPossibleResultPoint(ResultPoint point) {
    // No scaling happens here; the point reaches the view exactly as the decoder reported it.
    viewfinderView.addPossibleResultPoint(point);
  }
}
