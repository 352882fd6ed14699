// Stand-in for the image loader's display options builder (obfuscated names): hands the settings on
// to Universal Image Loader's DisplayImageOptions.Builder.
package com.b.a.b;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public final class e_2 {

	private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

	/** Whether the view is cleared before loading. */
	public e_2 j(boolean reset) {
		builder.resetViewBeforeLoading(reset);
		return this;
	}

	/** Caches in memory. */
	public e_2 kf() {
		builder.cacheInMemory(true);
		return this;
	}

	/** Caches on disk. */
	public e_2 kg() {
		builder.cacheOnDisk(true);
		return this;
	}

	/** Clears the view before loading. */
	public e_2 ke() {
		builder.resetViewBeforeLoading(true);
		return this;
	}

	public e_2 ab(ImageScaleType scaleType) {
		builder.imageScaleType(scaleType);
		return this;
	}

	public e_2 a(Bitmap.Config config) {
		builder.bitmapConfig(config);
		return this;
	}

	/** The displayer; a view that is gone by display time just gets the bitmap set. */
	public e_2 a(final com.b.a.b.c.a_2 displayer) {
		builder.displayer(new BitmapDisplayer() {
			@Override
			public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
				if (imageAware.getWrappedView() instanceof ImageView) {
					displayer.a(bitmap, (ImageView) imageAware.getWrappedView());
				} else {
					imageAware.setImageBitmap(bitmap);
				}
			}
		});
		return this;
	}

	/** The handler that display and listener calls are posted to. */
	public e_2 a(Handler handler) {
		builder.handler(handler);
		return this;
	}

	/** Builds the options. */
	public d_2 kh() {
		return new d_2(builder.build());
	}
}
