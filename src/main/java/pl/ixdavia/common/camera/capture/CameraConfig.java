/*
 * Holds the screen size, read from display metrics at construction, and the preview size chosen
 * from the camera's supported list. initFromCameraParameters() must run before
 * setDesiredCameraParameters() or getCameraResolution(), which otherwise see a null resolution.
 */
package pl.ixdavia.common.camera.capture;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.DisplayMetrics;

import java.util.Collections;
import java.util.List;

/**
 * Screen and camera preview sizes: the preview is the largest supported size up to 1280 wide.
 */
final class CameraConfig {

	private static final int MAX_PREVIEW_WIDTH = 1280;

	private final Point screenResolution;
	private Point cameraResolution;

	CameraConfig(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		screenResolution = new Point(metrics.widthPixels, metrics.heightPixels);
	}

	@SuppressWarnings("unchecked")
	void initFromCameraParameters(CameraManager manager, Camera camera) {
		Camera.Parameters parameters = camera.getParameters();
		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		Camera.Size chosen = parameters.getPreviewSize();
		// Without a supported list, the camera's current preview size is kept.
		if (sizes != null && !sizes.isEmpty()) {
			// The list is reordered in place by SizeAreaComparator before the scan.
			Collections.sort(sizes, new SizeAreaComparator(manager));
			// Fallback when no size is at most 1280 wide: the last size in the sorted order.
			chosen = sizes.get(sizes.size() - 1);
			for (Camera.Size size : sizes) {
				// The first sorted size within the width limit wins, so the comparator's order
				// decides which one is picked.
				if (size.width <= MAX_PREVIEW_WIDTH) {
					chosen = size;
					break;
				}
			}
		}
		cameraResolution = new Point(chosen.width, chosen.height);
	}

	void setDesiredCameraParameters(Camera camera) {
		Camera.Parameters parameters = camera.getParameters();
		parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
		camera.setParameters(parameters);
	}

	Point getCameraResolution() {
		return cameraResolution;
	}

	Point getScreenResolution() {
		return screenResolution;
	}
}
