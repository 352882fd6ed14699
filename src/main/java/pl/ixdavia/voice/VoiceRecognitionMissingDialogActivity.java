/*
 * Activity with no layout of its own whose whole screen is an alert dialog shown in onCreate;
 * VoiceRecognizer.createFallbackIntent() targets it.
 */
package pl.ixdavia.voice;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import com.pazaruvaj.R;

/**
 * No speech recognizer: offers a store search for one, and closes.
 */
public class VoiceRecognitionMissingDialogActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each of the two buttons and the cancel path gets its own listener, all bound to this
		// activity.
		new AlertDialog.Builder(this)
				.setTitle(R.string.voiceRecognitionMissingTitle)
				.setMessage(R.string.voiceRecognitionMissing)
				.setPositiveButton(R.string.voiceRecognitionSearchMarket, new MarketSearchListener(this))
				.setNegativeButton(R.string.cancel, new DismissFinishListener(this))
				.setOnCancelListener(new CancelFinishListener(this))
				.show();
	}
}
