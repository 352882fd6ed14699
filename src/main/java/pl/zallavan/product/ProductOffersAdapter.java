/*
 * Fills a product's offer list with shops in two groups, promoted (bidding) offers first under a
 * header and regular offers after a second header, or a single no-offers row when a chunk brings
 * nothing. Loaded chunks arrive in onChunkLoaded and are appended on the UI thread by
 * AddItemsRunnable. getCount and getItem map list positions onto the two lists and the header
 * strings, and the normalOffers monitor guards both lists. Each shop row can expand to show its
 * variant offers, and variantsExpanded remembers that state per shop id so recycled rows redraw
 * correctly.
 */
package pl.zallavan.product;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.pazaruvaj.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import pl.ixdavia.common.AppUtil;
import pl.ixdavia.common.ChunkListAdapter;
import pl.ixdavia.common.DialogUtils;
import pl.ixdavia.common.LoadCallback;
import pl.ixdavia.common.chunk.api.Command;
import pl.ixdavia.common.chunk.api.LoadableCommand;
import pl.zallavan.MainMenuActivity;
import pl.zallavan.api.ProductOffersRequest;
import pl.zallavan.products.ProductAdapter;
import pl.zallavan.search.SortOrder;
import pl.zallavan.shops.Shop;
import pl.zallavan.shops.ShopInfo;
import pl.zallavan.shops.ShopOffer;
import pl.zallavan.utils.Analytics;
import pl.zallavan.utils.Fonts;
import pl.zallavan.utils.UiUtils;

public final class ProductOffersAdapter extends ChunkListAdapter {

    /**
     * Shared scratch buffer for price text, emptied before and after each use in bindViewHolder
     * and showVariants.
     */
    private final StringBuilder priceBuilder = new StringBuilder();
    /**
     * Shop ids that ShopClickListener checks, under a lock on this set, to set the shopFromGetShop
     * extra.
     */
    HashSet<Long> loadedShopIds = new HashSet<Long>();

    /**
     * Hands the offers request and status callback to ChunkListAdapter, which performs the chunked
     * loading.
     */
    private ProductOffersAdapter(Activity activity, Handler handler, LoadableCommand request,
            LoadCallback callback, long productId) {
        super(activity, handler, request, callback);
        this.productId = productId;
        this.activity = activity;
    }

    long productId;
    /**
     * Per shop id, true while the shop's variants are shown. A missing entry counts as collapsed.
     */
    HashMap<Long, Boolean> variantsExpanded;
    List<Shop> biddingOffers;
    List<Shop> normalOffers;
    ListView listView;
    Activity activity;

