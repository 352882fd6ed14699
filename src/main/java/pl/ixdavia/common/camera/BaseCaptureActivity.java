/*
 * Abstract activity contract for camera capture screens. It exposes the viewfinder, the handler
 * and the main view animator, and takes callbacks for decode results, captured image bytes and
 * drawing or hiding the viewfinder.
 */
package pl.ixdavia.common.camera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ViewAnimator;

import com.google.zxing.Result;

public abstract class BaseCaptureActivity extends Activity {
	public abstract ViewfinderView getViewfinderView();
	public abstract Handler getHandler();
	public abstract void handleDecodeResult(Result rawResult, Bitmap barcode);
	public abstract void returnImageData(byte[] imageData);
	public abstract void drawViewfinder();
	public abstract void hideViewfinder();
	public abstract ViewAnimator getMainViewAnimator();
}
