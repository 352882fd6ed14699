package pl.ixdavia.voice;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.pazaruvaj.R;

final class MarketSearchListener implements DialogInterface.OnClickListener {
 
	// Controller
    
    MarketSearchListener(VoiceRecognitionMissingDialogActivity activity) { this.activity = activity; }
	final VoiceRecognitionMissingDialogActivity activity;
	
	// Metody klasy
	
	public final void onClick(DialogInterface dialog, int which) {
		
    	Uri marketUri = Uri.parse("market://search?q=" + activity.getString(R.string.voiceSearchMarketQuery));
    	Intent marketIntent = new Intent(Intent.ACTION_VIEW).setData(marketUri);
    	activity.startActivity(marketIntent);
    	// Finishing right after startActivity means the dialog activity does not remain below the
    	// opened search.
    	activity.finish();
    }
}
