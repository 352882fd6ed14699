/*
 * Click listener for the in-app search button of the unknown-code dialog. It hands the field's
 * text to the SuggestionListener.
 */
package pl.ixdavia.common;

import android.view.View;
import android.widget.EditText;

import pl.ixdavia.common.search.SuggestionListener;

final class SearchSubmitListener implements View.OnClickListener {
    final SuggestionListener callback;
    final EditText promptView;

    SearchSubmitListener(SuggestionListener callback, EditText promptView) {
        this.callback = callback;
        this.promptView = promptView;
    }

    @Override
    public final void onClick(View v) {
        // The text is read at click time, so any edits made in the dialog are what gets searched.
        this.callback.onSuggestionSelected(this.promptView.getText().toString());
    }
}
