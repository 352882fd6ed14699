/*
 * Refreshes the branches layout, then, once the map is ready and mapView exists, sets the pager's
 * map interaction and gestures together.
 */
package pl.zallavan.shops;

final class MapVisibilityUpdater implements Runnable {

    final BranchesFragment fragment;

    MapVisibilityUpdater(BranchesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.refreshLayout();
        if (fragment.isMapReady()
                && !(fragment.mapView == null)) {
            // The map becomes interactive only when at least one branch is loaded; a null or empty
            // list turns it off.
            if (fragment.branches != null && fragment.branches.size() > 0) {
                if (fragment.mapPager != null) {
                    fragment.mapPager.setMapEnabled(true);
                    fragment.mapPager.setMapGesturesEnabled(true);
                }
            } else {
                if (fragment.mapPager != null) {
                    fragment.mapPager.setMapEnabled(false);
                    fragment.mapPager.setMapGesturesEnabled(false);
                }
            }
        }
    }
}
