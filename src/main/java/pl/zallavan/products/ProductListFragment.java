/*
 * Shows a list of products in one of three modes: bestsellers, a text search optionally limited to
 * a category, or a category listing. onCreate reads the query, category, sort, filters and mode
 * flags from saved state or from the fragment arguments. onCreateView builds the view and starts
 * loading, and loadProducts picks the adapter and sets up the action bar and function bar.
 * applySort and applyFilters change that state and reload, while small Runnables posted to
 * mHandler show the toast and reset function-bar buttons after a load.
 */
package pl.zallavan.products;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.pazaruvaj.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.zallavan.EmptyStateView;
import pl.zallavan.ListCallback;
import pl.zallavan.ProductDataSource;
import pl.zallavan.categories.Category;
import pl.zallavan.product.Product;
import pl.zallavan.product.ProductView;
import pl.zallavan.search.SortOrder;
import pl.zallavan.utils.Analytics;
import pl.zallavan.utils.FunctionBar;
import pl.zallavan.utils.FunctionBarListener;
import pl.zallavan.utils.ListHeaderController;
import pl.zallavan.utils.UiUtils;

/**
 * Displays list of products found via search or from specific category
 * 
 */
@SuppressLint("ValidFragment")
public class ProductListFragment extends ListFragment implements ListCallback {

	private static final String TAG = ProductListFragment.class.getSimpleName();

	/**
	 * Stores five values under the keys onCreate reads. sortType and sortDir are left out, so a
	 * new fragment starts with the default sort.
	 */
	public static final ProductListFragment newInstance(String queryString,
			Category openedCategory, boolean fromSearch, String activeFilters,
			boolean showBestsellers) {

		ProductListFragment fragment = new ProductListFragment();
		Bundle args = new Bundle(5);
		args.putString("query", queryString);
		args.putSerializable("category", openedCategory);
		args.putString("filters", activeFilters);
		args.putBoolean("bestsellers", showBestsellers);
		args.putBoolean("includeRestricted", fromSearch);
		fragment.setArguments(args);

		return fragment;
	}

	private boolean includeRestricted = false;

	private ListView mList;

	private FunctionBarListener menuListener;

	private boolean bestsellers = false;

	/**
	 * onCreate overwrites this flag from its bundle, so calling this only matters after onCreate
	 * and before onCreateView or onResume.
	 */
	public final void enableBestsellers() {
		bestsellers = true;
	}

	SherlockFragmentActivity mActivity;

