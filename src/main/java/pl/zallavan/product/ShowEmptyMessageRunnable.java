/*
 * Switches the screen to its empty state: the adapter's main animator and the given inner animator
 * both move to child 1, and the noElements text gets the adapter's history or clipboard message.
 * loadItems posts it when reading fails or finds no rows.
 */
package pl.zallavan.product;

import android.app.Activity;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.pazaruvaj.R;

final class ShowEmptyMessageRunnable implements Runnable {
    final ProductListAdapter owner;
    final ViewAnimator animator;
    final Activity activity;

    ShowEmptyMessageRunnable(ProductListAdapter productListAdapter,
                                    ViewAnimator viewAnimator, Activity activity) {
        owner = productListAdapter;
        animator = viewAnimator;
        this.activity = activity;
    }

    @Override
    public final void run() {
        owner.mainAnimator.setDisplayedChild(1);
        animator.setDisplayedChild(1);
        ((TextView)animator.findViewById(R.id.noElements)).setText(activity.getString(owner.emptyMessageRes));
    }
}
