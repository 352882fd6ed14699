/*
 * Hosts a ProductListFragment listing bestsellers, with a sliding menu, an action bar and search
 * suggestions. First creation adds a new list fragment to the container; recreation takes the
 * fragment reference back from the saved bundle instead. The menu key, the sidebar menu item and
 * the back key toggle the sliding menu. Back finishes the activity once the menu is closed.
 */
package pl.zallavan.products;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.pazaruvaj.R;

import pl.ixdavia.common.search.SuggestionListener;
import pl.zallavan.MainMenuActivity;
import pl.zallavan.country.CountryConfig;
import pl.zallavan.menu.ZallavanSlidingMenu;
import pl.zallavan.utils.UiUtils;

public class BestsellersActivity extends SherlockFragmentActivity implements SuggestionListener {

	private static final String TAG = BestsellersActivity.class.getSimpleName();

	private ProductListFragment productsFragment;
	private ZallavanSlidingMenu slidingMenu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Restores the fragment reference that onSaveInstanceState saved under "productsFragment"
		// and calls enableBestsellers on it again.
		if (savedInstanceState != null) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			if (fragmentManager != null) {
				Fragment fragment = fragmentManager.getFragment(savedInstanceState, "productsFragment");
				if (fragment != null) {
					productsFragment = (ProductListFragment) fragment;
				}
			}
			productsFragment.enableBestsellers();
		}

		setContentView(R.layout.activity_bestsellers);

		slidingMenu = new ZallavanSlidingMenu(this);

		UiUtils.setupActionBar(getSupportActionBar(), this, getString(R.string.bestsellers));

		if(findViewById(R.id.fragment_container) != null) {
			// On recreation the fragment manager has already re-added the saved fragment, so
			// returning here avoids adding a second list.
			if(savedInstanceState != null) return;
			productsFragment = ProductListFragment.newInstance(null, null,true, null, true);
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, productsFragment).commit();
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean ret = true;

		// The menu key toggles the sliding menu and is reported as handled; other keys go to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			slidingMenu.toggle();
		} else {
			ret = super.onKeyUp(keyCode, event);
		}

		return ret;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The shared static country config, read by the product loaders, is created here when it
		// is null.
		if(MainMenuActivity.countryConfig == null)
			MainMenuActivity.countryConfig = CountryConfig.forCountry(this);
		
		UiUtils.handleActivityResume(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.menu_categories, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		// Home and id 0 return false, so they are not consumed here; every other item returns
		// true, and the sidebar item toggles the menu first.
		if ((item.getItemId() == android.R.id.home) || (item.getItemId() == 0)) {
			ret = false;
		} else if (item.getItemId() == R.id.sidebar_menu_item) {
			slidingMenu.toggle();
		} else {
			ret = true;
		}
		return ret;
	}

	@Override
	public void onBackPressed() {
		if (slidingMenu.isMenuShowing()) {
			slidingMenu.toggle();
		} else {
			finish();
			ZallavanSlidingMenu.overrideTransitionIfApplicable(this);
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Only request code 1 is handled: RESULT_OK goes to UiUtils.handleActivityResult, and
		// result code 13 runs the barcode error action.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			UiUtils.handleActivityResult(this, data, this);
		}

		if(requestCode == 1 && resultCode == 13) {
			UiUtils.createBarcodeErrorAction(this).run();
		}
	}

	@Override
	public final void onSuggestionSelected(String selectedLabel) {
		UiUtils.startSearch(this, selectedLabel, null);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saved only when a fragment exists, under the same key that onCreate reads back.
		if(productsFragment != null) {
			getSupportFragmentManager().putFragment(outState, "productsFragment", productsFragment);
		}

		super.onSaveInstanceState(outState);
	}
}
