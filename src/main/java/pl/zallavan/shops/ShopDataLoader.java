/*
 * Loads a shop's details and review statistics and passes them to the pages of the shop view. The
 * two service tasks are executed in order inside run, and an exception from the first skips the
 * second. The loaded shop replaces shopView.shop; then, if the pager adapter exists, the branches,
 * about and reviews pages get the new shop, the about page by way of the UI thread. Service and
 * HTTP failures show an illegal-response dialog, I/O failures an I/O error dialog, and an
 * interruption ends the load without a message.
 */
package pl.zallavan.shops;

import com.pazaruvaj.R;

import java.io.IOException;

import pl.ixdavia.common.DialogUtils;
import pl.ixdavia.common.http.HttpException;
import pl.zallavan.MainMenuActivity;
import pl.zallavan.api.ServiceException;
import pl.zallavan.api.ShopReviewStatsTask;
import pl.zallavan.api.ShopTask;
import pl.zallavan.utils.ResourceUtils;

final class ShopDataLoader implements Runnable {
    final ShopView shopView;

    ShopDataLoader(ShopView shopView) {
        this.shopView = shopView;
    }

    @Override
    public final void run() {
        ShopTask shopTask = new ShopTask(MainMenuActivity.countryConfig, shopView.shopId, shopView);
        ShopReviewStatsTask reviewStatsTask = new ShopReviewStatsTask(MainMenuActivity.countryConfig, shopView.shopId, shopView);
        ShopRating statistics;
        try {
            shopTask.execute();
            reviewStatsTask.execute();
            Shop shopData = shopTask.getShop();
            // Keep the values already known from the shop passed in
            shopData.setName(shopView.shop.getName());
            shopData.setShopLink(shopView.shop.getHomeLink());
            shopData.setUpdateTime(shopView.shop.getUpdateTime());
            shopData.setLowestPrice(shopView.shop.getScore());
            shopView.shop = shopData;
            statistics = reviewStatsTask.getStatistics();
            if (shopView.pagerAdapter != null) {
                ShopPagerAdapter pagerAdapter = shopView.pagerAdapter;
                Shop shopToSet = shopView.shop;
                pagerAdapter.shop = shopToSet;
                // The branches page exists only when this feature flag is on, the same check
                // ShopPagerAdapter makes when it creates that page.
                if (ResourceUtils.getBooleanResource(R.bool.featureShopBranches, pagerAdapter.mContext)) {
                    pagerAdapter.branchesFragment.updateShop(shopToSet);
                }
                final ShopAboutFragment shopAboutFragment = pagerAdapter.aboutFragment;
                // The pager may not have made the about page's view yet; then the page fills it in
                // once the view exists.
                final ShopDetailsUpdater details = new ShopDetailsUpdater(shopAboutFragment, shopToSet, statistics);
                // showDetails touches the fragment's views and must run on the UI thread.
                shopView.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        shopAboutFragment.showDetails(details);
                    }
                });
                pagerAdapter.reviewsFragment.setShopId(shopToSet);
            }
        } catch (ServiceException e) {
            DialogUtils.postIllegalResponse(shopView, shopView.mHandler, true, shopView.loadTask);
        } catch (HttpException e) {
            DialogUtils.postIllegalResponse(shopView, shopView.mHandler, true, shopView.loadTask);
        } catch (IOException e) {
            DialogUtils.postIoError(shopView.mHandler, shopView, true, e, shopView.loadTask);
        } catch (InterruptedException e) {
        }
    }
}
