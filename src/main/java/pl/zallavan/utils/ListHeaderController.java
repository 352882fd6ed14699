/*
 * Hides or shows a header by the direction the list scrolls, comparing each new first visible
 * position with the one from the last change. Callers set locked to freeze the header, and call
 * refreshVisibility to reapply the last state.
 */
package pl.zallavan.utils;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Installs itself as the list's scroll listener: scrolling down hides the header above the list,
 * scrolling up (or reaching the top) shows it again. While locked, scrolling leaves it as it is.
 */
public class ListHeaderController implements AbsListView.OnScrollListener {

	public boolean locked;

	private final Activity activity;
	private final View header;
	private int lastFirstVisible;
	private boolean shown = true;

	public ListHeaderController(Activity activity, ListView list, View header) {
		this.activity = activity;
		this.header = header;
		list.setOnScrollListener(this);
		// This is the starting point for the first comparison, so a scroll callback at the same
		// position changes nothing.
		lastFirstVisible = list.getFirstVisiblePosition();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalCount) {
		// While locked, lastFirstVisible is not updated either, so after unlocking the next change
		// is compared with the position from before locking.
		if (locked || firstVisible == lastFirstVisible) {
			return;
		}
		// Example: last 5, now 7 hides the header; then 6 shows it; position 0 always shows it.
		shown = firstVisible == 0 || firstVisible < lastFirstVisible;
		lastFirstVisible = firstVisible;
		refreshVisibility();
	}

	/** Shows the header as the last scroll left it (a page that comes back into view). */
	public void refreshVisibility() {
		if (header != null && !locked && activity != null) {
			header.setVisibility(shown ? View.VISIBLE : View.GONE);
		}
	}
}
