/*
 * About screen that shows the versioned app name, a rating button, a logo and links to the rules
 * page, the used-libraries screen and a support e-mail. From cached versions JSON, it also adds a
 * line offering the newest version and its changelog. The activity hosts the sliding sidebar menu
 * and forwards picked search suggestions and barcode scan results to UiUtils. It also restores the
 * shared country configuration on resume and reports page views to Analytics.
 */
package pl.zallavan;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.pazaruvaj.R;

import java.util.ArrayList;

import org.json.JSONException;

import pl.ixdavia.common.search.SuggestionListener;
import pl.zallavan.country.CountryConfig;
import pl.zallavan.menu.ZallavanSlidingMenu;
import pl.zallavan.utils.AppVersionHelper;
import pl.zallavan.utils.ChangelogModule;
import pl.zallavan.utils.ChangelogVersion;
import pl.zallavan.utils.Analytics;
import pl.zallavan.utils.Fonts;
import pl.zallavan.utils.UiUtils;

public class ZallavanAboutActivity extends SherlockFragmentActivity implements SuggestionListener {
	/**
	 * Changelog parsed from the cached versions JSON; being static, it outlives this activity and
	 * is replaced by each onCreate that parses cached JSON successfully.
	 */
	static ChangelogModule updateInfo;
	
	private static final String TAG = ZallavanAboutActivity.class.getSimpleName();
	
	Handler handler;
	
