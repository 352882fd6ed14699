/*
 * Screen listing the products saved in the clipboard table for the current language, refreshing
 * their data from the service, and letting the user share, purge or delete them. onResume shows
 * page 0 and starts a ClipboardLoader thread. That thread calls loadClipboardItems, then posts
 * tasks that build or reload the ProductListAdapter, show the list or the empty view, and set the
 * title and function bar. Share and per-item removal go through the single-thread executor, while
 * purge and delete start their own threads. Each of these posts its view changes back with
 * runOnUiThread. The adapter, handler, animators, function bar and executor are package-visible
 * because those task classes read them directly.
 */
package pl.zallavan.clipboard;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.pazaruvaj.R;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import pl.ixdavia.common.search.SuggestionListener;
import pl.zallavan.MainMenuActivity;
import pl.zallavan.api.ProductsByIdsTask;
import pl.zallavan.api.ServiceException;
import pl.ixdavia.common.http.HttpException;
import pl.zallavan.country.CountryConfig;
import pl.zallavan.menu.ZallavanSlidingMenu;
import pl.zallavan.menu.LanguageUtils;
import pl.zallavan.product.Product;
import pl.zallavan.product.ProductListAdapter;
import pl.zallavan.product.ProductTableStore;
import pl.zallavan.utils.Analytics;
import pl.zallavan.utils.Fonts;
import pl.zallavan.utils.FunctionBar;
import pl.zallavan.utils.FunctionBarListener;
import pl.zallavan.utils.ListHeaderController;
import pl.zallavan.utils.UiUtils;

