package pl.zallavan.categories;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

/**
 * Lets the D-pad centre key or Enter open the selected list row.
 */
public final class ListKeyListener implements View.OnKeyListener {
	private CategoryNavigationController controller;
	private boolean keyHandled;
	private ListView list;

	public ListKeyListener(CategoryNavigationController categoryNavigationController, ListView listView) {
		this.controller = categoryNavigationController;
		this.list = listView;
	}

	@Override
	public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
		// Repeat events and all other keys fall through to default handling.
		if ((keyCode != KeyEvent.KEYCODE_DPAD_CENTER && keyCode != KeyEvent.KEYCODE_ENTER) || keyEvent.getRepeatCount() != 0) {
			return false;
		}
		// After a key opens a row, the next non-repeat event (its release) is consumed without a
		// second click.
		if (this.keyHandled) {
			this.keyHandled = false;
			return true;
		}
		int selectedItemPosition = this.list.getSelectedItemPosition();
		// A negative position means no row is selected, so the key is not consumed.
		if (selectedItemPosition < 0) {
			return false;
		}
		this.controller.onListItemClick(selectedItemPosition);
		// Both keys arm the flag, so the release of the key that opened the row opens nothing.
		if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			this.keyHandled = true;
		}
		return true;
	}
}
