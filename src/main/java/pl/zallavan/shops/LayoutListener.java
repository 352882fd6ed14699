/*
 * Sets up the branches map from a global-layout callback, on each layout pass while
 * fragment.mapInitialized is false, creating the map before updating it.
 */
package pl.zallavan.shops;

import android.view.ViewTreeObserver;

final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final BranchesFragment fragment;

    LayoutListener(BranchesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onGlobalLayout() {
        if (!fragment.mapInitialized) {
            fragment.initMap();
            fragment.updateMap();
        }
    }
}
