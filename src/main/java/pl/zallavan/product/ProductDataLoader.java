/*
 * Fetches a product's specifications for ProductAboutFragment, stores them on it, builds the
 * specification views and marks attributes loaded before calling onDescriptionLoaded. Each failure
 * ends in showFallback; HTTP errors also post an error dialog with the owner's handler and
 * refreshTask.
 */
package pl.zallavan.product;

import java.io.IOException;

import online.jaldano.arukereso.BuildConfig;

import pl.ixdavia.common.DialogUtils;
import pl.ixdavia.common.http.HttpException;
import pl.zallavan.MainMenuActivity;
import pl.zallavan.api.ProductSpecificationRequest;
import pl.zallavan.api.ServiceException;

final class ProductDataLoader implements Runnable {
    final ProductAboutFragment owner;
    final long productId;

    ProductDataLoader(ProductAboutFragment owner, long productId) {
        this.owner = owner;
        this.productId = productId;
    }

    @Override
    public final void run()
    {
        // The request reads the shared static country config, which BestsellersActivity, for one,
        // creates on resume when it is null.
        ProductSpecificationRequest productData = new ProductSpecificationRequest(MainMenuActivity.countryConfig, productId, owner.getActivity());
        try {
            // Debug builds wait two seconds first; an interrupt during that wait goes to the
            // InterruptedException branch and shows the fallback.
            if(BuildConfig.DEBUG)
                Thread.sleep(2000);

            productData.execute();
            // Specifications are stored on the owner before its views are set up;
            // onDescriptionLoaded runs only if every step succeeds.
            owner.attributes = productData.getSpecifications();
            ProductAboutFragment.buildSpecification(owner);
            ProductAboutFragment.markAttributesLoaded(owner);
            ProductAboutFragment.onDescriptionLoaded(owner);
        } catch(ServiceException e) {
            owner.showFallback();
        } catch(HttpException e) {
            DialogUtils.postNioErrorWithRetry(owner.getActivity(), owner.mHandler, owner.refreshTask, null);
            owner.showFallback();
        } catch(IOException e) {
            owner.showFallback();
        } catch(InterruptedException e) {
            owner.showFallback();
        }
    }
}
