/*
 * Switches the animator to child 1 for a CategoryLoader; unlike the error runnables, it does not
 * check for a null animator.
 */
package pl.zallavan.categories;

import android.widget.ViewAnimator;

final class ShowListRunnable implements Runnable
{
	final CategoryLoader loader;
	final ViewAnimator animator;

	ShowListRunnable(CategoryLoader loader, ViewAnimator animator)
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
