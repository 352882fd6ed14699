/*
 * Stops preview-frame delivery and starts an autofocus cycle on the shared CameraManager state.
 * When a camera is open, it clears the one-shot or repeating preview callback according to
 * oneShotPreview and unhooks both controller callbacks from their handlers. It then stores the
 * current camera parameters unless they equal defaultParameters, sets autoFocusing and calls
 * autoFocus with autoFocusCallback.
 */
package pl.ixdavia.common.camera.capture;

import android.hardware.Camera;

/**
 * Zadanie odłączające callbacki podglądu i uruchamiające autofokus kamery.
 */
final class AutoFocusTask implements Runnable {

	// Controller
    
	AutoFocusTask(CameraManager controller) {this.controller = controller; }
	final CameraManager controller;

	// Metody klasy
	
	public final void run() {
		
		if (controller.camera != null) {
			if (controller.oneShotPreview) {
				controller.camera.setOneShotPreviewCallback(null);
			} else {
				controller.camera.setPreviewCallback(null);
			}
			controller.previewCallback.setHandler(null, 0);
			controller.autoFocusCallback.setHandler(null, 0);
			Camera.Parameters parameters = controller.camera.getParameters();
			if (!controller.defaultParameters.equals(parameters)) {
				controller.parameters = parameters;
			}
			controller.autoFocusing = true;
			controller.camera.autoFocus(controller.autoFocusCallback);
		}
	}
}
