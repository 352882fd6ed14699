/*
 * Runnable that PagedProductAdapter posts to the UI thread to give a loaded search page to the
 * adapter's ProductLoadListener.
 */
package pl.zallavan.products;

import pl.zallavan.api.ProductSearchTask;
import pl.ixdavia.common.chunk.api.Command;

    final class ProductCallbackRunnable implements Runnable {
    
        final PagedProductAdapter owner;
    
        final Command result;
    
       ProductCallbackRunnable(PagedProductAdapter adapter, Command command) {
            this.owner = adapter;
            this.result = command;
        }
    
        @Override
        public final void run() {
            // The callback is read when run executes, not when the runnable is built.
            this.owner.callback.onProductsLoaded((ProductSearchTask)result);
        }
    }
