/*
 * Turns the offers loader's callbacks into changes on an empty-state ViewAnimator and into error
 * dialogs through DialogUtils. Each callback posts its work to the given Handler, so the animator
 * is touched only from that handler's thread. The public constructor uses a DefaultOffersModel and
 * stores the caller's errorRunnable, which every DialogUtils call here receives.
 */
package pl.zallavan.product;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.pazaruvaj.R;

import java.io.IOException;

import pl.ixdavia.common.ChunkListAdapter;
import pl.ixdavia.common.DialogUtils;
import pl.ixdavia.common.LoadCallback;
import pl.ixdavia.common.StateConstants;
import pl.ixdavia.common.http.HttpStatusException;

public final class OffersStatusHandler implements LoadCallback {

	protected final Activity mActivity;
	protected final Handler mHandler;
	protected final View mView;
	private Runnable errorRunnable;
	protected final boolean cacheable;
	protected final StateConstants offersModel;
	protected final int emptyMessageId;
	
	private TextView noElementsView;
	
	ViewAnimator emptyViewAnimator;
	
	public OffersStatusHandler(Activity activity, View view, Handler h, Runnable errorRunnable) {
		this(activity, view, h, new DefaultOffersModel());
		this.errorRunnable = errorRunnable;
	}
	
	private OffersStatusHandler(Activity activity, View view, Handler h, StateConstants offersModel) {
		this.mActivity = activity;
		this.mView = view;
		this.mHandler = h;
		
		this.emptyMessageId = R.string.noOffers;
		this.cacheable = true;
		
		this.offersModel = offersModel;
		
		// Both views are looked up once from the passed view; the posted runnables read
		// emptyViewAnimator directly.
		emptyViewAnimator = (ViewAnimator) mView.findViewById(R.id.emptyViewAnimator);
		noElementsView = (TextView) mView.findViewById(R.id.noElements);
	}
	
	@Override
	public final void onLoadStarted() {
		mHandler.post(new ShowAnimatorFirstChild(this));
	}
	
	@Override
	public final void applyState(ChunkListAdapter result) {
		// A result with zero rows hides the animator entirely; any other count selects child 0.
		if (result.getCount() == 0) {
			mHandler.post(new HideAnimatorView(this));
		} else {
			mHandler.post(new ShowAnimatorFirstChildOnLoad(this));
		}
	}
	
	@Override
	public final void onLoadFinished() {
		DialogUtils.postIllegalResponse(mActivity, mHandler, cacheable, errorRunnable);
		if (!cacheable) {
			mHandler.post(new ShowAnimatorErrorChild(this));
		}
	}
	
	@Override
	public final void handleResponse(HttpStatusException e) {
		// A server error gets the server-unavailable dialog; any other HTTP status gets the
		// illegal-response dialog.
		if (e.isServerError()) {
			DialogUtils.postServerUnavailable(mActivity, mHandler, cacheable, errorRunnable);
		} else {
			DialogUtils.postIllegalResponse(mActivity, mHandler, cacheable, errorRunnable);
		}
		if (!cacheable) {
			mHandler.post(new ShowErrorChildOnHttpError(this));
		}
	}
	
				
	@Override
	public final void onRetry() {
		DialogUtils.postIllegalResponse(mActivity, mHandler, cacheable, errorRunnable);
		if (!cacheable) {
			mHandler.post(new ShowErrorChildOnRetry(this));
		}
	}
	
	@Override
	public final void handleIoError(IOException e) {
		// With cacheable set, the exception goes to postIoError. Here the handler comes before the
		// activity, unlike in the other DialogUtils calls.
		if (cacheable) {
			DialogUtils.postIoError(mHandler, mActivity, true, e, errorRunnable);
		} else {
			mHandler.post(new ShowErrorChildOnIoError(this));
		}
	}
	
	@Override
	public final void onCancelled() {
		DialogUtils.postIllegalResponse(mActivity, mHandler, cacheable, errorRunnable);
		if (!cacheable) {
			mHandler.post(new ShowErrorChildOnCancel(this));
		}
	}
	
	@Override
	public final StateConstants getState() {
		return offersModel;
	}
}
