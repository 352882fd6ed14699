/*
 * Keeps the chosen language code in private shared preferences and styles the two flag options of
 * the language row so the current one shows as selected.
 */
package pl.zallavan.menu;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pazaruvaj.R;

public class LanguageUtils {
	public static void saveLanguage(Context context, String lang) {
		if (context != null) {
			final SharedPreferences prefs = context.getSharedPreferences("generalPreferences", Context.MODE_PRIVATE);
			final SharedPreferences.Editor edit = prefs.edit(); 
			
			// Saved with commit, so the value is written before handlePendingLanguage goes on to
			// relaunch the main screen.
			edit.putString("languageSelectionHeureka", lang);
			edit.commit();
		}
	}
	
	public static String getLanguage(Context context) {
		// With no context there is nothing to read, and the empty string is returned as if nothing
		// were stored.
		if (context == null) {
			return "";
		}
		
		return context.getSharedPreferences("generalPreferences", Context.MODE_PRIVATE).getString("languageSelectionHeureka", "");
	}
	
	public static void setDefaultLanguage(Context context) {
		// Only fills in the resource default when nothing is stored yet; unlike the other methods
		// it needs a non-null context.
		if ("".equals(getLanguage(context))) {
			saveLanguage(context, context.getString(R.string.countryLetters));
		}
	}
	
	/**
	 * Selected: white text, active flag, and the option disabled so it cannot be tapped again.
	 * Unselected: gray text, plain flag, enabled.
	 */
	public static void styleCzOption(Context context, LinearLayout uiCz, ImageView imgCz, TextView txtCz, boolean set) {
		if (set) {
			txtCz.setTextColor(context.getResources().getColor(android.R.color.white));
			imgCz.setImageResource(R.drawable.cz_active);
			uiCz.setEnabled(false);
		} else {
			txtCz.setTextColor(context.getResources().getColor(R.color.gray));
			imgCz.setImageResource(R.drawable.cz);
			uiCz.setEnabled(true);
		}
	}
	
	/**
	 * Same scheme as styleCzOption, for the other flag.
	 */
	public static void styleSkOption(Context context, LinearLayout uiSk, ImageView imgSk, TextView txtSk, boolean set) {
		if (set) {
			txtSk.setTextColor(context.getResources().getColor(android.R.color.white));
			imgSk.setImageResource(R.drawable.sk_active);
			uiSk.setEnabled(false);
		} else {
			txtSk.setTextColor(context.getResources().getColor(R.color.gray));
			imgSk.setImageResource(R.drawable.sk);
			uiSk.setEnabled(true);
		}
	}
}
