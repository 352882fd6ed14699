/*
 * Runnable that switches the adapter's flipper to the error child, index 2, which it reads from
 * the state of the adapter's handler.
 */
package pl.ixdavia.common;

final class ViewStateUpdater implements Runnable {
    final ChunkListAdapter adapter;

    ViewStateUpdater(ChunkListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void run() {
         adapter.flipper.setDisplayedChild(adapter.handler.getState().getStateError());
    }
}
