/*
 * Switches the animator to child 3 and gives its refresh button a new RefreshClickListener. Each
 * run replaces the listener set before, so the button keeps only one click handler.
 */
package pl.zallavan.categories;

import android.widget.Button;

import com.pazaruvaj.R;

final class ShowRefreshRunnable implements Runnable {
    final CategoriesActivity activity;

    ShowRefreshRunnable(final CategoriesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.viewAnimator.setDisplayedChild(3);
        Button button = (Button) activity.findViewById(R.id.refresh_categories_button);
        button.setOnClickListener(new RefreshClickListener(this));
    }
}
