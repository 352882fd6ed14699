/*
 * Wraps the platform's speech-recognition intent: callers check isRecognitionAvailable(), then
 * start either the recognition intent or the fallback intent.
 */
package pl.ixdavia.voice;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;

/**
 * The platform's speech recognizer in the country's language, or the screen that says there is none.
 */
public class VoiceRecognizer {

	private final Context context;
	private final String countryLetters;

	public VoiceRecognizer(Context context, String countryLetters) {
		this.context = context;
		this.countryLetters = countryLetters;
	}

	public boolean isRecognitionAvailable() {
		// True when at least one installed activity answers the recognize-speech action.
		return !context.getPackageManager()
				.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0).isEmpty();
	}

	/** The spoken words are sent to results as RecognizerIntent.EXTRA_RESULTS. */
	public Intent createRecognitionIntent(PendingIntent results) {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
		// The language tag is built from the letters, so "pl" gives "pl-PL"; countryLetters must
		// not be null.
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, countryLetters + "-" + countryLetters.toUpperCase());
		intent.putExtra(RecognizerIntent.EXTRA_RESULTS_PENDINGINTENT, results);
		return intent;
	}

	public Intent createFallbackIntent() {
		// An explicit intent for the in-app dialog screen, usable when no recognizer is installed.
		return new Intent(context, VoiceRecognitionMissingDialogActivity.class);
	}
}
