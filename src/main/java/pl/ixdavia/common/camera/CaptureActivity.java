/*
 * A full-screen camera activity that decodes barcodes from a live preview and can also capture a
 * still image and return its bytes. onCreate wires the buttons and the orientation listener.
 * onResume reads the launching intent to pick the mode, formats, character set and inversion flag,
 * then opens the camera either at once or when the surface is created; onPause stops the handler
 * and closes the camera. The CaptureHandler built in initCamera runs decoding, and
 * handleDecodeResult and returnImageData receive its outcomes. The fields lastResult, hasSurface
 * and decodeHandler tie the lifecycle, surface callbacks and key handling together.
 */
package pl.ixdavia.common.camera;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;
import android.widget.ViewAnimator;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.pazaruvaj.R;

import java.io.IOException;
import java.util.List;
import java.util.Vector;
import java.util.regex.Pattern;

import pl.ixdavia.common.DialogUtils;
import pl.ixdavia.common.camera.capture.CameraManager;
import pl.ixdavia.common.camera.result.CameraResult;
import pl.ixdavia.common.camera.result.CameraResultImpl;

public final class CaptureActivity extends BaseCaptureActivity implements SurfaceHolder.Callback {

  /**
   * Splits the comma-separated SCAN_FORMATS extra into format names.
   */
  private static final Pattern SEPARATOR_PATTERN = Pattern.compile(",");

  /**
   * The four UPC and EAN retail formats plus Data Matrix, five entries; chosen for the product
   * search link mode and for PRODUCT_MODE.
   */
  static final Vector<BarcodeFormat> PRODUCT_FORMATS =
      new Vector<BarcodeFormat>(5);
  static {
    PRODUCT_FORMATS.add(BarcodeFormat.UPC_A);
    PRODUCT_FORMATS.add(BarcodeFormat.UPC_E);
    PRODUCT_FORMATS.add(BarcodeFormat.EAN_13);
    PRODUCT_FORMATS.add(BarcodeFormat.EAN_8);
    PRODUCT_FORMATS.add(BarcodeFormat.DATA_MATRIX);
  }

  /**
   * Static initializers run in text order, so PRODUCT_FORMATS is already filled when this list
   * takes its capacity from it and copies it; it ends with seven entries.
   */
  static final Vector<BarcodeFormat> ONE_D_FORMATS =
      new Vector<BarcodeFormat>(PRODUCT_FORMATS.size() + 3);
  static {
    ONE_D_FORMATS.addAll(PRODUCT_FORMATS);
    ONE_D_FORMATS.add(BarcodeFormat.CODE_128);
    ONE_D_FORMATS.add(BarcodeFormat.ITF);
  }

  /**
   * Only QR_CODE; chosen for QR_CODE_MODE.
   */
  static final Vector<BarcodeFormat> QR_FORMATS =
      new Vector<BarcodeFormat>(1);
  static {
    QR_FORMATS.add(BarcodeFormat.QR_CODE);
  }

  /**
   * The union of the one-dimensional list and the QR list, eight entries.
   */
  static final Vector<BarcodeFormat> ALL_FORMATS =
    new Vector<BarcodeFormat>(ONE_D_FORMATS.size() + QR_FORMATS.size());
  static {
    ALL_FORMATS.addAll(ONE_D_FORMATS);
    ALL_FORMATS.addAll(QR_FORMATS);
  }

  /**
   * Null before the camera opens, after onPause or returnImageData, and when opening the camera
   * failed.
   */
  private CaptureHandler decodeHandler;
  ViewfinderView viewfinderView;
  /**
   * Non-null while a decoded result is on screen; it decides whether a new handler starts the
   * preview and whether back clears the result.
   */
  private Result lastResult;
  /**
   * Set in surfaceCreated and cleared in surfaceDestroyed; onResume uses it to choose between
   * opening the camera now and waiting for the callback.
   */
  private boolean hasSurface;
  /**
   * Null when the intent asked for no particular formats; passed unchanged to CaptureHandler.
   */
  private Vector<BarcodeFormat> decodeFormats;
  private String characterSet;

