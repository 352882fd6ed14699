/*
 * Refresh-button handler for CategoriesLoader errors: it shows child 1 again, then asks the
 * loader's LoadController to retry.
 */
package pl.zallavan.categories;

import android.view.View;

final class RetryAfterLoadClickListener implements View.OnClickListener
{
	final ShowErrorAfterLoadRunnable parent;

	RetryAfterLoadClickListener(ShowErrorAfterLoadRunnable parent)
	{
		this.parent = parent;
	}

	@Override
	public final void onClick(View view)
	{
		parent.animator.setDisplayedChild(1);
		parent.categoriesLoader.controller.onRetry();
	}
}
