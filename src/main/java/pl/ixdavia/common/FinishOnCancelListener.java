/*
 * Finishes the given activity whenever the dialog is cancelled, without any other check.
 */
package pl.ixdavia.common;

import android.app.Activity;
import android.content.DialogInterface;

final class FinishOnCancelListener implements DialogInterface.OnCancelListener {
   final Activity activity;

   FinishOnCancelListener(Activity activity) {
      this.activity = activity;
   }

   @Override
   public final void onCancel(DialogInterface dialog) {
      this.activity.finish();
   }
}
