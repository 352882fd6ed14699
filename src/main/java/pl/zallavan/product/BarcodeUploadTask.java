/*
 * Sends a barcode, with an optional description and picture, to the service off the UI thread and
 * reports failures as a toast. onPreExecute shows a spinner the user cannot cancel, and
 * doInBackground runs an AddEanCodeRequest. That request stores either its result or the caught
 * exception in fields. onPostExecute, back on the UI thread, dismisses the spinner and picks the
 * message. It reads error and uploadResult only after the background step has ended, relying on
 * AsyncTask running these callbacks in that order.
 */
package pl.zallavan.product;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.pazaruvaj.R;

import java.io.IOException;

import pl.ixdavia.common.http.HttpException;
import pl.zallavan.MainMenuActivity;
import pl.zallavan.api.AddEanCodeRequest;
import pl.zallavan.api.AddEanResult;
import pl.zallavan.api.ErrorCode;
import pl.zallavan.api.ServiceException;

public final class BarcodeUploadTask extends AsyncTask<Void, Void, Void> {
  private Activity activity;
  private boolean showProgress;
  private ProgressDialog progressDialog;
  private String ean;
  private String description;
  private byte[] pictureData;
  /**
   * Set only when the request throws; uploadResult then stays null.
   */
  private Exception error;
  private AddEanResult uploadResult;

  public BarcodeUploadTask(Activity activity, String ean, String description, byte[] pictureData) {
    this.activity = activity;
    // On: the progress dialog and the failure toasts of ErrorCode are shown.
    this.showProgress = true;
    this.ean = ean;
    this.description = description;
    this.pictureData = pictureData;
  }

  @Override
  protected final void onPreExecute() {
    super.onPreExecute();

    if (this.showProgress) {
      this.progressDialog = new ProgressDialog(this.activity);
      this.progressDialog.setMessage(this.activity.getString(R.string.addingBarcode));
      this.progressDialog.setIndeterminate(true);
      this.progressDialog.setCancelable(false);
      this.progressDialog.show();
    }
  }

  @Override
  protected final Void doInBackground(Void... params) {
    return this.uploadBarcode();
  }

  @Override
  protected final void onPostExecute(Void result) {
    if (this.showProgress) {
      this.progressDialog.dismiss();
      // Any of these counts as failure: an exception, no result, a picture sent but not saved, the
      // code not saved, or an error code other than ERROR_NONE. For example, eanSaved true,
      // ERROR_NONE and no picture shows no toast, but the same result with picture bytes and
      // imageSaved false does.
      if (this.error != null || this.uploadResult == null || (this.pictureData != null && !this.uploadResult.imageSaved)
          || !this.uploadResult.eanSaved || this.uploadResult.error != ErrorCode.ERROR_NONE) {
        // The general message stays when there is no result (an exception was caught) or when the
        // code matches none of the cases below, including ERROR_NONE on a save that failed.
        int messageId = R.string.uplaodBarcodeGeneralError;
        if (this.uploadResult != null) {
          switch (this.uploadResult.error) {
          case ErrorCode.ERROR_DESCRIPTION_OR_PHOTO_REQUIRED:
            messageId = R.string.uploadEmptyData;
            break;
          case ErrorCode.ERROR_INVALID_EAN:
            messageId = R.string.uploadInvalidEan;
            break;
          case ErrorCode.ERROR_IP_BLOCKED:
            messageId = R.string.uploadIpBlocked;
            break;
          case ErrorCode.ERROR_SQL:
            messageId = R.string.uploadSqlError;
            break;
          case ErrorCode.ERROR_UPLOAD_PHOTO:
            messageId = R.string.uplaodPictureError;
            break;
          }
        }

        Toast.makeText(this.activity, messageId, Toast.LENGTH_LONG).show();
      }
    }
    // The picture bytes are dropped once the outcome is handled, so the finished task no longer
    // holds them.
    this.pictureData = null;
    super.onPostExecute(result);
  }

  private Void uploadBarcode() {
    // The picture bytes are passed as a String built with the platform default charset, or as null
    // when there is no picture.
    AddEanCodeRequest req = new AddEanCodeRequest(MainMenuActivity.countryConfig, this.ean, this.description,
        (this.pictureData != null) ? new String(this.pictureData) : null, this.activity);
    // Each checked failure is printed and kept in error, and the method still returns null;
    // onPostExecute then sees uploadResult null and shows the general error.
    try {
      req.execute();
      this.uploadResult = req.getResult();
    } catch (ServiceException e) {
      e.printStackTrace();
      this.error = e;
    } catch (HttpException e) {
      e.printStackTrace();
      this.error = e;
    } catch (IOException e) {
      e.printStackTrace();
      this.error = e;
    } catch (InterruptedException e) {
      e.printStackTrace();
      this.error = e;
    }
    return null;
  }
}
