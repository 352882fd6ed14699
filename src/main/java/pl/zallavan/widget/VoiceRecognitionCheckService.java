/*
 * Starts speech recognition each time the service is started, then stops itself, so no state
 * survives between starts. Both start callbacks run the same launch. If the recognizer reports
 * recognition as available, it builds a recognition intent whose results are routed through a
 * pending intent to the search activity in this package. Otherwise it launches the recognizer's
 * fallback intent instead.
 */
package pl.zallavan.widget;

import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.speech.RecognizerIntent;

import com.pazaruvaj.R;

import pl.ixdavia.voice.VoiceRecognizer;

/**
 * Service for activating voice recognition after widget's button has been pressed.
 */
public class VoiceRecognitionCheckService extends Service {

    @Override
    public void onStart(Intent intent, int startId) {
        startVoiceRecognition();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startVoiceRecognition();
        // Not sticky: if the process is killed, the system does not restart the service, since all
        // work is finished inside this call.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to the service; it is only started.
        return null;
    }

    private void startVoiceRecognition() {
        String countryLetters = getString(R.string.countryLetters);
        final VoiceRecognizer voice = new VoiceRecognizer(this, countryLetters);
        Intent intent;
        if (voice.isRecognitionAvailable()) {
            // pending intent pointing to SearchActivity, which receives the recognition results
            String packageName = getApplicationContext().getPackageName();
            ComponentName component = new ComponentName(packageName, "pl.zallavan.search.SearchActivity");
            Intent searchIntent = new Intent(Intent.ACTION_SEARCH);
            searchIntent.setComponent(component);
            PendingIntent fakePendingIntent = PendingIntent.getActivity(this, 0, searchIntent, 0);

            intent = voice.createRecognitionIntent(fakePendingIntent);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "");
            intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, packageName);
            intent.putExtra(RecognizerIntent.EXTRA_RESULTS_PENDINGINTENT_BUNDLE, new Bundle());
        } else {
            intent = voice.createFallbackIntent();
        }
        // setFlags replaces any flags set before, leaving only NEW_TASK, which is needed when
        // starting an activity from a Service context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // Stops right after handing off to the activity, because there is nothing left to do.
        stopSelf();
    }

}
