/*
 * Supplies a ViewPager with one ProductImageFragment per image URL and tracks the fragment of the
 * selected page, so getTouchImageView can reach its image view. getItem builds fragments and
 * records the one at currentIndex. onPageSelected moves currentIndex and fetches that page's
 * fragment through instantiateItem, which reuses a fragment the manager already holds. When no
 * fragment was recorded, getTouchImageView falls back to a freshly built one.
 */
package pl.zallavan.product;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import java.net.MalformedURLException;
import java.net.URL;

import pl.zallavan.utils.TouchImageProvider;
import pl.zallavan.view.TouchImageView;

public class ImagePagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener, TouchImageProvider {
	private static final String TAG = ImagePagerAdapter.class.getSimpleName();

	private URL[] imageUrls;
	Product productInfo;
	private int resId;
	private boolean clickable;

	private ViewPager mViewPager;

	private FragmentManager fragmentManager;

	private ProductImageFragment currentFragment;
	private int currentIndex = 0;

	Activity mActivity;

	/**
	 * With null or empty imageUrls the pager gets a single page holding the product's remote URL,
	 * so getCount is never zero; productInfo must then be non-null.
	 */
	public ImagePagerAdapter(FragmentManager manager, Activity activity, URL[] imageUrls, boolean clickable, Product productInfo, int resId, ViewPager viewPager) {
		super(manager);
		this.fragmentManager = manager;
		this.mActivity = activity;

		if (imageUrls != null && imageUrls.length != 0)
			this.imageUrls = imageUrls;
		else this.imageUrls = new URL[]{productInfo.getRemoteUrl()};

		this.productInfo = productInfo;
		this.resId = resId;
		this.clickable = clickable;

		this.mViewPager = viewPager;
	}

	private int pendingIndex = -1;
	private int pendingPosition = -1;

	/**
	 * Any exception from the base class is printed and null is returned; onPageSelected then
	 * stores that null, which leaves getTouchImageView to its fallback.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Object object = null;
		try {
			object = super.instantiateItem(container, position);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only fragments beyond the current page count are removed; the others are kept.
		if (position >= this.getCount()) {
			FragmentTransaction trans = this.fragmentManager.beginTransaction();
			trans.remove((Fragment) object);
			trans.commit();
		}
	}

	@Override
	public int getCount() {
		return imageUrls.length;
	}

	@Override
	public Fragment getItem(int position) {
		// A null URL is replaced in the array itself, so later calls for this position reuse the
		// error image.
		if(imageUrls[position] == null) {
			try {
				imageUrls[position] = new URL("http://images.shop.example/data/products/1/errorimage.png");
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
		ProductImageFragment imageFragment = ProductImageFragment.newInstance(mActivity, resId, position, imageUrls[position].toString());
		if (clickable)
			imageFragment.setOnItemClickListener(new ImageItemClickListener(this));
		// With currentIndex 0, getItem(0) records its fragment as current while getItem(1) does
		// not.
		if (currentIndex == position)
			this.currentFragment = imageFragment;
		return imageFragment;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		if (currentIndex != position) {
				currentIndex = position;
				currentFragment = (ProductImageFragment) this.instantiateItem(mViewPager, position);
		}
	}

	/**
	 * The fallback builds a new fragment through getItem, which also records it as current; that
	 * fragment has no view yet, so the call returns null.
	 */
	@Override
	public final TouchImageView getTouchImageView() {
		return currentFragment != null ? currentFragment.getTouchImageView() : ((ProductImageFragment) getItem(currentIndex)).getTouchImageView();
	}
}
