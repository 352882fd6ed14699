package pl.zallavan.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import pl.zallavan.MainMenuActivity;
import pl.zallavan.WidgetAction;
import pl.zallavan.country.CountryConfig;
import pl.zallavan.utils.UiUtils;

/**
 * Activity handling barcode scanning from widget.
 * After barcode data has been scanned (or 'search manually' was clicked) data is forwarded to MainMenuActivity
 * for handling and current activity is immediately finished.
 */
public class BarcodeScannerActivity extends Activity {
    private static final String TAG = BarcodeScannerActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills MainMenuActivity's static country config from this context before the scan starts.
        MainMenuActivity.countryConfig = CountryConfig.forCountry(this);
        // This activity stays hidden. It only launches the scanner and forwards the result.
        setVisible(false);
        Intent intent = UiUtils.createBarcodeScanIntent(this);
        // Request code 1 must match the checks in onActivityResult.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // Finished first, so nothing returns to this hidden activity.
            finish();
            Intent i = new Intent(this, MainMenuActivity.class);
            i.putExtra("widgetAction", WidgetAction.HANDLE_BARCODE_SEARCH);
            // The whole scanner result intent is passed on, so MainMenuActivity reads the barcode
            // from it.
            i.putExtra("barcodeData", intent);
            startActivity(i);

        } else if (requestCode == 1 && resultCode == 13) {
            // result code 13: user chose to enter the barcode manually
            finish();
            Intent i = new Intent(this, MainMenuActivity.class);
            i.putExtra("widgetAction", WidgetAction.ENTER_BARCODE_MANUALLY);
            startActivity(i);

        } else {
            // A cancel or any other result just closes the activity, with no follow-up.
            finish();
        }
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName();
    }

}
