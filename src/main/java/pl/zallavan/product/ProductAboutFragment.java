/*
 * Fragment that shows a product's HTML description and its attribute specification in two
 * WebViews, inside a ViewAnimator that switches between content, loading and empty pages.
 * loadProduct starts background loaders for whatever is missing and sets descriptionLoaded and
 * attributesLoaded. Static helpers mark those flags, build the specification HTML and choose
 * between content and the empty state. Every view change goes through runOnUi as a small Runnable
 * class. Showing content switches the animator and, after a delay thread, clamps a tall
 * description to maxDescriptionHeight and adds a touch toggle that expands it.
 */
package pl.zallavan.product;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ViewAnimator;

import com.pazaruvaj.R;

import pl.zallavan.specification.ProductAttribute;
import pl.zallavan.utils.ActivityCallback;
import pl.zallavan.utils.Analytics;
import pl.zallavan.utils.UiUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Displays a product's description and specification.
 * 
 * 
 */
public class ProductAboutFragment extends Fragment implements ActivityCallback {
    /**
     * Logging tag
     */
    final static String TAG = ProductAboutFragment.class.getSimpleName();

    /**
     * Max height of a product description
     */
    static int maxDescriptionHeight = 350;

    /**
     * Local containers
     */
    File fontFile;
    private File robotoRegularFile;
    /**
     * Set in onCreate to a ReloadRunnable that reruns loadProduct.
     */
    Runnable refreshTask;
    Product product;
    /**
     * Attribute groups for the specification; loadProduct replaces a null or empty list with a
     * fresh empty one.
     */
    List<ProductAttribute> attributes;
    String description, template;
    /**
     * Number of attribute groups rendered by the last buildSpecification call.
     */
    int attributeCount;
    /**
     * Holds the specification markup. Once buildSpecification finishes, it holds the whole page
     * with the template filled in, and LoadSpecificationRunnable loads that page.
     */
    StringBuilder html;

    /**
     * Views
     */
    WebView descriptionView, specificationView;
    View readAllButton, rootView, descriptionShade;

    /**
     * Whether the description is expanded
     */
    boolean expanded = false;

    /**
     * Set to true when activity is ready to be used
     */
    private boolean viewReady = false;

    /**
     * Set in onAttach and used by runOnUi, which falls back to getActivity when this is null.
     */
    private Activity mActivity;
    private long productId;

    /**
     * Recreated in onCreate, onActivityCreated and onResume, which run on the main thread, so
     * tasks posted through it from runOnUi run there.
     */
    Handler mHandler;
    /**
     * Pages used here: child 0 for content, 1 for loading, 3 for the empty state.
     */
    ViewAnimator animator;
    private RelativeLayout descriptionContainer;

    /**
     * Limits the description to its max height when it is taller and lets a
     * touch toggle it.
     */
    static void updateLayoutForHeight(final ProductAboutFragment owner, final WebView descriptionView, View readAllButton) {
        // The measured full height picks the mode. With maxDescriptionHeight 640, a 500 px
        // description is shown whole with no button or shade. An 800 px one is clipped to 640 with
        // both shown.
        if (UiUtils.measureHeight(descriptionView, true) < maxDescriptionHeight) {
            owner.readAllButton.setVisibility(View.GONE);
            owner.descriptionShade.setVisibility(View.GONE);
        } else {
            owner.readAllButton.setVisibility(View.VISIBLE);
            owner.descriptionShade.setVisibility(View.VISIBLE);
            // Setting the height alone does not resize the view; requestLayout below applies it.
            descriptionView.getLayoutParams().height = maxDescriptionHeight;

            descriptionView.requestLayout();
            owner.descriptionShade.setVisibility(View.VISIBLE);

            // One listener instance serves both the WebView and the button, so both toggle the
            // same expanded flag.
            View.OnTouchListener inner = new ExpandToggleTouchListener(owner, descriptionView);

            descriptionView.setOnTouchListener(inner);
            readAllButton.setOnTouchListener(inner);
        }
    }

