/*
 * Fetches a category's subcategories with CategoriesTask on whatever thread runs it and posts
 * every UI change to mHandler. It first switches the categoriesVA animator to child 1. It then
 * delivers the list, or an empty result, to listener. Finally it shows child 0 or the error child
 * 2, unless the LoadController's version moved during the fetch.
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
import pl.zallavan.api.CategoriesTask;
import pl.zallavan.api.ServiceException;

public class CategoriesLoader implements Runnable
{
	private static final String TAG = CategoriesLoader.class.getSimpleName();
	private List<Category> loadedCategories;
	private Activity mActivity;
	private Handler mHandler;
	private volatile boolean cancelled;
	private volatile boolean paused;
	private volatile boolean completed = true;
	Category category;
	CategoryListView listener;
	LoadController controller;

	/**
	 * Populates a category list with data downloaded from the server.
	 * 
	 * @param category
	 *            parent category whose subcategories are loaded
	 * @param listener
	 *            callback for the loaded categories
	 */
	public CategoriesLoader(Activity activity, Handler handler, Category category, CategoryListView listener,
		LoadController controller)
	{
		this.category = category;
		this.mHandler = handler;
		this.listener = listener;
		this.mActivity = activity;
		this.controller = controller;
	}

	/**
	 * Replaces the target category and clears the previous result, so the same loader can run
	 * again for another category.
	 */
	public final void setCategory(Category category)
	{
		loadedCategories = new ArrayList<Category>();

		this.category = category;
	}

	@Override
	public void run()
	{
		if (cancelled)
		{
			cancelled = false;

			return;
		}

		synchronized (this)
		{
			if (paused)
			{
				try
				{
					wait();
				}
				catch (InterruptedException ex)
				{
					return;
				}
			}
		}

		ViewAnimator mVf = null;

		try
		{
			// A failed lookup only leaves mVf null; the later view switches then do nothing.
			mVf = (ViewAnimator) mActivity.findViewById(R.id.categoriesVA);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		if (mVf != null)
		{
			mHandler.post(new ShowListAfterLoadRunnable(this, mVf));
		}

		CategoriesTask task = new CategoriesTask(MainMenuActivity.countryConfig, category.getId(), mActivity);
		// Captured before the request, so navigation during the fetch can be detected at the end.
		int startVersion = controller.getVersion();
		boolean error = false;

		try
		{
			task.execute();
			loadedCategories = task.getCategories();
			completed = true;

			// An interrupt or cancel after the request returns posts nothing, neither the list nor
			// a view switch.
			if (Thread.currentThread().isInterrupted() || cancelled)
			{
				cancelled = false;
				return;
			}

			Category[] categories = new Category[loadedCategories.size()];
			loadedCategories.toArray(categories);
			mHandler.post(new DeliverCategoriesRunnable(this, categories));
		}
		catch (ServiceException e)
		{
			error = true;
		}
		catch (HttpException e)
		{
			error = true;
		}
		catch (IOException e)
		{
			error = true;
		}
		catch (InterruptedException e)
		{
			error = true;
		}

		// All four caught failures end the same way, with child 2 and a null list for the
		// listener; other exceptions are not caught.
		int viewIndex = 0;

		if (error)
		{
			viewIndex = 2;
			mHandler.post(new DeliverEmptyRunnable(this));
		}

		// The list or the null result is delivered whatever the version; only this final view
		// switch is skipped when the version changed, e.g. it started at 4 and is now 5.
		if (startVersion == controller.getVersion())
		{
			// Categories are for the right screen, so it's safe to show the result:

			mHandler.post(new ShowErrorAfterLoadRunnable(this, mVf, viewIndex));
		}
	}
}
