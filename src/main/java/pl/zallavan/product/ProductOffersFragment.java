/*
 * List fragment that shows a product's offers below a header with price, rating and an image
 * gallery. onCreate reads the product from the arguments and prepares the image request.
 * onCreateView inflates the list and header, then starts the offers load and a background gallery
 * load. Sort order and direction live here, and setSort rebuilds the offers adapter.
 * Package-private fields are shared with the gallery and header runnables, which read and write
 * them.
 */
package pl.zallavan.product;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ViewAnimator;

import com.pazaruvaj.R;
import com.viewpagerindicator.CirclePageIndicator;

import pl.zallavan.MainMenuActivity;
import pl.zallavan.api.ProductImagesRequest;
import pl.zallavan.search.SortOrder;
import pl.zallavan.utils.ActivityCallback;
import pl.zallavan.utils.Analytics;
import pl.zallavan.utils.ListHeaderController;

public class ProductOffersFragment extends ListFragment implements ActivityCallback {

	final String TAG = ProductOffersFragment.class.getSimpleName();

	/**
	 * Created in onCreateView, and in onResume if still null; posted runnables need it to be
	 * non-null.
	 */
	Handler mHandler;

	ProductOffersAdapter offersAdapter;

	ProductImagesRequest galleryUrlLoader;

	Product product;

	ImagePagerAdapter galleryAdapter;

	View headerView;

	ViewPager galleryPager;

	ViewAnimator galleryAnimator;

	private View listHeaderView;

	CirclePageIndicator galleryIndicator;

	private SortOrder sortOrder;

	private String sortDirection;

	private ListView offersList;

	private View rootView;
	private ListHeaderController visibilityHelper;
	private SortOrder currentSortOrder;

	/**
	 * With no chosen order yet, this gives PRICE when an adapter exists and has no bidding offers,
	 * and BIDDING otherwise. In onCreate no adapter exists yet, so it gives BIDDING.
	 */
	public final SortOrder defaultSortOrder() {
		return currentSortOrder == null ?
				(offersAdapter != null && !offersAdapter.hasBiddingOffers()) ? SortOrder.PRICE : SortOrder.BIDDING
				: currentSortOrder;

	}

	/**
	 * Fixes the default only once; after currentSortOrder is set, defaultSortOrder returns it
	 * unchanged.
	 */
	public final void initSortOrder() {
		if (this.currentSortOrder == null) {
			this.currentSortOrder = defaultSortOrder();
			this.sortOrder = this.currentSortOrder;
		}
	}

	public static String defaultSortDirection() {
		return "asc";
	}

	/**
	 * The product travels as a Serializable under key "prod", which onCreate reads back.
	 */
	public static final ProductOffersFragment newInstance(Product product) {
		ProductOffersFragment f = new ProductOffersFragment();

		Bundle b = new Bundle(1);
		b.putSerializable("prod", product);
		f.setArguments(b);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The arguments must hold "prod", so instances should come from newInstance.
		product = (Product) getArguments().getSerializable("prod");

		galleryUrlLoader = new ProductImagesRequest(MainMenuActivity.countryConfig,
				product.getProductId(), getActivity());

		sortOrder = defaultSortOrder();
		sortDirection = defaultSortDirection();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.product_offers_fragment, container, false);
		offersList = (ListView) v.findViewById(android.R.id.list);
		offersList.setDividerHeight(0);
		// The header is inflated without a parent. populateHeader runs on the UI thread here, so
		// the header is filled before the list receives it.
		headerView = LayoutInflater.from(getActivity()).inflate(R.layout.product_offers_fragment_header, null);
		populateHeader();
		galleryAnimator = (ViewAnimator) headerView.findViewById(R.id.galleryVA);
		listHeaderView = getActivity().findViewById(R.id.list_header);
		offersList.addHeaderView(headerView);
		rootView = v;

		// The handler must exist before refreshOffersList and loadGalleryImages, because both pass
		// it on or post to it.
		mHandler = new Handler();
		offersList = (ListView) v.findViewById(android.R.id.list);
		refreshOffersList();
		loadGalleryImages();
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mHandler == null) {
			mHandler = new Handler();
		}


		// Rebuilt on each resume from listHeaderView, which is looked up in the activity in
		// onCreateView.
		visibilityHelper = new ListHeaderController(getActivity(), offersList, listHeaderView);
	}

	private void populateHeader() {
		getActivity().runOnUiThread(new UpdateHeaderViews(this));
	}

	@Override
	public final void onActivityReady(Activity activity) {
		if (activity != null) {
			Analytics.initTracker();
			Analytics.trackPageView(activity, "/Android_OffersListing");
			// The sort icon stays "on" while a sort other than the default is applied.
			boolean sortOn = !(defaultSortOrder().equals(sortOrder) && defaultSortDirection().equals(sortDirection));
			((ProductView) activity).getActionButtons().setRightFunction(sortOn ? R.drawable.icon_sort_on : R.drawable.sort_button, R.string.sortAction);
            if (visibilityHelper != null) visibilityHelper.refreshVisibility();
		}
	}
	
	private void refreshOffersList() {
		// Does nothing until onCreateView sets rootView. A null sortOrder falls back to BIDDING,
		// and each call builds a new adapter and starts its load.
		if (rootView != null) {
			offersAdapter = new ProductOffersAdapter(getActivity(), rootView, mHandler,
					product.getProductId(), 
					this.sortOrder == null ? SortOrder.BIDDING : this.sortOrder, 
					this.sortDirection, 
					new RefreshOffersRunnable(this),
					offersList);
			offersList.setAdapter(offersAdapter);
			offersAdapter.startLoading();
		}
	}

	/**
	 * Applies the new sort by reloading the list from scratch.
	 */
	public final void setSort(SortOrder sort, String direction) {
		this.sortOrder = sort;
		this.sortDirection = direction;
		refreshOffersList();
	}

	public final SortOrder getSortOrder() {
		return this.sortOrder;
	}

	public final String getSortDirection() {
		return this.sortDirection;
	}

	/**
	 * Each call starts a new thread, and the task posts its results back through mHandler.
	 */
	final void loadGalleryImages() {
		LoadGalleryImagesTask galleryLoadTask = new LoadGalleryImagesTask(this);
		new Thread(galleryLoadTask).start();
	}

	public final void setProduct(Product product) {
		this.product = product;
		// Before onCreateView there is no header yet; onCreateView populates it later.
		if (headerView != null) {
			populateHeader();
		}
	}
}
