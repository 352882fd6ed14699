/*
 * Keeps an AlertDialog's positive button enabled only while the watched text is non-empty,
 * reacting in onTextChanged; the other two callbacks do nothing.
 */
package pl.ixdavia.common;

import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;

final class ButtonEnableWatcher implements TextWatcher {
   final AlertDialog dialog;

   ButtonEnableWatcher(AlertDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void afterTextChanged(Editable editable) {
   }

   @Override
   public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
   }

   @Override
   public final void onTextChanged(CharSequence text, int start, int before, int count) {
      StringBuilder message = (new StringBuilder()).append("start:").append(start).append(" before:").append(before).append(" count:").append(count);
      // The positive button is disabled while the text is empty.
      if(text.length() == 0) {
         // getButton needs the dialog to be created already, so this watcher must only see text
         // changes after the dialog is shown.
         this.dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
      } else {
         this.dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
      }
   }
}
