/*
 * Sets the activity title, switches the categories ViewAnimator to its second child, and passes
 * the chosen category to the navigator's click listener. The activity and listener are read from
 * the navigator when the task runs. Because it changes views, it has to run on the UI thread.
 */
package pl.zallavan.categories;

import android.widget.ViewAnimator;

import com.pazaruvaj.R;

final class ShowCategoryTask implements Runnable {
    final CategoryNavigationController navigator;
    final String title;
    final Category category;

    ShowCategoryTask(CategoryNavigationController navigationController, String title, Category category) {
        this.navigator = navigationController;
        this.title = title;
        this.category = category;
    }

    @Override
    public final void run() {
        ViewAnimator viewAnimator = (ViewAnimator) this.navigator.mActivity.findViewById(R.id.categoriesVA);
        this.navigator.mActivity.setTitle(this.title);
        viewAnimator.setDisplayedChild(1);
        this.navigator.categoryClickListener.onCategory(this.category);
    }
}
