/*
 * Downloads an image with a GET request and returns it scaled to exactly 150 by 150, ignoring its
 * aspect ratio; any exception is printed and yields null. The body is decoded twice from one
 * buffered stream: first for its bounds only, then for its pixels with a sample size.
 */
package app.wxshare;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapLoader {
    public static Bitmap downloadBitmap(String imageUrl){
        URL url = null;
        Bitmap bitmap = null;
        HttpURLConnection jointConnection = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            url = new URL(imageUrl);
            jointConnection = (HttpURLConnection) url.openConnection();
            jointConnection.setDoInput(true);
            jointConnection.setDoOutput(false);
            jointConnection.setRequestMethod("GET");
            jointConnection.setConnectTimeout(10000);
            jointConnection.setUseCaches(true);
            jointConnection.connect();
            int responseCode  = jointConnection.getResponseCode();
            InputStream is = new BufferedInputStream(jointConnection.getInputStream());
            // Marking with Integer.MAX_VALUE lets reset rewind over the whole body after the
            // bounds pass.
            is.mark(Integer.MAX_VALUE);
            BitmapFactory.decodeStream(is, null, options);
            is.reset();

            options.inJustDecodeBounds = false;
            int widthRatio = options.outWidth / 150;
            int heightRatio = options.outHeight / 150;
            // Only the height sets the sample size: a height of 600 gives 4, and anything under
            // 300 gives 1.
            int ratio = (heightRatio > 0) ? heightRatio : 1;
            options.inSampleSize = ratio;
            Bitmap input = BitmapFactory.decodeStream(is, null, options);
            bitmap = Bitmap.createScaledBitmap(input,150,150,true);
        } catch (Exception e) {
            e.printStackTrace();
        } finally{
            // Disconnects whether the download succeeded or threw.
            if(jointConnection!=null){
                try {
                    jointConnection.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return bitmap;
    }
}
