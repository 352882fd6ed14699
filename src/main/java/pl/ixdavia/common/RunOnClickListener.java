/*
 * Runs the stored Runnable on the calling thread when any dialog button is clicked, ignoring the
 * dialog and the button value.
 */
package pl.ixdavia.common;

import android.content.DialogInterface;

final class RunOnClickListener implements DialogInterface.OnClickListener {
   final Runnable runnable;

   RunOnClickListener(Runnable runnable) {
      this.runnable = runnable;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      this.runnable.run();
   }
}