    /**
     * Toggles between expand and collapse
     * 
     * @param fragment
     * @param descriptionView
     * @param expanded whether the description is currently expanded
     */
    static void animateDescription(final ProductAboutFragment fragment, final WebView descriptionView, boolean expanded) {
        // The arrow shows the action the next tap will take.
        ImageView arrow = (ImageView) fragment.readAllButton.findViewById(R.id.expand_collapse_arrow);

        // expanded is the state before the tap. When it is false, the shade is hidden and the
        // collapse arrow set. Otherwise the shade returns and the expand arrow is set. Each branch
        // runs the matching UiUtils slide animation at maxDescriptionHeight.
        if (!expanded) {
            fragment.descriptionShade.setVisibility(View.GONE);
            Animation slideUp = UiUtils.createSlideAnimation(descriptionView, true, maxDescriptionHeight);
            descriptionView.startAnimation(slideUp);

            arrow.setImageResource(R.drawable.collapse_arrow);
        } else {
            fragment.descriptionShade.setVisibility(View.VISIBLE);
            Animation slideDown = UiUtils.createSlideAnimation(descriptionView, false, maxDescriptionHeight);
            descriptionView.startAnimation(slideDown);

            arrow.setImageResource(R.drawable.expand_arrow);
        }

    }

    /**
     * Always returns true after setting the flag.
     */
    static boolean markDescriptionLoaded(ProductAboutFragment owner) {
        owner.descriptionLoaded = true;
        return true;
    }

    /**
     * Once both description and attributes are loaded, shows the description
     * or the empty state when there is nothing to show.
     */
    static void onDescriptionLoaded(ProductAboutFragment owner) {
        // Does nothing until both flags are true, so a call made while either load is still
        // pending has no effect and a later call must follow.
        if (owner.descriptionLoaded && owner.attributesLoaded) {
            // The empty state is shown only for a null or empty description together with no
            // attributes; either kind of data alone takes the content path.
            if (owner.description != null && !"".equals(owner.description)
                    || owner.attributes != null && owner.attributes.size() != 0) {
                owner.runOnUi(new UpdateDescriptionRunnable(owner));
            } else {
                owner.runOnUi(new ShowEmptyStateRunnable(owner));
            }
        }
    }

    static boolean markAttributesLoaded(ProductAboutFragment owner) {
        owner.attributesLoaded = true;
        return true;
    }

    /**
     * Renders the attribute groups into the template and loads it into the
     * specification view.
     */
    static void buildSpecification(ProductAboutFragment owner) {
        // Reset before the isAdded check, so a detached fragment reports zero groups.
        owner.attributeCount = 0;
        // getString below needs an attached fragment. When the fragment is not added, html keeps
        // its old value and nothing is loaded.
        if (owner.isAdded()) {
            owner.html = new StringBuilder();
            StringBuilder page = new StringBuilder();
            String style = String.format("@font-face {font-family: \"%s\"; src: url(\"file://%s\");} @font-face {font-family: \"%s\"; src: url(\"file://%s\");} body{ font-size:1.0em; margin:0.5em; font-family: 'roboto';}",
                    UiUtils.fontFamilyName(owner.fontFile.getName()), owner.fontFile.getAbsolutePath(),
                    UiUtils.fontFamilyName(owner.robotoRegularFile.getName()), owner.robotoRegularFile.getAbsolutePath());
            for (ProductAttribute group : owner.attributes) {
                // A group whose name is the literal text "null" gets an empty header instead.
                if (group.getName().equals("null")) {
                    group.setName("");
                }
                String groupName = TextUtils.htmlEncode(group.getName());
                String header = "<span style=\"font-family: 'robotoregular';\"><font color='"
                        + owner.getString(R.string.orange_color) + "'>" + groupName + "</font></span>";
                owner.html.append("<div style=\"margin-bottom: 12px; margin-top: 12px; font-size:1.3em\">" + header + "</div>");
                // Each attribute becomes one line, "name: ", followed by its values in encoded
                // spans. For example, {"Size": ["6 in"]} gives Size: followed by a span containing
                // 6 in.
                for (String name : group.getAttributes().keySet()) {
                    ArrayList<String> values = group.getAttributes().get(name);
                    owner.html.append("<div style=\"margin-bottom: 6px;\">").append(TextUtils.htmlEncode(name)).append(": ");
                    for (String value : values) {
                        // A value is skipped when it or the attribute name is empty or the text
                        // "null"; the name itself is still written.
                        if (!"null".equals(name) && !"null".equals(value) && !"".equals(name) && !"".equals(value)) {
                            owner.html.append("<span style=\"font-family: 'robotoregular';\">" + TextUtils.htmlEncode(value) + "</span>");
                        }
                    }
                    owner.html.append("</div>");
                }
                // Counted per group, not per attribute. LoadSpecificationRunnable loads the page
                // when this count is nonzero.
                owner.attributeCount++;
                owner.html.append("</div>");
            }
            // ::DESCRIPTION:: is replaced before ::STYLE::, and afterwards html holds the full
            // page rather than the group markup.
            owner.html = page.append(owner.template.replace("::DESCRIPTION::", owner.html.toString()).replace("::STYLE::", style));
            owner.runOnUi(new LoadSpecificationRunnable(owner));
        }
    }

