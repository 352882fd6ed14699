/*
 * Switches the animator to child 2 and gives its refresh button a new ErrorRefreshClickListener.
 * Each run replaces the listener set before, so the button keeps only one click handler.
 */
package pl.zallavan.categories;

import android.widget.Button;

import com.pazaruvaj.R;

final class ShowErrorRefreshRunnable implements Runnable {
    final CategoriesActivity activity;

    ShowErrorRefreshRunnable(final CategoriesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.viewAnimator.setDisplayedChild(2);
        Button button = (Button) activity.findViewById(R.id.error_refresh_categories_button);
        button.setOnClickListener(new ErrorRefreshClickListener(this));
    }
}
