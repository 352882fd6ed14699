/*
 * Shows the user's product history as a list, with a sliding side menu and a function bar whose
 * single action purges the history after confirmation. Each resume builds a ReloadRunnable, runs
 * it at once and keeps it as refreshTask. That runnable reads the stored ids for the current
 * language, starts a background CacheCheckRunnable when there are any, and refreshes the list.
 * Background work comes back through mHandler or runOnUiThread to refreshList, which rebuilds the
 * adapter and shows the purge bar only when the list has items.
 */
package pl.zallavan.history;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ViewAnimator;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.pazaruvaj.R;

import java.util.concurrent.atomic.AtomicInteger;

import pl.ixdavia.common.search.SuggestionListener;
import pl.zallavan.MainMenuActivity;
import pl.zallavan.country.CountryConfig;
import pl.zallavan.menu.ZallavanSlidingMenu;
import pl.zallavan.product.ProductListAdapter;
import pl.zallavan.utils.Analytics;
import pl.zallavan.utils.Fonts;
import pl.zallavan.utils.FunctionBar;
import pl.zallavan.utils.FunctionBarListener;
import pl.zallavan.utils.ListHeaderController;
import pl.zallavan.utils.UiUtils;

public class HistoryActivity extends SherlockFragmentActivity implements SuggestionListener, FunctionBarListener {
	private static final String TAG = HistoryActivity.class.getSimpleName();

	private ZallavanSlidingMenu slidingMenu;

	/**
	 * Created in onCreate on the UI thread, so runnables posted to it from the fetch thread run on
	 * the UI thread.
	 */
	Handler mHandler;

	/**
	 * The reload last started in onResume; it is handed to DialogUtils when a fetch hits an HTTP
	 * error.
	 */
	Runnable refreshTask;

	/**
	 * Atomic because ReloadRunnable increments it on the UI thread while CacheCheckRunnable
	 * decrements it on a worker thread.
	 */
	AtomicInteger pendingFetches = new AtomicInteger();
	private ProductListAdapter historyAdapter;
	private View listHeader;
	private FunctionBar purgeBar;
	private ListHeaderController listHeaderHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history);

		ImageView image = ((ImageView)findViewById(R.id.noElemsIV));
		image.setImageResource(R.drawable.history_back);
		image.setVisibility(View.VISIBLE);

		View root = findViewById(android.R.id.content);
		listHeader = findViewById(R.id.list_header);
		purgeBar = new FunctionBar(root, this);
		// Only the middle slot is filled: the purge action, handled by onMiddleFunctionClick.
		purgeBar.setFunctions(0, 0, R.drawable.content_discard, R.string.purge, 0, 0, this);

		UiUtils.applyTypeface((ViewGroup)root, Fonts.getRoboto(this));

		mHandler = new Handler();
		slidingMenu = new ZallavanSlidingMenu(this);

		UiUtils.setupActionBar(getSupportActionBar(), this, getString(R.string.history));
		getListView().setItemsCanFocus(true);
		LayoutInflater.from(this);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled = false;
		// The hardware menu key opens or closes the sliding menu instead of the options menu, and
		// the event is consumed.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			slidingMenu.toggle();
			return true;
		}
		else
			handled = super.onKeyUp(keyCode, event);

		return handled;
	}
	
	@Override
	public void onStart() {
		super.onStart();
        Analytics.initTracker();
        Analytics.trackPageView(this, "/Android_History");
	}
	
	private ListView getListView() {
		return (ListView) findViewById(android.R.id.list);
	}

	@Override
	public void onResume() {
		super.onResume();
		
		
		// The country configuration is static and shared; it is rebuilt here when null, because
		// the fetch thread reads it to build its request.
		if (MainMenuActivity.countryConfig == null)
			MainMenuActivity.countryConfig = CountryConfig.forCountry(this);
		UiUtils.handleActivityResume(this);
		// A new header controller and a new reload are created on every resume, so the list is
		// reloaded each time the screen returns.
		listHeaderHelper = new ListHeaderController(this, getListView(), listHeader);
		final Runnable refreshRunnable = new ReloadRunnable(this);
		refreshRunnable.run();
		refreshTask = refreshRunnable;
	}

	/** {@inheritDoc} */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results for request code 1 are handled: OK with data goes to the shared result
		// handler, and result code 13 runs the barcode error action.
		if (requestCode == 1) {
			switch (resultCode) {
				case Activity.RESULT_OK: {	
					if(data != null)
						UiUtils.handleActivityResult(this, data, this);
					break;
				}
				case 13 : {
					UiUtils.createBarcodeErrorAction(this).run();
					break;
				}
			}
		}
	}

	@Override 
	public boolean onCreateOptionsMenu(final Menu menu) {
		final MenuInflater menuInflater = getSupportMenuInflater();
		menuInflater.inflate(R.menu.menu_categories, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
			// Home and item id 0 return false so the event passes on to other handlers; any item
			// not listed is reported as handled.
			case 0: {
				return false;
			}
			case R.id.sidebar_menu_item: {
				slidingMenu.toggle();
				return true;
			}
		}

		return true;
	}


	final void refreshList() {
		// On each call a fresh adapter over the "history" table replaces the old one, and this is
		// how every reload, fetch and purge path updates the list.
		historyAdapter = new ProductListAdapter(this, mHandler, (ViewAnimator) findViewById(R.id.product_list), "history");
		getListView().setAdapter(historyAdapter);
		
		if (historyAdapter.getCount() == 0) {
			purgeBar.setBarVisible(false);
		}
		else {
			purgeBar.setBarVisible(true);
		}
	}

	@Override
	public void onBackPressed() {
		if (slidingMenu.isMenuShowing() && !isFinishing())
			slidingMenu.toggle();
		else {
			finish();
			ZallavanSlidingMenu.overrideTransitionIfApplicable(this);
		}
	}

	@Override
	public final void onSuggestionSelected(final String itemName) {
		UiUtils.startSearch(this, itemName, null);
	}

	@Override
	public final void onLeftFunctionClick() {
	}

	@Override
	public final void onMiddleFunctionClick() {
		// Purging happens only through the dialog's positive button; cancel has no listener and
		// just dismisses the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.purgeHistoryQuestion);
		builder.setPositiveButton(R.string.purge, new PurgeClickListener(this));
		builder.setNegativeButton(R.string.cancel, null);
		builder.show();
	}

	@Override
	public final void onRightFunctionClick() {
	}

}
