package pl.zallavan.categories;

import android.widget.ViewAnimator;

final class ShowListRunnable implements Runnable
{
	final CategoryLoader browseContext;
	final ViewAnimator animator;

	ShowListRunnable(CategoryLoader browseContext, ViewAnimator animator)
	{
		this.browseContext = browseContext;
		this.animator = animator;
	}

	@Override
	public final void run()
	{
		animator.setDisplayedChild(1);
	}
}
