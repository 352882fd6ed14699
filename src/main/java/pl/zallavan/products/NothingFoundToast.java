/*
 * Runnable that shows a long toast, on the owner's activity, saying that nothing was found in the
 * category.
 */
package pl.zallavan.products;

import android.widget.Toast;

import com.pazaruvaj.R;

final class NothingFoundToast implements Runnable {

	final ProductListFragment owner;

	NothingFoundToast(ProductListFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		Toast.makeText(owner.mActivity, R.string.nothingFoundInCategory,
				Toast.LENGTH_LONG).show();
	}

}
