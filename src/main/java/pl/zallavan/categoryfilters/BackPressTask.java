/*
 * Runnable that calls onBackPressed on the owning fragment's activity; CategoryLoadTask posts it
 * after an interrupted load.
 */
package pl.zallavan.categoryfilters;

final class BackPressTask implements Runnable {
    final CategoryLoadTask parent;

    BackPressTask(CategoryLoadTask categoryLoadTask) {
        this.parent = categoryLoadTask;
    }

    public final void run() {
        this.parent.owner.getActivity().onBackPressed();
    }
}
