package pl.zallavan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.pazaruvaj.R;

import pl.ixdavia.common.search.SuggestionListener;
import pl.zallavan.country.CountryConfig;
import pl.zallavan.menu.LanguageUtils;
import pl.zallavan.utils.Fonts;
import pl.zallavan.utils.UiUtils;

/**
 * Home screen and launcher: a search field, the barcode scan and the destinations of the sidebar.
 * Every other screen returns here with CLEAR_TOP.
 */
public class MainMenuActivity extends SherlockFragmentActivity implements SuggestionListener, View.OnClickListener {

	/** The one CountryConfig the whole app reads. */
	public static CountryConfig countryConfig;

	private static final int[] DESTINATION_VIEWS = { };
	private static final Class<?>[] DESTINATIONS = { };

	public static CountryConfig getCountryConfig(Context context) {
		if (countryConfig == null) {
			countryConfig = CountryConfig.forCountry(context);
		}
		return countryConfig;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getCountryConfig(this);
		LanguageUtils.setDefaultLanguage(this);
		setContentView(R.layout.activity_main_menu);

		findViewById(R.id.searchEditText).setOnClickListener(this);
		findViewById(R.id.mainBarcodeButton).setOnClickListener(this);
		for (int id : DESTINATION_VIEWS) {
			View destination = findViewById(id);
			destination.setVisibility(View.VISIBLE);
			destination.setOnClickListener(this);
		}
		UiUtils.applyTypeface((ViewGroup) findViewById(android.R.id.content), Fonts.getRoboto(this));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.searchEditText) {
			UiUtils.openSearch(this, false, null);
		} else if (v.getId() == R.id.mainBarcodeButton) {
			UiUtils.startBarcodeScan(this);
		} else {
			for (int i = 0; i < DESTINATION_VIEWS.length; i++) {
				if (DESTINATION_VIEWS[i] == v.getId()) {
					startActivity(new Intent(this, DESTINATIONS[i]));
				}
			}
		}
	}

	@Override
	public void onSuggestionSelected(String query) {
		UiUtils.startSearch(this, query, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
			UiUtils.handleActivityResult(this, data, this);
		}
	}
}
