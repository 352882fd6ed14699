/*
 * Binds an in-memory list of products to list rows. Each row is inflated once, its views are
 * cached in a ProductViewHolder, and it is refilled on every bind. A thumbnail already stored on a
 * product is shown at once. A missing one is fetched by a ThumbnailLoadTask on a small thread
 * pool, whose result tasks are posted back through the handler and also cache the bitmap on the
 * product.
 */
package pl.zallavan.products;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.pazaruvaj.R;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import pl.ixdavia.common.AppUtil;
import pl.ixdavia.common.http.ThumbnailLoader;
import pl.zallavan.product.Product;
import pl.zallavan.utils.Fonts;
import pl.zallavan.utils.UiUtils;

/**
 * Synchroniczny adapter wykorzystujący kolekcje w postaci ArrayList.
 * 
 * 
 */
public final class ProductListAdapter extends BaseAdapter {

	/**
	 * Backing list; it may be null, in which case getCount reports zero rows.
	 */
	protected ArrayList<Product> products;

	public ProductListAdapter(Activity activity, Handler handler,
			ArrayList<Product> products) {
		this.activity = activity;
		this.handler = handler;
		this.products = products;
		inflater = activity.getLayoutInflater();
		// With a core size of 1 and a bounded queue of 500, loads run one at a time in queue
		// order. A second thread is added only when the queue is full, and an idle extra thread
		// ends after 30 seconds.
		executor = new ThreadPoolExecutor(1, 2, 30, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>(500));
		decodeOptions = new BitmapFactory.Options();
		decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
	}

	private final StringBuilder sharedBuilder = new StringBuilder();

	Activity activity;

	private LayoutInflater inflater;

	private ThreadPoolExecutor executor;

	Handler handler;

	@Override
	public final int getCount() {
		return products == null ? 0 : products.size();
	}

	@Override
	public final Object getItem(int position) {
		return products.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The position doubles as the id, so an id names a slot rather than a particular product.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ProductViewHolder holder;
		Product p = null;
		// Only a freshly inflated row gets the font and a new holder; a recycled row reuses the
		// holder stored in its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.product, null);
			// The row's root animator shows its content child (0 loading, 1 content, 2 error).
			((ViewAnimator) convertView).setDisplayedChild(1);
			holder = new ProductViewHolder();
			Typeface typeface = Fonts.getRoboto(this.activity);
			UiUtils.applyTypeface((ViewGroup) convertView,
					typeface);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.productName);
			holder.thumbFlipper = (ViewAnimator) convertView
					.findViewById(R.id.thumbArea);
			holder.thumbnail = (ImageView) convertView
					.findViewById(R.id.thumbnail);
			holder.priceView = (TextView) convertView
					.findViewById(R.id.productPriceAndShop);
			holder.wholeLayout = (RelativeLayout) convertView
					.findViewById(R.id.productWholeLL);
			holder.infoLayout = (LinearLayout) convertView
					.findViewById(R.id.productInfo);
			holder.ratingLayout = (RelativeLayout) convertView
					.findViewById(R.id.ratingLayout);
			holder.ratingBar = (RatingBar) convertView
					.findViewById(R.id.ratingBar);
			holder.opinionsView = (TextView) convertView
					.findViewById(R.id.productOpinions);
			convertView.setTag(holder);
		} else {
			holder = (ProductViewHolder) convertView.getTag();

		}
		Object result = products.get(position);
		if (result != null) {
			p = (Product) result;

			holder.nameView.setText(p.getProductName());

			SpannableStringBuilder priceAndMerchant = UiUtils
					.buildPriceAndShopText(activity, p);

			holder.priceView.setText(priceAndMerchant);
			// A rating or opinion count of zero or less hides its view. Both are set on every bind
			// because a recycled row may still show the previous product's values.
			if (p.getRating() > 0) {
				holder.ratingLayout.setVisibility(View.VISIBLE);
				holder.ratingBar.setRating((float) p.getRating());
			} else {
				holder.ratingLayout.setVisibility(View.GONE);
			}
			if (p.getOpinionsCount() > 0) {
				holder.opinionsView.setVisibility(View.VISIBLE);
				holder.opinionsView.setText(UiUtils.formatOpinionsCount(
						activity, p.getOpinionsCount()));
			} else {
				holder.opinionsView.setVisibility(View.GONE);
			}
			// A new listener on each bind ties the click to the product this row now shows.
			holder.wholeLayout.setOnClickListener(new ProductClickListener(
					this, p));
			holder.wholeLayout.setBackgroundResource(R.drawable.button_listelement);
			AppUtil.clear(sharedBuilder);
			// With a cached bitmap the image shows at once on child 0. Otherwise the image is
			// cleared, child 1 is shown and a load is queued, and the load's result tasks switch
			// the row back to child 0.
			if (p.getBitmap() != null) {
				holder.thumbnail.setImageBitmap(p.getBitmap());
				holder.thumbFlipper.setDisplayedChild(0);
			} else {
				holder.thumbnail.setImageBitmap(null);
				holder.thumbFlipper.setDisplayedChild(1);
				try {
					URL url = new URL(p.getThumbnailUrl());
					ThumbnailLoader thumbnailLoader = new ThumbnailLoader(activity,
							url);
					executor.execute(new ThumbnailLoadTask(this, thumbnailLoader,
							holder, p));
				} catch (MalformedURLException e) {
					e.printStackTrace();
					// A malformed thumbnail URL queues no load and returns straight to child 0
					// with no image.
					holder.thumbFlipper.setDisplayedChild(0);
				}
			}
		}
		return convertView;
	}

	private final BitmapFactory.Options decodeOptions;
}
