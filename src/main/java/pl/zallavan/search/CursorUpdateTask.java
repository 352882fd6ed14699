/*
 * Runs on the UI thread through the activity's handler and puts a finished suggestion cursor into
 * the list, unless its task was cancelled after posting.
 */
package pl.zallavan.search;

import android.database.Cursor;

final class CursorUpdateTask implements Runnable {
  
  final SuggestionTask task;
  final Cursor cursor;

  CursorUpdateTask(SuggestionTask task, Cursor cursor) {
    this.task = task;
    this.cursor = cursor;
  }

  @Override
  public final void run() {
    if (task.active) {
      task.activity.suggestionAdapter.swapCursor(this.cursor);
      task.activity.suggestionAdapter.notifyDataSetChanged();
    }
  }
  
}
