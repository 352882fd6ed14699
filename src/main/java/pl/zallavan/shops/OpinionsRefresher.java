package pl.zallavan.shops;

/**
 * Restarts loading of the fragment's opinion adapter, which receives this runnable at
 * construction.
 */
final class OpinionsRefresher implements Runnable {

    final OpinionsFragment fragment;

    OpinionsRefresher(OpinionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.opinionsAdapter.startLoading();
    }
}
