/*
 * Picture callback that sets the AudioManager's ringer mode to ringerMode once the picture is
 * taken, then passes the image bytes and camera to the wrapped pictureCallback. With a null
 * AudioManager the ringer is left as it is and only the forwarding happens.
 */
package pl.ixdavia.common.camera.capture;

import android.hardware.Camera;
import android.media.AudioManager;

/**
 * Callback przywracający tryb dzwonka po zrobieniu zdjęcia i przekazujący
 * zdjęcie dalej.
 */
final class SilentShutterCallback implements Camera.PictureCallback {

	// Controller
	
	SilentShutterCallback(CameraManager controller, AudioManager manager, int ringerMode, Camera.PictureCallback pictureCallback) {
		
		this.controller = controller;
		this.manager = manager;
		this.ringerMode = ringerMode;
		this.pictureCallback = pictureCallback;
	}
	final CameraManager controller;
	final AudioManager manager;
	final int ringerMode;
	final Camera.PictureCallback pictureCallback;
	
	// Metody klasy
	
	public final void onPictureTaken(byte[] imageData, Camera camera) {
		
		if (manager != null) {
			manager.setRingerMode(ringerMode);
		}
		pictureCallback.onPictureTaken(imageData, camera);
	}
}
