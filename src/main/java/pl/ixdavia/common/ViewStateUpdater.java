package pl.ixdavia.common;

/**
 * Switches the view flipper to the error child, index 2 from StateConstants.
 */
final class ViewStateUpdater implements Runnable {
    final ChunkListAdapter state;

    ViewStateUpdater(ChunkListAdapter view) {
        this.state = view;
    }

    @Override
    public final void run() {
         state.flipper.setDisplayedChild(state.handler.getState().getStateError());
    }
}
