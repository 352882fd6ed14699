/*
 * Posted for any non-IO exception in the gallery load. Like ShowGalleryErrorRunnable, it finds the
 * animator if missing, then posts the switch to error child 2.
 */
package pl.zallavan.product;

import android.widget.ViewAnimator;

import com.pazaruvaj.R;

final class ShowGalleryExceptionRunnable implements Runnable {
	final LoadGalleryImagesTask task;

	ShowGalleryExceptionRunnable(LoadGalleryImagesTask task) {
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
