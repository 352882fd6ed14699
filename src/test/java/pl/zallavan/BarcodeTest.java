/*
 * Robolectric tests that drive the barcode flows end to end against the local ApiServer, which is
 * started once for the class and whose data supplies the codes and product ids. The main screen
 * starts CaptureActivity for a result, and the tests hand results back through receiveResult.
 * Look-ups are judged by which activity gets started next. The await helpers idle the main looper
 * while background requests run. The fields started, scanIntent and scanner pass state from a
 * helper to the test that called it, and closeScanner tears down any scanner after each test.
 */
package pl.zallavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.app.PendingIntent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.google.zxing.oned.EAN13Writer;
import com.pazaruvaj.R;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;
import pl.ixdavia.barcode.BarcodeDatabase;
import pl.ixdavia.common.camera.CaptureActivity;
import pl.ixdavia.common.camera.ViewfinderView;
import pl.ixdavia.common.camera.capture.CameraManager;
import pl.ixdavia.voice.VoiceRecognitionMissingDialogActivity;
import pl.zallavan.product.EnterBarcodeDialog;
import pl.zallavan.product.ProductView;
import pl.zallavan.products.ProductListingFragmentActivity;
import pl.zallavan.products.SimpleProductListActivity;
import pl.zallavan.search.SearchActivity;
import pl.zallavan.widget.BarcodeScannerActivity;
import pl.zallavan.widget.VoiceRecognitionCheckService;
import pl.zallavan.widget.ZallavanWidgetProvider;

/** Scanning, the scan result, barcode look-up, adding a code, the widget and voice search. */
@RunWith(RobolectricTestRunner.class)
public class BarcodeTest {
    private static final String SAMSUNG = "3800000010019"; // product 1001 in the server's data

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper (with its delayed posts) until done holds; background work gets up to 10 s. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Checked once before any waiting, so a condition that already holds returns at once.
        boolean ok = done.getAsBoolean();
        for (int i = 0; i < 200 && !ok; i++) {
            // The real sleep lets worker threads progress, while idleFor advances the looper clock
            // 500 ms per round; over 200 rounds that lets posts delayed by up to 100 s of looper
            // time run.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            ok = done.getAsBoolean();
        }
        // Fails the test once the rounds run out without the condition holding.
        assertTrue(ok);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent started;
    private Intent scanIntent;
    private ActivityController<CaptureActivity> scanner;

