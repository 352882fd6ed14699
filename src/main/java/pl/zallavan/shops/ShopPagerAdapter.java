/*
 * Supplies the shop view's pages: about first, then the branches page when the featureShopBranches
 * resource is true, then reviews. The fragments are created once in the constructor and getItem
 * returns these same instances, so ShopDataLoader can reach them later through the package-private
 * fields. selectPage tells the chosen page that it is now shown.
 */
package pl.zallavan.shops;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pazaruvaj.R;

import pl.zallavan.utils.ActivityCallback;
import pl.zallavan.utils.ResourceUtils;

public final class ShopPagerAdapter extends FragmentPagerAdapter {
    ShopAboutFragment aboutFragment;
    BranchesFragment branchesFragment;
    Context mContext;
    private int currentPosition;
    OpinionsFragment reviewsFragment;
    Shop shop;

    public ShopPagerAdapter(FragmentManager fragmentManager, Shop shop, Context context) {
        super(fragmentManager);
        this.currentPosition = 0;
        this.mContext = context;
        this.aboutFragment = ShopAboutFragment.newInstance();
        if (ResourceUtils.getBooleanResource(R.bool.featureShopBranches, this.mContext)) {
            this.branchesFragment = BranchesFragment.newInstance(shop);
        }
        this.reviewsFragment = OpinionsFragment.newInstance(shop);
        this.shop = shop;
    }

    @Override
    public final Fragment getItem(int position) {
        switch (position) {
            case 0:
                return this.aboutFragment;
            case 1:
                // With branches on, positions are 0 about, 1 branches and 2 reviews; with branches
                // off, 0 about and 1 reviews, and getCount limits the pager to two pages. Any
                // other position returns the about page.
                return ResourceUtils.getBooleanResource(R.bool.featureShopBranches, this.mContext)
                        ? this.branchesFragment
                        : this.reviewsFragment;
            case 2:
                return ResourceUtils.getBooleanResource(R.bool.featureShopBranches, this.mContext)
                        ? this.reviewsFragment
                        : null;
            default:
                return this.aboutFragment;
        }
    }

    @Override
    public final int getCount() {
        return ResourceUtils.getBooleanResource(R.bool.featureShopBranches, this.mContext) ? 3 : 2;
    }

    public final void selectPage(int position, Activity activity) {
        this.currentPosition = position;
        // Only page 1 marks the branches page active, so selecting any other page deactivates it.
        if (ResourceUtils.getBooleanResource(R.bool.featureShopBranches, this.mContext)) {
            this.branchesFragment.setActive(position == 1);
        }
        ((ActivityCallback) getItem(position)).onActivityReady(activity);
    }

    public final int getCurrentPosition() {
        return this.currentPosition;
    }
}
