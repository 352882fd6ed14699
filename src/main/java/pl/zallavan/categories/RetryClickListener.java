/*
 * Refresh-button handler for CategoryLoader errors: it shows child 1, then pops and reloads
 * through the activity's controller, which must already exist.
 */
package pl.zallavan.categories;

import android.view.View;

final class RetryClickListener implements View.OnClickListener
{
	final ShowErrorRunnable parent;

	RetryClickListener(ShowErrorRunnable parent)
	{
		this.parent = parent;
	}

	@Override
	public final void onClick(View view)
	{
		parent.animator.setDisplayedChild(1);
		CategoriesActivity activity = (CategoriesActivity) parent.loader.mActivity;
		activity.getLoader().popAndReload();
	}
}
