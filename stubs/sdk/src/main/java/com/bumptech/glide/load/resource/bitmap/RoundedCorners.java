// stand-in, not the vendor's code: the few Glide calls this app makes, done plainly.
package com.bumptech.glide.load.resource.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.Transformation;

/** Rounds the bitmap's corners with the given radius in pixels. */
public class RoundedCorners implements Transformation<Bitmap> {
	final int radius;

	public RoundedCorners(int radius) {
		this.radius = radius;
	}

	@Override
	public Bitmap transform(Bitmap source, int outWidth, int outHeight) {
		Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		new Canvas(out).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
		return out;
	}
}
