/*
 * Switches the animator to child 3, the empty-state page, and applies the Roboto typeface under
 * the animator through UiUtils.applyTypeface.
 */
package pl.zallavan.product;

import pl.zallavan.utils.Fonts;
import pl.zallavan.utils.UiUtils;

final class ShowEmptyStateRunnable implements Runnable {
    final ProductAboutFragment fragment;

    ShowEmptyStateRunnable(ProductAboutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.animator.setDisplayedChild(3);
        UiUtils.applyTypeface(fragment.animator, Fonts.getRoboto(this.fragment.getActivity()));
    }
}