	private View headerView;
	private ListHeaderController headerController;

	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the host to be a SherlockFragmentActivity; mActivity is what the rest
		// of the fragment uses for strings, the action bar and new adapters.
		mActivity = (SherlockFragmentActivity) activity;
	}

	private String actionBarTitle;

	public final void setMenuListener(FunctionBarListener listener) {
		menuListener = listener;
		// If the function bar does not exist yet, loadProducts passes menuListener in when it
		// creates the bar.
		if (actionMenu != null)
			actionMenu.setClickListener(listener);
	}

	private Handler handler;

	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);

		handler = new Handler();
		// A new fragment reads its arguments; a recreated one reads the values onSaveInstanceState
		// stored.
		if (state == null) {
			state = getArguments();
		}
		mHandler = new Handler();

		query = state.getString("query");
		category = (Category) state.getSerializable("category");
		sortType = (SortOrder) state.getSerializable("sortType");
		sortDir = state.getString("sortDir");
		// The initial sort is the one the fragment started with, so after recreation it is the
		// saved sort, and applySort compares against it to choose the sort icon. Without saved
		// values it falls back to SortOrder.getDefault() and "desc".
		if (sortType != null) {
			initialSortType = sortType;
		} else {
			initialSortType = SortOrder.getDefault();
		}
		if (sortDir != null) {
			initialSortDir = sortDir;
		} else {
			initialSortDir = "desc";
		}
		filters = state.getString("filters");
		includeRestricted = state.getBoolean("includeRestricted");
		bestsellers = state.getBoolean("bestsellers");
		// Created once here so that every EmptyStateView and data source built later can retry by
		// restarting the current adapter.
		reloadTask = new AdapterRefreshTask(this);
	}

	private SortOrder initialSortType;
	private String initialSortDir;

	public final void updateActionBarTitle() {
		// Does nothing before onAttach, or before loadProducts has set a title.
		if (mActivity != null && actionBarTitle != null)
			UiUtils.setupActionBar(mActivity.getSupportActionBar(), mActivity,
					actionBarTitle);
	}

	public void onResume() {
		super.onResume();
		if (mHandler == null)
			mHandler = new Handler();
		// Bestseller mode hides the list header in onCreateView, so no header controller is made
		// for it. In every other mode a new controller is created on each resume.
		if (!bestsellers)
			headerController = new ListHeaderController(getActivity(), mList,
					headerView);
	}

	private Handler mHandler;

	private String filters;
	private Category category;
	String query;

	private View rootView;

	private Runnable reloadTask;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.products_list_fragment, container,
				false);
		mList = (ListView) rootView.findViewById(android.R.id.list);
		headerView = rootView.findViewById(R.id.product_list_header);
		if (rootView != null) {
			// Bestsellers use a ProductListingAdapter that takes no query or category, and they
			// hide the list header.
			if (bestsellers) {
				EmptyStateView emptyStateView = new EmptyStateView(mActivity,
						rootView, mHandler, R.string.noProductsFound,
						reloadTask);
				resultsAdapter = new ProductListingAdapter(mActivity, mHandler,
						emptyStateView);
				setListAdapter(resultsAdapter);
				resultsAdapter.startLoading();
				rootView.findViewById(R.id.product_list_header).setVisibility(
						View.GONE);
			} else {
				loadProducts(false);
			}
		}
		return rootView;
	}

	/**
	 * Nothing found in the category posts the nothing-found toast and searches the whole catalogue.
	 * A finished load with zero rows posts the button reset.
	 */
	@Override
	public final void onLoadingStateChanged(boolean nothingFound) {
		if (nothingFound) {
			mHandler.post(new NothingFoundToast(this));
			UiUtils.startSearch(mActivity, query, null);
		} else {
			if (resultsAdapter.getCount() == 0) {
				mHandler.post(new ResetFilterButtonsTask(this));
			}
		}
	}

	/**
	 * Null or "[]" means no filters. Inside a virtual category, filters equal to that category's
	 * own buildFilterJson output also count as none, so that category's built-in filter alone
	 * gives false.
	 */
	final boolean hasActiveFilters() {
		boolean hasActiveFilters;
		if (category != null && category.isVirtual()) {
			hasActiveFilters = !(filters == null || "[]".equals(filters) || buildFilterJson(
					category).equals(filters));
		} else {
			hasActiveFilters = !(filters == null || "[]".equals(filters));
		}
		return hasActiveFilters;
	}

	FunctionBar actionMenu;

	ProductAdapter resultsAdapter;

	/**
	 * Set by ProductsCallbackAdapter once a paged search has finished loading.
	 */
	boolean resultHasCategories;

	/**
	 * Rebuilds the adapter from the current query, category, sort and filters, then starts
	 * loading. When there is neither a query nor a category id above zero, no new adapter is made,
	 * and whatever resultsAdapter already holds is set and restarted (or nothing happens when it
	 * is null).
	 */
	private void loadProducts(boolean filtersChanged) {
		if (query != null) {
			long categoryId;
			// No category gives id -1. Both -1 and 0 hide the search-whole-catalogue link and use
			// the in-application title, while any other id shows the link and names the category.
			if (category == null) {
				categoryId = -1;
			} else {
				categoryId = category.getId();
			}
			TextView searchWholeCatalog = (TextView) rootView
					.findViewById(R.id.product_list_search_whole_catalog);
			if (categoryId == -1 || categoryId == 0) {
				searchWholeCatalog.setVisibility(View.GONE);
				actionBarTitle = String.format(
						mActivity.getString(R.string.search_results_in_application),
						query);
			} else {
				final String searchInWholeCatalog = String
						.format(mActivity
								.getString(R.string.search_in_whole_catalog),
								query);
				searchWholeCatalog.setText(searchInWholeCatalog);
				searchWholeCatalog.setVisibility(View.VISIBLE);
				searchWholeCatalog
						.setOnClickListener(new SearchWholeCatalogClickListener(
								this));
				actionBarTitle = String.format(
						mActivity.getString(R.string.search_results_in_category),
						query, category.getName());
			}
			UiUtils.setupActionBar(mActivity.getSupportActionBar(), mActivity,
					actionBarTitle);
			// The function bar is built only once, so later reloads keep its listener and its
			// current icons.
			if (actionMenu == null) {
				actionMenu = new FunctionBar(rootView, getActivity());
				actionMenu.setFunctions(R.drawable.categories_button,
						R.string.categoriesAction, R.drawable.filter_button,
						R.string.filterAction, R.drawable.sort_button,
						R.string.sortAction, menuListener);
			}
			// A search with no category, a filter change or active filters uses an EmptyStateView.
			// Only an unfiltered search inside a category gets a ProductDataSource, which also
			// receives this fragment; for example, category id 7 with filters "[]" and
			// filtersChanged false takes the data-source path.
			if (categoryId == -1 || filtersChanged || hasActiveFilters()) {
				EmptyStateView emptyStateView = new EmptyStateView(mActivity,
						rootView, mHandler, R.string.noProductsFound,
						reloadTask);
				resultsAdapter = new PagedProductAdapter(mActivity, mHandler,
						emptyStateView, query, sortType, sortDir, filters,
						categoryId, includeRestricted, this);
			} else {
				resultsAdapter = new PagedProductAdapter(mActivity, mHandler,
						new ProductDataSource(mActivity, rootView, mHandler,
								this, reloadTask), query, sortType, sortDir,
						filters, categoryId, includeRestricted, this);
			}
			((PagedProductAdapter) resultsAdapter)
					.setCallback(new ProductsCallbackAdapter(this));
		} else if (category != null && category.getId() > 0) {
			// Category browsing without a query: the function bar gets no left function, passed as
			// 0, 0.
			UiUtils.setupActionBar(mActivity.getSupportActionBar(), mActivity,
					category.getName());
			if (actionMenu == null) {
				actionMenu = new FunctionBar(rootView, getActivity());
				actionMenu.setFunctions(0, 0, R.drawable.filter_button,
						R.string.filterAction, R.drawable.sort_button,
						R.string.sortAction, menuListener);
			}
			EmptyStateView emptyStateView = new EmptyStateView(mActivity,
					rootView, mHandler, R.string.noProductsFound, reloadTask);
			resultsAdapter = new CategoryProductAdapter(mActivity, mHandler,
					emptyStateView, category.getId(), sortType, sortDir,
					filters, includeRestricted, this);
		}
		if (resultsAdapter != null) {
			setListAdapter(resultsAdapter);
			resultsAdapter.startLoading();
		}
	}

	private SortOrder sortType;

	private String sortDir;

	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The position goes straight to the adapter, and this path opens the product with
		// FLAG_ACTIVITY_SINGLE_TOP.
		Product selectedProduct = (Product) getListAdapter().getItem(position);
		openProduct(mActivity, selectedProduct, true);
	}

	/**
	 * The click is tracked before the null check, so a null product is still counted. A product
	 * with a bitmap first gets savePendingBitmap. Then a copy with its bitmap cleared goes into
	 * the extras under "product", with a data URI built from "viewProduct" and the product id.
	 */
	public static void openProduct(Context context, Product selectedProduct,
			boolean singleTop) {
		Analytics.initTracker();
		Analytics.trackEvent(context, "Clicks", "Android Show Product",
				"Clicked", 1L);
		if (selectedProduct == null)
			return;
		if (selectedProduct.getBitmap() != null) {
			selectedProduct.savePendingBitmap();
		}

		selectedProduct = selectedProduct.copy();
		String productData = "viewProduct";
		Intent intent = new Intent(context, ProductView.class);
		intent.setData(Uri.parse(UiUtils.buildUriString(productData, selectedProduct
				.getProductId())));
		if (singleTop) {
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}
		selectedProduct.setBitmap(null);
		intent.putExtra("product", selectedProduct);
		context.startActivity(intent);
	}

	public final void applySort(SortOrder sort, String direction) {
		sortType = sort;
		sortDir = direction;

		loadProducts(false);

		// The sort icon turns on when either the order or the direction differs from the initial
		// ones; for example, the initial order with "asc" instead of the default "desc" counts as
		// changed.
		boolean sortChanged = !(initialSortType.equals(sort) && initialSortDir
				.equals(direction));
		int resId = sortChanged ? R.drawable.icon_sort_on
				: R.drawable.sort_button;
		actionMenu.setRightFunction(resId, R.string.sortAction);
		// Re-enables the sort button, which ResetFilterButtonsTask disables after an empty result.
		actionMenu.setRightEnabled(true);
	}

	public final void applyFilters(String activeFilters, Category chosenCategory) {
		filters = activeFilters;
		category = chosenCategory;
		((ProductListingFragmentActivity) getActivity())
				.setCategory(category);
		// Once filters are applied, restricted results stay included, and loadProducts(true)
		// forces the EmptyStateView path in search mode.
		includeRestricted = true;
		loadProducts(true);
		boolean hasActiveFilters = hasActiveFilters();
		int resId = hasActiveFilters ? R.drawable.icon_filter_on
				: R.drawable.filter_button;
		actionMenu.setMiddleFunction(resId, R.string.filterAction);
		actionMenu.setRightEnabled(true);
	}

	/**
	 * Example: filter id 3 and option id 120 give one object with Id 3 and Options [120], wrapped in [ ].
	 * The result is compared to filters by exact string, so spacing and key order matter. On
	 * JSONException it returns "".
	 */
	private static final String buildFilterJson(Category category) {
		JSONObject json = new JSONObject();
		String jsonString = "";
		try {
			json.put("Id", category.getFilterId());
			JSONArray array = new JSONArray();
			array.put(category.getOptionId());
			json.put("Options", array);
			jsonString = "[" + json.toString() + "]";
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonString;
	};

	/**
	 * Uses the same keys onCreate reads.
	 */
	@Override
	public void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);
		state.putString("query", query);
		state.putSerializable("category", category);
		state.putSerializable("sortType", sortType);
		state.putString("sortDir", sortDir);
		state.putString("filters", filters);
		state.putBoolean("includeRestricted", includeRestricted);
		state.putBoolean("bestsellers", bestsellers);
	}
}
