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
      // -2 is DialogInterface.BUTTON_NEGATIVE; other buttons do nothing here.
      if(-2 == which) {
         dialog.dismiss();
         if(this.activity.toString().equals("BarcodeScannerActivity")) {
            this.activity.finish();
         }
      }

   }
}