public class ClipboardList extends SherlockFragmentActivity implements
		SuggestionListener, FunctionBarListener {
	private static final String TAG = ClipboardList.class.getSimpleName();
	private ZallavanSlidingMenu slidingMenu;
	/**
	 * Null until a loader task or bindAdapter creates it, so callers check it before use.
	 */
	ProductListAdapter adapter;
	Handler mHandler;
	ViewAnimator emptyAnimator;
	ViewAnimator productAnimator;
	FunctionBar functionBar;
	/**
	 * One shared worker, so share and removal tasks never overlap with each other.
	 */
	ThreadPoolExecutor executor;
	private TextView noElementsText;
	private TextView noElementsHeaderText;
	private View noElementsView;
	private View noElementsClipboardView;
	private View listHeader;
	private ListHeaderController listHeaderHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before setContentView so the layout is inflated with the styled theme.
		setTheme(R.style.Theme_Styled);
		setContentView(R.layout.activity_clipboard_list);
		View content = findViewById(android.R.id.content);
		this.listHeader = findViewById(R.id.list_header);
		this.functionBar = new FunctionBar(content, this);
		this.functionBar.setFunctions(R.drawable.icon_facebook, R.string.shareLow, 0, 0,
				R.drawable.content_discard, R.string.purge, this);
		// One worker with a queue of up to 500 runs tasks one at a time in submission order. A
		// task submitted when the queue is full is rejected with RejectedExecutionException. The
		// worker ends after 30 s without work, so a left screen keeps no thread.
		this.executor = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS,
				new LinkedBlockingQueue(500));
		this.executor.allowCoreThreadTimeOut(true);
		// Roboto is applied to the whole content tree first; the two empty-view texts then get
		// their own faces below.
		UiUtils.applyTypeface((ViewGroup) content, Fonts.getRoboto(this));
		this.emptyAnimator = (ViewAnimator) findViewById(R.id.emptyViewAnimator);
		this.productAnimator = (ViewAnimator) findViewById(R.id.product_list);
		this.noElementsView = this.emptyAnimator.findViewById(R.id.noElementsLL);
		this.noElementsClipboardView = this.emptyAnimator.findViewById(R.id.noElementsClipboardLL);
		this.noElementsHeaderText = (TextView) this.emptyAnimator.findViewById(R.id.noElementsHeader);
		this.noElementsText = (TextView) this.emptyAnimator.findViewById(R.id.noElementsText);
		this.noElementsHeaderText.setTypeface(Fonts.getRobotoRegular(this));
		this.noElementsText.setTypeface(Fonts.getRoboto(this));
		UiUtils.setupActionBar(getSupportActionBar(), this, getString(R.string.clipboard));
		this.slidingMenu = new ZallavanSlidingMenu(this);
		this.mHandler = new Handler();
		showClipboardEmptyView();
		// Lets focusable views inside rows, such as the delete button, take focus.
		getListView().setItemsCanFocus(true);
		Intent intent = getIntent();
		// A search intent that launched this screen is handed straight to UiUtils.
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			UiUtils.handleSearchIntent(this, intent);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The hardware menu key opens or closes the sliding menu.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			this.slidingMenu.toggle();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	private void showClipboardEmptyView() {
		// The generic empty message is hidden and the clipboard one is shown.
		this.noElementsView.setVisibility(View.GONE);
		this.noElementsClipboardView.setVisibility(View.VISIBLE);
	}

	public final ListView getListView() {
		// Looked up on every call rather than cached, so the layout must contain a ListView with
		// android.R.id.list.
		return (ListView) findViewById(android.R.id.list);
	}

	/**
	 * Runs on the loader thread. It reads the stored product ids for the current language. If
	 * there are any and the last fetch is old enough, it fetches fresh data and writes each
	 * returned product back to the table. It returns the number of stored ids, or 0 when the table
	 * is empty.
	 */
	final int loadClipboardItems() {
		int length = 0;
		ProductTableStore productTableStore = new ProductTableStore(this, "clipboard");
		try {
			productTableStore.open();
			long[] productArray = productTableStore
					.getProductIdsByCountry(LanguageUtils.getLanguage(this));
			// The reading store is closed before the network call, and the updates open a separate
			// store.
			productTableStore.close();
			if (productArray.length == 0) {
				length = productArray.length;
			} else {
				// Refresh the stored products at most every 15 minutes
				if (getSharedPreferences("generalPreferences", Context.MODE_PRIVATE).getLong("lastClipboardFetch", 0)
						+ 900000 < System.currentTimeMillis()) {
					// Example: with lastClipboardFetch at 1,000,000 ms, a call at 1,800,000 skips
					// the fetch (1,900,000 is not smaller), while a call at 2,000,000 runs it. A
					// missing key reads as 0, so the first call always fetches.
					ProductsByIdsTask productsByIdsTask = new ProductsByIdsTask(
							MainMenuActivity.countryConfig, productArray, this);
					try {
						productsByIdsTask.execute();
						List<Product> products = productsByIdsTask.getProducts();
						// An empty response leaves the stored rows as they were.
						if (products.size() > 0) {
							ProductTableStore updateStore = new ProductTableStore(this,
									"clipboard");
							updateStore.open();
							int i = 0;
							while (i < products.size()) {
								Product product = products.get(i);
								updateStore.update(product.getProductId(),
										product.getProductName(), product.getMinPrice(),
										product.getMaxPrice(), product.getShopsCount(),
										product.getImageUrl());
								i++;
							}
							updateStore.close();
						}
						saveLastFetchTime();
					} catch (ServiceException e) {
						e.printStackTrace();
					} catch (HttpException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Reached after success or any caught failure, so a failed fetch also
					// postpones the next attempt by 15 minutes.
					saveLastFetchTime();
				}
				// The count of stored ids, however many products the service returned.
				length = productArray.length;
			}
		} catch (SQLException e) {
			// An SQLException while opening, reading or updating the store leaves length at 0, so
			// the loader shows the empty view.
			e.printStackTrace();
		}
		return length;
	}

	private void saveLastFetchTime() {
		// Same preferences file and key that loadClipboardItems reads; commit writes
		// synchronously.
		SharedPreferences.Editor edit = getSharedPreferences("generalPreferences", Context.MODE_PRIVATE).edit();
		edit.putLong("lastClipboardFetch", System.currentTimeMillis());
		edit.commit();
	}

	public final void showPageOnUiThread(int page) {
		// Callable from the loader thread; the page switch itself runs on the UI thread.
		runOnUiThread(new ShowPageTask(this, page));
	}

	public final void showPage(int page) {
		// Page 1 is the one ClipboardLoader shows for an empty clipboard, and showing it
		// re-selects the clipboard-specific message.
		if (page == 1) {
			showClipboardEmptyView();
		}
		if (this.emptyAnimator != null) {
			this.emptyAnimator.setDisplayedChild(page);
		}
	}

	public void deleteProduct(View view) {
		// The view's tag must hold the row position as an Integer. DeleteProductThread reads it
		// and queues the removal on the executor.
		new DeleteProductThread(this, view).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The shared static config is rebuilt when null, because loadClipboardItems passes it to
		// its request.
		if (MainMenuActivity.countryConfig == null) {
			MainMenuActivity.countryConfig = CountryConfig.forCountry(this);
		}
		UiUtils.handleActivityResume(this);
		// Page 0 is shown while the loader thread runs, and every resume reloads the clipboard
		// from the table.
		showPageOnUiThread(0);
		// A new header controller is created on each resume for the current list view.
		this.listHeaderHelper = new ListHeaderController(this, getListView(), this.listHeader);
		new Thread(new ClipboardLoader(this)).start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Analytics.initTracker();
		Analytics.dispatchTracker();
	}

	@Override
	public void onStart() {
		super.onStart();
		Analytics.initTracker();
		Analytics.trackPageView(this, "/Android_Clipboard");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.menu_categories, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home and id 0 return false so the default handling applies.
		if (item.getItemId() == android.R.id.home || item.getItemId() == 0) {
			return false;
		}
		// The sidebar item toggles the sliding menu; any other item is reported as handled and
		// does nothing.
		if (item.getItemId() == R.id.sidebar_menu_item) {
			this.slidingMenu.toggle();
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open sliding menu; only a press while it is closed leaves the
		// screen.
		if (this.slidingMenu.isMenuShowing()) {
			this.slidingMenu.toggle();
			return;
		}
		finish();
		ZallavanSlidingMenu.overrideTransitionIfApplicable(this);
	}

	@Override
	public final void onSuggestionSelected(String query) {
		UiUtils.startSearch(this, query, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For request 1, RESULT_OK with data is passed to UiUtils, and result code 13 restarts via
		// the runnable from UiUtils.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					UiUtils.handleActivityResult(this, data, this);
				}
			} else if (resultCode == 13) {
				UiUtils.createBarcodeErrorAction(this).run();
			}
		}
	}

	/**
	 * Replaces the adapter with a fresh one reading the clipboard table and attaches it. The
	 * function bar is shown only when the new adapter has rows. Removal and purge tasks call this
	 * on the UI thread after the table changed.
	 */
	final void bindAdapter() {
		this.adapter = new ProductListAdapter(this, this.mHandler, (ViewAnimator) findViewById(R.id.product_list), "clipboard");
		getListView().setAdapter(this.adapter);
		if (this.adapter.getCount() == 0) {
			this.functionBar.setBarVisible(false);
		} else {
			this.functionBar.setBarVisible(true);
		}
	}

	@Override
	public final void onLeftFunctionClick() {
		// Sharing reads the adapter's items, so nothing happens before the loader has created one.
		if (this.adapter != null) {
			this.executor.execute(new ShareClipboardTask(this));
		}
	}

	@Override
	public final void onMiddleFunctionClick() {
	}

	@Override
	public final void onRightFunctionClick() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.purgeClipboardQuestion);
		// Purging starts only from the positive button; the null negative listener just lets the
		// dialog close.
		builder.setPositiveButton(R.string.purge, new PurgeConfirmListener(this));
		builder.setNegativeButton(R.string.cancel, null);
		builder.show();
	}
}
