/*
 * Finishes the given activity on any dialog button click, ignoring both the dialog and the button
 * value.
 */
package pl.ixdavia.common;

import android.app.Activity;
import android.content.DialogInterface;

final class FinishOnDialogClickListener implements DialogInterface.OnClickListener {
   final Activity activity;

   FinishOnDialogClickListener(Activity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      this.activity.finish();
   }
}
