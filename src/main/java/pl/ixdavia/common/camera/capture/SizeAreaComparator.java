/*
 * Raw Comparator over Camera.Size objects that orders them by width times height, largest first,
 * so a sorted list starts with the biggest size. For example, 1920x1080 (2073600) sorts before
 * 1280x720 (921600), and equal areas compare as 0.
 */
package pl.ixdavia.common.camera.capture;

import android.hardware.Camera;

import java.util.Comparator;

/**
 * Komparator sortujący rozmiary malejąco według powierzchni.
 */
final class SizeAreaComparator implements Comparator {

	// Controller
     
    SizeAreaComparator(CameraManager controller) {this.controller = controller; }
	final CameraManager controller;
	
	// Metody klasy
	
	public final int compare(Object object1, Object object2) {

		Camera.Size size1 = (Camera.Size) object1, size2 = (Camera.Size) object2;
		int size1pixels = size1.width * size1.height;
		int size2pixels = size2.width * size2.height;
		
		return size1pixels < size2pixels ? 1 : size1pixels > size2pixels ? -1 : 0;
	}
}
