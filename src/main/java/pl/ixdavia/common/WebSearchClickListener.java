/*
 * Click listener for the platform-search button. It starts an implicit SEARCH action with the code
 * field's current text as the query extra.
 */
package pl.ixdavia.common;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

final class WebSearchClickListener implements View.OnClickListener {
    final EditText promptView;
    final Activity activity;

    WebSearchClickListener(EditText promptView, Activity activity) {
        this.promptView = promptView;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent("android.intent.action.SEARCH");
        // The text is read when the button is clicked, so user edits are included. The system
        // chooses which activity handles the SEARCH action.
        intent.putExtra("query", this.promptView.getText().toString());
        this.activity.startActivity(intent);
    }
}
