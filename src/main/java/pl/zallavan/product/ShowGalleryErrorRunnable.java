/*
 * Posted when the gallery load throws an IOException. It looks up galleryAnimator if that field is
 * still null, then posts ShowGalleryErrorChild as a second step on the same handler.
 */
package pl.zallavan.product;

import android.widget.ViewAnimator;

import com.pazaruvaj.R;

final class ShowGalleryErrorRunnable implements Runnable {
	final LoadGalleryImagesTask task;

	ShowGalleryErrorRunnable(LoadGalleryImagesTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		if (task.fragment.galleryAnimator == null) {
			task.fragment.galleryAnimator = (ViewAnimator) task.fragment.headerView.findViewById(R.id.galleryVA);
		}
		task.fragment.mHandler.post(new ShowGalleryErrorChild(task.fragment));
	}
}
