/*
 * Shows one shop as tabbed pages in a pager, with a sliding menu and a function bar. onCreate
 * reads the shop from the launching intent, builds ShopPagerAdapter from it and starts
 * ShopDataLoader on a new thread. On recreation it puts fragments saved by onSaveInstanceState
 * back into the adapter. Back presses first close the sliding menu, then collapse open opinion
 * details, and only after that finish the activity.
 */
package pl.zallavan.shops;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.pazaruvaj.R;

import java.util.regex.Pattern;

import pl.ixdavia.common.search.SuggestionListener;
import pl.zallavan.MainMenuActivity;
import pl.zallavan.country.CountryConfig;
import pl.zallavan.menu.ZallavanSlidingMenu;
import pl.zallavan.utils.Analytics;
import pl.zallavan.utils.FunctionBar;
import pl.zallavan.utils.FunctionBarListener;
import pl.zallavan.utils.ResourceUtils;
import pl.zallavan.utils.UiUtils;
import pl.zallavan.view.CustomViewPagerMapView;
import pl.zallavan.view.HeaderTabView;

/**
 * Shop page activity
 */
public class ShopView extends SherlockFragmentActivity implements SuggestionListener, FunctionBarListener {
    private static final Pattern numberPattern = Pattern.compile("[0-9]+");
    public static final String TAG = ShopView.class.getSimpleName();
    private ZallavanSlidingMenu slidingMenu;
    Handler mHandler;
    Runnable loadTask;
    CustomViewPagerMapView pager;
    private Shop initialShop;
    Shop shop;
    private FunctionBar functionBar;
    int shopId;
    ShopPagerAdapter pagerAdapter;
    /**
     * Set true once onCreate has read the intent, so onResume reads it again only while this is
     * still false.
     */
    private boolean intentHandled = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reset first so that onCreate itself starts from a state where the intent has not been
        // read.
        intentHandled = false;

        setContentView(R.layout.shop_view);

        mHandler = new Handler();
        pager = (CustomViewPagerMapView) findViewById(R.id.productTabsPager);
        UiUtils.setupActionBar(getSupportActionBar(), this, "");

        slidingMenu = new ZallavanSlidingMenu(this);
        HeaderTabView tabs = (HeaderTabView) findViewById(R.id.product_header_tab);

        // With branches turned off, the second tab title is dropped, and entries 0 and 2 of
        // shop_tabs go to slots 0 and 1.
        if (!ResourceUtils.getBooleanResource(R.bool.featureShopBranches, this)) {
            String[] copy = getResources().getStringArray(R.array.shop_tabs);
            String[] shopTabs = new String[copy.length - 1];
            shopTabs[0] = copy[0];
            shopTabs[1] = copy[2];
            tabs.setTabs(shopTabs);
        }

        tabs.setTabBackgroundColors(getResources().getIntArray(R.array.tabColors));
        tabs.setSelectedBackgroundColor(null);

        functionBar = new FunctionBar(findViewById(android.R.id.content), this);
        functionBar.bind(this);
        findViewById(R.id.product_list_header).setVisibility(View.GONE);

        tabs.setOnItemSelectedListener(new ShopTabSelectionListener(this));

        pager.setOnPageChangeListener(new ShopPageChangeListener(this, tabs));
        // The intent is read before the adapter is built, so shop is set when it exists; otherwise
        // initialShop is passed to the adapter.
        handleIntent(getIntent());
        // Stored for later use and not started here.
        loadTask = new ShopIntentLoader(this);

        intentHandled = true;
        if (shop == null)
            pagerAdapter = new ShopPagerAdapter(getSupportFragmentManager(), initialShop, this);
        else
            pagerAdapter = new ShopPagerAdapter(getSupportFragmentManager(), shop, this);
        loadShops();
        pager.setAdapter(pagerAdapter);
        // Up to three pages on each side of the current one stay alive, so fragments keep their
        // state while tabs change.
        pager.setOffscreenPageLimit(3);

