/*
 * List adapter behind the clipboard or history screen. It reads one table's rows for the current
 * language into items and draws each one as a row with name, prices, rating, opinions and a
 * thumbnail. It also keeps the screen's animators in step with the result. The constructor checks
 * the table name, queues dialog setup on the UI thread and loads at once. loadItems, removeItem
 * and clearItems change items and then post notifyDataSetChanged through the handler, or through
 * the activity when there is no handler. Thumbnails load through ImageLoader, and
 * ThumbLoadCallback writes each loaded image back to the table.
 */
package pl.zallavan.product;

import android.app.Activity;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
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
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.pazaruvaj.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pl.zallavan.clipboard.DeleteButton;
import pl.zallavan.menu.LanguageUtils;
import pl.zallavan.products.FadeInDisplayer;
import pl.zallavan.products.ProductStore;
import pl.zallavan.utils.Fonts;
import pl.zallavan.utils.UiUtils;

public class ProductListAdapter extends BaseAdapter {

    private static final String TAG = ProductListAdapter.class.getSimpleName();
    private HashMap<Integer, Thread> threadsByPosition = new HashMap<Integer, Thread>();
    /**
     * Guards reads of thumbsCancelled in getView.
     */
    private Object thumbLock = new Object();
    private boolean thumbsCancelled;
    /**
     * Shared options for every thumbnail request: memory and disk caching, power-of-two
     * downsampling, ARGB_8888 bitmaps and a fade-in display.
     */
    private DisplayImageOptions displayOptions;
    private LayoutInflater mInflater;

    /**
     * Set on the UI thread by ProductListDialogInit to a DialogShower; null until that runnable
     * has run.
     */
    Runnable dialogRunnable;

    /**
     * Also read by ProductClickListener, ThumbLoadCallback and the notify fallbacks.
     */
    Activity mActivity;
    /**
     * Optional; when it is null the refresh runnables go through mActivity.runOnUiThread instead.
     */
    protected Handler mHandler;
    /**
     * Screen-level switcher: ShowListRunnable selects child 0 for the list, and
     * ShowEmptyMessageRunnable selects child 1 for the empty message.
     */
    ViewAnimator mainAnimator;

    /**
     * Replaced by a new list on each loadItems; getItems hands out this same list, not a copy.
     */
    protected List<Product> items;

    /**
     * The constructor sets it only to HISTORY or CLIPBOARD, and it picks both the table that is
     * read and the row layout.
     */
    String tableName = null;
    private ImageLoader imageLoader;

    /**
     * String resource for the empty-state text, chosen together with the table.
     */
    int emptyMessageRes;

    /**
     * Returns the live list, so changes made by a caller show in the adapter, but no refresh is
     * posted for them.
     */
    public final List<Product> getItems() {
        return items;
    }

