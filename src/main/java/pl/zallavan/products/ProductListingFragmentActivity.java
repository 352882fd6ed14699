/*
 * Hosts a three-page ViewPager for one listing: handleIntent turns a search query or a category
 * URI into a category and optional filter JSON, builds a ProductPagerAdapter around them and opens
 * the list page. The filters and sort pages report back through the CategoryStore and
 * ButtonBarListener callbacks, which hand filters or sort to the pager adapter and return to page
 * 1. The category survives recreation through the saved state, and the saved fragments are
 * reattached once, in the first handleIntent after onCreate. Back and the menu key go to the
 * sliding menu first, then to the current page.
 */
package pl.zallavan.products;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.pazaruvaj.R;

import pl.ixdavia.common.search.SuggestionListener;
import pl.zallavan.MainMenuActivity;
import pl.zallavan.categories.Category;
import pl.zallavan.categoryfilters.CategoryFiltersFragment;
import pl.zallavan.categoryfilters.CategoryStore;
import pl.zallavan.menu.ZallavanSlidingMenu;
import pl.zallavan.product.SortFragment;
import pl.zallavan.search.SortOrder;
import pl.zallavan.utils.ButtonBarListener;
import pl.zallavan.utils.FunctionBarListener;
import pl.zallavan.utils.UiUtils;

/**
 * The product listing of a search (ACTION_SEARCH: SearchManager.QUERY and an optional "category")
 * or of a category URI (categoryListing?id=, virtualCategoryListing?optionId=&filterId=&parentId=,
 * each with &cname=). Three pages: filters (0), the list (1) and sort (2).
 */
