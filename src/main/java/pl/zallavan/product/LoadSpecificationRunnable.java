/*
 * UI-thread step that loads the built specification page into its WebView when there is anything
 * to show, then reveals the content once the description is also loaded.
 */
package pl.zallavan.product;

final class LoadSpecificationRunnable implements Runnable {
    final ProductAboutFragment fragment;

    LoadSpecificationRunnable(ProductAboutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // A null description also passes this check, because "".equals(null) is false.
        if (fragment.attributeCount != 0 || !"".equals(fragment.description)
                || fragment.attributes != null && fragment.attributes.size() != 0) {
            fragment.specificationView.loadDataWithBaseURL(null, fragment.html.toString(), "text/html", "UTF-8", null);
        }

        if (fragment.descriptionLoaded) {
            fragment.showContent();
        }
    }
}
