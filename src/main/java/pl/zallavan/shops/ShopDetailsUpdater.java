/*
 * Fills the about page from a loaded Shop and its ShopRating. It runs on the UI thread, either
 * from ShopAboutFragment.showDetails or posted by onCreateView, and needs the fragment's rootView
 * to exist. It starts a thread for the thumbnail, hands each contact field to setTextOrHide or
 * setLinkTextOrHide, which post their view changes to the fragment's handler, and posts the rating
 * summary and a ShopDetailsFinisher the same way. Last, it switches the page's animator to its
 * second child.
 */
package pl.zallavan.shops;

import android.app.Activity;
import android.view.View;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pazaruvaj.R;

import java.util.regex.Matcher;

import pl.zallavan.utils.Fonts;

final class ShopDetailsUpdater implements Runnable {
    final ShopAboutFragment fragment;
    final Shop shop;
    final ShopRating summary;

    ShopDetailsUpdater(ShopAboutFragment shopAboutFragment, Shop shop, ShopRating shopRating) {
        this.fragment = shopAboutFragment;
        this.shop = shop;
        this.summary = shopRating;
    }

    @Override
    public final void run() {
        Activity activity = this.fragment.getActivity();
        pl.ixdavia.common.http.ThumbnailLoader bitmapLoader = new pl.ixdavia.common.http.ThumbnailLoader(activity, this.shop.getRemoteUrl());
        ThumbnailLoader thumbnailLoader = new ThumbnailLoader(this.fragment, bitmapLoader, this.shop);
        // The thumbnail is fetched off the UI thread; ThumbnailLoader posts the result back
        // through the fragment's handler.
        new Thread(thumbnailLoader).start();
        this.fragment.opinionsSummaryView = (RelativeLayout) this.fragment.rootView.findViewById(R.id.opinionsSummary);
        View.OnClickListener opinionsClickListener = new OpinionsClickListener(this.fragment);
        // Taps on the summary open the reviews page through OpinionsClickListener.
        this.fragment.opinionsSummaryView.setOnClickListener(opinionsClickListener);
        this.fragment.opinionsSummaryView.setBackgroundResource(R.drawable.button_listelement);
        TextView shopNameView = (TextView) this.fragment.rootView.findViewById(R.id.shopName);
        this.fragment.setTextOrHide(shopNameView, shopNameView, this.shop.getTitle());
        View wrapperView = this.fragment.rootView.findViewById(R.id.adresRow);
        TextView addressView = (TextView) this.fragment.rootView.findViewById(R.id.adres);
        Runnable openMap = new OpenMapRunnable(this.fragment, this.shop);
        // The address is shown as a link whose tap runs OpenMapRunnable.
        this.fragment.setLinkTextOrHide(ShopAboutFragment.buildAddress(this.shop), addressView, wrapperView, openMap);
        this.fragment.setTextOrHide(this.fragment.rootView.findViewById(R.id.phoneRow), (TextView) this.fragment.rootView.findViewById(R.id.phone), this.shop.getPhone());
        this.fragment.setTextOrHide(this.fragment.rootView.findViewById(R.id.cellphoneRow), (TextView) this.fragment.rootView.findViewById(R.id.cellphone), this.shop.getCellphone());
        this.fragment.setTextOrHide(this.fragment.rootView.findViewById(R.id.faxRow), (TextView) this.fragment.rootView.findViewById(R.id.fax), this.shop.getFax());
        this.fragment.setTextOrHide(this.fragment.rootView.findViewById(R.id.infolineRow), (TextView) this.fragment.rootView.findViewById(R.id.infoline), this.shop.getInfoline());
        this.fragment.setTextOrHide(this.fragment.rootView.findViewById(R.id.emailRow), (TextView) this.fragment.rootView.findViewById(R.id.email), this.shop.getEmail());
        // The address variables are reused for the website row, whose tap runs OpenWebsiteRunnable
        // instead.
        wrapperView = this.fragment.rootView.findViewById(R.id.wwwRow);
        addressView = (TextView) this.fragment.rootView.findViewById(R.id.www);
        openMap = new OpenWebsiteRunnable(this.fragment, this.shop);
        // Show the shop URL without its query string
        Matcher matcher = ShopAboutFragment.stripQueryPattern.matcher(this.shop.getUrl());
        // group() ends with the last question mark, so dropping one character keeps everything
        // before it; a URL without a question mark is shown whole. getUrl must not be null here.
        String siteUrl = matcher.find() ? matcher.group().substring(0, matcher.group().length() - 1) : this.shop.getUrl();
        this.fragment.setLinkTextOrHide(siteUrl, addressView, wrapperView, openMap);
        // With no summary or with zero opinions the whole summary row is hidden.
        if (this.summary == null || this.summary.getOpinionCount() <= 0) {
            this.fragment.opinionsSummaryView.setVisibility(View.GONE);
        } else {
            ((TextView) this.fragment.rootView.findViewById(R.id.overallRating)).setTypeface(Fonts.getRobotoRegular(this.fragment.getActivity()));
            RatingBar ratingBar = (RatingBar) this.fragment.rootView.findViewById(R.id.ratingBarSummary);
            TextView textView = (TextView) this.fragment.rootView.findViewById(R.id.allOpinions);
            this.fragment.mHandler.post(new RatingUpdater(this.fragment, textView, this.summary, ratingBar));
        }
        // Posted after all field updates above, so it runs after them on the handler's queue.
        this.fragment.mHandler.post(new ShopDetailsFinisher(this.fragment));
        if (this.fragment.getActivity() != null) {
            // runOnUiThread runs the action at once when already on the UI thread, as both callers
            // arrange, so the second child shows before the posted updates above run.
            this.fragment.getActivity().runOnUiThread(new ShowSecondChildRunnable(this.fragment));
        }
    }
}