    /** Waits until an activity of type c is started (others are passed over); it is kept in started. */
    private void awaitStarted(Class<?> c) throws InterruptedException {
        await(() -> {
            // Each poll removes the intent from Robolectric's started-activity queue, so
            // activities passed over here are gone for later checks; a match stops the draining
            // and leaves the rest queued.
            for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(c.getName())) {
                    started = i;
                    return true;
                }
            }
            return false;
        });
    }

    @After
    public void closeScanner() {
        // Walks the scanner through the rest of its lifecycle, so the next test, or the next
        // startScanner call, gets a fresh one.
        if (scanner != null) scanner.pause().stop().destroy();
    }

    private static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static AlertDialog latestAlert() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static Intent scanResult(String code, String format) {
        return new Intent().putExtra("SCAN_RESULT", code).putExtra("SCAN_RESULT_FORMAT", format);
    }

    /** The scanner as the main screen's barcode button starts it, with its surface up and the camera open. */
    private CaptureActivity startScanner(MainMenuActivity main) {
        // Tests such as scannerButtonsAndCameraFailure start several scanners in a row, so any
        // earlier one is torn down first.
        closeScanner();
        main.findViewById(R.id.mainBarcodeButton).performClick();
        // Kept in scanIntent so the scanner's result can be handed back to the main screen for the
        // same request.
        scanIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scanIntent.getComponent().getClassName());
        scanner = Robolectric.buildActivity(CaptureActivity.class, scanIntent).setup();
        CaptureActivity capture = scanner.get();
        // Robolectric does not create the surface by itself, so surfaceCreated is called directly
        // with the preview's holder; the later tests then read the camera from CameraManager.
        capture.surfaceCreated(((android.view.SurfaceView) capture.findViewById(R.id.preview_view)).getHolder());
        return capture;
    }

    /** A preview frame (NV21) showing code as an EAN-13 inside the scanning frame. */
    private static byte[] frameWithEan(String code) {
        Camera.Size size = CameraManager.getInstance().getCamera().getParameters().getPreviewSize();
        Rect rect = CameraManager.getInstance().getFramingRectInPreview();
        // NV21 holds a full luma plane followed by chroma at half that size; for example 640x480
        // gives 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // 0xff makes every luma byte white, which leaves the barcode as the only dark area.
        java.util.Arrays.fill(frame, (byte) 0xff);
        // The code is drawn across the full frame width at half its height, so starting a quarter
        // of the way down centres it vertically; for example, top 100 and height 200 give rows
        // 150..249.
        BitMatrix matrix = new EAN13Writer().encode(code, BarcodeFormat.EAN_13, rect.width(), rect.height() / 2);
        for (int y = 0; y < matrix.getHeight(); y++)
            for (int x = 0; x < matrix.getWidth(); x++)
                if (matrix.get(x, y)) frame[(rect.top + rect.height() / 4 + y) * size.width + rect.left + x] = 0;
        return frame;
    }

    @Test
    public void scanOfEanReturnsCodeThatOpensTheProduct() throws Exception {
        MainMenuActivity main = Robolectric.setupActivity(MainMenuActivity.class);
        CaptureActivity capture = startScanner(main);
        // Delivers the synthetic frame as if the camera had produced it; the scanner finishes
        // asynchronously, hence the wait below.
        shadowOf(CameraManager.getInstance().getCamera()).invokePreviewCallback(frameWithEan(SAMSUNG));
        await(capture::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        Intent result = shadowOf(capture).getResultIntent();
        assertEquals(SAMSUNG, result.getStringExtra("SCAN_RESULT"));
        assertEquals("EAN_13", result.getStringExtra("SCAN_RESULT_FORMAT"));

        // Returns the scanner's result to the main screen under the request it was started with.
        shadowOf(main).receiveResult(scanIntent, Activity.RESULT_OK, result);
        idle();
        assertEquals("EAN:" + SAMSUNG, ((EditText) main.findViewById(R.id.searchEditText)).getText().toString());
        BarcodeDatabase db = new BarcodeDatabase(main);
        db.open();
        // The scan is stored in the local barcode database exactly once.
        assertEquals(1, db.findByBarcode(SAMSUNG).getCount());
        db.close();
        awaitStarted(ProductView.class);
        // The look-up opens the product screen with the product's id in the data URI.
        assertEquals("app://viewProduct/1001", started.getDataString());
    }

    @Test
    public void scanOfCodeWithWrongLengthOrLettersIsNeitherSearchedNorStored() throws Exception {
        MainMenuActivity main = Robolectric.setupActivity(MainMenuActivity.class);
        main.findViewById(R.id.mainBarcodeButton).performClick();
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        BarcodeDatabase db = new BarcodeDatabase(main);
        // One code is too short and one contains a letter; both must get the same toast and no
        // database row.
        for (String code : new String[] {"12345", "1234567a"}) {
            shadowOf(main).receiveResult(scan, Activity.RESULT_OK, scanResult(code, "CODE_128"));
            idle();
            assertEquals(main.getString(R.string.illegalBarcodeLength), latestToast());
            db.open();
            assertEquals(0, db.findByBarcode(code).getCount());
            db.close();
        }
    }

    @Test
    public void viewfinderDrawsItsPointsWhileTheDecoderAddsMore() throws Exception {
        CaptureActivity capture = startScanner(Robolectric.setupActivity(MainMenuActivity.class));
        ViewfinderView viewfinder = (ViewfinderView) capture.findViewById(R.id.viewfinder_view);
        AtomicBoolean done = new AtomicBoolean();
        // Adds points from a second thread while the test draws, so the viewfinder's point lists
        // are read and changed at the same time; the test passes if nothing throws.
        Thread decoder = new Thread(() -> {
            for (int i = 0; !done.get(); i++) viewfinder.addPossibleResultPoint(new ResultPoint(i % 640, i / 640 % 480));
        });
        decoder.start();
        // drawCircle is stubbed out, so only the viewfinder's own bookkeeping runs.
        Canvas canvas = new Canvas() {
            @Override
            public void drawCircle(float x, float y, float radius, android.graphics.Paint paint) {
            }
        };
        try {
            // Loops on real time for 500 ms so the decoder thread runs alongside the drawing.
            for (long end = System.currentTimeMillis() + 500; System.currentTimeMillis() < end; ) {
                ShadowSystemClock.advanceBy(Duration.ofMillis(100)); // each draw swaps the point sets
                viewfinder.onDraw(canvas);
            }
        } finally {
            // Stopped in finally, so the thread cannot outlive the test even when onDraw throws.
            done.set(true);
            decoder.join();
        }
    }

    @Test
    public void scannerButtonsAndCameraFailure() throws Exception {
        MainMenuActivity main = Robolectric.setupActivity(MainMenuActivity.class);
        CaptureActivity capture = startScanner(main);
        capture.findViewById(R.id.manualCodeButton).performClick();
        idle();
        // 13 is the result code the main screen treats as a request for manual code entry, as the
        // later tests that pass 13 show.
        assertEquals(13, shadowOf(capture).getResultCode());
        assertTrue(capture.isFinishing());

        capture = startScanner(main);
        capture.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The back key finishes the scanner with a cancelled result.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(capture).getResultCode());

        // A frame the camera cuts short: the camera error, and the scanner closes.
        capture = startScanner(main);
        shadowOf(CameraManager.getInstance().getCamera()).invokePreviewCallback(new byte[16]);
        // The camera error is reported asynchronously, so the test waits for the scanner to close
        // before checking the toast.
        await(capture::isFinishing);
        assertEquals(main.getString(R.string.cameraError), latestToast());
    }

    @Test
    public void flashToggleSwitchesTheTorch() throws Exception {
        // Flash support and the off and torch modes are set up before the scanner starts, so the
        // LED button is shown.
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        shadowOf(parameters).setSupportedFlashModes("off", "torch");
        camera.setParameters(parameters);
        camera.release();
        CaptureActivity capture = startScanner(Robolectric.setupActivity(MainMenuActivity.class));
        View flash = capture.findViewById(R.id.ledButton);
        assertEquals(View.VISIBLE, flash.getVisibility());
        flash.performClick();
        idle();
        assertEquals("torch", CameraManager.getInstance().getCamera().getParameters().getFlashMode());
        // The button toggles: a first click selects torch and a second click selects off again.
        flash.performClick();
        assertEquals("off", CameraManager.getInstance().getCamera().getParameters().getFlashMode());
    }

    @Test
    public void qrCodeShowsUnknownCodeAndResult13TheManualDialog() throws Exception {
        MainMenuActivity main = Robolectric.setupActivity(MainMenuActivity.class);
        assertNotNull(Waits.waitForUpdateDialog(main)); // shown first, so the latest dialog below is the test's own
        main.findViewById(R.id.mainBarcodeButton).performClick();
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, scanResult("hello world", "QR_CODE"));
        idle();
        // A QR code that is not a product code is shown as text in a dialog.
        assertEquals("hello world", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.qrCodeContent)).getText().toString());

        // Result 13: the typed code is looked up; an invalid one shows its dialog.
        shadowOf(main).receiveResult(scan, 13, null);
        idle();
        AlertDialog manual = latestAlert();
        EditText typed = (EditText) manual.findViewById(R.id.qrCodeContent);
        // The edit leaves "12345", which the look-up reports as an invalid code.
        typed.setText("012345");
        typed.getText().delete(0, 1); // deleting the first character leaves text, so OK stays on
        assertTrue(manual.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        manual.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Polled because the invalid-code alert may appear only after the look-up has finished.
        await(() -> main.getString(R.string.invalidCodeMessage).equals(String.valueOf(shadowOf(latestAlert()).getMessage())));
    }

    @Test
    public void lookUpOfMarketplaceCodeOpensTheListWithItsSearch() throws Exception {
        MainMenuActivity main = Robolectric.setupActivity(MainMenuActivity.class);
        // A suggestion prefixed with "EAN:" is looked up the same way a scanned code is.
        main.onSuggestionSelected("EAN:5901234123457");
        awaitStarted(SimpleProductListActivity.class);
        // For this code the server returns a marketplace search string, which the list screen
        // receives as an extra.
        assertEquals("Vintage camera lens", started.getStringExtra("allegroSearchString"));
    }

    @Test
    public void lookUpOfSharedCodeOpensTheListOfBoth() throws Exception {
        MainMenuActivity main = Robolectric.setupActivity(MainMenuActivity.class);
        // The localized code prefix works as well as "EAN:".
        main.onSuggestionSelected(main.getString(R.string.code) + "3800000010415"); // products 1041 and 1042
        awaitStarted(SimpleProductListActivity.class);
        assertEquals("3800000010415", started.getStringExtra("scannedCode"));
        SimpleProductListActivity list = Robolectric.buildActivity(SimpleProductListActivity.class, started).setup().get();
        android.widget.ListAdapter rows = ((android.widget.ListView) list.findViewById(android.R.id.list)).getAdapter();
        assertEquals(2, rows.getCount());
        java.util.Set<String> names = new java.util.HashSet<String>();
        // Compared as a set because the tests do not assert the order of the rows.
        for (int i = 0; i < 2; i++) names.add(((pl.zallavan.product.Product) rows.getItem(i)).getProductName());
        assertEquals(new java.util.HashSet<String>(java.util.Arrays.asList("DeLonghi Magnifica S", "Philips LatteGo 3200")), names);
    }

    @Test
    public void unknownCodeAddsTheCodeWithNameAndPhoto() throws Exception {
        String code = "4006381333931";
        // External storage is marked mounted before the photo step, which writes to a file path.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Robolectric.setupActivity(MainMenuActivity.class).onSuggestionSelected("EAN:" + code);
        awaitStarted(MainMenuActivity.class);
        // An unknown code reopens the main screen with an action that shows the add-barcode
        // dialog.
        assertEquals(WidgetAction.SHOW_ADD_BARCODE_DIALOG, started.getSerializableExtra("widgetAction"));

        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class, started).setup().get();
        idle();
        EnterBarcodeDialog dialog = (EnterBarcodeDialog) main.getSupportFragmentManager().findFragmentByTag("enterBarcode");
        View view = dialog.getView();
        view.findViewById(R.id.searchAndSendButton).performClick();
        // With neither a name nor a photo, sending is refused with a toast.
        assertEquals(main.getString(R.string.uploadEmptyData), latestToast());

        // The photo: the camera app for 10101 writes the file, and the dialog takes it.
        view.findViewById(R.id.takePicture).performClick();
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        android.graphics.Bitmap photo = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888);
        // A 64x48 JPEG is written to the very path the dialog reads its photo from.
        try (FileOutputStream out = new FileOutputStream(EnterBarcodeDialog.getTempPhotoUri(main).getPath())) {
            photo.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        idle();
        // Once the photo arrives, its size is shown and the button switches to sending the
        // picture.
        assertEquals(View.VISIBLE, view.findViewById(R.id.pictureSize).getVisibility());
        assertEquals(main.getString(R.string.sendPicture), ((TextView) view.findViewById(R.id.searchAndSendButton)).getText());
        dialog.setThumb(null); // a photo that could not be decoded keeps the shown thumbnail whole
        ImageView thumb = (ImageView) view.findViewById(R.id.pictureThumb);
        assertFalse(((android.graphics.drawable.BitmapDrawable) thumb.getDrawable()).getBitmap().isRecycled());

        ((EditText) view.findViewById(R.id.productName)).setText("Blue mug");
        view.findViewById(R.id.searchAndSendButton).performClick();
        // Captured right after the click, so its dismissal can be checked once the upload
        // finishes.
        android.app.Dialog progress = ShadowDialog.getLatestDialog();
        awaitStarted(ProductListingFragmentActivity.class);
        assertEquals("Blue mug", started.getStringExtra(android.app.SearchManager.QUERY));
        // The progress dialog closes only after the upload has finished.
        await(() -> !progress.isShowing());

        // The server now knows the code: a look-up opens it.
        main.onSuggestionSelected("EAN:" + code);
        awaitStarted(ProductView.class);
    }

    @Test
    public void uploadOfInvalidCodeShowsItsError() throws Exception {
        // The same intent the add flow sends, but with a code too short for the server, which
        // answers with the invalid-EAN toast.
        Intent intent = new Intent(app(), MainMenuActivity.class)
                .putExtra("widgetAction", WidgetAction.SHOW_ADD_BARCODE_DIALOG).putExtra("barcodeData", "1234");
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View view = ((EnterBarcodeDialog) main.getSupportFragmentManager().findFragmentByTag("enterBarcode")).getView();
        ((EditText) view.findViewById(R.id.productName)).setText("Something");
        view.findViewById(R.id.searchAndSendButton).performClick();
        await(() -> main.getString(R.string.uploadInvalidEan).equals(latestToast()));
    }

    @Test
    public void scannerActivityFromProductSidebarOrWidgetReachesTheMainScreen() throws Exception {
        // the product screen's sidebar closes that screen, so its scan goes through BarcodeScannerActivity
        ProductView product = Robolectric.buildActivity(ProductView.class,
                new Intent(app(), ProductView.class).setData(Uri.parse("app://product/1006"))).setup().get();
        ((SlidingMenu) ((ViewGroup) product.getWindow().getDecorView()).getChildAt(0)).toggle();
        product.findViewById(R.id.searchBarcodeButton).performClick();
        assertTrue(product.isFinishing());
        awaitStarted(BarcodeScannerActivity.class);
        BarcodeScannerActivity scanner = Robolectric.buildActivity(BarcodeScannerActivity.class, started).setup().get();
        Intent scan = shadowOf(scanner).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // BarcodeScannerActivity passes the scan on to the main screen, which then looks up the
        // code.
        shadowOf(scanner).receiveResult(scan, Activity.RESULT_OK, scanResult(SAMSUNG, "EAN_13"));
        awaitStarted(MainMenuActivity.class);
        // Kept as a controller so that the later result 13 can be delivered to this same main
        // screen through newIntent.
        ActivityController<MainMenuActivity> main = Robolectric.buildActivity(MainMenuActivity.class, started).setup();
        awaitStarted(ProductView.class);
        assertEquals("app://viewProduct/1001", started.getDataString());

        scanner = Robolectric.setupActivity(BarcodeScannerActivity.class);
        // A result of 13 with no data reaches the main screen, which opens the manual code search
        // dialog.
        shadowOf(scanner).receiveResult(shadowOf(scanner).getNextStartedActivityForResult().intent, 13, null);
        awaitStarted(MainMenuActivity.class);
        main.newIntent(started);
        idle();
        assertEquals(main.get().getString(R.string.manualSearchCodeTitle),
                shadowOf(latestAlert()).getTitle().toString());
    }

    @Test
    public void widgetUpdateWiresItsThreeButtons() throws Exception {
        AppWidgetManager manager = AppWidgetManager.getInstance(app());
        // Creating the widget runs the provider's update, which wires the buttons checked below.
        int id = shadowOf(manager).createWidget(ZallavanWidgetProvider.class, R.layout.widget);
        View widget = shadowOf(manager).getViewFor(id);
        widget.findViewById(R.id.widget_entry).performClick();
        awaitStarted(SearchActivity.class);
        widget.findViewById(R.id.widget_btn_scaner).performClick();
        awaitStarted(BarcodeScannerActivity.class);
        widget.findViewById(R.id.widget_btn_voice).performClick();
        // The voice button starts a service that checks for a speech recognizer, not an activity.
        assertEquals(VoiceRecognitionCheckService.class.getName(),
                shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void voiceSearchWithoutRecognizerOffersTheStore() throws Exception {
        // No activity handles speech recognition here, so the service falls back to the dialog
        // that offers the store.
        Robolectric.buildService(VoiceRecognitionCheckService.class).create().startCommand(0, 1);
        awaitStarted(VoiceRecognitionMissingDialogActivity.class);
        VoiceRecognitionMissingDialogActivity missing =
                Robolectric.buildActivity(VoiceRecognitionMissingDialogActivity.class, started).setup().get();
        // The positive button opens a store search and closes the activity.
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent market = shadowOf(missing).getNextStartedActivity();
        assertEquals("market://search?q=voice search", market.getDataString());
        assertTrue(missing.isFinishing());

        // A second instance checks that cancelling the dialog also finishes the activity.
        VoiceRecognitionMissingDialogActivity other = Robolectric.buildActivity(VoiceRecognitionMissingDialogActivity.class).setup().get();
        latestAlert().cancel();
        idle();
        assertTrue(other.isFinishing());
    }

    @Test
    public void voiceSearchSendsTheWordsToTheSearchScreen() throws Exception {
        ResolveInfo recognizer = new ResolveInfo();
        recognizer.activityInfo = new android.content.pm.ActivityInfo();
        recognizer.activityInfo.packageName = "speech";
        recognizer.activityInfo.name = "speech.Recognizer";
        // Registers an activity for the speech action, so the service starts recognition instead
        // of the missing-recognizer dialog.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);
        Robolectric.buildService(VoiceRecognitionCheckService.class).create().startCommand(0, 1);
        started = shadowOf(app()).getNextStartedActivity();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, started.getAction());
        assertEquals(app().getPackageName(), started.getStringExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE));
        ArrayList<String> words = new ArrayList<String>();
        words.add("galaxy");
        PendingIntent results = started.getParcelableExtra(RecognizerIntent.EXTRA_RESULTS_PENDINGINTENT);
        // The recognizer's reply is simulated by sending the pending intent with the recognized
        // words.
        results.send(app(), 0, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, words));
        awaitStarted(SearchActivity.class);
        assertEquals(Intent.ACTION_SEARCH, started.getAction());
        // The search screen forwards its query to the product listing.
        Robolectric.buildActivity(SearchActivity.class, started).setup();
        awaitStarted(ProductListingFragmentActivity.class);
        assertEquals("galaxy", started.getStringExtra(android.app.SearchManager.QUERY));
    }
}
