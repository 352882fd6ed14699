/*
 * Runs on a new thread started by loadGalleryImages. It fetches the product's image URL strings
 * and converts them to URL objects. Each view change is posted to the fragment's handler, ending
 * in ApplyGalleryUrlsRunnable on success or in an error runnable on failure.
 */
package pl.zallavan.product;

import android.widget.ViewAnimator;

import com.pazaruvaj.R;

import java.io.IOException;
import java.net.URL;
import java.util.List;

final class LoadGalleryImagesTask implements Runnable {
	final ProductOffersFragment fragment;

	LoadGalleryImagesTask(ProductOffersFragment owner) {
		this.fragment = owner;
	}

	@Override
	public final void run() {
		if (fragment.galleryAnimator == null) {
			fragment.galleryAnimator = (ViewAnimator) fragment.headerView.findViewById(R.id.galleryVA);
		}
		// The loading child 1 is posted only when it is not already displayed.
		if (fragment.galleryAnimator.getDisplayedChild() != 1) {
			fragment.mHandler.post(new ShowGalleryLoadingChild(fragment));
		}

		try {
			fragment.galleryUrlLoader.execute();
			List<String> galleryStrUrls = fragment.galleryUrlLoader.getImageUrls();
			
			if (fragment.galleryAnimator == null) {
				fragment.galleryAnimator = (ViewAnimator) fragment.headerView.findViewById(R.id.galleryVA);
			}
			fragment.mHandler.post(new ShowGalleryContentChild(fragment));

			// A malformed string throws MalformedURLException, which is an IOException, so the
			// first catch handles it even after the content child was posted.
			URL[] galleryUrls = new URL[galleryStrUrls.size()];
			for (int i=0; i<galleryStrUrls.size(); i++) {
				galleryUrls[i] = new URL(galleryStrUrls.get(i));
			}
			fragment.mHandler.post(new ApplyGalleryUrlsRunnable(this, galleryUrls));
		} catch (IOException ioe) {
			fragment.mHandler.post(new ShowGalleryErrorRunnable(this));
		} catch (Exception e) {
			fragment.mHandler.post(new ShowGalleryExceptionRunnable(this));
		}
	}
}
