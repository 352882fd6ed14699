// Stand-in for the image loader's bitmap displayer interface (obfuscated name, older shape):
// e_2.a(a_2) adapts it to Universal Image Loader's BitmapDisplayer.
package com.b.a.b.c;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface a_2 {

	/** Shows the bitmap in the view and returns the bitmap shown. */
	Bitmap a(Bitmap bitmap, ImageView imageView);
}
