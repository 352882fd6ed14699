/*
 * Product screen that resolves a product from its launching intent, shows it in a three-tab pager
 * and drives a function bar for share, clipboard and sort. The pager holds offers at index 0,
 * about at 1 and opinions at 2. handleIntent either takes a serialized product from the intent or
 * parses a product id from the URI and fetches it on a new thread. Helper runnables reach back
 * through the static forwarders and package fields and post their results to the UI thread. Share
 * and clipboard work goes through a single-thread executor. Sorting is delegated to SortActivity,
 * whose answer returns in onActivityResult under request code 7677.
 */
package pl.zallavan.product;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.pazaruvaj.R;

import java.net.MalformedURLException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.ixdavia.common.DialogUtils;
import pl.ixdavia.common.search.SuggestionListener;
import pl.zallavan.MainMenuActivity;
import pl.zallavan.country.CountryConfig;
import pl.zallavan.menu.ZallavanSlidingMenu;
import pl.zallavan.search.SortOrder;
import pl.zallavan.utils.FunctionBar;
import pl.zallavan.utils.FunctionBarListener;
import pl.zallavan.utils.UiUtils;
import pl.zallavan.view.CustomViewPager;
import pl.zallavan.view.HeaderTabView;

public class ProductView extends SherlockFragmentActivity implements SuggestionListener, FunctionBarListener {
  public static final String TAG = ProductView.class.getSimpleName();
  /**
   * Static, so the one-second intent debounce in handleIntent spans every instance; starting at -1
   * lets the first intent through.
   */
  private static long lastIntentTime = -1;

  private ThreadPoolExecutor executor;

  private boolean initialized = false;
  Bundle savedState;

  private FunctionBar actionButtons;
  private HeaderTabView headerTabs;
  CustomViewPager viewPager;
  private ZallavanSlidingMenu slidingMenu;
  ProductPagerAdapter pagerAdapter;

  Product product;
  Product intentProduct;
  String intentAction;

  /**
   * Passed to DialogUtils.postIllegalUrl when the intent URI holds no usable product id.
   */
  Runnable errorRunnable;

  /**
   * Static counter for ids given to header tabs; it only grows, shared by all instances.
   */
  static int id = 1;

  /**
   * These static forwarders let helper classes in the package reach the private handleIntent and
   * showProduct.
   */
  static void handleIntent(ProductView view, Intent intent) {
    view.handleIntent(intent);
  }

  // Restores the tab fragments stored in onSaveInstanceState.
  static void restoreTabFragments(ProductView view, Bundle savedInstanceState) {
    Fragment offers = view.getSupportFragmentManager().getFragment(savedInstanceState, "offers_fragment");
    if (offers != null) {
      view.pagerAdapter.overviewFragment = (ProductOffersFragment) offers;
    }
    Fragment about = view.getSupportFragmentManager().getFragment(savedInstanceState, "about_fragment");
    if (about != null) {
      view.pagerAdapter.detailsFragment = (ProductAboutFragment) about;
    }
    Fragment opinions = view.getSupportFragmentManager().getFragment(savedInstanceState, "opinions_fragment");
    if (opinions != null) {
      view.pagerAdapter.opinionFragment = (ProductOpinionsFragment) opinions;
    }
  }

  static void showProduct(ProductView view, Product product) {
    view.showProduct(product);
  }

  /**
   * Each error helper wraps its runnable in runOnUiThread, so it may be called from a background
   * fetch thread.
   */
  static void postConnectionError(ProductView view) {
    view.runOnUiThread(new ConnectionErrorRunnable(view));
  }

  static void postServerError(ProductView view) {
    view.runOnUiThread(new ServerErrorRunnable(view));
  }

  static void postProductNotFound(ProductView view) {
    view.runOnUiThread(new ProductNotFoundRunnable(view));
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setTheme(R.style.Theme_Styled);

    this.savedState = savedInstanceState;
    this.initialized = false;

    this.setContentView(R.layout.product_view);
    this.headerTabs = (HeaderTabView) this.findViewById(R.id.product_header_tab);
    this.headerTabs.setTabBackgroundColors(this.getResources().getIntArray(R.array.tabColors));

    if (MainMenuActivity.countryConfig == null) {
      MainMenuActivity.countryConfig = CountryConfig.forCountry(this);
    }

    this.headerTabs.setSelectedBackgroundColor(null);

    // Each tab child gets the first id not found in this layout. For example, with id at 1 and a
    // view already using 1, the loop moves to 2, the tab gets 2, and the counter ends at 3.
    for (int i = 0; i < this.headerTabs.getChildCount(); i++) {
      View child = this.headerTabs.getChildAt(i);
      while (this.findViewById(ProductView.id) != null) {
        ProductView.id++;
      }
      child.setId(ProductView.id++);

    }
    // The handler must exist before handleIntent, whose illegal-URL path posts through it.
    this.mHandler = new Handler();
    this.viewPager = (CustomViewPager) this.findViewById(R.id.productTabsPager);

    UiUtils.setupActionBar(this.getSupportActionBar(), this, "");
    this.slidingMenu = new ZallavanSlidingMenu(this);

    this.actionButtons = new FunctionBar(this.findViewById(android.R.id.content), this);
    this.actionButtons.setFunctions(R.drawable.icon_facebook, R.string.shareLow, R.drawable.icon_clipboardbar,
        R.string.clipboard, R.drawable.sort_button, R.string.sortAction, this);

    // Sort stays disabled until updateOffersTab sees more than one shop.
    this.actionButtons.setRightEnabled(false);

    // One worker thread with a queue of up to 500 tasks; with the default policy a further task
    // while the queue is full throws RejectedExecutionException.
    this.executor = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(500));

