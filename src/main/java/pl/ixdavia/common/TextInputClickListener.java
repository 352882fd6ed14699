/*
 * Hands the EditText's text to a SuggestionListener when the dialog's positive button is clicked.
 * The text is read at click time, not when the listener is built.
 */
package pl.ixdavia.common;

import android.content.DialogInterface;
import android.widget.EditText;

import pl.ixdavia.common.search.SuggestionListener;

final class TextInputClickListener implements DialogInterface.OnClickListener {
   final SuggestionListener callback;
   final EditText input;

   TextInputClickListener(SuggestionListener callback, EditText input) {
      this.callback = callback;
      this.input = input;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      // Other buttons than the positive one leave the callback uncalled.
      if(DialogInterface.BUTTON_POSITIVE == which) {
         // Empty input is passed as an empty string, not skipped.
         this.callback.onSuggestionSelected(this.input.getText().toString());
      }
   }
}
