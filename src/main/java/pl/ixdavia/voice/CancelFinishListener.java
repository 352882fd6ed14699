/*
 * Dialog cancel listener that finishes the owning VoiceRecognitionMissingDialogActivity, so
 * cancelling the dialog also closes that activity.
 */
package pl.ixdavia.voice;

import android.content.DialogInterface;

final class CancelFinishListener implements DialogInterface.OnCancelListener {

	// Controller
    
    CancelFinishListener(VoiceRecognitionMissingDialogActivity activity) {this.activity = activity; }
	final VoiceRecognitionMissingDialogActivity activity;
	
	// Metody klasy

	public final void onCancel(DialogInterface dialog) {
		
	    activity.finish();
    }
}