  /**
   * Enabled in onResume and disabled in onPause, so orientation updates arrive only while the
   * activity is resumed.
   */
  private OrientationEventListener orientationListener;
  /**
   * Created only when picture taking is enabled, so each use below sits behind
   * isTakePictureEnabled.
   */
  private CameraControl shutterController;

  /**
   * pictureTaken is only ever set to true here, so keys and touch start at most one takePicture per
   * activity instance.
   */
  private boolean shutterPressed;
  private boolean pictureTaken;

  /**
   * One of the CaptureMode constants, chosen from the intent in onResume; it steers back-key
   * handling and what handleDecodeResult does after drawing.
   */
  private int sourceMode;
  /**
   * Set only in the two link modes; the product search link mode builds its query URL from it.
   */
  private String sourceUrl;
  /**
   * Read from the boolean extra whose key is the text UPC_A, and handed to CaptureHandler.
   */
  private boolean inverted;

  ToggleButton flashToggle;
  Button manualButton;

  // Moves and rotates the flash and manual code buttons to follow the device orientation.
  static void updateButtonsForOrientation(CaptureActivity activity, int orientation) {
    int rotation;
    // Degrees fall into four buckets: 316 to 45 gives 1, 46 to 135 gives 2, 136 to 225 gives 3,
    // and the rest gives 0; a negative value also lands in 0.
    if (orientation > 315 || (orientation >= 0 && orientation <= 45)) {
      rotation = 1;
    } else if (orientation > 45 && orientation <= 135) {
      rotation = 2;
    } else if (orientation > 135 && orientation <= 225) {
      rotation = 3;
    } else {
      rotation = 0;
    }
    // Both buttons must sit in a RelativeLayout, or these casts throw ClassCastException.
    RelativeLayout.LayoutParams flashParams =
        (RelativeLayout.LayoutParams) activity.flashToggle.getLayoutParams();
    RelativeLayout.LayoutParams manualParams =
        (RelativeLayout.LayoutParams) activity.manualButton.getLayoutParams();
    // Rotation 2 has no case of its own and runs the default branch. For example, orientation 100
    // gives 2, which puts the flash toggle bottom left and the manual button top left, both turned
    // 180 degrees.
    switch (rotation) {
      case 0: {
        // An anchor of 1 sets an alignment rule and 0 clears it, so each branch also clears the
        // opposite edges left over from the previous orientation.
        flashParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
        flashParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
        flashParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        flashParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        activity.flashToggle.setLayoutParams(flashParams);
        manualParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
        manualParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        manualParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        manualParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        activity.manualButton.setLayoutParams(manualParams);
        int width = activity.manualButton.getWidth();
        int height = activity.manualButton.getHeight();
        // Start and end angles are equal, so this is a fixed turn, and setFillAfter keeps it after
        // the animation ends. The pivot is the centre of the manual button in pixels, and the
        // flash toggle uses it too.
        RotateAnimation animation = new RotateAnimation(0.0f, 0.0f,
            Animation.ABSOLUTE, width / 2, Animation.ABSOLUTE, height / 2);
        animation.setFillAfter(true);
        activity.flashToggle.startAnimation(animation);
        activity.manualButton.startAnimation(animation);
        break;
      }
      // Both buttons go to the top, flash left and manual right, turned -90 degrees.
      case 1: {
        flashParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
        flashParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        flashParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        flashParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
        activity.flashToggle.setLayoutParams(flashParams);
        manualParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
        manualParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        manualParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
        manualParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        activity.manualButton.setLayoutParams(manualParams);
        int width = activity.manualButton.getWidth();
        int height = activity.manualButton.getHeight();
        RotateAnimation animation = new RotateAnimation(-90.0f, -90.0f,
            Animation.ABSOLUTE, width / 2, Animation.ABSOLUTE, height / 2);
        animation.setFillAfter(true);
        activity.flashToggle.startAnimation(animation);
        activity.manualButton.startAnimation(animation);
        break;
      }
      // Both buttons go to the bottom, flash right and manual left, turned 90 degrees.
      case 3: {
        flashParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        flashParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
        flashParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        flashParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        activity.flashToggle.setLayoutParams(flashParams);
        manualParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        manualParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        manualParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        manualParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
        activity.manualButton.setLayoutParams(manualParams);
        int width = activity.manualButton.getWidth();
        int height = activity.manualButton.getHeight();
        RotateAnimation animation = new RotateAnimation(90.0f, 90.0f,
            Animation.ABSOLUTE, width / 2, Animation.ABSOLUTE, height / 2);
        animation.setFillAfter(true);
        activity.flashToggle.startAnimation(animation);
        activity.manualButton.startAnimation(animation);
        break;
      }
      default: {
        flashParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        flashParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        flashParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        flashParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
        activity.flashToggle.setLayoutParams(flashParams);
        manualParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        manualParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
        manualParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
        manualParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        activity.manualButton.setLayoutParams(manualParams);
        int width = activity.manualButton.getWidth();
        int height = activity.manualButton.getHeight();
        RotateAnimation animation = new RotateAnimation(180.0f, 180.0f,
            Animation.ABSOLUTE, width / 2, Animation.ABSOLUTE, height / 2);
        animation.setFillAfter(true);
        activity.flashToggle.startAnimation(animation);
        activity.manualButton.startAnimation(animation);
        break;
      }
    }
    activity.flashToggle.requestLayout();
  }

