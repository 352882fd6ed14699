/*
 * Pager with three pages: category filters at 0, the product list at 1 and the sort options at 2.
 * Every fragment is created on first request and cached in a field, so getItem returns the same
 * instance for a position each time. The setters and initSortFragment let a caller put existing
 * fragments in place of ones not yet created. applySort then passes a sort choice to both the sort
 * page and the product list.
 */
package pl.zallavan.products;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.pazaruvaj.R;

import java.util.ArrayList;

import pl.zallavan.categoryfilters.CategoryFiltersFragment;
import pl.zallavan.categories.Category;
import pl.zallavan.product.SortFragment;
import pl.zallavan.search.SortOrder;
import pl.zallavan.utils.ButtonBarListener;
import pl.zallavan.utils.FunctionBarListener;

public final class ProductPagerAdapter extends FragmentStatePagerAdapter {
	
	private SortFragment sortFragment;
	private ProductListFragment productFragment;
	private CategoryFiltersFragment categoryFragment;
	private String searchQuery;
	private String filterText;
	private boolean hasQuery;
	private Category category;
	private Handler mHandler;
	private boolean showFilters;
	private ButtonBarListener sortCallback;
	private FunctionBarListener menuListener;
	private Context context;

	public ProductPagerAdapter(FragmentManager fm, Handler handler, String query,
			Category category,
			boolean showFilters, String filterText, ButtonBarListener buttonBarListener,
			FunctionBarListener functionBarListener, Context context) {
		super(fm);
		this.searchQuery = query;
		this.filterText = filterText;
		// Only a null query counts as no query; an empty string sets hasQuery to true.
		if (searchQuery == null)
			hasQuery = false;
		else
			hasQuery = true;
		this.category = category;
		this.mHandler = handler;
		this.showFilters = showFilters;
		this.sortCallback = buttonBarListener;
		this.menuListener = functionBarListener;
		this.context = context;
	}

	@Override
	public final Fragment getItem(int position) {
	    Fragment item;
	    switch(position) {
			case 0:
				item = getCategoryFragment();
				break;
			case 1:
				item = getProductFragment();
				break;
			case 2:
				// The sort page offers name, price, rating and popularity, and starts on
				// popularity in that order's own direction. The title comes from the context, so
				// context must be non-null here.
				if (sortFragment == null) {
					ArrayList<SortOrder> sort = new ArrayList<SortOrder>();
					sort.add(SortOrder.NAME);
					sort.add(SortOrder.PRICE);
					sort.add(SortOrder.RATING);
					sort.add(SortOrder.POPULARITY);
					sortFragment = SortFragment.newInstance(sort,
							SortOrder.POPULARITY, SortOrder.POPULARITY.getOrder(),
							sortCallback, context.getString(R.string.sortBy));
				}
				item = sortFragment;
				break;
			// Any position other than 0 to 2 also gets the product list fragment.
			default:
				item = getProductFragment();
				break;
	    }
	    return item;
	}

	@Override
	public final int getCount() {
	    // The count is fixed at three, matching the three cases in getItem.
	    return 3;
	}

	public final ProductListFragment getProductFragment() {
		// The product list is created with showFilters, the filter text and false as its last
		// argument. Only this new instance gets the menu listener; one passed through
		// setProductFragment does not.
		if (productFragment == null) {
			productFragment = ProductListFragment.newInstance(searchQuery,
					category, showFilters, filterText, false);
			productFragment.setMenuListener(menuListener);
		}
		return productFragment;
	}

	public final CategoryFiltersFragment getCategoryFragment() {
		if (categoryFragment == null) {
			categoryFragment = new CategoryFiltersFragment(mHandler, category,
					searchQuery);
		}
		return categoryFragment;
	}
	
	/**
	 * Both sortFragment and productFragment must already exist. Before getItem(2) or
	 * initSortFragment runs, sortFragment is null and this call throws.
	 */
	public final void applySort(SortOrder sortBy, String sortOrder) {
		sortFragment.setSort(sortBy, sortOrder);
		productFragment.applySort(sortBy, sortOrder);
	}

	/**
	 * Unlike the lazily created sort fragment, which gets its callback via newInstance, a fragment
	 * passed here gets its callback set here.
	 */
	public final void initSortFragment(SortFragment fragment, ButtonBarListener callback) {
		sortFragment = fragment;
		sortFragment.setSortCallback(callback);
	}

	/**
	 * Replaces the cached category fragment, so getItem(0) returns this instance from now on.
	 */
	public final void setCategoryFragment(CategoryFiltersFragment fragment) {
		categoryFragment = fragment;
	}

	/**
	 * Replaces the cached product fragment, which both getItem and applySort use afterwards.
	 */
	public final void setProductFragment(ProductListFragment fragment) {
		productFragment = fragment;
	}

}
