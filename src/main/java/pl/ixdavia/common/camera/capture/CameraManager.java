/*
 * Owns the capture screen's camera as a process-wide singleton: init() creates it once,
 * openDriver() opens and configures the camera on a surface, startPreview() and stopPreview()
 * bracket the preview, and closeDriver() releases it. While previewing, decode and focus requests
 * arm PreviewFrameCallback and AutoFocusHandlerCallback with a handler and message id; without an
 * open, previewing camera such requests are ignored. The framing rectangle is derived from the
 * screen size and scaled into preview coordinates for the decoder.
 */
package pl.ixdavia.common.camera.capture;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.pazaruvaj.R;

import java.io.IOException;

/**
 * The one camera of the capture screen (android.hardware.Camera): opens it on the preview
 * surface, hands single preview frames (R.id.decode) and focus results (R.id.auto_focus) to
 * handlers, and takes the picture with the ringer silenced.
 */
public final class CameraManager {

	public static final String TAG = CameraManager.class.getSimpleName();

	private static final int MIN_FRAME_WIDTH = 240;
	private static final int MIN_FRAME_HEIGHT = 240;
	private static final int MAX_FRAME_WIDTH = 480;
	private static final int MAX_FRAME_HEIGHT = 360;

	private static CameraManager cameraManager;

	private final Context context;
	private final CameraConfig configManager;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private Rect framingRect;
	private Rect framingRectInPreview;
	private boolean initialized;
	private boolean previewing;

	Camera camera;
	boolean oneShotPreview = true;
	final PreviewFrameCallback previewCallback;
	final AutoFocusHandlerCallback autoFocusCallback;
	Camera.Parameters defaultParameters;
	Camera.Parameters parameters;
	boolean autoFocusing;

	public static void init(Context context) {
		// Only the first call builds the manager; later contexts are ignored, and getInstance()
		// returns null until this has run.
		if (cameraManager == null) {
			cameraManager = new CameraManager(context);
		}
	}

	public static CameraManager getInstance() {
		return cameraManager;
	}

	private CameraManager(Context context) {
		this.context = context;
		this.configManager = new CameraConfig(context);
		previewCallback = new PreviewFrameCallback(configManager, oneShotPreview);
		autoFocusCallback = new AutoFocusHandlerCallback(this);
	}

	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			camera = Camera.open();
			// Camera.open() returns null when the device has no back-facing camera, which is
			// reported as an IOException.
			if (camera == null) {
				throw new IOException();
			}
			camera.setPreviewDisplay(holder);
			// The preview size is chosen only on the first open; later opens reapply the same
			// size.
			if (!initialized) {
				initialized = true;
				configManager.initFromCameraParameters(this, camera);
			}
			configManager.setDesiredCameraParameters(camera);
			// Snapshot of the parameters taken after the preview size has been applied.
			defaultParameters = camera.getParameters();
		}
	}

	public void closeDriver() {
		if (camera != null) {
			camera.release();
			camera = null;
			// A released camera is neither previewing nor focusing, so both flags are reset to
			// match.
			previewing = false;
			autoFocusing = false;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			// In one-shot mode no repeating callback is installed, so there is nothing to clear.
			if (!oneShotPreview) {
				camera.setPreviewCallback(null);
			}
			camera.stopPreview();
			// With its handler cleared, a focus result arriving after the stop posts nothing; the
			// preview callback gets the same reset.
			previewCallback.setHandler(null, 0);
			autoFocusCallback.setHandler(null, 0);
			previewing = false;
		}
	}

	/** One preview frame goes to handler as R.id.decode. */
	public void requestPreviewFrame(Handler handler) {
		if (camera != null && previewing) {
			previewCallback.setHandler(handler, R.id.decode);
			if (oneShotPreview) {
				// One-shot delivers a single frame per call, so the next frame needs another
				// requestPreviewFrame().
				camera.setOneShotPreviewCallback(previewCallback);
			} else {
				camera.setPreviewCallback(previewCallback);
			}
		}
	}

	/** The focus result goes to handler as R.id.auto_focus. */
	public void requestAutoFocus(Handler handler) {
		if (camera != null && previewing) {
			autoFocusCallback.setHandler(handler, R.id.auto_focus);
			// Stays true until the focus callback clears it or closeDriver() runs.
			autoFocusing = true;
			camera.autoFocus(autoFocusCallback);
		}
	}

	/** Before a picture: preview frames stop and the camera focuses. */
	public void lockFocus() {
		// run() is called directly, so the task runs on the calling thread rather than a new one.
		new AutoFocusTask(this).run();
	}

	public void takePicture(Camera.ShutterCallback shutterCallback, Camera.PictureCallback pictureCallback) {
		// The capture always happens on the main looper, after the current message has finished.
		mainHandler.post(new TakePictureTask(this, shutterCallback, pictureCallback));
	}

	void takePictureImmediately(Camera.ShutterCallback shutterCallback, Camera.PictureCallback pictureCallback) {
		if (camera == null) {
			return;
		}
		// The parameters field, when set, is applied just before the shot; otherwise the camera
		// keeps its current ones.
		if (parameters != null) {
			camera.setParameters(parameters);
		}
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		int ringerMode = audioManager.getRingerMode();
		// The ringer mode saved above travels with the picture callback inside
		// SilentShutterCallback, which is passed as the JPEG callback; no raw callback is given.
		audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		camera.takePicture(shutterCallback, null,
				new SilentShutterCallback(this, audioManager, ringerMode, pictureCallback));
		// The camera stops its preview once a picture is taken, so the flag is cleared and
		// startPreview() can restart it.
		previewing = false;
	}

	public Camera getCamera() {
		return camera;
	}

	/** The scanning frame on screen, centred; null without a camera. */
	public Rect getFramingRect() {
		if (camera == null) {
			return null;
		}
		if (framingRect == null) {
			Point screen = configManager.getScreenResolution();
			// Three quarters of the screen, clamped to 240..480 wide and 240..360 high: on a
			// 1080x1920 screen width is 480, height 360, left 300 and top 780.
			int width = Math.max(MIN_FRAME_WIDTH, Math.min(MAX_FRAME_WIDTH, screen.x * 3 / 4));
			int height = Math.max(MIN_FRAME_HEIGHT, Math.min(MAX_FRAME_HEIGHT, screen.y * 3 / 4));
			int left = (screen.x - width) / 2;
			int top = (screen.y - height) / 2;
			// Computed once and cached; later calls return the same rect.
			framingRect = new Rect(left, top, left + width, top + height);
		}
		return framingRect;
	}

	/** The scanning frame in preview frame coordinates. */
	public Rect getFramingRectInPreview() {
		// Also cached after the first call, so the scale uses the sizes known at that moment.
		if (framingRectInPreview == null) {
			Rect rect = new Rect(getFramingRect());
			Point camera = configManager.getCameraResolution();
			Point screen = configManager.getScreenResolution();
			// Multiplying before dividing keeps precision until the end: with a 1280x720 preview,
			// the 1080x1920 example maps left 300 to 355 and top 780 to 292.
			rect.left = rect.left * camera.x / screen.x;
			rect.right = rect.right * camera.x / screen.x;
			rect.top = rect.top * camera.y / screen.y;
			rect.bottom = rect.bottom * camera.y / screen.y;
			framingRectInPreview = rect;
		}
		return framingRectInPreview;
	}
}