  @Override
  public final ViewfinderView getViewfinderView() {
	    return viewfinderView;
	  }

  /**
   * May return null; see decodeHandler.
   */
  @Override
  public final Handler getHandler() {
    return decodeHandler;
  }

  /**
   * Finishes without setting a result, so a caller receives RESULT_CANCELED unless a result was
   * set earlier.
   */
  @Override
  public final void onBackPressed() {
  	finish();
  }

  @Override
  public final void onCreate(Bundle icicle) {
    super.onCreate(icicle);
    Window window = getWindow();
    // Keeps the display on while the preview runs.
    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    setContentView(R.layout.capture);

    // Sets up the shared CameraManager; onResume sets it up again if it has been released.
    CameraManager.init(getApplication());

    viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);

    // Starts with no handler, no result and no surface, so the first onResume waits for
    // surfaceCreated.
    decodeHandler = null;
    lastResult = null;
    hasSurface = false;

    ShutterButton shutterButton = (ShutterButton) findViewById(R.id.shutter_button);
    flashToggle = (ToggleButton) findViewById(R.id.ledButton);
    manualButton = (Button) findViewById(R.id.manualCodeButton);
    manualButton.setOnClickListener(new ManualCodeClickListener(this));
    // The flash listener is attached only in surfaceCreated, so checking the toggle here triggers
    // none of this class's flash handling.
    flashToggle.setChecked(true);

    // With picture taking enabled, the shutter button gets a controller and the viewfinder
    // reserves room for it; otherwise the button is removed from layout.
    if (isTakePictureEnabled()) {
      shutterController = new CaptureController(this);
      shutterButton.setOnShutterButtonListener(shutterController);
      ViewfinderView viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
      // The reserved size is the left and right padding plus the drawable's intrinsic width, so
      // the button must have a drawable.
      int buttonSize = shutterButton.getPaddingLeft() + shutterButton.getPaddingRight() +
          shutterButton.getDrawable().getIntrinsicWidth();
      viewfinderView.setShutterButtonSize(buttonSize);
    } else {
      shutterButton.setVisibility(View.GONE);
    }

