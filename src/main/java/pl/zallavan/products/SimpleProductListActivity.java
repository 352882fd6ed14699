/*
 * Either hands off at once to a text search and closes, or shows a fixed list of products from the
 * intent in a ProductListAdapter, titled with the scanned code. openProductView is the static
 * entry that opens a product with the flag false.
 */
package pl.zallavan.products;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockActivity;
import com.pazaruvaj.R;

import java.util.ArrayList;

import pl.zallavan.product.Product;
import pl.zallavan.utils.UiUtils;

/**
 * The products found for one scanned code, titled with the code. Started by BarcodeSearchTask with
 * "productsListContent" (several products) or "allegroSearchString" (a text search to run instead),
 * and "scannedCode".
 */
public class SimpleProductListActivity extends SherlockActivity {

	/** A list row was tapped (rows of the history and clipboard lists too). */
	public static void openProductView(Activity activity, Product product) {
		ProductListFragment.openProduct(activity, product, false);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String searchString = getIntent().getStringExtra("allegroSearchString");
		// The search string takes priority: the activity finishes before setContentView, so it
		// shows no screen of its own, and the return skips the rest of onCreate.
		if (searchString != null) {
			UiUtils.startSearch(this, searchString, null);
			finish();
			return;
		}
		setContentView(R.layout.activity_simple_product_list);
		UiUtils.setupActionBar(getSupportActionBar(), this, getIntent().getStringExtra("scannedCode"));
		// The unchecked cast expects an ArrayList<Product> extra; if the extra is absent, null is
		// passed to the adapter as it is.
		ArrayList<Product> products = (ArrayList<Product>) getIntent().getSerializableExtra("productsListContent");
		((ListView) findViewById(android.R.id.list)).setAdapter(new ProductListAdapter(this, new Handler(), products));
	}
}