    /**
     * @return ProductAboutFragment with Product serializable passed in fragment
     *         argument bundle.
     */
    public static final ProductAboutFragment newInstance(Product product) {
        // The product is stored under "prod"; onCreate, onActivityCreated and loadProduct read it
        // back from there.
        final ProductAboutFragment f = new ProductAboutFragment();
        final Bundle args = new Bundle(1);
        args.putSerializable("prod", product);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Reloads only when onActivityReady has already run on this instance, since viewReady is
        // set there.
        if (viewReady) {
            this.product = (Product) getArguments().getSerializable("prod");
            this.mHandler = new Handler();
            this.description = product.getDescription();
            loadProduct();
        }
    }

    /**
     * Loads the description template and copies the fonts to the cache.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.product = (Product) getArguments().getSerializable("prod");
        this.mHandler = new Handler();
        try {
            // The template must contain ::DESCRIPTION:: and ::STYLE::, which showDescription and
            // buildSpecification replace. If reading fails, template stays null.
            template = UiUtils.readText(getActivity().getAssets().open("description_template.html"));
        } catch (IOException e) {
            e.printStackTrace();
        }

        this.fontFile = new File(getActivity().getCacheDir() + "/roboto.ttf");

        try {
            InputStream in = getActivity().getAssets().open("fonts/roboto.ttf");
            byte[] buffer = new byte[in.available()];
            in.read(buffer);
            in.close();

            FileOutputStream fOut = new FileOutputStream(fontFile);
            fOut.write(buffer);
            fOut.close();
        } catch (Exception e) {
        }

        this.robotoRegularFile = new File(getActivity().getCacheDir() + "/robotoregular.ttf");
        try {
            InputStream in = getActivity().getAssets().open("fonts/robotoregular.ttf");
            byte[] buffer = new byte[in.available()];
            in.read(buffer);
            in.close();

            FileOutputStream fOut = new FileOutputStream(robotoRegularFile);
            fOut.write(buffer);
            fOut.close();
        } catch (Exception e) {
        }

        refreshTask = new ReloadRunnable(this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Recomputed on each view creation as a third of the screen height; for example, 1920 px
        // gives 640. The field is static, so all instances share the latest value.
        maxDescriptionHeight = dm.heightPixels / 3;

        View layout = null;
        try {
            // If inflation throws, null is returned and no view fields are set; showDescription
            // then returns early because rootView is null.
            layout = inflater.inflate(R.layout.product_about_fragment, root, false);
        } catch (Exception e) {
            return layout;
        }
        descriptionView = (WebView) layout.findViewById(R.id.detail_description_content);
        readAllButton = layout.findViewById(R.id.detail_read_all);
        descriptionShade = layout.findViewById(R.id.description_webview_shade);
        UiUtils.setupWebView(descriptionView, false);
        this.rootView = layout;
        descriptionContainer = (RelativeLayout) rootView.findViewById(R.id.detail_description_container);
        this.animator = (ViewAnimator) rootView.findViewById(R.id.descr_view_animator);
        specificationView = (WebView) rootView.findViewById(R.id.detail_specification_content);
        // The specification WebView consumes all touches, so its own touch handling never runs.
        specificationView.setOnTouchListener(new ConsumeTouchListener(this));

        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        this.mHandler = new Handler();
    }

    @Override
    public final void onActivityReady(Activity host) {
        // Each time the page becomes active, the description is treated as collapsed and the arrow
        // is reset to match.
        expanded = false;
        if (readAllButton != null) {
            ImageView arrow = (ImageView) readAllButton.findViewById(R.id.expand_collapse_arrow);
            arrow.setImageResource(R.drawable.expand_arrow);
        }

        if (host != null) {
            ((ProductView) host).getActionButtons().clearRightFunction();
            Analytics.initTracker();
            Analytics.trackPageView(host, "/Android_Specification");
            loadProduct();
            // Set after loadProduct, and lets a later onActivityCreated reload the product.
            viewReady = true;
        }
    }

    /**
     * Wrapper method used to update fragment
     * 
     * @param description
     * @param ok
     */
    public final void updateDescription(String description, boolean ok) {
        // On success the description is also saved into the product, so a later loadProduct finds
        // it and does not start a description loader. On failure the error view is shown.
        if (ok) {
            this.description = description;
            if (product != null) {
                product.setDescription(description);
            }
            showDescription();
        } else {
            showFallback();
        }
    }

