// stand-in, not the vendor's code: the few Glide calls this app makes, done plainly.
package com.bumptech.glide.load.resource.bitmap;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;

/** Scales the bitmap to fill the target and crops the middle. */
public class CenterCrop implements Transformation<Bitmap> {
	@Override
	public Bitmap transform(Bitmap source, int outWidth, int outHeight) {
		float scale = Math.max(outWidth / (float) source.getWidth(), outHeight / (float) source.getHeight());
		int w = Math.max(1, Math.round(outWidth / scale));
		int h = Math.max(1, Math.round(outHeight / scale));
		int x = Math.max(0, (source.getWidth() - w) / 2);
		int y = Math.max(0, (source.getHeight() - h) / 2);
		Bitmap cropped = Bitmap.createBitmap(source, x, y, Math.min(w, source.getWidth()), Math.min(h, source.getHeight()));
		return Bitmap.createScaledBitmap(cropped, Math.max(1, outWidth), Math.max(1, outHeight), true);
	}
}
