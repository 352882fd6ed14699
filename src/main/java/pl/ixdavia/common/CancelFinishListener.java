/*
 * On the negative button, dismisses the dialog and then finishes the activity if its toString
 * equals "BarcodeScannerActivity".
 */
package pl.ixdavia.common;

import android.app.Activity;
import android.content.DialogInterface;

final class CancelFinishListener implements DialogInterface.OnClickListener {
   final Activity activity;

   CancelFinishListener(Activity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      // Other buttons than the negative one do nothing here.
      if(DialogInterface.BUTTON_NEGATIVE == which) {
         dialog.dismiss();
         if(this.activity.toString().equals("BarcodeScannerActivity")) {
            this.activity.finish();
         }
      }

   }
}
