/*
 * Launcher screen that wires a search field, a scan button and six destination views to one click
 * handler, and routes scan results, widget actions and dialog photos coming back to it. It also
 * owns the app-wide CountryConfig, built lazily from the first context that asks. Widget actions
 * arrive as an extra on the launching or a newer intent, scan results through onActivityResult.
 * The result handling itself is left to UiUtils, EnterBarcodeDialog and the barcode error action.
 */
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
import pl.zallavan.categories.CategoriesActivity;
import pl.zallavan.clipboard.ClipboardList;
import pl.zallavan.country.CountryConfig;
import pl.zallavan.guide.GuideActivity;
import pl.zallavan.history.HistoryActivity;
import pl.zallavan.menu.LanguageUtils;
import pl.zallavan.product.EnterBarcodeDialog;
import pl.zallavan.product.StringCallback;
import pl.zallavan.products.BestsellersActivity;
import pl.zallavan.utils.Fonts;
import pl.zallavan.utils.UiUtils;
import pl.zallavan.utils.UpdateCheckTask;

/**
 * Home screen and launcher: a search field, the barcode scan and the destinations of the sidebar.
 * Every other screen returns here with CLEAR_TOP.
 */
public class MainMenuActivity extends SherlockFragmentActivity implements SuggestionListener, View.OnClickListener {

	/** The one CountryConfig the whole app reads. */
	public static CountryConfig countryConfig;

	private static final String ADD_BARCODE_DIALOG = "enterBarcode";
	/** The sidebar's destinations (MenuAdapter's rows without the language row). */
	private static final int[] DESTINATION_VIEWS = { R.id.mainCategoriesButton, R.id.mainClipboardButton, R.id.mainHistoryButton,
			R.id.mainBestsellersButton, R.id.mainAboutButton, R.id.mainGuideButton };
	/**
	 * Parallel to DESTINATION_VIEWS: index i of one pairs with index i of the other, so both
	 * arrays must keep the same order and length.
	 */
	private static final Class<?>[] DESTINATIONS = { CategoriesActivity.class, ClipboardList.class, HistoryActivity.class,
			BestsellersActivity.class, ZallavanAboutActivity.class, GuideActivity.class };

	public static CountryConfig getCountryConfig(Context context) {
		// Built once from the first context; later calls return the same object whatever context
		// they pass.
		if (countryConfig == null) {
			countryConfig = CountryConfig.forCountry(context);
		}
		return countryConfig;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setContentView, so the config exists and the default language is applied
		// before the layout inflates.
		getCountryConfig(this);
		LanguageUtils.setDefaultLanguage(this);
		setContentView(R.layout.activity_main_menu);

		findViewById(R.id.searchEditText).setOnClickListener(this);
		findViewById(R.id.mainBarcodeButton).setOnClickListener(this);
		for (int id : DESTINATION_VIEWS) {
			findViewById(id).setOnClickListener(this);
		}
		UiUtils.applyTypeface((ViewGroup) findViewById(android.R.id.content), Fonts.getRoboto(this));
		// The app-update check: its answer is cached for About, and UpdateDialog shows a newer version.
		new UpdateCheckTask(this, RateMeClickListener.getStoreLink(this)).execute();
		// Handles a widget action on first launch; onNewIntent covers later ones.
		handleWidgetAction(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent() return the new intent from now on.
		setIntent(intent);
		handleWidgetAction(intent);
	}

	/** The widget's scan result, its "enter manually", and a code the look-up did not find. */
	private void handleWidgetAction(Intent intent) {
		WidgetAction action = (WidgetAction) intent.getSerializableExtra("widgetAction");
		// Removed once read, so later reads of this same intent find no action; a null action
		// matches no branch and nothing happens.
		intent.removeExtra("widgetAction");
		if (action == WidgetAction.HANDLE_BARCODE_SEARCH) {
			UiUtils.handleActivityResult(this, (Intent) intent.getParcelableExtra("barcodeData"), this);
		} else if (action == WidgetAction.ENTER_BARCODE_MANUALLY) {
			UiUtils.createBarcodeErrorAction(this).run();
		} else if (action == WidgetAction.SHOW_ADD_BARCODE_DIALOG) {
			EnterBarcodeDialog dialog = new EnterBarcodeDialog();
			Bundle args = new Bundle();
			// The dialog gets the scanned code as its "code" argument, and a name chosen in it
			// starts a text search.
			args.putString("code", intent.getStringExtra("barcodeData"));
			dialog.setArguments(args);
			dialog.setListener(new StringCallback() {
				@Override
				public void onStringSelected(String name) {
					UiUtils.startSearch(MainMenuActivity.this, name, null);
				}
			});
			dialog.show(getSupportFragmentManager(), ADD_BARCODE_DIALOG);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.searchEditText) {
			UiUtils.openSearch(this, false, null);
		} else if (v.getId() == R.id.mainBarcodeButton) {
			UiUtils.startBarcodeScan(this);
		} else {
			for (int i = 0; i < DESTINATION_VIEWS.length; i++) {
				// There is no break, but the view ids differ, so at most one destination starts.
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
		// Request 1 with RESULT_OK and data is handled the same way as the widget's scan result.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
			UiUtils.handleActivityResult(this, data, this);
		} else if (requestCode == 1 && resultCode == 13) {
			UiUtils.createBarcodeErrorAction(this).run();
		} else if (requestCode == 10101 && resultCode == Activity.RESULT_OK) {
			// The open dialog is found by its tag; if it is gone, the photo result is dropped.
			EnterBarcodeDialog dialog = (EnterBarcodeDialog) getSupportFragmentManager().findFragmentByTag(ADD_BARCODE_DIALOG);
			if (dialog != null) {
				dialog.applyTakenPhoto();
			}
		}
	}
}