    /**
     * Order matters: tableName and emptyMessageRes must be set before loadItems, which reads the
     * first and may post a runnable that reads the second.
     */
    public ProductListAdapter(Activity activity, Handler handler, ViewAnimator viewAnimator, String tableName) {
        mInflater = LayoutInflater.from(activity);
        this.mActivity = activity;
        mHandler = handler;
        mainAnimator = viewAnimator;

        // The Handler created here is bound to the looper of the thread that runs the constructor.
        displayOptions = new DisplayImageOptions.Builder()
            .resetViewBeforeLoading(false)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .resetViewBeforeLoading(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .resetViewBeforeLoading(true)
            .displayer(new FadeInDisplayer())
            .handler(new Handler())
            .build();

        imageLoader = ImageLoader.getInstance();

        // A null tableName throws NullPointerException here, and any name other than the two table
        // constants throws IllegalArgumentException.
        if (tableName.equals(ProductDatabaseHelper.HISTORY)) {
            this.tableName = ProductDatabaseHelper.HISTORY;
            emptyMessageRes = R.string.emptyHistory;
        } else if (tableName.equals(ProductDatabaseHelper.CLIPBOARD)) {
            this.tableName = ProductDatabaseHelper.CLIPBOARD;
            emptyMessageRes = R.string.emptyClipboardHeader;
        } else {
            throw new IllegalArgumentException("given table name: " + tableName + "is not a valid database table");
        }

        // If the constructor already runs on the UI thread, the dialog setup runs at once;
        // otherwise it is queued.
        activity.runOnUiThread(new ProductListDialogInit(this, activity));

        // Loads on the calling thread, so the database is read inside the constructor.
        loadItems(activity);
    }

    /**
     * Reads this table's rows for the current language into a new list. An empty, unreadable or
     * failed result switches the screen to the empty message; otherwise the list is shown. The
     * cursor and the store are closed before the refresh is posted.
     */
    public final void loadItems(Activity activity) {
        // A new list, so a failure below leaves the adapter empty instead of holding old rows.
        items = new ArrayList<Product>();
		
		final ProductTableStore db = new ProductTableStore(activity, tableName);
        boolean error = false;
		Cursor c = null;

		// A SQLException from open or from the query is shown as a toast and leaves c null, which
		// then takes the empty path below.
		try {
			db.open();
            c = db.queryByCountry(LanguageUtils.getLanguage(mActivity));
		} catch(SQLException e) {
            e.printStackTrace();
			Toast.makeText(activity, R.string.databaseError, Toast.LENGTH_LONG).show();
		}
		
		// No rows counts as an error too, so a language with nothing stored shows the empty
		// message.
		if(c == null || c.getCount() <= 0 || c.isClosed()) {
            error = true;
		}else{
            // The list is revealed before parsing; if parsing then fails, the empty message is
            // posted later on the same handler and runs after this one, so it wins.
            if(mHandler != null) {
                mHandler.post(new ShowListRunnable(this));
            }

            //initialise the products list with data
			try {
				ProductStore.readProducts(c, items);
			}
			catch(IllegalStateException e) {
				e.printStackTrace();
                error = true;
			}
		}

        if(error) {
            // Looked up in the activity's layout, so the activity must contain
            // R.id.emptyViewAnimator.
            ViewAnimator viewAnimator = (ViewAnimator)activity.findViewById(R.id.emptyViewAnimator);
            mHandler.post(new ShowEmptyMessageRunnable(this, viewAnimator, activity));
        }

		// Closed only after readProducts has used it.
		if(c != null) {
			c.close();
		}
		// Closes the helper, also on the path where open failed.
		db.close();

        if(mHandler != null) {
            mHandler.post(new NotifyAfterLoad(this));
        } else if(mActivity != null) {
            mActivity.runOnUiThread(new NotifyAfterLoadActivity(this));
        }
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Any position at or past the end gives null instead of throwing.
		return items.size() > position ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The product id serves as the row id, with -1 past the end; two rows for the same product
		// share an id.
		return items.size() > position ? items.get(position).getProductId() : -1;
	}

    /**
     * Drops the row at position if it exists and posts a refresh either way; the database row is
     * not touched.
     */
    public final void removeItem(int position) {
        if(items.size() > position) {
            items.remove(position);
        }

        if(mHandler != null) {
            mHandler.post(new NotifyAfterItemRemoved(this));
        } else if (mActivity != null) {
            mActivity.runOnUiThread(new NotifyAfterItemRemovedUi(this));
        }
    }

    /**
     * Empties only the in-memory list; the rows in the table stay.
     */
    public final void clearItems() {
        items.clear();

        if(mHandler != null) {
            mHandler.post(new NotifyAfterClear(this));
        } else if(mActivity != null) {
            mActivity.runOnUiThread(new NotifyAfterClearUi(this));
        }
    }
	
	/**
	 * Builds a row view or reuses one, caching its child views in a ProductViewHolder stored as
	 * the tag. It then binds the product at position: name, thumbnail, price text, rating,
	 * opinions, delete tag and click handler. Past the end of items, the view comes back unbound.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;
		ProductViewHolder vh;

		// Only new rows do the lookups; recycled views keep their holder in the tag.
		if(convertView == null){

            Typeface roboto = Fonts.getRoboto(mActivity);

			// History rows use history_product and clipboard rows use product; tableName can only
			// be one of these two.
			if(tableName.equals(ProductDatabaseHelper.HISTORY)) {
                v = mInflater.inflate(R.layout.history_product, null);
            } else if(tableName.equals(ProductDatabaseHelper.CLIPBOARD)) {
                v = mInflater.inflate(R.layout.product, null);
                // The row's root animator shows its content child (0 loading, 1 content, 2 error).
                ((ViewAnimator) v).setDisplayedChild(1);
            }

            UiUtils.applyTypeface((ViewGroup)v, roboto);
			vh = new ProductViewHolder();
            final Typeface robotoMedium = Fonts.getRoboto(mActivity);
            UiUtils.applyTypeface((ViewGroup)v, robotoMedium);
			vh.nameView = (TextView)v.findViewById(R.id.productName);
            vh.thumbArea = (ViewAnimator)v.findViewById(R.id.thumbArea);
			vh.thumbnail = (ImageView)v.findViewById(R.id.thumbnail);
			vh.priceView = (TextView)v.findViewById(R.id.productPriceAndShop);
			vh.wholeLayout = (RelativeLayout)v.findViewById(R.id.productWholeLL);
			vh.infoLayout = (LinearLayout)v.findViewById(R.id.productInfo);
			vh.ratingLayout = (RelativeLayout)v.findViewById(R.id.ratingLayout);
            vh.ratingBar = (RatingBar)v.findViewById(R.id.ratingBar);
            vh.opinionsView = (TextView)v.findViewById(R.id.productOpinions);

            // removeLayout may be missing from the layout; when it is present it is made visible.
            vh.removeLayout = (LinearLayout)v.findViewById(R.id.removeLayout);
            if(vh.removeLayout != null) {
                vh.removeLayout.setVisibility(View.VISIBLE);
            }

			// May be null for layouts without R.id.remove, so each use below checks it first.
			vh.deleteButton = (DeleteButton)v.findViewById(R.id.remove);
			// Stored so that recycled views skip the findViewById calls.
			v.setTag( vh );
		}else{
			vh = (ProductViewHolder) v.getTag();
		}

		if(items.size() > position){
			
			final Product p = items.get(position);
            final ImageView thumbnail = vh.thumbnail;
            final ViewAnimator thumbArea = vh.thumbArea;

			vh.nameView.setText(p.getProductName());
            
            // A cached bitmap on a product that is not marked visible is shown directly. Otherwise
            // a product with a URL goes to the loader, and one without a URL gets a cleared image.
            Bitmap bitmap = p.getBitmap();

            if(bitmap == null || p.isVisible()) {
                if(p.hasUrl()) {
                    // Child 1 of thumbArea shows while the image loads; child 0 holds the image
                    // view.
                    vh.thumbArea.setDisplayedChild(1);

                    boolean cancelled;
                    // Read under thumbLock, so a value written by another thread is seen.
                    synchronized(thumbLock) {
                        cancelled = thumbsCancelled;
                    }

                    // when thumbnails are cancelled only the loading is skipped, the rest of the row is still filled
                    if(!cancelled) {
                        bitmap = p.getBitmap();

                        if(bitmap == null || p.isVisible()) {
                            // A null remote URL is passed on to displayImage as null.
                            final String url = p.getRemoteUrl() != null ? p.getRemoteUrl().toString() : null;
                            // ThumbLoadCallback gets this row's views and product, so it can set
                            // the image and store the loaded bitmap.
                            UiUtils.displayImage(mActivity, thumbnail, thumbArea, url,
                                    displayOptions, imageLoader, new ThumbLoadCallback(this, thumbnail, thumbArea, p));
                        } else {
                            vh.thumbnail.setImageBitmap(p.getBitmap());
                            vh.thumbArea.setDisplayedChild(0);
                        }
                    }
                }else{
                    vh.thumbnail.setImageBitmap(null);
                    vh.thumbArea.setDisplayedChild(0);
                }
            }  else {
                vh.thumbnail.setImageBitmap(bitmap);

                vh.thumbArea.setDisplayedChild(0);
            }
			vh.nameView.setText(p.getProductName());
			// UiUtils builds the price and shop text from the product.
			SpannableStringBuilder prices = UiUtils.buildPriceAndShopText(mActivity, p);
            vh.priceView.setText(prices);


            // The value from getRating drives the rating bar. Zero or below hides the rating
            // layout.
            if(p.getRating() > 0) {
                vh.ratingLayout.setVisibility(View.VISIBLE);
                vh.ratingBar.setRating((float)p.getRating());
            } else{
                vh.ratingLayout.setVisibility(View.GONE);
            }

            // The opinions line is hidden when the count is zero or below.
            if(p.getOpinionsCount() > 0) {
                vh.opinionsView.setVisibility(View.VISIBLE);
                vh.opinionsView.setText(UiUtils.formatOpinionsCount(mActivity, p.getOpinionsCount()));
            } else {
                vh.opinionsView.setVisibility(View.GONE);
            }

            if(vh.deleteButton != null) {
                // The delete button carries its row position so a click handler can find the item;
                // each bind writes the current position onto recycled views.
                vh.deleteButton.setTag(position);
            }

            // A new listener on every bind, bound to this row's product, replaces the earlier one.
            vh.wholeLayout.setOnClickListener(new ProductClickListener(this, p));

            vh.wholeLayout.setBackgroundResource(R.drawable.button_listelement);
            if(vh.deleteButton != null) {
                vh.deleteButton.setBackgroundResource(R.drawable.button_listelement);
            }
		}
		return v;

	}

}
