// Stand-in for the image loader's plain bitmap displayer (obfuscated name): sets the bitmap as is.
package com.b.a.b.c;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class b_2 implements a_2 {

	@Override
	public Bitmap a(Bitmap bitmap, ImageView imageView) {
		imageView.setImageBitmap(bitmap);
		return bitmap;
	}
}