    this.headerTabs.setOnItemSelectedListener(new TabSelectListenerImpl(this));

    if (this.viewPager != null) {
      this.viewPager.setOnPageChangeListener(new TabPageChangeListener(this, this.headerTabs));
    }

    // initialized is set only after the intent is handled, so onResume does not handle the same
    // intent again.
    this.handleIntent(this.getIntent());
    this.initialized = true;

    // A product already set by handleIntent wins; otherwise the intent product is shown if there
    // is one.
    if (this.product == null) {
      if (this.intentProduct != null) {
        this.showProduct(this.intentProduct);
      }
    } else {
      this.showProduct(this.product);
    }
    this.errorRunnable = new ProductIntentRunnable(this);
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    // Keys are ignored while the activity is finishing, as the sliding menu may be gone.
    if (this.isFinishing())
      return false;

    if (keyCode == KeyEvent.KEYCODE_MENU) {
      this.slidingMenu.toggle();
      return true;
    } else {
      return super.onKeyUp(keyCode, event);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    if (MainMenuActivity.countryConfig == null) {
      MainMenuActivity.countryConfig = CountryConfig.forCountry(this);
    }
    // handleIntent runs here only while initialized is false; onCreate sets it to true after its
    // own call.
    if (!this.initialized) {
      this.handleIntent(this.getIntent());
    }
    this.initialized = true;

    // The clipboard icon is refreshed on each resume, so a change made on another screen is shown.
    if (this.product != null) {
      this.setClipboardState(UiUtils.isInClipboard(this.product.getProductId(), this));
    }

    // onDestroy clears the handler, so it is rebuilt here when needed.
    if (this.mHandler == null) {
      this.mHandler = new Handler();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Request 1 with RESULT_OK and data goes to UiUtils.handleActivityResult; result code 13 runs
    // the barcode error action.
    if (requestCode == 1) {
      if (resultCode == Activity.RESULT_OK) {
        if (data != null) {
          UiUtils.handleActivityResult(this, data, this);
        }
      } else if (resultCode == 13) {
        UiUtils.createBarcodeErrorAction(this).run();
      }
    } else if (requestCode == 7677) {
      // SortActivity's cancel path finishes without a result intent, so data is null and nothing
      // changes.
      if (data != null) {
        SortOrder sortOrder = (SortOrder) data.getSerializableExtra("sortType");
        String sortDir = data.getStringExtra("sortDir");
        if (this.viewPager != null && this.pagerAdapter != null && sortOrder != null && sortDir != null) {
          Fragment item = this.pagerAdapter.getItem(this.viewPager.getCurrentItem());
          if (item instanceof ProductOffersFragment) {
            ProductOffersFragment offersTab = (ProductOffersFragment) item;
            offersTab.setSort(sortOrder, sortDir);
            // The sort icon is on when either the order or the direction differs from the tab's
            // defaults; for example, the default order with a non-default direction still turns it
            // on.
            boolean sortOn = !(sortOrder.equals(offersTab.defaultSortOrder()) && sortDir.equals(ProductOffersFragment
                .defaultSortDirection()));
            this.actionButtons.setRightFunction(sortOn ? R.drawable.icon_sort_on : R.drawable.sort_button,
                R.string.sortAction);
          }
        }
      }
    }
  }

  /**
   * Resets the offers tab's sort order and enables the sort button once the product has more than
   * one shop; nothing here disables it again.
   */
  public final void updateOffersTab() {
    if (this.pagerAdapter != null) {
      Fragment item = this.pagerAdapter.getItem(0);
      if (item instanceof ProductOffersFragment) {
        ((ProductOffersFragment) item).initSortOrder();
      }
      // product must be non-null whenever pagerAdapter is set, or this throws.
      if (this.product.getShopsCount() > 1) {
        this.actionButtons.setRightEnabled(true);
      }
    }
  }

  private void handleIntent(Intent intent) {
    final long now = System.currentTimeMillis();
    // Intents less than a second apart are dropped. With one handled at 5000 ms, another at 5600
    // ms is ignored and one at 6100 ms is handled.
    if (now - ProductView.lastIntentTime > 1000) {
      ProductView.lastIntentTime = now;
      this.intentAction = intent.getAction();
      Uri data = intent.getData();
      if (data != null) {
        // With a URI present, its authority replaces the intent action as the selector.
        this.intentAction = data.getAuthority();
        if (this.intentAction.equals("viewProduct")) {

          this.intentProduct = (Product) intent.getSerializableExtra("product");
          this.product = this.intentProduct;
          // A product that arrives with a bitmap and a real remote image is fetched again by id.
          if (this.intentProduct != null && this.intentProduct.getBitmap() != null
              && !"http://image.shop.example/data/products/1/errorimage.png".equals(String.valueOf(this.intentProduct.getRemoteUrl()))) {
            this.loadProductById(this.intentProduct.getProductId());
          }

          // A product without a bitmap but with an image URL has its image loaded into a throwaway
          // ImageView; ProductImageListener handles the loaded bitmap.
          if (this.product != null && this.product.getBitmap() == null && this.product.getImageUrl() != null) {
            DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .resetViewBeforeLoading(true)
                .displayer(new SimpleBitmapDisplayer())
                .handler(new Handler())
                .build();
            UiUtils.displayImage(this,
                new ImageView(this), null, this.product.getImageUrl().toString(), imageOptions, ImageLoader.getInstance(),
                new ProductImageListener(this));
          }

        } else {
          try {
            // With no digits, or a digit run too long for a long, the illegal-URL dialog is posted.
            Matcher matcher = DIGITS_PATTERN.matcher(data.toString());
            if (!matcher.find()) {
              throw new MalformedURLException(data.toString());
            }
            // The first digit run anywhere in the URI string is the id; for example, a URI string
            // ending in product/4711 gives 4711.
            this.loadProductById(Long.parseLong(matcher.group()));
          } catch (MalformedURLException e) {
            DialogUtils.postIllegalUrl(this, this.mHandler, this.errorRunnable);
          } catch (NumberFormatException e) {
            DialogUtils.postIllegalUrl(this, this.mHandler, this.errorRunnable);
          }
        }
      } else if (Intent.ACTION_SEARCH.equals(this.intentAction)) {
        UiUtils.handleSearchIntent(this, intent);
      }

      // A serialized product is bound on a new thread and its name goes in the action bar title at
      // once.
      if (this.intentProduct != null) {
        new Thread(new ProductBindRunnable(this)).start();
        UiUtils.setupActionBar(this.getSupportActionBar(), this, this.intentProduct.getProductName());
      }
    }
  }

  // Called by ProductFetchRunnable on its thread when a fetch ends: the screen has no loading view
  // of its own (each tab shows its own), so there is nothing to hide.
  final void hideLoading() {
  }

  // Called by ProductFetchRunnable on its thread after a fetch: a product opened by id alone (no
  // intent product) is recorded in history here.
  final void onProductLoaded() {
    if (this.intentProduct == null && this.product != null) {
      UiUtils.storeProduct(this.product, this);
    }
  }

  /**
   * Posts the adapter setup to the UI thread; on the UI thread runOnUiThread runs it at once.
   */
  private void showProduct(Product product) {
    this.runOnUiThread(new ProductAdapterRunnable(this, product));
  }

  /**
   * Each call starts its own thread; ProductFetchRunnable reports back through hideLoading,
   * onProductLoaded and the post helpers.
   */
  private void loadProductById(long productId) {
    ProductFetchRunnable runnable = new ProductFetchRunnable(this, productId);
    Thread thread = new Thread(runnable);
    thread.start();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = this.getSupportMenuInflater();
    inflater.inflate(R.menu.menu_categories, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Home and item id 0 return false so they are not consumed here; the sidebar item toggles the
    // sliding menu.
    if ((item.getItemId() == android.R.id.home) || (item.getItemId() == 0)) {
      return false;
    } else if (item.getItemId() == R.id.sidebar_menu_item) {
      this.slidingMenu.toggle();
    }
    return true;
  }

  @Override
  public void onBackPressed() {
    // Back first closes an open sliding menu. On the opinions tab it then lets the fragment close
    // open details, and only when nothing was closed does the activity finish.
    if (this.slidingMenu.isMenuShowing()) {
      this.slidingMenu.toggle();
    } else {
      if (!this.isFinishing()) {
        boolean closed = false;
        if (this.pagerAdapter != null && this.viewPager != null) {
          if (this.viewPager.getCurrentItem() == 2) {
            closed = this.pagerAdapter.opinionFragment.closeDetailsIfOpen();
          }
        }
        if (!closed) {
          ZallavanSlidingMenu.overrideTransitionIfApplicable(this);
          this.finish();
        }
      }
    }
  }

  @Override
  public final void onSuggestionSelected(String query) {
    UiUtils.startSearch(this, query, null);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    // A tab is stored only when getFragmentIndex returns a non-negative index. The keys match
    // those read in restoreTabFragments.
    if (this.pagerAdapter != null) {
      Fragment offersFragment = this.pagerAdapter.getItem(0);
      if (offersFragment != null) {
        int index = UiUtils.getFragmentIndex(offersFragment);
        if (index >= 0) {
          this.getSupportFragmentManager().putFragment(outState, "offers_fragment", offersFragment);
        }
      }

      Fragment aboutFragment = this.pagerAdapter.getItem(1);
      if (aboutFragment != null) {
        int index = UiUtils.getFragmentIndex(aboutFragment);
        if (index >= 0) {
          this.getSupportFragmentManager().putFragment(outState, "about_fragment", aboutFragment);
        }
      }

      Fragment opinionsFragment = this.pagerAdapter.getItem(2);
      if (opinionsFragment != null) {
        int index = UiUtils.getFragmentIndex(opinionsFragment);
        if (index >= 0) {
          this.getSupportFragmentManager().putFragment(outState, "opinions_fragment", opinionsFragment);
        }
      }
    }
    super.onSaveInstanceState(outState);
  }

  @Override
  public final void onLeftFunctionClick() {
    // Sharing and the clipboard toggle use the single-thread executor, so they never run at once.
    this.executor.execute(new ProductShareTask(this));
  }

  @Override
  public final void onMiddleFunctionClick() {
    // The handler may have been cleared by onDestroy, so it is rebuilt before the clipboard task
    // runs.
    if (this.mHandler == null) {
      this.mHandler = new Handler();
    }
    this.executor.execute(new ClipboardToggleRunnable(this));
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Views and the adapter are released here; getViewPager looks the pager up again if it is
    // asked for later.
    this.mHandler = null;
    this.slidingMenu = null;
    this.viewPager = null;
    this.pagerAdapter = null;
  }

  @Override
  public final void onRightFunctionClick() {
    // Falls back to the launching intent's product when neither field is set yet.
    if (this.intentProduct == null) {
      this.intentProduct = (Product) this.getIntent().getSerializableExtra("product");
    }
    if (this.product == null) {
      this.product = this.intentProduct;
    }
    Intent sortIntent = new Intent(this, SortActivity.class);
    if (this.product != null) {
      sortIntent.putExtra("productName", product.getProductName());
      // Without an adapter the product is shown first, so the current tab can be read below.
      if (this.pagerAdapter == null) {
        this.showProduct(product);
      }
      if (this.viewPager != null) {
        Fragment item = this.pagerAdapter.getItem(this.viewPager.getCurrentItem());
        if (item instanceof ProductOffersFragment) {
          ProductOffersFragment offersTab = (ProductOffersFragment) item;
          sortIntent.putExtra("sortType", offersTab.getSortOrder());
          sortIntent.putExtra("sortDir", offersTab.getSortDirection());
          // BIDDING is offered on the sort screen only when it is this tab's default order.
          sortIntent.putExtra("biddingEnabled", offersTab.defaultSortOrder() == SortOrder.BIDDING);
          // The sort screen opens only from the offers tab; on other tabs the click does nothing.
          this.startActivityForResult(sortIntent, 7677);
          this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        }
      }
    }
  }

  /**
   * Swaps the middle button icon between the in-clipboard and the plain state.
   */
  final void setClipboardState(boolean clipboarded) {
    this.actionButtons.setMiddleFunction(clipboarded ? R.drawable.icon_clipboardon : R.drawable.icon_clipboardbar,
        R.string.clipboard);
  }

  /**
   * Matches a run of one or more ASCII digits; find() returns the first one.
   */
  private static final Pattern DIGITS_PATTERN = Pattern.compile("[0-9]+");

  public final CustomViewPager getViewPager() {
    if (this.viewPager == null) {
      this.viewPager = (CustomViewPager) this.findViewById(R.id.productTabsPager);
    }
    return this.viewPager;
  }

  public final FunctionBar getActionButtons() {
    return this.actionButtons;
  }

  /**
   * Null after onDestroy; onResume and onMiddleFunctionClick recreate it on demand.
   */
  Handler mHandler;

  String pendingUrl;

  String pendingTitle;
}