    /**
     * Sets up stored Product and loads product info
     */
    final void loadProduct() {
        // A non-empty list from an earlier load is kept, which lets attributesLoaded be set
        // without fetching again.
        if (attributes == null || attributes.size() == 0) {
            attributes = new ArrayList<ProductAttribute>();
        }

        if (product == null) {
            product = (Product) getArguments().getSerializable("prod");
        }

        productId = product.getProductId();
        description = product.getDescription();

        // An id of -1 skips both loaders and shows the product's own description at once.
        if (productId == -1) {
            description = product.getDescription();
            showDescription();
            showContent();
        } else {
            // For example, a product with a description but no attributes sets descriptionLoaded,
            // starts only ProductDataLoader, and does not show content here.
            if (description != null && !description.equals("")) {
                descriptionLoaded = true;
            } else {
                showLoading();
                descriptionLoaded = false;
                ProductDescriptionLoader descriptionLoader = new ProductDescriptionLoader(this, productId);
                // ProductDescriptionLoader runs on its own background thread and holds a reference
                // to this fragment.
                new Thread(descriptionLoader).start();
            }

            if (attributes.size() == 0) {
                showLoading();
                attributesLoaded = false;
                ProductDataLoader dataLoader = new ProductDataLoader(this, productId);
                new Thread(dataLoader).start();
            } else {
                attributesLoaded = true;
            }

            // When both are already present no loader was started, so content is shown directly.
            if (descriptionLoaded && attributesLoaded) {
                showContent();
            }
        }
    }

    boolean descriptionLoaded = false;
    boolean attributesLoaded = false;

    /**
     * Renders template with embedded product description.
     */
    final void showDescription() {
        if (rootView == null) {
            return;
        }

        // Looked up again from rootView; it is the same view that onCreateView stored in
        // descriptionView.
        final WebView descriptionView = (WebView) rootView.findViewById(R.id.detail_description_content);
        // An empty description hides its whole container rather than loading an empty page.
        if (description == null || description.equals("")) {
            descriptionContainer.setVisibility(View.GONE);
        } else {
            SpannableStringBuilder sb = new SpannableStringBuilder();
            sb.clear();

            String family = UiUtils.fontFamilyName(fontFile.getName());
            // Only fontFile is declared here, while the specification page declares the second
            // font as well.
            String style = String.format("@font-face {" + "font-family: \"%s\"; "
                    + "src: url(\"file://%s\");" + "} body{font-family: 'roboto';}", family,
                    fontFile.getAbsolutePath());

            // The description is inserted as raw HTML, without encoding.
            sb.append(template.replace("::DESCRIPTION::", description).replace("::STYLE::", style));

            descriptionView.loadDataWithBaseURL(null, sb.toString(), "text/html", "utf-8", null);
            descriptionContainer.setVisibility(View.VISIBLE);
        }

        // Content is shown from here only when attributes are loaded too.
        if (attributesLoaded) {
            showContent();
        }
    }

    /**
     * Set error message and show
     */
    final void showFallback() {
        // ErrorViewSetup is posted through runOnUi, which needs either an activity or this
        // handler.
        if (mHandler == null) {
            mHandler = new Handler();
        }

        runOnUi(new ErrorViewSetup(this));
    }

    private void showLoading() {
        // Skips the post when the loading page, child 1, is already displayed or the animator does
        // not exist yet.
        if (animator != null && animator.getDisplayedChild() != 1) {
            runOnUi(new ShowLoadingRunnable(this));
        }
    }

    /**
     * Shows the content page.
     */
    final void showContent() {
        runOnUi(new ShowContentRunnable(this));
    }

    @Override
    public void onAttach(Activity activity) {
        mActivity = activity;
        super.onAttach(activity);
    }

    /**
     * Sets up product
     * 
     * @param product
     */
    public final void setProduct(Product product) {
        this.product = product;
    }

    /**
     * Wrapper for executing on UI thread.
     * 
     * @param runnable
     */
    final void runOnUi(Runnable runnable) {
        // Tries the stored activity, then getActivity. With neither, the task is posted to
        // mHandler; if that is null too, the task is dropped.
        if (mActivity == null) {
            mActivity = getActivity();
        }
        if (mActivity != null) {
            mActivity.runOnUiThread(runnable);
        } else if (mHandler != null) {
            mHandler.post(runnable);
        }
    }
}
