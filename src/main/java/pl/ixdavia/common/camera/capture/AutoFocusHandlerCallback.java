/*
 * Autofocus callback owned by the camera manager: requestAutoFocus() arms it with a handler and
 * message id, and each focus result is relayed once before the handler is dropped.
 */
package pl.ixdavia.common.camera.capture;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

/**
 * Posts the focus result (obj Boolean) once to the handler set, 1.5 s later so focusing does not
 * run back to back, and clears the manager's autofocus flag.
 */
final class AutoFocusHandlerCallback implements Camera.AutoFocusCallback {

	private static final long AUTOFOCUS_INTERVAL_MS = 1500L;

	AutoFocusHandlerCallback(CameraManager controller) { this.controller = controller; }
	final CameraManager controller;

	private Handler handler;
	private int handlerMessage;

	final void setHandler(Handler handler, int handlerMessage) {
		this.handler = handler;
		this.handlerMessage = handlerMessage;
	}

	public final void onAutoFocus(boolean success, Camera camera) {
		// Cleared first, even with no handler set, so the manager is never left marked as
		// focusing.
		controller.autoFocusing = false;
		if (handler != null) {
			Message message = handler.obtainMessage(handlerMessage, success);
			handler.sendMessageDelayed(message, AUTOFOCUS_INTERVAL_MS);
			// Dropped after one post, so a later result posts nothing until setHandler is called
			// again.
			handler = null;
		}
	}
}
