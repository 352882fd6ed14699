/*
 * Coordinates the decode thread and the camera through a state field that holds PreviewState
 * constants. The constructor starts the decode thread and the camera preview, and can also request
 * the first frame. After that, each decode_failed message requests another frame for the decode
 * thread's handler, and each auto_focus message requests focus again while the state is SEARCHING,
 * so both loops run until a result arrives or the state leaves SEARCHING. stopScanning and
 * stopDecoding tell the thread to quit and wait for it, then drop queued decode results. markDone
 * makes later decode results be ignored.
 */
package pl.ixdavia.common.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.pazaruvaj.R;

import java.util.Vector;

import pl.ixdavia.common.camera.capture.CameraManager;

/**
 * Handles messages of the decode thread and drives the camera preview.
 */
public final class CaptureHandler extends Handler {
    private final BaseCaptureActivity activity;
    private final DecodeThread decodeThread;
    /**
     * Starts as PREVIEW, becomes SEARCHING while frames are being requested, DONE after markDone,
     * and STOPPED after either stop method.
     */
    private int state;
    /**
     * True only when the activity is a CaptureActivity whose surface was already ready at
     * construction; otherwise false until setDebugMode is called.
     */
    private boolean debugMode;

    /**
     * @param decodeFormats
     *            the barcode formats to decode
     */
    public CaptureHandler(BaseCaptureActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet, boolean startPreview, boolean inverted) {
        this.activity = activity;

        if (activity instanceof CaptureActivity) {
            this.debugMode = ((CaptureActivity) activity).isSurfaceReady();
        }

        CameraManager cameraManager = CameraManager.getInstance();
        Rect rect = cameraManager.getFramingRectInPreview();
        // Width of the framing rect in preview coordinates; for example, left 100 and right 500
        // give 400 for the point callback.
        int width = rect.right - rect.left;
        ViewfinderPointCallback viewfinderPointCallback = new ViewfinderPointCallback(activity.getViewfinderView(), width);

        decodeThread = new DecodeThread(activity, decodeFormats, characterSet, viewfinderPointCallback, inverted);
        // Started before any frame is requested, so the thread is running when frames are sent to
        // its handler below.
        decodeThread.start();
        // Must be PREVIEW before restartPreviewAndDecode runs, because that method acts only in
        // PREVIEW; otherwise startPreview=true would do nothing.
        this.state = PreviewState.PREVIEW;
        cameraManager.startPreview();

        if (startPreview) {
            restartPreviewAndDecode();
        }
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.auto_focus) {
            // Focus is requested again only while searching, so the focus loop ends once a result
            // is handled or scanning stops.
            if (this.state == PreviewState.SEARCHING) {
                CameraManager cameraManager = CameraManager.getInstance();
                cameraManager.requestAutoFocus(this);
            }
        } else if (message.what == R.id.decode_error) {
            // Decode errors reach the activity as a null result with a null bitmap.
            this.activity.handleDecodeResult(null, null);
        } else if (message.what == R.id.restart_preview) {
            restartPreviewAndDecode();
        } else if (message.what == R.id.decode_succeeded) {
            if (this.state != PreviewState.DONE) {
                // Returning to PREVIEW ends the focus loop and lets a later restart_preview
                // message start searching again.
                this.state = PreviewState.PREVIEW;
                Bundle bundle = message.getData();
                // A missing bundle yields a null bitmap, so the activity can receive a result
                // without an image.
                Bitmap barcode = bundle == null ? null : (Bitmap) bundle.getParcelable("barcode_bitmap");
                activity.handleDecodeResult((Result) message.obj, barcode);
            }
        } else if (message.what == R.id.decode_failed) {

            if (this.state != PreviewState.DONE) {
                // we are still scanning
                this.state = PreviewState.SEARCHING;
                // Try again.
                CameraManager.getInstance().requestPreviewFrame(decodeThread.getHandler());
            }
        } else if (message.what == R.id.return_scan_result) {
            // message.obj carries the reply intent returned to the caller before the activity
            // closes.
            this.activity.setResult(Activity.RESULT_OK, (Intent) message.obj);
            this.activity.finish();
        } else if (message.what == R.id.launch_product_query) {
            String url = (String) message.obj;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // The browser activity started here is cleared from the task when the task is reset.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            this.activity.startActivity(intent);
        }
    }

    /**
     * Unlike stopDecoding, this also stops the camera preview.
     */
    public void stopScanning() {
        this.state = PreviewState.STOPPED;
        CameraManager.getInstance().stopPreview();
        stopDecoderThread();
        // Purging runs after the join, so results the thread posted before it quit are dropped as
        // well.
        removePendingDecodeMessages();
    }

    public void stopDecoding() {
        this.state = PreviewState.STOPPED;
        stopDecoderThread();
        removePendingDecodeMessages();
    }

    private void removePendingDecodeMessages() {
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
    }

    private void stopDecoderThread() {
        // The quit message goes to the decode thread's own handler; join then blocks until the
        // thread ends. If the wait is interrupted, it ends early and the purge still runs.
        Message.obtain(decodeThread.getHandler(), R.id.quit).sendToTarget();
        try {
            decodeThread.join();
        } catch (InterruptedException e) {
            // Continue
        }
    }

    private void restartPreviewAndDecode() {
        // Does nothing outside PREVIEW, so a repeated restart while SEARCHING requests no extra
        // frame or focus.
        if (this.state == PreviewState.PREVIEW) {
            this.state = PreviewState.SEARCHING;
            CameraManager.getInstance().requestPreviewFrame(decodeThread.getHandler());
            CameraManager.getInstance().requestAutoFocus(this);
            this.activity.drawViewfinder();
        }
    }

    /**
     * Once DONE, decode_succeeded and decode_failed are ignored and restartPreviewAndDecode does
     * nothing.
     */
    public void markDone() {
        this.state = PreviewState.DONE;
    }

    public boolean getDebugMode() {
        return this.debugMode;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }
}
