/*
 * List fragment for a product's opinions, with a summary rating row and a sliding detail panel for
 * one opinion. The opinion adapter is created and loaded in onActivityReady, once per fragment,
 * not in onCreateView. detailsOpen tracks the panel; while it is open, the list is disabled and
 * the ListHeaderController is locked. toggleDetails flips the panel with an animation for item
 * clicks, panel clicks and closeDetailsIfOpen, while onActivityReady closes it without one.
 */
package pl.zallavan.product;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pazaruvaj.R;

import pl.zallavan.opinions.OpinionAdapter;
import pl.zallavan.opinions.Opinion;
import pl.zallavan.utils.ActivityCallback;
import pl.zallavan.utils.Analytics;
import pl.zallavan.utils.Fonts;
import pl.zallavan.utils.ListHeaderController;
import pl.zallavan.utils.UiUtils;

public class ProductOpinionsFragment extends ListFragment implements View.OnClickListener, ActivityCallback {

    private final static String TAG = ProductOpinionsFragment.class.getSimpleName();

    private Handler handler;
    private Product product;
    OpinionAdapter opinionsAdapter;

    private ListView opinionsList;

    private View view;
    /**
     * Set after the first onActivityReady with an activity, so later calls keep the existing
     * adapter.
     */
    boolean adapterInitialized = false;
    private ListHeaderController visibilityHelper;
    private View listHeader;
    private RelativeLayout detailsLayout;
    /**
     * True while the detail panel is shown; flipped by toggleDetails and by onActivityReady.
     */
    private boolean detailsOpen = false;
    private OpinionViewHolder detailsController;
    private LinearLayout ratingLayout;
    private RatingBar ratingBar;
    private TextView opinionsCountText;
    private TextView overallRatingText;

    public final static ProductOpinionsFragment newInstance(Product product) {
        ProductOpinionsFragment f = new ProductOpinionsFragment();

        Bundle b = new Bundle(1);
        b.putSerializable("prod", product);
        f.setArguments(b);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so it exists before onActivityReady passes it to the adapter.
        handler = new Handler();
        product = (Product) getArguments().getSerializable("prod");
    }


    @Override
    public void onResume() {
        super.onResume();
        // An open panel keeps the old controller locked and stops scroll events from reaching it.
        // Otherwise a fresh controller is built for the list and header and explicitly unlocked.
        if (detailsOpen) {
            this.opinionsList.setOnScrollListener(null);
            this.visibilityHelper.locked = true;
        } else {
            this.visibilityHelper = new ListHeaderController(getActivity(), opinionsList, listHeader);
            this.visibilityHelper.locked = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.product_opinions_fragment, container, false);

        Typeface roboto = Fonts.getRoboto(getActivity());
        Typeface robotoRegular = Fonts.getRobotoRegular(getActivity());
        UiUtils.applyTypeface((ViewGroup) v, roboto);

        ratingLayout = (LinearLayout) v.findViewById(R.id.opinionsRatingLL);
        ratingBar = (RatingBar) v.findViewById(R.id.ratingBar);
        opinionsCountText = (TextView) v.findViewById(R.id.productOpinions);
        overallRatingText = (TextView) v.findViewById(R.id.overallRating);
        overallRatingText.setTypeface(robotoRegular);
        // listHeader is looked up in the activity, not in this fragment's layout.
        listHeader = getActivity().findViewById(R.id.list_header);

        opinionsList = (ListView) v.findViewById(android.R.id.list);

        detailsLayout = (RelativeLayout) v.findViewById(R.id.opinionDetails);
        // Clicking the open panel closes it through onClick.
        detailsLayout.setOnClickListener(this);
        detailsLayout.setBackgroundResource(R.drawable.button_listelement);

        // The rating section becomes visible only for a positive getOpinionsCount(). The bar shows
        // getRating().
        if (product.getOpinionsCount() > 0) {
            ratingLayout.setVisibility(View.VISIBLE);
            ratingBar.setRating((float) product.getRating());
            opinionsCountText.setText(UiUtils.formatOpinionsCount(getActivity(), product.getOpinionsCount()));
        }

        // onListItemClick calls its bind with the clicked opinion before the panel opens.
        this.detailsController = new OpinionViewHolder(this, v);

        opinionsList = (ListView) v.findViewById(android.R.id.list);

        this.view = v;
        return v;
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        // The adapter must exist, so clicks rely on onActivityReady having run first.
        Opinion o = (Opinion) opinionsAdapter.getItem(position);
        // When opening, this fills the panel, locks the controller and forces the list header
        // visible. When the panel is already open, the click only closes it.
        if (!detailsOpen) {
            detailsController.bind(o);
            visibilityHelper.locked = true;
            listHeader.setVisibility(View.VISIBLE);
        }
        toggleDetails();
    }

    private void toggleDetails() {
        // The lock follows the new state: locked when opening, unlocked when closing.
        visibilityHelper.locked = !detailsOpen;
        if (!detailsOpen) {
            Animation slideIn = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in);
            detailsLayout.startAnimation(slideIn);
            detailsLayout.setVisibility(View.VISIBLE);
            opinionsList.setEnabled(false);

        } else {
            // Closing replaces the controller with a fresh one for the list and header.
            visibilityHelper = new ListHeaderController(getActivity(), opinionsList, listHeader);
            opinionsList.setEnabled(true);
            Animation slideOut = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out);
            detailsLayout.startAnimation(slideOut);
            detailsLayout.setVisibility(View.GONE);
        }
        // Flipped last, so the checks above see the state from before the toggle.
        detailsOpen = !detailsOpen;
    }



    @Override
    public final void onActivityReady(Activity activity) {
        // Returning to this page closes an open panel at once, with no animation and without
        // touching the controller lock.
        if (detailsOpen) {
            opinionsList.setEnabled(true);
            detailsLayout.setVisibility(View.GONE);
            detailsOpen = !detailsOpen;
        }

        if (activity != null) {
            Analytics.initTracker();
            Analytics.trackPageView(activity, "/Android_Opinions");
            // adapterInitialized makes the load happen only once; later calls only refresh the
            // header visibility.
            if (!adapterInitialized && getActivity() != null) {
                opinionsAdapter = new OpinionAdapter(getActivity(), 
                        view, handler, product.getProductId(), true, 
                        new RefreshOpinionsRunnable(this));
                opinionsList.setAdapter(opinionsAdapter);
                opinionsAdapter.startLoading();
            }

           ((ProductView) activity).getActionButtons().clearRightFunction();

            adapterInitialized = true;

            if (visibilityHelper != null) visibilityHelper.refreshVisibility();
        }
    }

    /**
     * Returns true only when the panel was open and has now been closed by an animated toggle, so
     * a caller can tell whether anything closed.
     */
    public final boolean closeDetailsIfOpen() {
        boolean result = false;
        if (this.detailsOpen) {
            result = true;
            this.toggleDetails();
        }

        return result;
    }

    public final void setProduct(Product product) {
        this.product = product;
    }

    @Override
    public void onClick(View v) {
        toggleDetails();
    }
}
