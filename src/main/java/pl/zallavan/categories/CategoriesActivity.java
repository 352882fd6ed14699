/*
 * Shows a browsable category tree. The top-level list comes from CategoryListAdapter; opening an
 * entry hands navigation to a CategoryNavigationController, which gets its own
 * ClickableCategoryAdapter on the same ListView. The ViewAnimator switches between child 0 (the
 * list), child 1 (shown by every load and retry before fetching) and child 2 (the error screen
 * with a refresh button). Load outcomes reach the UI through onError, which posts one runnable per
 * outcome to mHandler. Navigation depth is read from CategoryNavigationController's static state,
 * so back handling, search hints and configuration changes all branch on that shared stack.
 */
package pl.zallavan.categories;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ViewAnimator;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.pazaruvaj.R;

import javax.net.ssl.SSLPeerUnverifiedException;

import pl.ixdavia.common.ListViewRestorable;
import pl.ixdavia.common.search.SuggestionListener;
import pl.zallavan.MainMenuActivity;
import pl.zallavan.country.CountryConfig;
import pl.zallavan.menu.ZallavanSlidingMenu;
import pl.zallavan.utils.Analytics;
import pl.zallavan.utils.UiUtils;

public class CategoriesActivity extends SherlockFragmentActivity implements SuggestionListener, CategoryErrorListener
{
	private static final String TAG = CategoriesActivity.class.getSimpleName();
	/**
	 * Top-level list adapter; onResume replaces it once a category was opened and the stack has
	 * since emptied.
	 */
	CategoryListAdapter adapter;
	/**
	 * Adapter for levels below the top; each openCategory builds a new one, and
	 * onConfigurationChanged rebinds it.
	 */
	ClickableCategoryAdapter listAdapter;
	/**
	 * Null until the first openCategory, which is how getCurrentCategory and onBackPressed tell
	 * that no category was ever opened.
	 */
	private CategoryNavigationController loader;
	private Category selectedCategory;
	Handler mHandler;
	/**
	 * Scroll state of the top-level list, taken when a category is opened and restored and cleared
	 * when back returns to the top level.
	 */
	private Parcelable savedListState;
	ListView categoryList;
	ViewAnimator viewAnimator;
	private ZallavanSlidingMenu slidingMenu;
	/**
	 * Set by onPostCreate so the first onResume after creation leaves the displayed child alone;
	 * every onResume clears it again.
	 */
	boolean restoringState = false;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.categories_chooser);

		UiUtils.setupActionBar(getSupportActionBar(), this, getString(R.string.catagories));

		slidingMenu = new ZallavanSlidingMenu(this);

		Analytics.initTracker();
		Analytics.trackEvent(this, "Events", "Android Start", "Android Start", 1L);

		categoryList = (ListView) findViewById(R.id.categories);
		viewAnimator = (ViewAnimator) findViewById(R.id.categoriesVA);
		((ListViewRestorable) categoryList).addFooterView(new View(this));
		// The handler exists before the adapter's fetch thread can report back through onError.
		mHandler = new Handler();
		// The activity is passed as both constructor arguments. updateContent then shows the list
		// only if the adapter already holds categories; otherwise the displayed child stays.
		adapter = new CategoryListAdapter(this, this);
		updateContent();
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState)
	{
		// Child 1 is shown on every creation, replacing child 0 if updateContent picked it;
		// restoringState then keeps the next onResume from switching back.
		viewAnimator.setDisplayedChild(1);
		super.onPostCreate(savedInstanceState);
		restoringState = true;
	}

	@Override
	public void onStart()
	{
		// The config is a static on MainMenuActivity and may be empty here. It is filled before
		// anything reads it, such as openCategory's getEroticPreferences.
		if (MainMenuActivity.countryConfig == null)
		{
			MainMenuActivity.countryConfig = CountryConfig.forCountry(this);
		}
		super.onStart();
		Analytics.initTracker();
		Analytics.trackPageView(this, "/Android_ZallavanCategories");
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
		boolean propagate = true;
		// Home and an item with id 0 return false so the event goes on to other handlers; the
		// sidebar item and any other item return true.
		if (item.getItemId() == android.R.id.home || item.getItemId() == 0)
		{
			propagate = false;
		}
		else if (item.getItemId() == R.id.sidebar_menu_item)
		{
			slidingMenu.toggle();
		}
		return propagate;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		// The hardware menu key opens or closes the sliding menu instead of an options menu.
		if (keyCode == KeyEvent.KEYCODE_MENU)
		{
			slidingMenu.toggle();
			return true;
		}
		else
		{
			return super.onKeyUp(keyCode, event);
		}
	}

	public final Category getCurrentCategory()
	{
		// Before a category is opened this is null; afterwards the category comes from the
		// controller's static state, not from this instance.
		return loader != null ? CategoryNavigationController.getCurrentCategory() : null;
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		// setIntent keeps getIntent in step with the newest intent. After a category was opened, a
		// non-search intent drops the navigation stack and rebinds the top-level list; before
		// that, it does nothing.
		setIntent(intent);
		if (Intent.ACTION_SEARCH.equals(intent.getAction()))
		{
			UiUtils.handleSearchIntent(this, intent);
		}
		else if (loader != null)
		{
			loader.reset();
			updateContent();
		}
	}

	@Override
	public boolean onSearchRequested()
	{
		// Starts a local search with an empty query, no text selected and an empty app-data
		// bundle; returning true marks the request handled.
		startSearch("", false, new Bundle(), false);
		return true;
	}

	public final void updateContent()
	{
		UiUtils.setupActionBar(getSupportActionBar(), this, getString(R.string.catagories));

		// Without categories the displayed child is left as it is until a result arrives through
		// onError.
		if (bindAdapter())
		{
			viewAnimator.setDisplayedChild(0);
		}
	}

	final boolean bindAdapter()
	{
		// Binds the top-level adapter and its click listener only when there is data; the return
		// value tells updateContent whether to show child 0.
		if (adapter.hasCategories())
		{
			categoryList.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			categoryList.setOnItemClickListener(new CategoryClickListener(this));
			categoryList.setClickable(true);

			return true;
		}
		else
		{
			return false;
		}
	}

	public final void openCategory(int categoryId)
	{
		// Saved before the adapter is swapped, so onBackPressed can put the top-level scroll
		// position back.
		savedListState = categoryList.onSaveInstanceState();

		// Each open builds a fresh controller. The adapter, both click trackers and the controller
		// share one ProductListingLauncher.
		ProductListingLauncher productListingLauncher = new ProductListingLauncher(this);
		listAdapter = new ClickableCategoryAdapter(this, productListingLauncher,
			MainMenuActivity.countryConfig.getEroticPreferences());
		CategoryClickTracker categoryClickTracker = new CategoryClickTracker(this, productListingLauncher);
		VirtualCategoryClickTracker virtualCategoryClickTracker = new VirtualCategoryClickTracker(this,
			productListingLauncher);
		CategoryTaskFactory categoryTaskFactory = new CategoryTaskFactory(this);

		loader = new CategoryNavigationController(this, mHandler, listAdapter, categoryClickTracker,
			virtualCategoryClickTracker, categoryTaskFactory);

		// categoryId is expected to come from the top-level adapter, which supplies the name.
		String categoryName = adapter.getNameById(categoryId);
		selectedCategory = new Category(categoryId, categoryName);
		loader.openCategory(selectedCategory);

		// The list switches to the controller's adapter only after the category is opened; the
		// adapter reports back to the controller, and key presses on the list go to it too.
		categoryList.setAdapter(listAdapter);
		listAdapter.setListener(loader);
		categoryList.setOnItemClickListener(new CategoryItemClickListener(this));
		ListKeyListener keyListener = new ListKeyListener(loader, categoryList);
		categoryList.setOnKeyListener(keyListener);

		updateSearchHint();
	}

	final void updateSearchHint()
	{
		Category category = getCurrentCategory();

		// Inside a category the hint is search_in_hint formatted with that category's name;
		// otherwise it is the plain search_hint.
		if (category != null)
		{
			slidingMenu.setSearchQuery(String.format(getString(R.string.search_in_hint), category.getName()));
		}
		else
		{
			slidingMenu.setSearchQuery(getString(R.string.search_hint));
		}
	}

	@Override
	public final void onSuggestionSelected(String suggestion)
	{
		UiUtils.startSearch(this, suggestion, null);
	}

	@Override
	public final void onError(Exception e)
	{
		// Results come from the adapter's fetch thread, so each outcome is posted to the main
		// thread. A null exception means success and shows the categories;
		// SSLPeerUnverifiedException gets the plain refresh screen; anything else gets the error
		// refresh screen. Calls made while mHandler is null are dropped.
		if (mHandler != null)
		{
			if (e == null)
			{
				mHandler.post(new ShowCategoriesRunnable(this));
			}
			else if (e instanceof SSLPeerUnverifiedException)
			{
				mHandler.post(new ShowRefreshRunnable(this));
			}
			else
			{
				mHandler.post(new ShowErrorRefreshRunnable(this));
			}
		}
	}

	@Override
	public void onBackPressed()
	{
		// Back closes the sliding menu first. Otherwise it walks the controller's stack: at depth
		// 3 one press goes to 2, then to 1. At depth 1 the top-level list is rebound and its saved
		// scroll restored once. Only at depth 0, or before any category was opened, does the
		// activity finish.
		if (slidingMenu.isMenuShowing())
		{
			slidingMenu.toggle();
		}
		else
		{
			if (loader != null)
			{
				if (CategoryNavigationController.getStackSize() > 1)
				{
					loader.onCategoryBack();
					updateSearchHint();
					return;
				}
				else if (CategoryNavigationController.getStackSize() == 1)
				{
					loader.reset();
					updateContent();
					if (savedListState != null)
					{
						categoryList.onRestoreInstanceState(savedListState);
						savedListState = null;
					}
					updateSearchHint();
					return;
				}
			}

			finish();
			ZallavanSlidingMenu.overrideTransitionIfApplicable(this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Request code 1 is checked for two result codes independently: RESULT_OK passes the data
		// to UiUtils, and 13 runs UiUtils's barcode error action at once.
		if (requestCode == 1 && resultCode == RESULT_OK)
		{
			UiUtils.handleActivityResult(this, data, this);
		}

		if (requestCode == 1 && resultCode == 13)
		{
			Runnable resultRunable = UiUtils.createBarcodeErrorAction(CategoriesActivity.this);
			resultRunable.run();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// The list state is saved before rebinding and restored afterwards, so the scroll position
		// survives. Inside a category the controller's adapter is rebound; otherwise updateContent
		// rebinds the top-level one.
		Parcelable savedState = ((ListViewRestorable) findViewById(R.id.categories)).onSaveInstanceState();
		ListViewRestorable listView = (ListViewRestorable) findViewById(R.id.categories);
		if (loader != null && CategoryNavigationController.getStackSize() > 0)
		{
			listView.setAdapter(listAdapter);
		}
		else
		{
			updateContent();
		}

		listView.onRestoreInstanceState(savedState);
	}

	@Override
	public void onResume()
	{
		if (MainMenuActivity.countryConfig == null)
		{
			MainMenuActivity.countryConfig = CountryConfig.forCountry(this);
		}

		// Skipped on the first resume after creation. Later resumes give a controller with an
		// empty stack a new top-level adapter, and show the list unless the error child 2 is on
		// screen.
		if (!restoringState)
		{
			if (loader != null && CategoryNavigationController.getStackSize() == 0)
			{
				adapter = new CategoryListAdapter(this, this);
			}

			if (viewAnimator.getDisplayedChild() != 2)
			{
				viewAnimator.setDisplayedChild(0);
			}
		}
		restoringState = false;

		updateSearchHint();
		super.onResume();
		UiUtils.handleActivityResume(this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		Analytics.initTracker();
		Analytics.dispatchTracker();
	}

	@Override
	public void setTitle(CharSequence title)
	{
		// Titles go to the action bar through UiUtils instead of the window title; super is not
		// called.
		UiUtils.setupActionBar(getSupportActionBar(), this, title);
	}

	public final CategoryNavigationController getLoader()
	{
		return loader;
	}
}
