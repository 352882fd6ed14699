/*
 * Dialog button listener that finishes the owning VoiceRecognitionMissingDialogActivity whichever
 * button was pressed, since the which argument is ignored.
 */
package pl.ixdavia.voice;

import android.content.DialogInterface;

final class DismissFinishListener implements DialogInterface.OnClickListener {
	
	// Controller
    
    DismissFinishListener(VoiceRecognitionMissingDialogActivity activity) { this.activity = activity; }
	final VoiceRecognitionMissingDialogActivity activity;

	// Metody klasy
	
	public final void onClick(DialogInterface dialog, int which) {
		
		activity.finish();
    }
}
