/*
 * Sort screen opened by ProductView. It reads the current order, the direction and whether bidding
 * applies from the intent, and shows a SortFragment listing price, rating and, when allowed,
 * bidding. Confirming puts the chosen state into the launching intent and returns it as the
 * result, while cancel and back finish without one. The fragment survives recreation through the
 * fragment manager under the key sortFragment. The sliding menu is toggled by the menu key and the
 * sidebar item, and it is closed first by back.
 */
package pl.zallavan.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.pazaruvaj.R;

import java.util.ArrayList;

import pl.ixdavia.common.search.SuggestionListener;
import pl.zallavan.MainMenuActivity;
import pl.zallavan.country.CountryConfig;
import pl.zallavan.menu.ZallavanSlidingMenu;
import pl.zallavan.search.SortOrder;
import pl.zallavan.utils.ButtonBarListener;
import pl.zallavan.utils.UiUtils;

public class SortActivity extends SherlockFragmentActivity implements SuggestionListener, ButtonBarListener {
  private SortFragment sortFragment;
  private ZallavanSlidingMenu slidingMenu;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Intent i = this.getIntent();
    SortOrder sortOrder = (SortOrder) i.getSerializableExtra("sortType");
    String sortDir = i.getStringExtra("sortDir");
    // A missing biddingEnabled extra counts as true, so BIDDING is listed unless the caller says
    // otherwise.
    boolean biddingEnabled = i.getBooleanExtra("biddingEnabled", true);

    // Orders are listed as price, rating, then bidding when enabled.
    ArrayList<SortOrder> orderList = new ArrayList<SortOrder>();
    orderList.add(SortOrder.PRICE);
    orderList.add(SortOrder.RATING);
    if (biddingEnabled) {
      orderList.add(SortOrder.BIDDING);
    }
    // A new SortFragment is added on a fresh start. When a saved one exists, the fragment manager
    // has restored it, and sortFragment is pointed at that instance instead.
    this.sortFragment = SortFragment.newInstance(orderList, sortOrder, sortDir, this, this
        .getString(R.string.sortOffersBy));

    if (savedInstanceState == null) {
      FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();

      ft.add(android.R.id.content, this.sortFragment);

      ft.commit();
    }

    UiUtils.setupActionBar(this.getSupportActionBar(), this, i.getStringExtra("productName"));
    this.slidingMenu = new ZallavanSlidingMenu(this);
    if (savedInstanceState != null) {
      Fragment sortFr = this.getSupportFragmentManager().getFragment(savedInstanceState, "sortFragment");
      if (sortFr != null) {
        this.sortFragment = (SortFragment) sortFr;
        // The restored fragment gets this activity as its callback again, since it is not the
        // instance newInstance just built.
        this.sortFragment.setSortCallback(this);
      }
    }

  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = this.getSupportMenuInflater();
    inflater.inflate(R.menu.menu_categories, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if ((item.getItemId() == android.R.id.home) || (item.getItemId() == 0)) {
      return false;
    } else if (item.getItemId() == R.id.sidebar_menu_item) {
      this.slidingMenu.toggle();
    }
    return true;
  }

  @Override
  public void onResume() {
    super.onResume();
    // The country configuration is rebuilt when it has been cleared, because other screens read it
    // from the shared static field.
    if (MainMenuActivity.countryConfig == null) {
      MainMenuActivity.countryConfig = CountryConfig.forCountry(this);
    }
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_MENU) {
      this.slidingMenu.toggle();
      return true;
    } else {
      return super.onKeyUp(keyCode, event);
    }
  }

  @Override
  public void onBackPressed() {
    // Back closes an open sliding menu before it can leave the screen.
    if (this.slidingMenu.isMenuShowing()) {
      this.slidingMenu.toggle();
    } else {
      this.finish();
      this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Request 1 is handled as in ProductView: RESULT_OK with data goes to
    // UiUtils.handleActivityResult, and result code 13 runs the barcode error action.
    if (requestCode == 1) {
      if (resultCode == Activity.RESULT_OK) {
        if (data != null) {
          UiUtils.handleActivityResult(this, data, this);
        }
      } else if (resultCode == 13) {
        UiUtils.createBarcodeErrorAction(this).run();
      }
    }
  }

  @Override
  public final void onSuggestionSelected(String query) {
    UiUtils.startSearch(this, query, null);
  }

  @Override
  public final void onRightClick() {
    Bundle extra = new Bundle();
    // The launching intent, already holding sortType, sortDir and productName, gets whatever
    // saveSortState writes on top. ProductView then reads sortType and sortDir from it.
    this.sortFragment.saveSortState(extra);
    this.getIntent().putExtras(extra);
    // 7677 is sent as the result code; ProductView matches on its request code 7677 and checks
    // only that data is present.
    this.setResult(7677, this.getIntent());
    this.finish();
    this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
  }

  @Override
  public final void onLeftClick() {
    // Cancel sets no result, so ProductView receives null data and keeps its sort.
    this.finish();
    this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    if (this.sortFragment != null) {
      // The fragment is stored only when getFragmentIndex gives a non-negative index, under the
      // key onCreate reads back.
      int index = UiUtils.getFragmentIndex(this.sortFragment);
      if (index >= 0) {
        this.getSupportFragmentManager().putFragment(outState, "sortFragment", this.sortFragment);
      }
    }

    super.onSaveInstanceState(outState);
  }
}
