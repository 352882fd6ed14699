package pl.ixdavia.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener {
   final Activity activity;

   BackKeyListener(Activity activity) {
      this.activity = activity;
   }

   @Override
   public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
      boolean handled = false;
      // 4 is KeyEvent.KEYCODE_BACK; returning true consumes it, and other keys pass through.
      if(keyCode == 4) {
         if(this.activity.toString().equals("BarcodeScannerActivity")) {
            this.activity.finish();
         }

         dialog.dismiss();
         handled = true;
      }

      return handled;
   }
}
