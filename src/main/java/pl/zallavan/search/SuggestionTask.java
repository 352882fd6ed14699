/*
 * Background job for one query text: after the typing pause it builds the cursor, caches it and
 * posts a CursorUpdateTask to the UI handler. The volatile active flag, cleared by cancel on the
 * UI thread, is checked while waiting, before querying and before posting. A task cancelled after
 * its query still caches the cursor.
 */
package pl.zallavan.search;

import android.database.Cursor;

final class SuggestionTask implements Runnable {
  final SearchActivity activity;
  private String query;
  volatile boolean active;

  public SuggestionTask(SearchActivity activity, String query) {
    this.activity = activity;
    this.query = query;
    this.active = true;
  }

  @Override
  public final void run() {
    // Wait until typing has paused for 250 ms or the task is cancelled.
    while (System.currentTimeMillis() < activity.lastInputTime + 250) {
      if (!active)
        break;
    }
    if (active) {
      Cursor cursor = activity.suggestionSource.getSuggestions(query);
      
      synchronized (activity.suggestionCache) {
        // Another task may have cached this text already; in that case this cursor is shown but
        // not cached.
        if (!activity.suggestionCache.containsKey(query)) {
          // At 10 entries one key is dropped: the last one in HashMap iteration order, which is
          // not necessarily the oldest.
          if (activity.suggestionCache.size() >= 10) {
            Object[] keys = activity.suggestionCache.keySet().toArray();
            String lastKey = (String) keys[keys.length - 1];
            activity.suggestionCache.remove(lastKey);
          }
          activity.suggestionCache.put(query, cursor);
        }
      }
      
      if (active) {
        activity.handler.post(new CursorUpdateTask(this, cursor));
      }
    }
  }

  public final void cancel() {
    this.active = false;
  }
  
}
