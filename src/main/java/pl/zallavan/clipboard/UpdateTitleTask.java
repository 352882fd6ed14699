/*
 * Last UI step of a clipboard load. It sets the action bar title to the clipboard label, adding
 * the row count in parentheses when the adapter has rows, and shows the function bar only in that
 * case. For example, 5 rows give the label followed by " (5)". No adapter or 0 rows give the bare
 * label and a hidden bar.
 */
package pl.zallavan.clipboard;

import com.pazaruvaj.R;

import pl.zallavan.utils.UiUtils;

final class UpdateTitleTask implements Runnable {
    final ClipboardLoader loader;

    UpdateTitleTask(ClipboardLoader clipboardLoader) {
        this.loader = clipboardLoader;
    }

    @Override
    public final void run() {
        ClipboardList clipboardList = this.loader.activity;
        if (clipboardList.adapter == null || clipboardList.adapter.getCount() == 0) {
            UiUtils.setupActionBar(clipboardList.getSupportActionBar(), clipboardList, clipboardList.getString(R.string.clipboard));
            clipboardList.functionBar.setBarVisible(false);
            return;
        }
        UiUtils.setupActionBar(clipboardList.getSupportActionBar(), clipboardList, clipboardList.getString(R.string.clipboard) + " (" + clipboardList.adapter.getCount() + ")");
        if (clipboardList.functionBar != null) {
            clipboardList.functionBar.setBarVisible(true);
        }
    }
}
