/*
 * Crops the largest centred square from a bitmap and paints it into a new bitmap as a circle;
 * toRounded does the same.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

/** Makes round avatar images: the centre square of a bitmap cut to a circle. Null stays null. */
public class BitmapProcessor {
	public static Bitmap process(Bitmap source) {
		if (source == null) {
			return null;
		}
		int size = Math.min(source.getWidth(), source.getHeight());
		// A 300x200 source gives size 200 and offsets (50, 0), so 50 px are cut from each side.
		Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
		Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		// The new ARGB_8888 bitmap starts transparent, so the corners outside the circle of radius
		// size/2 stay clear.
		new Canvas(out).drawCircle(size / 2f, size / 2f, size / 2f, paint);
		return out;
	}

	public static Bitmap toRounded(Bitmap source) {
		return process(source);
	}
}
