/*
 * Encodes a bitmap as PNG bytes in memory.
 */
package pl.zallavan.gallery;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public final class BitmapEncoder
{
	public static byte[] toPngBytes(Bitmap original)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Null is rejected before compress is called.
		if (original == null)
		{
			throw new NullPointerException();
		}
		// PNG is lossless, so the quality value of 100 does not change the output.
		original.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}
}
