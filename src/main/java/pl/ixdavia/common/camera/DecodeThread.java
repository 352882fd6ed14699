/*
 * Runs barcode decoding off the UI thread: the constructor builds the zxing hints once, run()
 * starts a looper whose handler takes decode and quit messages, and decode() crops each preview
 * frame to the scanning frame and reports back to the capture activity's handler. The thread must
 * be started before getHandler() can return. After construction the reader is used only from this
 * thread's looper.
 */
package pl.ixdavia.common.camera;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.HybridBinarizer;
import com.pazaruvaj.R;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

import pl.ixdavia.common.camera.capture.CameraManager;

/**
 * Decodes preview frames on its own looper: R.id.decode (obj the YUV frame, arg1/arg2 its size)
 * answers the activity's handler with decode_succeeded (the Result, and the framing area as a
 * mutable "barcode_bitmap"), decode_failed, or decode_error for a frame that cannot be read.
 */
final class DecodeThread extends Thread {

  private final BaseCaptureActivity activity;
  private final MultiFormatReader reader = new MultiFormatReader();
  private final CountDownLatch handlerReady = new CountDownLatch(1);
  private Handler handler;

  DecodeThread(BaseCaptureActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet,
      ResultPointCallback resultPointCallback, boolean inverted) {
    this.activity = activity;
    Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
    // A null or empty format list means every format, through CaptureActivity.ALL_FORMATS.
    hints.put(DecodeHintType.POSSIBLE_FORMATS,
        decodeFormats == null || decodeFormats.isEmpty() ? CaptureActivity.ALL_FORMATS : decodeFormats);
    if (characterSet != null) {
      hints.put(DecodeHintType.CHARACTER_SET, characterSet);
    }
    if (inverted) {
      hints.put(DecodeHintType.ALSO_INVERTED, Boolean.TRUE);
    }
    // Always set, so each candidate point the reader finds while searching goes to this callback.
    hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);
    reader.setHints(hints);
  }

  /** Waits until the thread's looper runs. */
  Handler getHandler() {
    try {
      // If the wait is interrupted, the returned handler may still be null.
      handlerReady.await();
    } catch (InterruptedException e) {
      // continue
    }
    return handler;
  }

  @Override
  public void run() {
    // prepare() must come before the Handler is built, because the no-argument Handler binds to
    // the current thread's looper.
    Looper.prepare();
    handler = new Handler() {
      @Override
      public void handleMessage(Message message) {
        if (message.what == R.id.decode) {
          decode((byte[]) message.obj, message.arg1, message.arg2);
        } else if (message.what == R.id.quit) {
          Looper.myLooper().quit();
        }
      }
    };
    // Counted down only after handler is assigned, which releases every getHandler() caller
    // waiting on it.
    handlerReady.countDown();
    Looper.loop();
  }

  private void decode(byte[] data, int width, int height) {
    // Read before decoding; with a null target the outcome is dropped, but the reader is still
    // reset.
    Handler target = activity.getHandler();
    PlanarYUVLuminanceSource source = null;
    Result rawResult = null;
    try {
      Rect rect = CameraManager.getInstance().getFramingRectInPreview();
      source = new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top,
          rect.width(), rect.height(), false);
      // Only the framing area of the frame is decoded; the false flag leaves the image unmirrored.
      rawResult = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
    } catch (ReaderException re) {
      // not found in this frame
    } catch (RuntimeException e) {
      // A missing or short frame: the camera delivers nothing usable.
      if (target != null) {
        Message.obtain(target, R.id.decode_error).sendToTarget();
      }
      return;
    } finally {
      // Runs on every path, the error return included, so reader state from one frame never
      // carries into the next.
      reader.reset();
    }
    if (target == null) {
      return;
    }
    // rawResult is set only after source is built, so source is non-null in this branch.
    if (rawResult != null) {
      Message message = Message.obtain(target, R.id.decode_succeeded, rawResult);
      Bundle bundle = new Bundle();
      bundle.putParcelable("barcode_bitmap", toBitmap(source));
      message.setData(bundle);
      message.sendToTarget();
    } else {
      Message.obtain(target, R.id.decode_failed).sendToTarget();
    }
  }

  /** The cropped grey frame, full size, so the result points fall on it. */
  private static Bitmap toBitmap(PlanarYUVLuminanceSource source) {
    int width = source.getWidth();
    int height = source.getHeight();
    byte[] luminance = source.getMatrix();
    int[] pixels = new int[width * height];
    for (int i = 0; i < pixels.length; i++) {
      // Masking turns the signed byte into 0..255, so byte -128 becomes 128.
      int grey = luminance[i] & 0xff;
      // Copies the grey value into red, green and blue with full alpha: grey 0x80 gives
      // 0xff808080.
      pixels[i] = 0xff000000 | (grey * 0x00010101);
    }
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    return bitmap;
  }
}
