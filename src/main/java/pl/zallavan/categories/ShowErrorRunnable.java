/*
 * Same view switch as ShowErrorAfterLoadRunnable, but for CategoryLoader. It shows the given
 * child, and for child 2 binds the refresh button to RetryClickListener, replacing any earlier
 * listener; a null animator does nothing.
 */
package pl.zallavan.categories;

import android.widget.Button;
import android.widget.ViewAnimator;

import com.pazaruvaj.R;

final class ShowErrorRunnable implements Runnable
{
	final CategoryLoader loader;
	final ViewAnimator animator;
	final int childIndex;

	ShowErrorRunnable(CategoryLoader loader, ViewAnimator animator, int childIndex)
	{
		this.loader = loader;
		this.animator = animator;
		this.childIndex = childIndex;
	}

	@Override
	public final void run()
	{
		if (animator != null)
		{
			animator.setDisplayedChild(childIndex);

			if (childIndex == 2)
			{
				Button button = (Button) animator.findViewById(R.id.error_refresh_categories_button);
				button.setOnClickListener(new RetryClickListener(this));
			}
		}
	}
}