        // Restored fragments replace the adapter's fields, so the adapter uses them rather than
        // separate new instances.
        if (savedInstanceState != null)
        {
            Fragment branchFragment = getSupportFragmentManager().getFragment(savedInstanceState, "branches_fragment");
            if (branchFragment != null)
                pagerAdapter.branchesFragment = (BranchesFragment) branchFragment;

            Fragment aboutFragment = getSupportFragmentManager().getFragment(savedInstanceState, "about_fragment");
            if (aboutFragment != null)
                pagerAdapter.aboutFragment= (ShopAboutFragment) aboutFragment;

            Fragment opinionsFragment = getSupportFragmentManager().getFragment(savedInstanceState, "opinions_fragment");
            if (opinionsFragment != null)
                pagerAdapter.reviewsFragment = (OpinionsFragment) opinionsFragment;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean res = true;
        switch (keyCode) {
            // The hardware menu key opens or closes the sliding menu and the event counts as
            // handled.
            case KeyEvent.KEYCODE_MENU:
                slidingMenu.toggle();
                break;
            default:
                res = super.onKeyUp(keyCode, event);
                break;
        }
        return res;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The shared country config is rebuilt from this context when the static is null.
        if (MainMenuActivity.countryConfig == null)
            MainMenuActivity.countryConfig = CountryConfig.forCountry(this);
        if (!intentHandled) {
            handleIntent(getIntent());
            loadShops();
        }
        intentHandled = true;
        // functionBar and mHandler are recreated here if they are null, as onDestroy sets mHandler
        // to null.
        if (functionBar == null)
            functionBar = new FunctionBar(findViewById(android.R.id.content), this);

        if (mHandler == null)
            mHandler = new Handler();

    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // Each page is saved under its own key (without branches the opinions page is item 1).
        // FragmentManager.putFragment fails for a fragment not held by the manager, so only
        // fragments with an index of 0 or more are saved.
        if (pagerAdapter != null)
        {
            Fragment branchesFragment = pagerAdapter.branchesFragment;
            if (branchesFragment != null && UiUtils.getFragmentIndex(branchesFragment) >= 0)
                getSupportFragmentManager().putFragment(savedInstanceState, "branches_fragment", branchesFragment);
            Fragment aboutFragment = pagerAdapter.getItem(0);
            if (aboutFragment != null && UiUtils.getFragmentIndex(aboutFragment) >= 0)
                getSupportFragmentManager().putFragment(savedInstanceState, "about_fragment", aboutFragment);
            Fragment opinionsFragment = pagerAdapter.reviewsFragment;
            if (opinionsFragment != null && UiUtils.getFragmentIndex(opinionsFragment) >= 0)
                getSupportFragmentManager().putFragment(savedInstanceState, "opinions_fragment", opinionsFragment);
        }
        // Called after the fragments are stored, so their entries are in the bundle before the
        // activity saves its own state.
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        Analytics.initTracker();
        Analytics.trackPageView(this, "/Android_ShopView");
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    final void handleIntent(Intent intent) {
        final Uri data = intent.getData();

        // Only URIs with the authority "shop" are read; the Shop comes from the "shop" extra and
        // the id from the URI.
        if (data != null && data.getAuthority().equals("shop")) {
            shop = (Shop) intent.getSerializableExtra("shop");
            shopId = UiUtils.getIdFromUri(data);
            UiUtils.setupActionBar(getSupportActionBar(), this, shop.getTitle());
        }
    }

    /**
     * Each call starts a new thread, so ShopDataLoader runs off the main thread.
     */
    final void loadShops() {
        ShopDataLoader loader = new ShopDataLoader(this);
        new Thread(loader).start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.menu_categories, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res = true;
        switch (item.getItemId()) {
            case R.id.sidebar_menu_item:
                slidingMenu.toggle();
                break;
            case 0:
            // Returning false for home and id 0 leaves these items for other menu handling to
            // process.
            case android.R.id.home:
                res = false;
                break;
            default:
                break;
        }
        return res;
    }

    @Override
    public void onBackPressed() {
        // An open sliding menu takes the first back press and is only closed.
        if (slidingMenu.isMenuShowing())
            slidingMenu.toggle();
        else {
            boolean handled = false;
            if (pagerAdapter != null) {
                int currentItem = pager.getCurrentItem();
                // Opinions tab index depends on whether the branches tab is shown
                if (!ResourceUtils.getBooleanResource(R.bool.featureShopBranches, pagerAdapter.mContext)) {
                    if (currentItem == 1)
                        handled = pagerAdapter.reviewsFragment.collapseDetails();
                } else if (currentItem == 2) {
                    handled = pagerAdapter.reviewsFragment.collapseDetails();
                }
            }
            // Finishes only when the menu was closed and no opinion details were collapsed.
            if (!handled) {
                ZallavanSlidingMenu.overrideTransitionIfApplicable(this);
                finish();
            }
        }
    }

    @Override
    public final void onSuggestionSelected(String q) {
        UiUtils.startSearch(this, q, null);
    }

    @Override
    public final void onLeftFunctionClick() {
    }

    @Override
    public final void onMiddleFunctionClick() {
    }

    /**
     * Fields set to null here are recreated by getPager, or by onResume for the handler.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        mHandler = null;
        slidingMenu = null;
        pager = null;
        pagerAdapter = null;
    }

    @Override
    public final void onRightFunctionClick() {
    }

    public final CustomViewPagerMapView getPager() {
        // Looks the pager up again after onDestroy has set it to null.
        if (pager == null)
            pager = (CustomViewPagerMapView) findViewById(R.id.productTabsPager);
        return pager;
    }

    public final FunctionBar getFunctionBar() {
        return functionBar;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The else below belongs to the RESULT_OK check, so for request code 1 a result of 13 runs
        // the barcode error action and any other non-OK result does nothing.
        if (requestCode == 1)
            if (resultCode == RESULT_OK) {
                // A successful result with null data is ignored.
                if (data != null) {
                    UiUtils.handleActivityResult(this, data, this);
                }
            }
            else
            if (resultCode == 13)
                UiUtils.createBarcodeErrorAction(this).run();
    }
}
