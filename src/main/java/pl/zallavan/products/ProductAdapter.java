/*
 * Abstract list adapter that turns Product elements into rows of R.layout.product. The chunked
 * loading belongs to the base class, which takes the request passed to the constructor.
 * createViewHolder finds and styles a row's views once. bindViewHolder then fills them from a
 * product: name, cached price text, optional rating and opinion count, a click listener, and a
 * thumbnail loaded through the shared ImageLoader with the options built here.
 */
package pl.zallavan.products;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.pazaruvaj.R;

import pl.ixdavia.common.ChunkListAdapter;
import pl.ixdavia.common.LoadCallback;
import pl.zallavan.api.PagedApiRequest;
import pl.zallavan.product.Product;
import pl.zallavan.utils.Fonts;
import pl.zallavan.utils.UiUtils;

public abstract class ProductAdapter extends ChunkListAdapter {
	
	private static final String TAG = ProductAdapter.class.getSimpleName();
	
	private boolean enabled = true;
	
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	Activity activity;
	
	public ProductAdapter(Activity activity, Handler handler,
			PagedApiRequest loader, LoadCallback loadCallback) {
		super(activity, handler, loader, loadCallback);
		this.activity = activity;
		// The last resetViewBeforeLoading call sets true, so each view is reset before its image
		// loads. Images are cached in memory and on disk, downsampled by powers of two, decoded as
		// ARGB_8888 and shown with FadeInDisplayer's 400 ms fade.
		displayOptions = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(false).cacheInMemory(true)
				.cacheOnDisk(true).resetViewBeforeLoading(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.ARGB_8888).resetViewBeforeLoading(true).displayer(new FadeInDisplayer())
				.handler(new Handler()).build();
		
		imageLoader = ImageLoader.getInstance();
	}
	
	@Override
	public long getItemId(int position) {
		// The id is the row position, not the product id, so it does not follow a product if the
		// list changes.
		return position;
	}
	
	@Override
	protected final Object createViewHolder(View view) {
		PagedProductViewHolder viewHolder = new PagedProductViewHolder();
		// mActivity comes from the base adapter. The Roboto typeface is applied to every view
		// under the row's ViewGroup before the fields are looked up.
		Typeface typefaceLight = Fonts.getRoboto(mActivity);
		UiUtils.applyTypeface((ViewGroup) view, typefaceLight);
		viewHolder.nameView = (TextView) view.findViewById(R.id.productName);
		viewHolder.thumbAnimator = (ViewAnimator) view.findViewById(R.id.thumbArea);
		viewHolder.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
		viewHolder.priceView = (TextView) view.findViewById(R.id.productPriceAndShop);
		viewHolder.infoLayout = (LinearLayout)view.findViewById(
				R.id.productInfo);
		viewHolder.wholeLayout = (RelativeLayout)view.findViewById(
				R.id.productWholeLL);
		viewHolder.ratingLayout = (RelativeLayout)view.findViewById(
				R.id.ratingLayout);
		viewHolder.ratingBar = (RatingBar)view.findViewById(
				R.id.ratingBar);
		viewHolder.opinionsView = (TextView)view.findViewById(
				R.id.productOpinions);
		return viewHolder;
	}

	@Override
	protected final int getLayoutResId() {
	    return R.layout.product;
	}

	@Override
	protected final void bindViewHolder(final Object vh, Object element, int position) {
		PagedProductViewHolder viewHolder = (PagedProductViewHolder) vh;
		final Product product = (Product) element;
		// With no product yet, only the thumb animator changes, to its second child. The other
		// views keep whatever text and visibility they had.
		if (product == null) {
			viewHolder.thumbAnimator.setDisplayedChild(1);
		} else {
			viewHolder.nameView.setText(product.getProductName());
			// The price-and-shop text is built only once and then stored on the product. Later
			// binds of the same product reuse it.
			if (product.getPriceAndShopText() == null)
				product.setPriceAndShopText(UiUtils.buildPriceAndShopText(activity, product));
			viewHolder.priceView.setText(product.getPriceAndShopText());
			
			// Each branch sets the visibility, so the row never depends on what an earlier bind
			// left. A rating of 0 or below hides the whole rating layout.
			if (product.getRating() > 0) {
				viewHolder.ratingLayout.setVisibility(View.VISIBLE);
				viewHolder.ratingBar.setRating((float)product.getRating());
			} else
				viewHolder.ratingLayout.setVisibility(View.GONE);

			if (product.getOpinionsCount() > 0) {
				viewHolder.opinionsView.setVisibility(View.VISIBLE);
				viewHolder.opinionsView.setText(UiUtils.formatOpinionsCount(activity,
						product.getOpinionsCount()));
			} else {
				viewHolder.opinionsView.setVisibility(View.GONE);
			}
			// Each bind sets a new listener that holds the current product, so a click always
			// opens the product last bound to the row.
			viewHolder.wholeLayout.setOnClickListener(
					new PagedProductClickListener(this, product));
			viewHolder.wholeLayout.setBackgroundResource(R.drawable.button_listelement);
			//use imageLoader to load image from server
			UiUtils.displayImage(activity, viewHolder.thumbnail, viewHolder.thumbAnimator,
					product.getRemoteUrl() != null ? product.getRemoteUrl().toString() : null,
							displayOptions, imageLoader, null);
		}
	}

}