	private ZallavanSlidingMenu slidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_about);

		UiUtils.setupActionBar(getSupportActionBar(), this,
				getString(R.string.about));

		// onOptionsItemSelected toggles this menu when the sidebar menu item is chosen.
		slidingMenu = new ZallavanSlidingMenu(this);

		View aboutLayout = findViewById(R.id.aboutLayout);

		aboutLayout.setBackgroundResource(R.drawable.about_gradient);
		aboutLayout.getBackground().setDither(true);
		
		Button rateMeButton = (Button) aboutLayout.findViewById(R.id.rateMeButton);
		rateMeButton.setText(getString(R.string.rateMeTitle).toUpperCase());
		rateMeButton.setOnClickListener(new RateMeClickListener(this));

		final AppVersionHelper appVersionHelper = new AppVersionHelper(this);

		// The app name passed through withVersion is built again as the support mail subject
		// further down.
		getAppNameView().setText(
				appVersionHelper.withVersion(getString(getAppNameRes())));
		getAppNameView().setTypeface(Fonts.getRoboto(this));

		((TextView) findViewById(R.id.aboutText))
				.setText(getString(R.string.aboutText));

		((ImageView) findViewById(R.id.logo))
				.setImageResource(R.drawable.logo_big);

		SpannableStringBuilder rulesSpannableString = new SpannableStringBuilder();
		rulesSpannableString.append(getString(R.string.rulesAccepting))
				.append(" ");
		String rulesString = getString(R.string.rules);
		rulesSpannableString.append(rulesString);
		// The span covers only the rules text after the prefix and space. With a 20-character
		// prefix and a 5-character rules string the builder is 26 long, so the span runs from 21
		// to 26. The empty URL plays no part, because onClick is overridden to open the rules URL
		// resource.
		rulesSpannableString.setSpan(new URLSpan("") {
			@Override
			public void onClick(View w) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri
						.parse(getString(getRulesUrlRes())));
				startActivity(intent);
			}
		}, rulesSpannableString.length() - rulesString.length(),
				rulesSpannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		TextView rules = (TextView) findViewById(R.id.rules);
		rules.setText(rulesSpannableString);

		SpannableStringBuilder libsSpannableString = new SpannableStringBuilder();
		libsSpannableString.append(getString(R.string.usedLibraries));
		libsSpannableString.setSpan(new URLSpan("") {
			@Override
			public void onClick(View w) {
				Intent intent = new Intent(ZallavanAboutActivity.this, UsedLibrariesActivity.class);
				startActivity(intent);
			}
		}, 0,
				libsSpannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		TextView libs = (TextView) findViewById(R.id.usedLibraries);
		libs.setText(libsSpannableString);
		// LinkMovementMethod is what makes the URLSpans respond to taps; without it the links
		// render but clicks do nothing.
		libs.setMovementMethod(LinkMovementMethod.getInstance());
		rules.setMovementMethod(LinkMovementMethod.getInstance());

		SpannableStringBuilder supportSpannableString = new SpannableStringBuilder();
		supportSpannableString.append(getString(R.string.supportText))
				.append(" ");
		String supportTeamString = getString(R.string.supportTeam);
		supportSpannableString.append(supportTeamString);
		supportSpannableString.setSpan(new URLSpan("") {
			@Override
			public void onClick(View w) {
				// ACTION_SENDTO with a mailto URI limits the chooser to apps that handle mailto.
				Intent intent = new Intent(Intent.ACTION_SENDTO,
						Uri.fromParts("mailto",
								getString(getSupportMailUrlRes()), null));
				intent.putExtra(Intent.EXTRA_SUBJECT,
						appVersionHelper.withVersion(ZallavanAboutActivity.this.getString(getAppNameRes())));
				startActivity(Intent.createChooser(intent, "email"));
			}
		}, supportSpannableString.length() - supportTeamString.length(),
				supportSpannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		TextView support = (TextView) findViewById(R.id.support);
		support.setText(supportSpannableString);
		support.setMovementMethod(LinkMovementMethod.getInstance());

		handler = new Handler();

		String cachedJson = UiUtils.readCachedVersionsJson(this);
		
		// With no cached JSON, the update line is left untouched and only the fonts are applied
		// below.
		if (cachedJson != null) {
			try {
				updateInfo = UiUtils.parseChangelog(cachedJson);
			} catch (JSONException e) {
				e.printStackTrace();
				UiUtils.applyTypeface((ViewGroup) findViewById(R.id.aboutLayout),
						Fonts.getRoboto(this));
				getAppNameView().setTypeface(Fonts.getRobotoRegular(this));
				return;
			}

			ArrayList<ChangelogVersion> versions = updateInfo.getVersions();
			// A null or empty version list skips the update line; otherwise entry 0 is shown as
			// the latest version.
			if ((versions != null) && (versions.size() > 0)) {
				SpannableStringBuilder versionInfoBuilder = new SpannableStringBuilder();
				// This local TextView shadows the static updateInfo field inside this block.
				TextView updateInfo = (TextView) findViewById(R.id.updateInfo);
				updateInfo.setMovementMethod(LinkMovementMethod.getInstance());
				updateInfo.setVisibility(View.VISIBLE);

				final String downloadVersionText = getString(R.string.downloadVersion);
				final String orCheckout = getString(R.string.orCheckout);
				final String latestChanges = getString(R.string.latestChanges);

				String latestVersion = versions.get(0).getVersion();

				versionInfoBuilder.append("(").append(downloadVersionText)
						.append(" ").append(latestVersion).append(" ")
						.append(orCheckout).append(" ").append(latestChanges)
						.append(")");

				VersionSpan versionSpan = new VersionSpan(this);
				ChangelogSpan changelogSpan = new ChangelogSpan(this);

				// The two 1s skip the opening parenthesis and the space. With a download text of 8
				// characters and version "2.1", the version span covers 10 to 13.
				int downloadStart = 1 + downloadVersionText.length() + 1;
				int downloadEnd = downloadStart + latestVersion.length();

				versionInfoBuilder.setSpan(versionSpan, downloadStart,
						downloadEnd,
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

				// The changelog span stops before the closing parenthesis. With a total length of
				// 40 and latestChanges of 7 characters, it covers 32 to 39.
				int changelogStart = versionInfoBuilder.length() - 1
						- latestChanges.length();
				int changelogEnd = versionInfoBuilder.length() - 1;
				versionInfoBuilder.setSpan(changelogSpan, changelogStart,
						changelogEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				updateInfo.setText(versionInfoBuilder);
			}
		}

		UiUtils.applyTypeface((ViewGroup) findViewById(R.id.aboutLayout),
				Fonts.getRoboto(this));
		// Set after the layout-wide call, so this is the last typeface applied to the app name.
		getAppNameView().setTypeface(Fonts.getRobotoRegular(this));
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	/** The scan started by the sidebar's barcode button (request 1), handled as the other sidebar screens do. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				UiUtils.handleActivityResult(this, data, this);
			} else if (resultCode == 13) {
				UiUtils.createBarcodeErrorAction(this).run();
			}
		}
	}

	@Override
	public void onSuggestionSelected(String query) {
		UiUtils.startSearch(this, query, null);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebuilt only when null, so code reading MainMenuActivity.countryConfig after this screen
		// resumes finds a value.
		if (MainMenuActivity.countryConfig == null) {
			MainMenuActivity.countryConfig = CountryConfig.forCountry(this);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.menu_categories, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		// Home and item id 0 return false, leaving them to other handlers. Every other item is
		// reported as handled, though only sidebar_menu_item does anything.
		if (item.getItemId() == android.R.id.home || item.getItemId() == 0) {
			handled = false;
		} else {
			if (item.getItemId() == R.id.sidebar_menu_item) {
				slidingMenu.toggle();
			}
			handled = true;
		}
		return handled;
	}

	@Override
	public void onStart() {
		super.onStart();

		// initTracker is called before each tracker use, both here and in onStop.
		Analytics.initTracker();
		Analytics.trackPageView(this, "/Android_About");
	}

	@Override
	public void onStop() {
		super.onStop();

		Analytics.initTracker();
		Analytics.dispatchTracker();
	}

	/**
	 * These getters supply the resource ids used by the link handlers and the mail subject in
	 * onCreate.
	 */
	public static int getRulesUrlRes() {
		return R.string.rulesUrl;
	}

	public static int getAppNameRes() {
		return R.string.app_name;
	}

	public static int getSupportMailUrlRes() {
		return R.string.supportMailUrl;
	}

	private TextView getAppNameView() {
		return (TextView) findViewById(R.id.appName);
	}
}
