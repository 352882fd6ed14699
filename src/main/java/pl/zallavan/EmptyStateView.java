/*
 * Implements LoadCallback for a paged list by switching an empty-state ViewAnimator found under
 * root and posting error dialogs through DialogUtils. Views are looked up once in the constructor,
 * so root must already contain both ids. Every display change goes through showChild(), which
 * posts to the handler, so callbacks may arrive on any thread while views change on the handler's
 * thread. The StateConstants object is created per instance and returned as is.
 */
package pl.zallavan;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewAnimator;

import java.io.IOException;

import com.pazaruvaj.R;

import pl.ixdavia.common.ChunkListAdapter;
import pl.ixdavia.common.DialogUtils;
import pl.ixdavia.common.LoadCallback;
import pl.ixdavia.common.StateConstants;
import pl.ixdavia.common.http.HttpStatusException;

/**
 * Load callback of a paged list: the empty-state animator of root (R.id.emptyViewAnimator: 0
 * nothing, 1 the empty message, 2 the error text) and the error dialogs, whose "try again" runs
 * retry. Everything that touches views is posted to the handler.
 */
public class EmptyStateView implements LoadCallback {

	protected final Activity mActivity;
	protected final Handler mHandler;
	protected final Runnable retry;
	private final int emptyMessageId;
	private final ViewAnimator emptyViewAnimator;
	private final TextView noElementsView;
	private final StateConstants state = new StateConstants();

	public EmptyStateView(Activity activity, View root, Handler handler, int emptyMessageId, Runnable retry) {
		this.mActivity = activity;
		this.mHandler = handler;
		this.emptyMessageId = emptyMessageId;
		this.retry = retry;
		emptyViewAnimator = (ViewAnimator) root.findViewById(R.id.emptyViewAnimator);
		noElementsView = (TextView) root.findViewById(R.id.noElements);
	}

	/** Shows child 0, 1 or 2 of the empty-state animator. */
	protected final void showChild(final int child) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Only the empty-message child needs text, set before the switch so it is in place
				// when shown.
				if (child == 1) {
					noElementsView.setText(emptyMessageId);
				}
				emptyViewAnimator.setDisplayedChild(child);
			}
		});
	}

	@Override
	public void onLoadStarted() {
		showChild(0);
	}

	@Override
	public void applyState(ChunkListAdapter adapter) {
		// An empty adapter shows the empty message; any row hides the empty state.
		showChild(adapter.getCount() == 0 ? 1 : 0);
	}

	@Override
	public final void handleResponse(HttpStatusException e) {
		// Server errors get the server-unavailable dialog, any other status the illegal-response
		// dialog; both receive retry.
		if (e.isServerError()) {
			DialogUtils.postServerUnavailable(mActivity, mHandler, false, retry);
		} else {
			DialogUtils.postIllegalResponse(mActivity, mHandler, false, retry);
		}
		showChild(2);
	}

	@Override
	public final void handleIoError(IOException e) {
		// This call takes the handler before the activity, unlike the two dialog calls above.
		DialogUtils.postIoError(mHandler, mActivity, false, e, retry);
		showChild(2);
	}

	@Override
	public final void onLoadFinished() {
		DialogUtils.postIllegalResponse(mActivity, mHandler, false, retry);
		showChild(2);
	}

	@Override
	public final void onRetry() {
		DialogUtils.postIllegalResponse(mActivity, mHandler, false, retry);
		showChild(2);
	}

	@Override
	public final void onCancelled() {
		DialogUtils.postIllegalResponse(mActivity, mHandler, false, retry);
		showChild(2);
	}

	@Override
	public final StateConstants getState() {
		return state;
	}
}
