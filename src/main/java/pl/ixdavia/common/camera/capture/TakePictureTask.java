/*
 * Runnable that holds a shutter callback and a picture callback and passes both to the
 * controller's takePictureImmediately when run. This lets a picture request be deferred as a task
 * and carried out later, rather than at the moment it is built.
 */
package pl.ixdavia.common.camera.capture;

import android.hardware.Camera;

/**
 * Zadanie uruchamiające proces pobierania zdjęcia.
 */
final class TakePictureTask implements Runnable {

	// Controller
	
	TakePictureTask(CameraManager controller, Camera.ShutterCallback shutterCallback, Camera.PictureCallback pictureCallback) {
		this.controller = controller;
		this.shutterCallback = shutterCallback;
		this.pictureCallback = pictureCallback;
	}
	final CameraManager controller;
	final Camera.ShutterCallback shutterCallback;
	final Camera.PictureCallback pictureCallback;
	
	// Metody klasy
	
	public final void run() {
		controller.takePictureImmediately(shutterCallback, pictureCallback);
	}
}
