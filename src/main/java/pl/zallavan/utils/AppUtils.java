/*
 * Small UI helpers: a no-products toast that is posted to the UI thread, and the check that
 * decides whether an update notice should appear.
 */
package pl.zallavan.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.pazaruvaj.R;

public final class AppUtils {

    /**
     * Tells the user the code found nothing. BarcodeSearchTask calls it from its worker thread
     * too, so the toast goes through the UI thread.
     */
    public static void handleScanFailure(final Activity activity) {
        // runOnUiThread runs the toast at once when already on the UI thread, and queues it
        // otherwise.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, R.string.noProductsFound, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * True when newVersion is not the installed one and is not the version stored by
     * UpdateOkClick/UpdateCancelClick ("do not show again").
     */
    public static boolean shouldShowUpdate(Context context, String newVersion, String installedVersion) {
        // The default is empty text when nothing was stored. Example: new 2.1, installed 2.0,
        // stored 2.1 gives false; stored 2.0 gives true.
        String shown = context.getSharedPreferences("generalPreferences", Context.MODE_PRIVATE).getString("latestUpdateShown", "");
        return !newVersion.equals(installedVersion) && !newVersion.equals(shown);
    }
}
