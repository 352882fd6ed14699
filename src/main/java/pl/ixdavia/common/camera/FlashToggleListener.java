/*
 * Sets the camera flash mode when the flash toggle changes. The unchecked state writes "torch" to
 * the stored camera, and the checked state writes "off". For "off", the parameters are read from
 * the CameraManager singleton's camera and then applied to the stored camera. If applying the
 * parameters throws, the toggle is hidden and a camera-bug dialog is shown.
 */
package pl.ixdavia.common.camera;

import android.hardware.Camera;
import android.view.View;
import android.widget.CompoundButton;

import pl.ixdavia.common.DialogUtils;
import pl.ixdavia.common.camera.capture.CameraManager;

final class FlashToggleListener implements CompoundButton.OnCheckedChangeListener {

  final CaptureActivity activity;

  final Camera camera;

  FlashToggleListener(CaptureActivity activity, Camera camera) {
    this.activity = activity;
    this.camera = camera;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    // Creates the singleton from the application context if it does not yet exist, so the checks
    // below can read its camera.
    if (CameraManager.getInstance() == null)
    {
      CameraManager.init(activity.getApplication());
    }
    if (!isChecked) {
      try {
        Camera.Parameters parameters = this.camera.getParameters();
        parameters.setFlashMode("torch");
        this.camera.setParameters(parameters);

      }catch (Exception e){
        activity.flashToggle.setVisibility(View.GONE);
        activity.flashToggle.requestLayout();
        DialogUtils.showCameraBugDialog(activity);
      }
    }
    else {
      // Every link in the chain is checked for null; if any is missing, the toggle is only hidden
      // and no dialog is shown.
      if (CameraManager.getInstance() != null &&
          CameraManager.getInstance().getCamera() != null &&
          CameraManager.getInstance().getCamera().getParameters() != null) {
        final android.hardware.Camera.Parameters parameters = CameraManager.getInstance().getCamera().getParameters();
        parameters.setFlashMode("off");
        try {
          camera.setParameters(parameters);
        } catch (Exception e) {
          activity.flashToggle.setVisibility(View.GONE);
          activity.flashToggle.requestLayout();
          DialogUtils.showCameraBugDialog(activity);

        }
      }
      else
      {
        // Camera parameters are unavailable; hide the flash toggle.
        activity.flashToggle.setVisibility(View.GONE);
      }
    }
  }
}
