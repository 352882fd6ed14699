/*
 * Shows the about page of a shop: name, contact rows, address and website links, rating summary
 * and thumbnail. ShopDataLoader hands in a ShopDetailsUpdater through showDetails, which runs it
 * at once if the view exists or keeps it until onCreateView posts it. Field updates go through
 * mHandler, which is created in the lifecycle callbacks on the main thread, so setTextOrHide and
 * setLinkTextOrHide queue their view changes for the UI thread. The ViewAnimator shows its first
 * child until the details are filled in, after which ShopDetailsUpdater switches it to the second.
 */
package pl.zallavan.shops;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.pazaruvaj.R;

import java.util.regex.Pattern;

import pl.zallavan.utils.ActivityCallback;
import pl.zallavan.utils.Analytics;
import pl.zallavan.utils.Fonts;
import pl.zallavan.utils.UiUtils;

public class ShopAboutFragment extends Fragment implements ActivityCallback {
    private static final String TAG = ShopAboutFragment.class.getSimpleName();
    /**
     * Greedy, so it matches up to the last question mark; ShopDetailsUpdater drops that final
     * character, turning "a/b?c=1" into "a/b".
     */
    static final Pattern stripQueryPattern = Pattern.compile(".*\\?");
    View rootView;
    ViewAnimator animator;
    RelativeLayout opinionsSummaryView;
    Handler mHandler;
    /**
     * Set by onActivityReady; until then onActivityCreated leaves the handler and fonts alone.
     */
    private boolean shopActivityAttached = false;
    /** Details loaded before this page had its view. */
    private ShopDetailsUpdater pendingDetails;

    public static final ShopAboutFragment newInstance() {
        ShopAboutFragment shopAboutFragment = new ShopAboutFragment();
        Bundle b = new Bundle(1);
        shopAboutFragment.setArguments(b);
        return shopAboutFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so the handler exists before onCreateView posts to it.
        this.mHandler = new Handler();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // True only after onActivityReady has run for this page, which ShopPagerAdapter.selectPage
        // triggers.
        if (this.shopActivityAttached) {
            this.mHandler = new Handler();
            if (this.rootView != null) {
                UiUtils.applyTypeface((ViewGroup) this.rootView, Fonts.getRoboto(getActivity()));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        this.mHandler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DisplayMetrics display = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(display);
        this.rootView = inflater.inflate(R.layout.shop_about_fragment, container, false);
        this.animator = (ViewAnimator) this.rootView.findViewById(R.id.root);
        if (getActivity() != null) {
            UiUtils.applyTypeface((ViewGroup) this.rootView, Fonts.getRoboto(getActivity()));
        }
        // If the inflated animator does not show child 0, the switch back is posted so the page
        // starts at its first child until details arrive.
        if (!(this.animator == null || this.animator.getDisplayedChild() == 0)) {
            this.mHandler.post(new ShowFirstChildRunnable(this));
        }
        // Details that arrived before the view are run once the view exists, and cleared so they
        // do not run again.
        if (this.pendingDetails != null) {
            this.mHandler.post(this.pendingDetails);
            this.pendingDetails = null;
        }
        return this.rootView;
    }

    /** On the UI thread: fills the page now, or once its view is made. */
    final void showDetails(ShopDetailsUpdater details) {
        // A second call before the view exists replaces the earlier pending details.
        if (this.rootView == null)
            this.pendingDetails = details;
        else
            details.run();
    }

    @Override
    public final void onActivityReady(Activity activity) {
        ((ShopView) activity).getFunctionBar().bind((ShopView) activity);
        Analytics.initTracker();
        Analytics.trackPageView(getActivity(), "/Android_Shop_Info");
        // Called when this page is selected; besides binding the function bar and logging the page
        // view, it hides the product list header from the activity's layout.
        activity.findViewById(R.id.product_list_header).setVisibility(View.GONE);
        this.shopActivityAttached = true;
    }

    final void setTextOrHide(View wrapperView, TextView textView, String text) {
        this.mHandler.post(new ShopTextUpdater(this, text, wrapperView, textView));
    }

    final void setLinkTextOrHide(String text, TextView textView, View wrapperView, Runnable action) {
        // The text must not be null. Non-empty text becomes one span over its whole length whose
        // tap runs action; empty text hides both views instead.
        if (text.length() > 0) {
            SpannableStringBuilder formattedText = new SpannableStringBuilder();
            formattedText.append(text);
            formattedText.setSpan(new ShopLinkSpan(this, "", action), 0, formattedText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.mHandler.post(new LinkTextUpdater(this, textView, formattedText));
            return;
        }
        this.mHandler.post(new TextHider(this, textView, wrapperView));
    }

    /**
     * Gives the street, a line break, then city and postal code separated by a space, with fields
     * holding the literal string "null" turned empty: street "Main 1", city "Town" and postal code
     * "null" give "Main 1\nTown ".
     */
    static String buildAddress(Shop shop) {
        StringBuilder address = new StringBuilder();
        String street = shop.getStreet();
        String city = shop.getCity();
        String postalCode = shop.getPostalCode();
        if (street.equals("null")) {
            street = "";
        }
        if (city.equals("null")) {
            city = "";
        }
        if (postalCode.equals("null")) {
            postalCode = "";
        }
        address.append(street).append("\n").append(city).append(" ").append(postalCode);
        return address.toString();
    }
}
