/*
 * Lists a shop's opinions and slides a detail panel over the list when one is tapped. The adapter
 * is created once, in onActivityReady, and only after onCreateView has stored the view.
 * OpinionsRefresher gives the adapter a way to restart loading. The detailsShown flag drives
 * toggleDetails, list clicks, panel clicks and ShopView's back handling.
 */
package pl.zallavan.shops;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.pazaruvaj.R;

import pl.zallavan.opinions.OpinionAdapter;
import pl.zallavan.utils.ActivityCallback;
import pl.zallavan.utils.Analytics;
import pl.zallavan.utils.Fonts;
import pl.zallavan.utils.UiUtils;

public class OpinionsFragment extends ListFragment implements View.OnClickListener, ActivityCallback {
    private static final String TAG = OpinionsFragment.class.getSimpleName();
    private Handler handler;
    private View view;
    private long shopId;
    private RelativeLayout detailsView;
    private OpinionViewHolder detailsViewHolder;
    private ListView listView;
    /**
     * Set once the adapter exists, so later onActivityReady calls do not build a second adapter
     * and reload.
     */
    boolean initialized = false;

    OpinionAdapter opinionsAdapter;
    /**
     * True while the detail panel is open; the list is disabled for as long as it is true.
     */
    private boolean detailsShown = false;

    public static final OpinionsFragment newInstance(Shop shop) {
        OpinionsFragment instance = new OpinionsFragment();
        Bundle args = new Bundle(1);
        // A null shop leaves the bundle without "shopId", so onCreate reads the default 0.
        if (shop != null)
            args.putLong("shopId", shop.getId());
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        shopId = getArguments().getLong("shopId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View result = inflater.inflate(R.layout.shop_opinions_fragment, container, false);
        Typeface tf = Fonts.getRoboto(getActivity());
        UiUtils.applyTypeface((ViewGroup) result, tf);

        listView = (ListView) result.findViewById(android.R.id.list);

        detailsView = (RelativeLayout) result.findViewById(R.id.reviewDetails);
        detailsView.setOnClickListener(this);
        detailsView.setBackgroundResource(R.drawable.button_listelement);
        // The holder gets the whole layout because the detail views are looked up from the root.
        detailsViewHolder = new OpinionViewHolder(this, result);
        view = result;

        return result;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Opinion o = (Opinion) opinionsAdapter.getItem(position);
        // Binding happens only on opening; when the panel is already open the click just closes
        // it.
        if (!detailsShown)
            detailsViewHolder.bind(o);
        toggleDetails();
    }

    /**
     * Animates show/hide of the review details.
     */
    private void toggleDetails() {

        if (!detailsShown) {

            // The animation starts before visibility changes, so it plays as the panel appears or
            // disappears.
            Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in);
            detailsView.startAnimation(anim);
            detailsView.setVisibility(View.VISIBLE);
            listView.setEnabled(false);
        } else {
            listView.setEnabled(true);
            Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out);
            detailsView.startAnimation(anim);
            detailsView.setVisibility(View.GONE);
        }

        // Flipped after the views change, so each call reverses the previous one.
        detailsShown = !detailsShown;
    }

    @Override
    public final void onActivityReady(Activity activity) {
        // Closes an open panel without animation when the page becomes active again and re-enables
        // the list.
        if (detailsShown) {
            listView.setEnabled(true);
            detailsView.setVisibility(View.GONE);
            detailsShown = !detailsShown;
        }
        Analytics.initTracker();
        Analytics.trackPageView(getActivity(), "/Android_Opinions");

        // view is null until onCreateView runs, so the adapter is only built once the layout
        // exists.
        if (!initialized && view != null) {
            opinionsAdapter = new OpinionAdapter(getActivity(), view, handler, shopId, false, new OpinionsRefresher(this));
            listView.setAdapter(opinionsAdapter);
            opinionsAdapter.startLoading();
            initialized = true;
        }
        // activity is cast to ShopView, so this callback expects to run inside that activity.
        activity.findViewById(R.id.product_list_header).setVisibility(View.GONE);
        ((ShopView) activity).getFunctionBar().clearRightFunction();
    }

    /**
     * Hide review details on back press view.
     *
     * @return True if details were shown, false otherwise.
     */
    public final boolean collapseDetails() {
        if (detailsShown) {
            toggleDetails();
            return true;
        }
        return false;
    }

    /**
     * Changes only the stored id; an adapter already created keeps the id it was given.
     */
    public final void setShopId(Shop shop) {
        shopId = shop.getId();
    }

    @Override
    public void onClick(View v) {
        toggleDetails();
    }
}
