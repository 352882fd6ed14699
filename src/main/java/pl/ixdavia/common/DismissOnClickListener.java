/*
 * Dismisses the dialog on any button click, regardless of which one.
 */
package pl.ixdavia.common;

import android.content.DialogInterface;

final class DismissOnClickListener implements DialogInterface.OnClickListener {
   @Override
   public final void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
   }
}
