/*
 * Looks up a scanned barcode off the UI thread and sends the user to the matching screen.
 * onPreExecute shows a progress dialog that cannot be cancelled. doInBackground runs a
 * ProductByCodeTask and starts the next activity. onPostExecute dismisses the dialog and reports
 * failures. The error and productByCodeLookup fields are written in doInBackground and read in
 * onPostExecute, which AsyncTask runs afterwards on the UI thread. The optional callback is handed
 * only to the network and server error dialogs.
 */
package pl.zallavan.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.pazaruvaj.R;

import java.io.IOException;
import java.util.ArrayList;

import pl.ixdavia.common.DialogUtils;
import pl.ixdavia.common.http.HttpException;
import pl.zallavan.MainMenuActivity;
import pl.zallavan.WidgetAction;
import pl.zallavan.api.ErrorCode;
import pl.zallavan.api.ProductByCodeTask;
import pl.zallavan.api.ServiceException;
import pl.zallavan.product.Product;
import pl.zallavan.product.ProductView;
import pl.zallavan.products.SimpleProductListActivity;

class BarcodeSearchTask extends AsyncTask<Object, Object, Object> {
    private static final String TAG = BarcodeSearchTask.class.toString();
    private final String barcode;
    private final Activity activity;
    private ProductByCodeTask productByCodeLookup;
    /**
     * Set only when the lookup throws one of the four caught exception types, and reset to null at
     * the start of each run.
     */
    private Exception error;
    /**
     * Passed to the error dialogs, and stays null unless setCallback is called before
     * onPostExecute runs.
     */
    private Runnable callback;
    private ProgressDialog progressDialog;

    BarcodeSearchTask(final String barcode, final Activity activity) {
        this.barcode = barcode;
        this.activity = activity;
    }

    public final void setCallback(final Runnable callback) {
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getString(R.string.searchingbarcode));
        progressDialog.setCancelable(false);
        progressDialog.show();
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(final Object result) {
        if (progressDialog.isShowing()) {
            // Any exception from dismiss is swallowed so the error and invalid-code handling below
            // still runs.
            try {
                progressDialog.dismiss();
            } catch (final Exception ignored) {
            }
        }

        // An IOException gets the network error dialog. ServiceException, HttpException and
        // InterruptedException all get the illegal-response dialog.
        if (error != null) {
            if (error instanceof IOException) {
                DialogUtils.showDialog(activity, R.string.NIOExcTitle, R.string.NIOExc, false, callback);
            } else {
                DialogUtils.showDialog(activity, R.string.serverIllegalResponseTitle, R.string.serverIllegalResponse, false, callback);
            }
        } else if (productByCodeLookup.getErrorCode() == ErrorCode.ERROR_INVALID_EAN) {
            // the scanned code is invalid
            DialogUtils.showDialog(activity, R.string.invalidCodeTitle, R.string.invalidCodeMessage, false, null);
            // For invalid codes the failure hook runs here, on the UI thread. doInBackground calls
            // it for other codes that matched nothing.
            AppUtils.handleScanFailure(activity);
        }
        super.onPostExecute(result);
    }

    @Override
    protected Object doInBackground(final Object... params) {
        // Built fresh on each run with the shared country configuration from MainMenuActivity.
        productByCodeLookup = new ProductByCodeTask(MainMenuActivity.countryConfig, barcode, activity);
        ArrayList<Product> products = null;
        error = null;
        try {
            // execute is called on the worker thread, and getProducts is read only if it returns
            // without throwing.
            productByCodeLookup.execute();
            products = productByCodeLookup.getProducts();
        } catch (ServiceException e) {
            error = e;
        } catch (HttpException e) {
            error = e;
        } catch (IOException e) {
            error = e;
        } catch (InterruptedException e) {
            error = e;
        }

        // Navigation starts straight from the worker thread, before onPostExecute dismisses the
        // progress dialog.
        if (error == null) {
            // One product opens its page and several open a list. With none, the search string is
            // used, and without that any result but an invalid code offers to add the barcode.
            if (products != null && products.size() > 0) {
                if (products.size() == 1) {
                    final Intent viewProduct = new Intent(activity, ProductView.class);
                    final Product p = products.get(0);
                    // The product is passed both as a viewProduct URI built from its id and as the
                    // product extra.
                    viewProduct.setData(Uri.parse(UiUtils.buildUriString("viewProduct", p.getProductId())));
                    viewProduct.putExtra("product", p);
                    activity.startActivity(viewProduct);
                } else {
                    final Intent simpleProductActivity = new Intent(activity, SimpleProductListActivity.class);
                    // The whole list and the scanned code go to the list screen.
                    // overridePendingTransition(0, 0) suppresses the transition animation.
                    simpleProductActivity.putExtra("productsListContent", products);
                    simpleProductActivity.putExtra("scannedCode", barcode);
                    activity.startActivity(simpleProductActivity);
                    activity.overridePendingTransition(0, 0);
                }
            } else if (productByCodeLookup.getAllegroSearchString() != null) {
                final Intent simpleProductActivity = new Intent(activity, SimpleProductListActivity.class);
                simpleProductActivity.putExtra("allegroSearchString", productByCodeLookup.getAllegroSearchString());
                simpleProductActivity.putExtra("scannedCode", barcode);
                activity.startActivity(simpleProductActivity);
                activity.overridePendingTransition(0, 0);
            } else if (productByCodeLookup.getErrorCode() != ErrorCode.ERROR_INVALID_EAN) {
                AppUtils.handleScanFailure(activity);
                final Intent intent = new Intent(activity, MainMenuActivity.class);
                intent.putExtra("widgetAction", WidgetAction.SHOW_ADD_BARCODE_DIALOG);
                intent.putExtra("barcodeData", barcode);
                activity.startActivity(intent);
            }
        }
        // The result is unused, since everything onPostExecute needs is kept in fields.
        return null;
    }
}