public class ProductListingFragmentActivity extends SherlockFragmentActivity implements CategoryStore,
		ButtonBarListener, FunctionBarListener, SuggestionListener {

	/** Analytics paths of the filters, list and sort pages. */
	static String[] screenPaths = { "/Android_Filters", "/Android_ProductListing", "/Android_Sort" };

	/**
	 * False from the start of each pager rebuild in handleIntent until the pager has been moved to
	 * page 1.
	 */
	boolean pagerInitialized;
	ProductPagerAdapter pagerAdapter;
	ViewPager pager;

	private Handler handler;
	private ZallavanSlidingMenu slidingMenu;
	private Category category;
	/**
	 * The bundle from onCreate, kept until the first handleIntent reattaches the saved fragments,
	 * then cleared so later intents build fresh ones.
	 */
	private Bundle savedState;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainMenuActivity.getCountryConfig(this);
		handler = new Handler();
		savedState = savedInstanceState;
		setContentView(R.layout.activity_product_listing);
		pager = (ViewPager) findViewById(R.id.productListingPager);
		slidingMenu = new ZallavanSlidingMenu(this);
		// A restored category wins over the intent, because both intent branches below fill
		// category only while it is still null.
		if (savedInstanceState != null) {
			category = (Category) savedInstanceState.getSerializable("category");
		}
		handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// setIntent replaces what getIntent returns; the dispatch is posted to the handler, so it
		// runs after this callback returns.
		handler.post(new IntentDispatchTask(this));
	}

	/** Reads the query or the category from the intent and builds the three pages for it. */
	void handleIntent(Intent intent) {
		String query = null;
		String filterText = null;
		Uri data = intent.getData();
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			query = intent.getStringExtra(SearchManager.QUERY);
			if (category == null) {
				category = (Category) intent.getSerializableExtra("category");
			}
			// A placeholder category is dropped, so the search runs with no category.
			if (category != null && category.isPlaceholder()) {
				category = null;
			}
		} else if (data != null && category == null) {
			String name = data.getQueryParameter("cname");
			if ("virtualCategoryListing".equals(data.getAuthority())) {
				// Integer.parseInt throws NumberFormatException when a parameter is absent or not
				// a number.
				int filterId = Integer.parseInt(data.getQueryParameter("filterId"));
				int optionId = Integer.parseInt(data.getQueryParameter("optionId"));
				category = new Category(Integer.parseInt(data.getQueryParameter("parentId")), name, filterId, optionId);
				// For filterId 12 and optionId 34 this gives [{"Id":12,"Options":[34]}], a single
				// filter with a single option.
				filterText = "[{\"Id\":" + filterId + ",\"Options\":[" + optionId + "]}]";
			} else {
				// A plain category URI: id becomes the category id and cname its name.
				category = new Category(Integer.parseInt(data.getQueryParameter("id")), name, true);
			}
		}
		pagerInitialized = false;
		// Restricted products are included: the adult category opens only after its confirmation.
		pagerAdapter = new ProductPagerAdapter(getSupportFragmentManager(), handler, query, category, true,
				filterText, this, this, this);
		// Saved fragments are given to the new adapter so the pager reuses them rather than
		// creating second copies; each key may be absent, because onSaveInstanceState stores only
		// fragments the manager holds.
		if (savedState != null) {
			Fragment f = getSupportFragmentManager().getFragment(savedState, "productFragment");
			if (f != null) {
				pagerAdapter.setProductFragment((ProductListFragment) f);
				((ProductListFragment) f).setMenuListener(this);
			}
			f = getSupportFragmentManager().getFragment(savedState, "categoryFragment");
			if (f != null) {
				pagerAdapter.setCategoryFragment((CategoryFiltersFragment) f);
			}
			f = getSupportFragmentManager().getFragment(savedState, "sortFragment");
			if (f != null) {
				pagerAdapter.initSortFragment((SortFragment) f, this);
			}
			// Cleared so a later onNewIntent does not attach the same fragments to another
			// adapter.
			savedState = null;
		}
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(new TabPageChangeListener(this));
		pager.setCurrentItem(1);
		pagerInitialized = true;
	}

	/** Called on each page change: the side menu opens by a swipe from the edge (touch mode 0) only on the list page. */
	void onPageChanged() {
		slidingMenu.setTouchModeAbove(pager.getCurrentItem() == 1 ? 0 : 2);
	}

	/** The listing's category; the whole catalogue is the placeholder category 0, as on the filters page. */
	public Category getCategory() {
		// A new Category(0, "") is built on every call while none is set, so the result is never
		// null but is not the same object twice.
		return category != null ? category : new Category(0, "");
	}

	public Category getCurrentCategory() {
		return getCategory();
	}

	public void setCategory(Category category) {
		this.category = category;
	}

	/** The filters page applied (filtersJson) or cancelled (null): back to the list. */
	@Override
	public void storeCategory(String filtersJson, Category category) {
		// The category argument goes only to the list fragment; this.category is not updated here.
		if (filtersJson != null) {
			pagerAdapter.getProductFragment().applyFilters(filtersJson, category);
		}
		pager.setCurrentItem(1);
	}

	/** Categories on the list's function bar. */
	@Override
	public void onLeftFunctionClick() {
		// The pager moves to page 0 before the category fragment starts its selection.
		pager.setCurrentItem(0);
		pagerAdapter.getCategoryFragment().startCategorySelection();
	}

	/** Filters. */
	@Override
	public void onMiddleFunctionClick() {
		pager.setCurrentItem(0);
	}

	/** Sort. */
	@Override
	public void onRightFunctionClick() {
		pager.setCurrentItem(2);
	}

	/** The sort page's OK: the chosen sort, or the default when the default is chosen. */
	@Override
	public void onRightClick() {
		Bundle sort = new Bundle();
		((SortFragment) pagerAdapter.getItem(2)).saveSortState(sort);
		// saveSortState writes into an empty bundle, so sortDir is read only when sortType is
		// present.
		if (sort.containsKey("sortType")) {
			pagerAdapter.applySort((SortOrder) sort.getSerializable("sortType"), sort.getString("sortDir"));
		} else {
			pagerAdapter.applySort(SortOrder.getDefault(), SortOrder.getDefault().getOrder());
		}
		pager.setCurrentItem(1);
	}

	/** The sort page's cancel: the default sort again. */
	@Override
	public void onLeftClick() {
		((SortFragment) pagerAdapter.getItem(2)).resetSort();
		// The sort fragment is reset first, so its page shows the same default the list now uses.
		pagerAdapter.applySort(SortOrder.getDefault(), SortOrder.getDefault().getOrder());
		pager.setCurrentItem(1);
	}

	@Override
	public void onBackPressed() {
		// Back closes things in order: an open side menu, then the filters page's own back
		// handling, then the sort page back to the list; only on the list does it finish the
		// activity.
		if (slidingMenu.isMenuShowing()) {
			slidingMenu.toggle();
		} else if (pager.getCurrentItem() == 0) {
			pagerAdapter.getCategoryFragment().onBackPressed();
		} else if (pager.getCurrentItem() == 2) {
			pager.setCurrentItem(1);
		} else {
			finish();
			ZallavanSlidingMenu.overrideTransitionIfApplicable(this);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The hardware menu key toggles the side menu and is consumed; other keys get the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			slidingMenu.toggle();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.menu_categories, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the sidebar item is handled; returning false leaves other items to the default
		// handling.
		if (item.getItemId() == R.id.sidebar_menu_item) {
			slidingMenu.toggle();
			return true;
		}
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		UiUtils.handleActivityResume(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1 handles two results: RESULT_OK passes the data to UiUtils, and result code 13
		// runs the barcode error action; any other result is ignored.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			UiUtils.handleActivityResult(this, data, this);
		}
		if (requestCode == 1 && resultCode == 13) {
			UiUtils.createBarcodeErrorAction(this).run();
		}
	}

	@Override
	public void onSuggestionSelected(String query) {
		UiUtils.startSearch(this, query, null);
	}

	@Override
	protected void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);
		// Saved so onCreate can restore it before handleIntent reads the intent.
		state.putSerializable("category", category);
		putFragment(state, "productFragment", pagerAdapter.getProductFragment());
		putFragment(state, "categoryFragment", pagerAdapter.getCategoryFragment());
		putFragment(state, "sortFragment", pagerAdapter.getItem(2));
	}

	private void putFragment(Bundle state, String key, Fragment fragment) {
		// Fragments with a negative index are skipped, since FragmentManager.putFragment rejects a
		// fragment that the manager does not hold.
		if (UiUtils.getFragmentIndex(fragment) >= 0) {
			getSupportFragmentManager().putFragment(state, key, fragment);
		}
	}
}