    // Created here but enabled only in onResume.
    orientationListener = new ActivityOrientationListener(this, this);
  }

  /**
   * Reads the extra on every call; picture taking is on unless NO_TAKE_PICTURE is true.
   */
  private boolean isTakePictureEnabled() {
    Intent intent = getIntent();
    return !intent.getBooleanExtra("NO_TAKE_PICTURE", false);
  }

  @Override
  protected final void onResume() {
    super.onResume();

    // Re-initialize the camera manager if it has been released.
    if (CameraManager.getInstance() == null) {
      CameraManager.init(getApplication());
    }

    // Turns orientation updates back on; onPause turns them off.
    orientationListener.enable();

    SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
    SurfaceHolder surfaceHolder = surfaceView.getHolder();
    if (hasSurface) {
      // The activity was paused but not stopped, so the surface still exists. Therefore
      // surfaceCreated() won't be called, so init the camera here.
      initCamera(surfaceHolder);
    } else {
      // Install the callback and wait for surfaceCreated() to init the camera.
      surfaceHolder.addCallback(this);
      surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    Intent intent = getIntent();
    String action = intent == null ? null : intent.getAction();
    String dataString = intent == null ? null : intent.getDataString();
    inverted = intent.getBooleanExtra(BarcodeFormat.UPC_A.name(), false);

    // The action and data pick the mode: the scan action, a link containing both product-search
    // markers, the exact scan link, or anything else. Each branch also clears any shown result.
    if (intent != null && action != null) {
      if (action.equals("com.google.zxing.client.android.SCAN")) {
        // Scan the formats the intent requested, and return the result to the calling activity.
        sourceMode = CaptureMode.SCAN_INTENT;
        decodeFormats = getScanFormats(intent);
        resetResult();
      } else if (dataString != null &&
                 dataString.contains("http://www.google") &&
                 dataString.contains("/m/products/scan")) {
        // Scan only products and send the result to mobile Product Search.
        sourceMode = CaptureMode.PRODUCT_SEARCH_LINK;
        sourceUrl = dataString;
        decodeFormats = PRODUCT_FORMATS;
        resetResult();
      } else if (dataString != null && dataString.equals("http://zxing.appspot.com/scan")) {
        // Scan all formats and handle the results ourselves.
        sourceMode = CaptureMode.ZXING_LINK;
        sourceUrl = dataString;
        decodeFormats = null;
        resetResult();
      } else {
        // Scan all formats and handle the results ourselves.
        sourceMode = CaptureMode.NONE;
        decodeFormats = null;
        resetResult();
      }
      // Null when the extra is absent.
      characterSet = intent.getStringExtra("CHARACTER_SET");
    } else {
      // Without an action a shown result is kept; the viewfinder is made visible again only when
      // no result is shown.
      sourceMode = CaptureMode.NONE;
      decodeFormats = null;
      characterSet = null;
      if (lastResult == null) {
        resetResult();
      }
    }
  }

  /**
   * Builds the format list from the intent. For example, SCAN_FORMATS "EAN_13,QR_CODE" gives
   * [EAN_13, QR_CODE], while "EAN_13,FOO,QR_CODE" stops at the invalid name and gives [EAN_13].
   */
  private static Vector<BarcodeFormat> getScanFormats(Intent intent) {
    String scanFormats = intent.getStringExtra("SCAN_FORMATS");
    Vector<BarcodeFormat> formats = null;
    if (scanFormats != null) {
      formats = new Vector<BarcodeFormat>();
      try {
        for (String format : SEPARATOR_PATTERN.split(scanFormats)) {
          formats.add(BarcodeFormat.valueOf(format));
        }
      } catch (IllegalArgumentException e) {
        // ignore it then
      }
    }
    // A recognised SCAN_MODE overrides any list parsed from SCAN_FORMATS; an unknown mode leaves
    // the parsed list in effect.
    String scanMode = intent.getStringExtra("SCAN_MODE");
    if (scanMode != null) {
      if ("PRODUCT_MODE".equals(scanMode)) {
        return PRODUCT_FORMATS;
      } else if ("QR_CODE_MODE".equals(scanMode)) {
        return QR_FORMATS;
      } else if ("ONE_D_MODE".equals(scanMode)) {
        return ONE_D_FORMATS;
      }
    }
    // Null when neither extra gives formats, and an empty list when the first listed name is
    // invalid.
    return formats;
  }

  /**
   * Stops orientation updates, stops and drops the handler so the next initCamera builds a new
   * one, then closes the camera, which onResume reopens.
   */
  @Override
  protected final void onPause() {
    super.onPause();
    orientationListener.disable();
    if (decodeHandler != null) {
      decodeHandler.stopScanning();
      decodeHandler = null;
    }
    CameraManager.getInstance().closeDriver();
  }

  @Override
  public final boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // For a scan intent the caller gets RESULT_CANCELED and the requested orientation is
      // restored, defaulting to landscape.
      if (sourceMode == CaptureMode.SCAN_INTENT) {
        setResult(Activity.RESULT_CANCELED);
        setRequestedOrientation(getIntent().getIntExtra("ORIENTATION",
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE));
        finish();
        return true;
      } else if ((sourceMode == CaptureMode.NONE || sourceMode == CaptureMode.ZXING_LINK)
          && lastResult != null) {
        resetResult();
        if (decodeHandler != null) {
          decodeHandler.sendEmptyMessage(R.id.restart_preview);
        }
        return true;
      }
    } else if (keyCode == KeyEvent.KEYCODE_FOCUS || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
      if (isTakePictureEnabled()) {
        shutterController.setFocusLocked(true);
        shutterPressed = true;
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
          // Ensure that the shutter button is hidden if we're now evaluating keypresses.
          findViewById(R.id.shutter_button).setVisibility(View.GONE);
        }
        return true;
      }
    } else if (keyCode == KeyEvent.KEYCODE_CAMERA) {
      if (isTakePictureEnabled()) {
        findViewById(R.id.shutter_button).setVisibility(View.GONE);
        if (!shutterPressed) {
          shutterController.setFocusLocked(true);
          shutterPressed = true;
        }
        if (!pictureTaken) {
          shutterController.takePicture();
          pictureTaken = true;
        }
        return true;
      }
    }

    return super.onKeyDown(keyCode, event);
  }

  /**
   * Releasing the focus key unlocks focus, and releasing D-pad centre takes the picture once; both
   * are consumed only when picture taking is enabled.
   */
  @Override
  public final boolean onKeyUp(int keyCode, KeyEvent event) {
    if (isTakePictureEnabled()) {
      if (keyCode == KeyEvent.KEYCODE_FOCUS) {
        shutterController.setFocusLocked(false);
        return true;
      } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
        if (!pictureTaken) {
          shutterController.takePicture();
          pictureTaken = true;
        }
        return true;
      }
    }
    return super.onKeyUp(keyCode, event);
  }

  /**
   * A touch anywhere acts like the shutter: down locks focus and hides the shutter button, and up
   * takes the picture if none was taken yet. Other actions, such as move, go to super.
   */
  @Override
  public final boolean onTouchEvent(MotionEvent event) {
    if (isTakePictureEnabled()) {
      if (event.getAction() == MotionEvent.ACTION_DOWN) {
        shutterController.setFocusLocked(true);
        findViewById(R.id.shutter_button).setVisibility(View.GONE);
        return true;
      } else if (event.getAction() == MotionEvent.ACTION_UP) {
        if (!pictureTaken) {
          shutterController.takePicture();
          pictureTaken = true;
        }
        return true;
      }
    }
    return super.onTouchEvent(event);
  }

  @Override
  public final void surfaceCreated(SurfaceHolder holder) {
    // Any existing handler gets setDebugMode(true); surfaceDestroyed sets it back to false.
    if (decodeHandler != null) {
      decodeHandler.setDebugMode(true);
    }
    // The hasSurface check keeps the camera from being opened twice for one surface.
    if (!hasSurface) {
      hasSurface = true;
      initCamera(holder);

      // The flash toggle is shown only if the camera opened and reports torch support; every other
      // outcome hides it.
      if (CameraManager.getInstance() != null && CameraManager.getInstance().getCamera() != null) {
        boolean flashSupportedField = true;
        Camera camera = null;
        List<String> supportedFlashSetting = null;
        // getParameters can throw RuntimeException; the toggle is then hidden.
        try {
          camera = CameraManager.getInstance().getCamera();
          supportedFlashSetting = camera.getParameters().getSupportedFlashModes();

        } catch (RuntimeException e) {
          e.printStackTrace();
          flashSupportedField = false;
        }
        // All four must hold: parameters were read, the device reports a flash, the supported
        // modes list exists (it can be null), and it includes torch mode.
        if (flashSupportedField
            && getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
            && supportedFlashSetting != null
            && supportedFlashSetting.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
          flashToggle.setVisibility(View.VISIBLE);
          // The listener gets the camera object read above.
          FlashToggleListener listener = new FlashToggleListener(this, camera);
          flashToggle.setOnCheckedChangeListener(listener);
        } else {
          flashToggle.setVisibility(View.GONE);
        }
      } else {
        flashToggle.setVisibility(View.GONE);
      }
    }
  }

  @Override
  public final void surfaceDestroyed(SurfaceHolder holder) {
    hasSurface = false;
    if (decodeHandler != null) {
      decodeHandler.setDebugMode(false);
    }
  }

  /**
   * Size and format changes are ignored; the camera is set up only in surfaceCreated or onResume.
   */
  @Override
  public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
  }

  @Override
  public final void handleDecodeResult(Result rawResult, Bitmap barcode) {
    // Both values null signals a camera failure: an error runnable is posted to the handler and
    // the activity finishes.
    if (rawResult == null && barcode == null) {
      decodeHandler.post(new ShowCameraErrorRunnable(this));
      finish();
      return;
    }

    // Stored first so that back can clear it and a new handler can tell that a result is shown.
    lastResult = rawResult;
    ResultPoint[] points = rawResult.getResultPoints();
    if (points != null && points.length > 0) {
      // Canvas needs a mutable bitmap, so barcode must be mutable whenever points are present.
      Canvas canvas = new Canvas(barcode);
      Paint paint = new Paint();
      paint.setColor(getResources().getColor(R.color.result_image_border));
      paint.setStrokeWidth(3.0f);
      paint.setStyle(Paint.Style.STROKE);
      // The border is inset by 2 pixels on each side; for example, a 100 by 60 bitmap gets a
      // rectangle from (2,2) to (98,58).
      canvas.drawRect(new Rect(2, 2, barcode.getWidth() - 2, barcode.getHeight() - 2), paint);

      paint.setColor(getResources().getColor(R.color.result_points));
      // Exactly two points are joined by a line; any other count is drawn as thick dots.
      if (points.length == 2) {
        paint.setStrokeWidth(4.0f);
        canvas.drawLine(points[0].getX(), points[0].getY(),
        		points[1].getX(), points[1].getY(), paint);
      } else {
        paint.setStrokeWidth(10.0f);
        for (ResultPoint point : points) {
          canvas.drawPoint(point.getX(), point.getY(), paint);
        }
      }
    }

    // In every mode the bitmap and its overlay are shown in the viewfinder.
    viewfinderView.drawResultBitmap(barcode);

    // Parse the raw result into a structured one.
    ParsedResult result = ResultParser.parseResult(rawResult);
    CameraResult cameraResult = new CameraResultImpl(this, result);

    // Only these two modes act further; in the other modes the result stays on screen until back
    // clears it.
    if (sourceMode == CaptureMode.SCAN_INTENT) {
      // Hand back whatever action they requested.
      Intent intent = new Intent(getIntent().getAction());
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
      // The reply carries the raw text and the format name. It goes to the handler as
      // return_scan_result 1500 ms later, with the drawn result on screen in the meantime.
      intent.putExtra("SCAN_RESULT", rawResult.toString());
      intent.putExtra("SCAN_RESULT_FORMAT", rawResult.getBarcodeFormat().toString());
      Message message = Message.obtain(decodeHandler, R.id.return_scan_result);
      message.obj = intent;
      decodeHandler.sendMessageDelayed(message, 1500L);
    } else if (sourceMode == CaptureMode.PRODUCT_SEARCH_LINK) {
      // Reformulate the URL which triggered us into a query, so that the request goes to the same
      // TLD as the scan URL.
      Message message = Message.obtain(decodeHandler, R.id.launch_product_query);
      // E.g. "P/m/products/scan" becomes "P/m/products?q=<encoded text>&source=zxing".
      int end = sourceUrl.lastIndexOf("/scan");
      // end is never -1 here, because this mode is chosen only when the URL contains
      // /m/products/scan. Uri.encode escapes the text, so a space becomes %20.
      message.obj = sourceUrl.substring(0, end) + "?q=" + Uri.encode(cameraResult.getResultText().toString()) +
          "&source=zxing";
      decodeHandler.sendMessageDelayed(message, 1500L);
    }
  }

  /**
   * Opens the camera on the surface. On IOException or RuntimeException a camera error dialog is
   * shown and no handler is created.
   */
  private void initCamera(SurfaceHolder surfaceHolder) {
    try {
      CameraManager.getInstance().openDriver(surfaceHolder);
      // A handler that already exists is reused. Decoding starts only when no result is on
      // screen.
      if (decodeHandler == null) {
        boolean startPreview = lastResult == null;
        decodeHandler = new CaptureHandler(this, decodeFormats, characterSet,
            startPreview, inverted);
      }
    } catch (IOException ioe) {
      DialogUtils.showCameraBugDialog(this);
    } catch (RuntimeException e) {
      DialogUtils.showCameraBugDialog(this);
    }
  }

  /**
   * Shows the viewfinder again and forgets the result, so the next handler starts the preview.
   */
  private void resetResult() {
    viewfinderView.setVisibility(View.VISIBLE);
    lastResult = null;
  }

  @Override
  public final void drawViewfinder() {
    viewfinderView.drawViewfinder();
  }

  /**
   * Marks the handler done before hiding the view; with no handler, only the view is hidden.
   */
  @Override
  public final void hideViewfinder() {
    if (decodeHandler != null) {
      decodeHandler.markDone();
    }
    findViewById(R.id.viewfinder_view).setVisibility(View.GONE);
  }

  /**
   * Stops decoding and closes the camera, then returns the bytes as imageData with RESULT_OK.
   * Before finishing, it restores the orientation from the ORIENTATION extra, defaulting to
   * landscape.
   */
  @Override
  public final void returnImageData(byte[] imageData) {
    if (decodeHandler != null) {
      decodeHandler.stopDecoding();
      decodeHandler = null;
    }
    CameraManager cm = CameraManager.getInstance();
    cm.closeDriver();
    Intent intent = new Intent();
    intent.putExtra("imageData", imageData);
    setResult(Activity.RESULT_OK, intent);
    setRequestedOrientation(getIntent().getIntExtra("ORIENTATION",
        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE));
    finish();
  }

  /**
   * Looks the view up on every call; mainVa must be a ViewAnimator in the capture layout.
   */
  @Override
  public final ViewAnimator getMainViewAnimator() {
	  return (ViewAnimator) findViewById(R.id.mainVa);
  }

  /**
   * True between surfaceCreated and surfaceDestroyed.
   */
  public final boolean isSurfaceReady() {
    return hasSurface;
  }

}
