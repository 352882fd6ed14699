/*
 * Forwards a back press to the fragment's host activity when it is attached; it is passed as the
 * back action of the error dialog.
 */
package pl.zallavan.categoryfilters;

final class BackPressRunnable implements Runnable {

    private final CategoryFiltersFragment fragment;

    BackPressRunnable(CategoryFiltersFragment fragment)
    {
        this.fragment = fragment;
    }
    @Override
    public final void run() {
        if (fragment.getActivity() != null)
            fragment.getActivity().onBackPressed();
    }
}
