/*
 * Turns off both map interaction and map gestures on the fragment's map pager, and does nothing
 * when mapPager is null.
 */
package pl.zallavan.shops;

final class MapControlsHider implements Runnable {

    final BranchesFragment fragment;

    MapControlsHider(BranchesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if (fragment.mapPager != null) {
            fragment.mapPager.setMapEnabled(false);
            fragment.mapPager.setMapGesturesEnabled(false);
        }
    }
}
