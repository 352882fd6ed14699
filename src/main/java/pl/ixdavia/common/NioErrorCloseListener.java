/*
 * Dialog button listener holding one activity, which it finishes on any click, so it fits any
 * button slot of the dialog.
 */
package pl.ixdavia.common;

import android.app.Activity;
import android.content.DialogInterface;

final class NioErrorCloseListener implements DialogInterface.OnClickListener {
   final Activity activity;

   NioErrorCloseListener(Activity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      // Finishes the activity whichever button was pressed.
      this.activity.finish();
   }
}
