/*
 * Encodes a bitmap as PNG bytes in memory.
 */
package app.wxshare;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapUtil {

    public static byte[] toPngBytes(Bitmap sourceBitmap, boolean needRecycle) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        sourceBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        // The bytes are already in the buffer, so recycling afterwards loses nothing; callers
        // passing true must not use the bitmap again.
        if (needRecycle) {
            sourceBitmap.recycle();
        }

        byte[] bytes = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bytes;
    }
}
