/*
 * Switches the animator to child 1 as a CategoriesLoader load starts; it is posted only with a
 * non-null animator.
 */
package pl.zallavan.categories;

import android.widget.ViewAnimator;

final class ShowListAfterLoadRunnable implements Runnable
{
	final CategoriesLoader loader;
	final ViewAnimator animator;

	ShowListAfterLoadRunnable(CategoriesLoader loader, ViewAnimator animator)
	{
		this.loader = loader;
		this.animator = animator;
	}

	@Override
	public final void run()
	{
		animator.setDisplayedChild(1);
	}
}
