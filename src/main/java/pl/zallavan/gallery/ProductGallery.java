/*
 * Activity that shows a product's images in a swipeable pager, with share and clipboard actions.
 * The product comes from the intent and the activity finishes without one. Images load on a thread
 * started by loadImages. Helper tasks in this package read its package-private fields and post
 * their UI changes through mHandler. The animator's children are 0 content, 1 progress and 2
 * error.
 */
package pl.zallavan.gallery;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.ViewAnimator;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.pazaruvaj.R;
import com.viewpagerindicator.CirclePageIndicator;

import pl.ixdavia.common.search.SuggestionListener;
import pl.zallavan.MainMenuActivity;
import pl.zallavan.api.ProductImagesRequest;
import pl.zallavan.country.CountryConfig;
import pl.zallavan.menu.ZallavanSlidingMenu;
import pl.zallavan.product.ImagePagerAdapter;
import pl.zallavan.product.Product;
import pl.zallavan.utils.FunctionBar;
import pl.zallavan.utils.FunctionBarListener;
import pl.zallavan.utils.UiUtils;

public class ProductGallery extends SherlockFragmentActivity implements SuggestionListener, FunctionBarListener
{
	static final String		 TAG = ProductGallery.class.getSimpleName();

	private FunctionBar		 shareBar;

	private ZallavanSlidingMenu	sidebarMenu;

	Product					 product;

	ImagePagerAdapter		   galleryAdapter;

	ViewPager				   pager;

	CirclePageIndicator		 pageIndicator;

	ViewAnimator				viewAnimator;

	ProductImagesRequest		imageUrlLoader;

	/**
	 * Created in onCreate on the main thread, so tasks posted from worker threads run on the UI
	 * thread.
	 */
	Handler					 mHandler;

	/**
	 * Starting page from the intent, default 0; ShowGalleryTask sets it to -1 once applied.
	 */
	int						 selectedItem;

	@Override
	public void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		setTheme(R.style.Theme_Styled);
		setContentView(R.layout.product_gallery);
		mHandler = new Handler();
		product = (Product) getIntent().getSerializableExtra("prod_id");
		// Without a product the activity finishes, but the sliding menu below is still created.
		if (product == null)
		{
			finish();
		}
		else
		{
			selectedItem = getIntent().getIntExtra("gal_selected_item", 0);
			ActionBar bar = getSupportActionBar();
			UiUtils.setupActionBar(bar, this, product.getProductName());
			shareBar = new FunctionBar(findViewById(android.R.id.content), this);
			// Left slot shares, middle slot toggles the clipboard, and the right slot has zero
			// resources and no function.
			shareBar.setFunctions(R.drawable.icon_facebook, R.string.shareLow, R.drawable.icon_clipboardbar,
					R.string.clipboard, 0, 0, this);
			viewAnimator = (ViewAnimator) findViewById(R.id.galleryVA);
			// Built once and reused, so a retry runs the same request again.
			imageUrlLoader = new ProductImagesRequest(MainMenuActivity.countryConfig, product.getProductId(), this);
			loadImages();
			findViewById(R.id.error_refresh_categories_button).setOnClickListener(new GalleryRetryListener(this));
		}
		sidebarMenu = new ZallavanSlidingMenu(this);
	}

	@Override
	public void onBackPressed()
	{
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getSupportMenuInflater().inflate(R.menu.menu_categories, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handled = true;
		// Home and id 0 return false so the framework handles them. Every other item is consumed,
		// and only the sidebar item does anything.
		if (item.getItemId() != android.R.id.home && item.getItemId() != 0)
		{
			if (item.getItemId() == R.id.sidebar_menu_item)
			{
				sidebarMenu.toggle();
			}
			handled = true;
		}
		else
		{
			handled = false;
		}
		return handled;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_MENU)
		{
			sidebarMenu.toggle();
			return true;
		}
		// Back finishes the activity but the event still goes to super.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Each call starts a new thread; from onCreate and from the retry button.
	 */
	final void loadImages()
	{
		ImageLoadTask loader = new ImageLoadTask(this);
		new Thread(loader).start();
	}

	@Override
	public final void onLeftFunctionClick()
	{
		new ShareTask(this).start();
	}

	@Override
	public final void onMiddleFunctionClick()
	{
		new ClipboardTask(this).start();
	}

	@Override
	public final void onRightFunctionClick()
	{
	}

	/**
	 * Must run on the UI thread; called from onResume and, via the handler, from
	 * ClipboardUpdateTask.
	 */
	final void updateClipboardIcon(boolean isIn)
	{
		shareBar.setMiddleFunction(
				isIn ? R.drawable.icon_clipboardon : R.drawable.icon_clipboardbar,
						R.string.clipboard);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Restores the static country config when null, since requests and other screens read it.
		if (MainMenuActivity.countryConfig == null)
		{
			MainMenuActivity.countryConfig = CountryConfig.forCountry(this);
		}
		// Refreshes the icon on every resume, as the clipboard may have changed elsewhere.
		updateClipboardIcon(UiUtils.isInClipboard(product.getProductId(), this));
	}

	@Override
	public final void onSuggestionSelected(String query)
	{
		UiUtils.startSearch(this, query, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only request code 1 is handled. RESULT_OK with data is passed on to UiUtils, and result
		// code 13 runs the barcode error action.
		if (requestCode == 1)
		{
			if (resultCode == RESULT_OK)
			{
				if (data != null)
				{
					UiUtils.handleActivityResult(this, data, this);
				}
			}
			else if (resultCode == 13)
			{
				UiUtils.createBarcodeErrorAction(this).run();
			}
		}
	}
}
