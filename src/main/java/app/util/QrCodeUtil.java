/*
 * Renders text as a QR code into a black-and-white ARGB_8888 bitmap of the requested size,
 * returning null for null or empty content or when encoding throws a WriterException.
 */
package app.util;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QrCodeUtil {
    public static Bitmap createQrBitmap(String content, int widthPix,
                                        int heightPix) {
        try {
            QRCodeWriter matrixFactory = new QRCodeWriter();
            if (content == null || "".equals(content) || content.length() < 1) {
                return null;
            }
            // 生成二维矩阵
            BitMatrix matrix = matrixFactory.encode(content,
                    BarcodeFormat.QR_CODE, widthPix, heightPix);
            // The first matrix, encoded without hints, is used only for this size printout. The
            // one drawn below is encoded again with a UTF-8 character-set hint, so non-ASCII
            // content is encoded as UTF-8.
            System.out.println("w:" + matrix.getWidth() + "h:" + matrix.getHeight());
            // Pixels are row-major: point (x, y) sits at y * widthPix + x, so with widthPix 200
            // the point (3, 2) is index 403.
            int[] pixels = new int[widthPix * heightPix];
            Hashtable hints = new Hashtable();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
            // 生成二维码图片的格式，使用ARGB_8888
            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
            {
                for (int y = 0; y < heightPix; y++) {
                    for (int x = 0; x < widthPix; x++) {
                        // Set modules become opaque black and unset ones opaque white. The loops
                        // cover exactly widthPix by heightPix, the same size passed to encode.
                        if (matrix.get(x, y)) {
                            pixels[y * widthPix + x] = 0xff000000;
                        } else {
                            pixels[y * widthPix + x] = 0xffffffff;
                        }
                    }
                }
            }
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }

    }
}
