/*
 * Loads the child categories of one parent on a background thread and reports back through the
 * Handler. run posts a ShowListRunnable for the categories animator and executes a
 * CategoriesRequest for the current parent. On success it posts a SetCategoriesRunnable with the
 * array; on failure it posts a ClearCategoriesRunnable. A status post follows only when the
 * navigation stack depth is unchanged. setParentId chooses the parent, which starts at 0.
 * interrupt sets a flag that makes a run drop its work.
 */
package pl.zallavan.categories;

import android.app.Activity;
import android.os.Handler;
import android.widget.ViewAnimator;

import com.pazaruvaj.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pl.ixdavia.common.http.HttpException;
import pl.zallavan.MainMenuActivity;
import pl.zallavan.api.CategoriesRequest;
import pl.zallavan.api.ServiceException;

public class CategoryLoader implements Runnable {
	private static final String TAG = CategoryLoader.class.getSimpleName();
	private List<Category> categories;
	private Handler mHandler;
	Activity mActivity;
	private long parentId = 0;
	CategoryListener view;
	private volatile boolean done = true;
	private volatile boolean suspended;
	private volatile boolean interrupted;

	public CategoryLoader(Activity activity, Handler handler, CategoryListener categoryListener) {
		this.mHandler = handler;
		this.view = categoryListener;
		this.mActivity = activity;
	}

	public final void setParentId(long parentId) {
		this.categories = new ArrayList<Category>();
		this.parentId = parentId;
	}

	@Override
	public void run() {
		// An interrupt raised before this run started cancels it, and the flag is cleared so the
		// next run proceeds.
		if (this.interrupted) {
			this.interrupted = false;
			return;
		}
		ViewAnimator viewAnimator = null;
		// While suspended, the thread waits on this object's monitor until notified; an
		// InterruptedException abandons the run.
		synchronized (this) {
			if (this.suspended) {
				try {
					wait();
				} catch (InterruptedException e) {
					return;
				}
			}
			viewAnimator = null;
		}
		try {
			// A failed lookup is only logged and leaves viewAnimator null, so the show-list post
			// is skipped.
			viewAnimator = (ViewAnimator) this.mActivity.findViewById(R.id.categoriesVA);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		if (viewAnimator != null) {
			this.mHandler.post(new ShowListRunnable(this, viewAnimator));
		}
		CategoriesRequest categoriesRequest = new CategoriesRequest(MainMenuActivity.countryConfig, this.parentId, this.mActivity);
		// The depth is recorded before the request and compared after it, to tell whether the user
		// navigated during the load.
		int stackSize = CategoryNavigationController.getStackSize();

		boolean failed = true;
		try {
			categoriesRequest.execute();
			// Kept local: a later run of this loader on another thread resets the field.
			List<Category> categories = categoriesRequest.getCategories();
			done = true;
			// Thread interruption or interrupt() drops the result without posting anything,
			// including the status. The flag is cleared for the next run.
			if (Thread.currentThread().isInterrupted() || this.interrupted) {
				this.interrupted = false;
				return;
			}
			Category[] categoryArr = new Category[categories.size()];
			categories.toArray(categoryArr);
			// Posted so the listener receives the array on the Handler's thread, not on this
			// loader thread.
			this.mHandler.post(new SetCategoriesRunnable(this, categoryArr));
			failed = false;
		} catch (ServiceException e3) {
		} catch (HttpException e4) {
		} catch (IOException e5) {
		} catch (InterruptedException e6) {
		}
		// 2 marks a failed load, 0 a successful one
		int status = failed ? 2 : 0;
		// On failure the list is cleared first, so the clear reaches the handler before the status
		// post.
		if (failed) {
			this.mHandler.post(new ClearCategoriesRunnable(this));
		}
		// Skip the update if the navigation stack changed while loading
		if (stackSize == CategoryNavigationController.getStackSize()) {
			// Example: depth 3 at the start and 3 at the end posts status 2 after a failure. If
			// the user moved to depth 4 meanwhile, nothing is posted. viewAnimator may be null
			// here when its lookup failed.
			this.mHandler.post(new ShowErrorRunnable(this, viewAnimator, status));
		}
	}

	public final boolean isLoading() {
		return !this.done;
	}

	public final void interrupt() {
		// Only sets a flag; a request that is already executing finishes, and its result is then
		// discarded.
		this.interrupted = true;
	}
}