    public ProductOffersAdapter(Activity activity, View mainElement, Handler handler,
            long productId, SortOrder sortOrder, String filterParameters, final Runnable runOnError,
            ListView listView) {
        // Builds the request for this product with the country config, sort order and filter
        // string, and an OffersStatusHandler that receives runOnError.
        this(activity, handler, new ProductOffersRequest(
                MainMenuActivity.countryConfig,
                productId, sortOrder, filterParameters), new OffersStatusHandler(
                activity, mainElement, handler, runOnError), productId);
        this.listView = listView;

        variantsExpanded = new HashMap<Long, Boolean>();
        this.productId = productId;
        biddingOffers = new LinkedList<Shop>();
        normalOffers = new LinkedList<Shop>();
        this.activity = activity;
        // These options and this loader are handed to UiUtils.displayImage for every row thumbnail.
        imageOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer())
                .handler(new Handler())
                .build();
        imageLoader = ImageLoader.getInstance();

    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View v = null;
        // The no-offers row is a plain TextView inflated from error_text and always shows the
        // noOffers string.
        if (getItemViewType(position) == ITEM_NOT_AVAILABLE) {
            v = convertView;
            if (convertView == null) {
                final LayoutInflater vi = activity.getLayoutInflater();
                v = vi.inflate(R.layout.error_text, null);
            }
            final TextView textView = (TextView) v;
            textView.setText(R.string.noOffers);

        } else if (getItem(position) instanceof String) {
            final LayoutInflater vi = LayoutInflater.from(activity);
            v = convertView;
            if (v == null) {
                v = vi.inflate(R.layout.bidding_header, null);
            }

            final TextView textView = (TextView) v.findViewById(R.id.bidding_header_text);
            textView.setTypeface(Fonts.getRoboto(activity));
            final String title = (String) this.getItem(position);
            textView.setText(title);
        } else {
            // The list lock is held while ChunkListAdapter builds the shop row, so neither list
            // changes while a position is being resolved and bound.
            synchronized (normalOffers) {
                v = super.getView(position, convertView, parent);
            }
        }
        return v;

    }

    public final boolean hasBiddingOffers() {
        // Tolerates a null list and counts an empty list as having no bidding offers.
        return (biddingOffers != null && biddingOffers.size() > 0);
    }

    @Override
    public final int getCount() {
        synchronized (normalOffers) {

            // With 2 bidding and 3 normal offers, the count is 2 + 3 + 2 = 7. With 2 bidding and
            // no normal offers, it is 2 + 0 + 1 = 3.
            if (biddingOffers == null || biddingOffers.isEmpty()) {
                return normalOffers.size();
            } else {
                // 1: header of bidding offers, 2: plus header of other offers when there are any
                return biddingOffers.size() + normalOffers.size()
                        + (normalOffers.isEmpty() ? 1 : 2);
            }
        }

    }

    @Override
    public final Object getItem(int position) {
        // One past the last row resolves to null, which bindViewHolder ignores.
        if (position == this.getCount()) {
            return null;
        }
        // Without bidding offers there are no headers, so each position maps straight into
        // normalOffers.
        if (biddingOffers == null || biddingOffers.isEmpty()) {
            return normalOffers.get(position);
        }

        synchronized (normalOffers) {
            final int biddingCount = biddingOffers.size();
            // With 2 bidding offers: position 0 is the bidding header, positions 1–2 are
            // biddingOffers 0–1, position 3 is the other-offers header, and position 4 onwards is
            // normalOffers.get(position - 4).
            if (position == 0) {
                return this.activity.getString(R.string.biddingOffers);
            } else if (position - biddingCount - 1 > 0) {
                return normalOffers.get(position - biddingCount - 2);
            } else if (position - biddingCount - 1 == 0) {
                return this.activity.getString(R.string.otherOffers);
            } else if (position - biddingCount - 1 < 0) {
                return biddingOffers.get(position - 1);
            } else {
                throw new IllegalArgumentException("cannot find the index specified: " + position);
            }
        }
    }

    @Override
    public final long getItemId(int i) {
        // The id is simply the position, so ids are not stable when rows are added.
        return i;
    }

    @Override
    protected final Object createViewHolder(View v) {
        final ViewHolder holder = new ViewHolder();
        holder.thumbAnimator = (ViewAnimator)v.findViewById(R.id.thumbArea);
        holder.thumbnail = (ImageView)v.findViewById(R.id.thumbnail);
        holder.price = (TextView)v.findViewById(R.id.price);
        holder.opinions = (TextView)v.findViewById(R.id.opinions);
        holder.ratingBar = (RatingBar)v.findViewById(R.id.ratingbar);
        holder.shopRowLayout = (LinearLayout)v.findViewById(R.id.shopLayout);
        holder.shopInfo = (RelativeLayout)v.findViewById(R.id.shopInfo);
        holder.productName = (TextView)v.findViewById(R.id.productName);
        holder.availability = (TextView)v.findViewById(R.id.productAvailability);
        holder.currency = (TextView)v.findViewById(R.id.currency);
        holder.root = (ViewGroup) v;
        holder.offerLayout = (RelativeLayout) v.findViewById(R.id.offerRL);
        holder.arrowAnimator = (ViewAnimator)v.findViewById(R.id.arrowAnimator);
        holder.variantsCaption = (TextView) v.findViewById(R.id.variantsCaption);
        holder.variantsCaption2 = (TextView) v.findViewById(R.id.variantsCaption2);
        holder.shopLayout = (RelativeLayout) v.findViewById(R.id.shopRL);
        holder.expandButton = (LinearLayout)v.findViewById(R.id.expandVariants);
        holder.hideButton = (LinearLayout)v.findViewById(R.id.hideVariants);
        holder.variantsLayout = (LinearLayout)v.findViewById(R.id.variantsList);
        return holder;
    }

    @Override
    protected final void bindViewHolder(final Object viewHolder, Object item, final int position) {
        // Null is returned for the position just past the end of the list.
        if (item == null) {
            return;
        }
        final ViewHolder holder = (ViewHolder)viewHolder;
        final Shop shop = (Shop)item;

        UiUtils.applyTypeface(holder.root, Fonts.getRoboto(activity));

        shop.setUpdateTime(productId);

        final StringBuilder sb = new StringBuilder();
        holder.availability.setText(shop.getAvailabilityText());
        holder.availability.setSelected(true);
        final double score = shop.getScore();
        UiUtils.formatPrice(activity, score, sb);
        // The formatted price passes through the shared priceBuilder, which is emptied on both
        // sides of its use here.
        AppUtil.clear(priceBuilder);
        priceBuilder.append(sb.toString());
        holder.price.setText(priceBuilder.toString());
        holder.price.setTypeface(Fonts.getRobotoRegular(activity));
        holder.availability.setTypeface(Fonts.getRobotoRegular(activity));
        holder.currency.setText(activity.getString(R.string.currency));
        holder.productName.setText(shop.getName());
        holder.opinions.setText(UiUtils.formatOpinionsCount(activity, shop.getSelectedIndex()));
        holder.ratingBar.setRating(MainMenuActivity.countryConfig.toFloat(shop.getAverageRating()));
        AppUtil.clear(priceBuilder);

        // Passes null when the shop has no remote URL, using the shared options and loader built
        // in the constructor.
        UiUtils.displayImage(mActivity, holder.thumbnail, holder.thumbAnimator,
                shop.getRemoteUrl() != null ? shop.getRemoteUrl().toString() : null, imageOptions,
                imageLoader, null);

        // The left part of the row opens the shop detail screen, and the offer area opens the
        // shop's click link.
        holder.shopRowLayout.setOnClickListener(new ShopClickListener(this, shop));
        holder.shopRowLayout.setBackgroundResource(R.drawable.button_listelement);
        holder.offerLayout.setOnClickListener(new ShopOpenListener(this, shop));
        holder.offerLayout.setBackgroundResource(R.drawable.button_listelement);

        // Arrow child 0 marks a row without variants, 1 a row with collapsed variants, and 2 a row
        // with expanded variants (set in showVariants).
        if (shop.hasOffers()) {
            final Boolean expanded = variantsExpanded.get(shop.getId());
            final String variantCaption = String.format(activity.getString(R.string.variants),
                    shop.getOffers().size());
            holder.variantsCaption.setText(variantCaption);
            holder.variantsCaption2.setText(variantCaption);
            // Expanded rows are rebuilt without animation so scrolling back to them shows the full
            // height at once.
            if (expanded != null && expanded) {
                showVariants(holder, shop, false);
            } else {
                // The height is reset explicitly because a recycled view may still have an
                // expanded height from another shop.
                holder.arrowAnimator.setDisplayedChild(1);
                LayoutParams lp = holder.shopLayout.getLayoutParams();
                lp.height = UiUtils.dpToPx(activity, 110);
                holder.shopLayout.requestLayout();
            }
        } else {
            // Rows without variants are shorter, at 90dp instead of 110dp.
            holder.arrowAnimator.setDisplayedChild(0);
            LayoutParams lp = holder.shopLayout.getLayoutParams();
            lp.height = UiUtils.dpToPx(activity, 90);
            holder.shopLayout.requestLayout();
        }
        // Listeners are replaced on every bind so they refer to this position's shop and holder
        // rather than a recycled one.
        holder.expandButton.setOnClickListener(new ExpandVariantsListener(this,
                position, holder, shop));

        holder.hideButton.setOnClickListener(new HideVariantsListener(this, holder, shop));
    }

    /**
     * Marks the shop expanded and rebuilds its variant rows from shop.getOffers(), one inflated
     * offer row and one 1px separator per offer. It then either animates the heights open or sets
     * the final heights at once.
     */
    void showVariants(ViewHolder holder, Shop shop, boolean animate) {
        variantsExpanded.put(shop.getId(), true);
        holder.arrowAnimator.setDisplayedChild(2);
        // Old rows are removed first so repeated expands or rebinds do not stack duplicate rows.
        holder.variantsLayout.removeAllViews();
        final LayoutInflater vi = LayoutInflater.from(activity);
        for (ShopOffer o: shop.getOffers()) {
            // Each variant row is 82dp tall; with its 1px separator it fills roughly the 83dp per
            // offer used for the heights.
            final RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                    android.view.ViewGroup.LayoutParams.FILL_PARENT,
                    UiUtils.dpToPx(activity, 82));
            final RelativeLayout llb = (RelativeLayout) vi.inflate(R.layout.layout_offer_desc, null);
            // The 95dp left padding indents variant rows.
            llb.setPadding(UiUtils.dpToPx(activity, 95), 0, 0, 0);
            llb.setLayoutParams(rlp);
            llb.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.button_selectorgray));
            llb.setOnClickListener(new OfferClickListener(this, o));

            holder.variantsLayout.addView(llb);

            final View separator = new View(activity);
            LayoutParams lp = new LayoutParams(
                    android.view.ViewGroup.LayoutParams.FILL_PARENT,
                    1);
            separator.setLayoutParams(lp);
            separator.setBackgroundColor(activity.getResources().getColor(R.color.lightGray));

            holder.variantsLayout.addView(separator);



            final TextView price = (TextView) llb.findViewById(R.id.price);
            final TextView availability = (TextView) llb.findViewById(R.id.productAvailability);
            final TextView productName = (TextView) llb.findViewById(R.id.productName);
            final TextView currency = (TextView) llb.findViewById(R.id.currency);

            final ImageView arrow = (ImageView) llb.findViewById(R.id.offer_arrow);
            arrow.setImageResource(R.drawable.arrow);

            final StringBuilder sb = new StringBuilder();
            availability.setText(o.getAvailabilityText());
            availability.setSelected(true);
            UiUtils.formatPrice(activity, o.getScore(), sb);
            AppUtil.clear(priceBuilder);
            priceBuilder.append(sb.toString());
            price.setText(priceBuilder.toString());
            currency.setText(activity.getString(R.string.currency));
            productName.setText(o.getName());
            AppUtil.clear(priceBuilder);


        }
        // Starting heights are set to collapsed (110dp, variants 0), and the animation then grows
        // them over 300 ms. Its transformation overwrites these values on each frame.
        if (animate) {
            final ExpandAnimation animation = new ExpandAnimation(this, activity,
                    holder.shopLayout, holder.variantsLayout, shop.getOffers().size());
            animation.setDuration(300);
            holder.shopLayout.startAnimation(animation);
            LayoutParams lp = holder.shopLayout.getLayoutParams();
            lp.height = UiUtils.dpToPx(activity, 110);
            holder.shopLayout.requestLayout();
            LayoutParams lpVariants = holder.variantsLayout.getLayoutParams();
            lpVariants.height = 0;
            holder.variantsLayout.requestLayout();
        } else {
            // For 3 offers the shop row becomes dpToPx(110) + 3 × dpToPx(83), and the variants
            // list gets the 3 × dpToPx(83) part.
            LayoutParams lp = holder.shopLayout.getLayoutParams();
            lp.height = UiUtils.dpToPx(activity, 110)
                    + shop.getOffers().size() * UiUtils.dpToPx(activity, 83);
            holder.shopLayout.requestLayout();
            LayoutParams lpVariants = holder.variantsLayout.getLayoutParams();
            lpVariants.height = shop.getOffers().size() * UiUtils.dpToPx(activity, 83);
            holder.variantsLayout.requestLayout();

        }
    }

    /**
     * Opens the shop's click link in whatever app handles ACTION_VIEW for it and logs the click.
     * If no activity can handle the link, it shows a no-browser message and logs a failure event
     * with value -1.
     */
    public static void openShop(Activity activity, ShopInfo shop, long productId) {
        final Uri netUri = Uri.parse(shop.getClickLink());
        Intent intentGoShop = new Intent(Intent.ACTION_VIEW, netUri);
        // Checks for a handling activity first, because startActivity with no match would throw
        // ActivityNotFoundException.
        final List<ResolveInfo> list = activity.getPackageManager().queryIntentActivities(
                intentGoShop, 0);
        if (list != null && list.size() != 0) {
            Analytics.initTracker();
            Analytics.trackEvent(activity, "Clicks", "Android Click", "Clicked", 1);
            Analytics.initTracker();
            Analytics.trackShopClick(activity, shop, productId);
            activity.startActivity(intentGoShop);
        } else {
            DialogUtils.showMessage(activity, R.string.noBrowserTitle, R.string.noBrowserMessage);
            Analytics.initTracker();
            Analytics.trackEvent(activity, "Events", "Shop Click failure", shop.getClickLink(), -1);
        }
    }

    @Override
    public final int getViewTypeCount() {
        // Three types match the constants 0–2 that getItemViewType returns.
        return 3;
    }

    @Override
    public final int getItemViewType(int position) {
        // Header strings are titles. The no-offers type is used only when the whole list is the
        // single EmptyItem added by onChunkLoaded.
        final Object obj = getItem(position);
        if (obj instanceof String) {
            return ITEM_TITLE;
        } else if (getCount() == 1 && getItem(0) instanceof EmptyItem) {
            return ITEM_NOT_AVAILABLE;
        }
        return ITEM_NORMAL;
    }

    static final String TAG = ProductAdapter.class.getSimpleName();
    private static final int ITEM_NORMAL = 0;
    private static final int ITEM_NOT_AVAILABLE = 1;
    private static final int ITEM_TITLE = 2;
    private DisplayImageOptions imageOptions;
    private ImageLoader imageLoader;


    @Override
    protected final int getLayoutResId() {
        return R.layout.shop;
    }

    @Override
    protected final void onChunkLoaded(Command command) {
        // An EmptyItem is added only when the list is still empty and the chunk has neither
        // regular nor promoted offers. It goes through the normal-offers path.
        if (getCount() == 0
                && ((ProductOffersRequest)command).getRegularOffers().size() == 0
                && ((ProductOffersRequest)command).getPromotedOffers().size() == 0) {
            final List<EmptyItem> itemsList = new LinkedList<EmptyItem>();
            itemsList.add(new EmptyItem());
            this.addItems(itemsList, true);
        } else {

            // Regular offers go to normalOffers (true) and promoted offers go to biddingOffers
            // (false). Both appends are posted to the UI thread and run later.
            synchronized (normalOffers) {
                this.addItems(((ProductOffersRequest)command).getRegularOffers(), true);
                this.addItems(((ProductOffersRequest)command).getPromotedOffers(), false);
            }

        }
        // Only a ProductView has an offers tab to refresh, which makes the cast in RefreshRunnable
        // valid.
        if (activity instanceof ProductView) {
            activity.runOnUiThread(new RefreshRunnable(this));
        }
    }

    /**
     * Modifying the list on the UI thread lets notifyDataSetChanged run right after each append.
     */
    private void addItems(final List<? extends Object> list, final boolean isOrdered) {
        activity.runOnUiThread(new AddItemsRunnable(this, isOrdered, list));
    }

}
