/*
 * Fetches a product by id, copies its description onto ProductAboutFragment and its product, marks
 * the description loaded, posts a DescriptionRefreshTask through runOnUi and then calls
 * onDescriptionLoaded.
 */
package pl.zallavan.product;

import java.io.IOException;

import online.jaldano.arukereso.BuildConfig;

import pl.ixdavia.common.DialogUtils;
import pl.ixdavia.common.http.HttpException;
import pl.zallavan.MainMenuActivity;
import pl.zallavan.api.ProductRequest;
import pl.zallavan.api.ServiceException;

final class ProductDescriptionLoader implements Runnable {
    final ProductAboutFragment owner;
    final long productId;

    ProductDescriptionLoader(ProductAboutFragment owner, long productId) {
        this.owner = owner;
        this.productId = productId;
    }

    @Override
    public final void run() {
        ProductRequest productRequest = new ProductRequest(MainMenuActivity.countryConfig, productId, owner.getActivity());
        try {
            // In debug builds a two-second wait comes first; an interrupt during it ends in
            // showFallback.
            if(BuildConfig.DEBUG)
                Thread.sleep(2000);

            productRequest.execute();
            Product product = productRequest.getProduct();
            // A null product keeps the description already held, yet the description is still
            // marked loaded and shown.
            if(product != null) {
                owner.description = product.getDescription();
                owner.product.setDescription(owner.description);
            }
            ProductAboutFragment.markDescriptionLoaded(owner);
            owner.runOnUi(new DescriptionRefreshTask(this));
            // Called directly on this thread, not through runOnUi; ProductDataLoader also calls it
            // after setting its own loaded mark.
            ProductAboutFragment.onDescriptionLoaded(owner);
        } catch(ServiceException e) {
            owner.showFallback();
        } catch(HttpException e) {
            // Only HTTP failures offer a retry dialog; every failure ends in showFallback and
            // skips onDescriptionLoaded.
            DialogUtils.postNioErrorWithRetry(owner.getActivity(), owner.mHandler, owner.refreshTask, null);
            owner.showFallback();
        } catch(IOException e) {
            owner.showFallback();
        } catch(InterruptedException e) {
            owner.showFallback();
        }
    }
}
