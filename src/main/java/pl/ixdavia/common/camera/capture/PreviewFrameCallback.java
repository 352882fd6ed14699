/*
 * Preview callback that hands a frame to a Handler as one Message. The Message's arg1 and arg2 are
 * the CameraConfig resolution's x and y, and its obj is the frame bytes. A handler given through
 * setHandler gets at most one frame, because it is cleared after sending, so every new frame
 * request needs another setHandler call.
 */
package pl.ixdavia.common.camera.capture;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

/**
 * Callback podglądu kamery przekazujący klatkę do handlera wraz
 * z rozdzielczością kamery.
 */
final class PreviewFrameCallback implements Camera.PreviewCallback {

	// Tag
	
	private static final String TAG = PreviewFrameCallback.class.getSimpleName();
	
	// Konstruktor
	
	PreviewFrameCallback(CameraConfig cameraConfig, boolean oneShot) {
		this.cameraConfig = cameraConfig;
		this.oneShot = oneShot;
	}
	private final CameraConfig cameraConfig;
	private final boolean oneShot;

	// Obiekty klasy
	
	private Handler handler;
	private int handlerMessage;
	
	// Metody klasy
	
	final void setHandler(Handler handler, int handlerMessage) {
		
		this.handler = handler;
		this.handlerMessage = handlerMessage;
	}
	
	public final void onPreviewFrame(byte[] data, Camera camera) {
		
		Point cameraResolution = cameraConfig.getCameraResolution();
		// Outside one-shot mode, the repeating callback is removed on the first frame, so no
		// further frames arrive until it is registered again.
		if (!oneShot) {
			camera.setPreviewCallback(null);
		}
		if (handler != null) {
			Message message = handler.obtainMessage(handlerMessage, cameraResolution.x, cameraResolution.y, data);
			message.sendToTarget();
			handler = null;
		}
	}
}
