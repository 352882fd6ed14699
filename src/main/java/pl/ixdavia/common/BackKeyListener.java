/*
 * Dialog key listener that consumes only the back key. It dismisses the dialog and, when the
 * activity's toString equals "BarcodeScannerActivity", also finishes that activity.
 */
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
      // Returning true consumes back, and other keys pass through.
      if(keyCode == KeyEvent.KEYCODE_BACK) {
         // The check compares toString text, not the activity's class.
         if(this.activity.toString().equals("BarcodeScannerActivity")) {
            this.activity.finish();
         }

         dialog.dismiss();
         handled = true;
      }

      return handled;
   }
}
