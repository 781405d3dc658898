// stand-in, not the vendor's code: the few Glide calls this app makes, done plainly.
package com.bumptech.glide.load;

import android.graphics.Bitmap;

/** Changes a loaded bitmap for a target of the given size. */
public interface Transformation<T> {
	Bitmap transform(Bitmap source, int outWidth, int outHeight);
}
