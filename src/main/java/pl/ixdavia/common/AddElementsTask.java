/*
 * Posted to the adapter's handler by addElements: it appends the loaded items under the list's
 * lock, then notifies attached views to refresh.
 */
package pl.ixdavia.common;

import java.util.List;

final class AddElementsTask implements Runnable {
   final ChunkListAdapter adapter;
   final List items;

   AddElementsTask(ChunkListAdapter adapter, List items) {
      this.adapter = adapter;
      this.items = items;
   }

   @Override
   public final void run() {
      synchronized(this.adapter.items) {
         this.adapter.items.addAll(this.items);
      }

      this.adapter.notifyDataSetChanged();
   }
}
