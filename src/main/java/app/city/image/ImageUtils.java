/*
 * Loads remote images into ImageViews through the application's shared Volley ImageLoader, each
 * method falling back to a drawable given by placeholderId. A null or empty URL skips the network
 * and shows the fallback at once; otherwise a listener is registered and the result is applied
 * when Volley calls back. The four methods differ in how they apply the image: as the view's
 * background, through BitmapProcessor.process, as the plain image bitmap, or as the bitmap plus a
 * fixed resource set on a second view.
 */
package app.city.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.ixlavik.intelligenceportal.IpApplication;

import app.util.BitmapProcessor;

/**
 * 名称：加载图片
 */
public class ImageUtils {

    /**
     * Works on the view's background rather than its image source, so any image bitmap already on
     * the view stays on top.
     */
    public static void loadImage(final ImageView view, final String url, final int placeholderId) {
        System.out.println("------ImageUtils-----------loadImage---start---" + url);

        if (url == null || url.equals("")) {
            view.setBackground(ContextCompat.getDrawable(IpApplication.getInstance(), placeholderId));
            return;
        }

        ImageLoader imageLoader = IpApplication.getInstance().getImageLoader();

        ImageListener listener = new ImageListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("------ImageUtils-----------loadImage---error---" + url + " msg:" + error.getMessage());

                view.setBackground(ContextCompat.getDrawable(IpApplication.getInstance(), placeholderId));
            }

            @Override
            public void onResponse(ImageContainer response, boolean iscache) {

                // Volley's ImageLoader first answers synchronously, with a null bitmap when the
                // image is not in its cache; skipping that call leaves the view unchanged until
                // the real bitmap arrives.
                if (response.getBitmap() != null) {
                    System.out.println("------ImageUtils-----------loadImage---success---" + url);
                    view.setBackground(new BitmapDrawable(IpApplication.getInstance().getResources(), response.getBitmap()));
                }
            }
        };

        //width height是1404   560
        imageLoader.get(url, listener, 1404, 560);
    }

    /**
     * The fallback bitmap is decoded and run through BitmapProcessor.process too, so placeholder
     * and downloaded image pass through the same step.
     */
    public static void loadTransformedImage(final ImageView view, final String url, final int placeholderId) {

        if (url == null || url.equals("")) {
            Bitmap bitmap = BitmapFactory.decodeResource(IpApplication.getInstance().getResources(), placeholderId);
            view.setImageBitmap(BitmapProcessor.process(bitmap));
            return;
        }

        ImageLoader imageLoader = IpApplication.getInstance().getImageLoader();

        ImageListener listener = new ImageListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Bitmap bitmap = BitmapFactory.decodeResource(IpApplication.getInstance().getResources(), placeholderId);
                view.setImageBitmap(BitmapProcessor.process(bitmap));
            }

            @Override
            public void onResponse(ImageContainer response, boolean iscache) {

                if (response.getBitmap() != null) {
                    view.setImageBitmap(BitmapProcessor.process(response.getBitmap()));
                }
            }
        };

        //width height是1404   560
        imageLoader.get(url, listener, 1404, 560);
    }

    /**
     * Unlike loadImage, this sets the image source, so a background set by the caller, as
     * CityMainAdapter does with the same placeholderId, remains visible behind it.
     */
    public static void loadImageDefault(final ImageView view, final String url, final int placeholderId) {

        if (url == null || url.equals("")) {
            view.setImageBitmap(BitmapFactory.decodeResource(IpApplication.getInstance().getResources(), placeholderId));
            return;
        }

        ImageLoader imageLoader = IpApplication.getInstance().getImageLoader();

        ImageListener listener = new ImageListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // The fallback is decoded from resources anew on each error rather than kept.
                view.setImageBitmap(BitmapFactory.decodeResource(IpApplication.getInstance().getResources(), placeholderId));
            }

            @Override
            public void onResponse(ImageContainer response, boolean iscache) {

                if (response.getBitmap() != null) {
                    view.setImageBitmap(response.getBitmap());
                }
            }
        };

        //width height是1404   560
        imageLoader.get(url, listener, 1404, 560);
    }

    /**
     * placeholder is a separate view; it is given a fixed resource once a load ends with a bitmap
     * or with an error, but is left alone when the URL is null or empty.
     */
    public static void loadImageWithPlaceholder(final ImageView imageView, final ImageView placeholder, final String url, final int placeholderId) {

        if (url == null || url.equals("")) {
            imageView.setImageBitmap(BitmapFactory.decodeResource(IpApplication.getInstance().getResources(), placeholderId));
            return;
        }

        ImageLoader imageLoader = IpApplication.getInstance().getImageLoader();

        ImageListener listener = new ImageListener() {

            @Override
            public void onResponse(ImageContainer response, boolean iscache) {

                if (response.getBitmap() != null) {
                    imageView.setImageBitmap(response.getBitmap());
                    placeholder.setImageResource(2131165625);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {

                imageView.setImageBitmap(BitmapFactory.decodeResource(IpApplication.getInstance().getResources(), placeholderId));
                placeholder.setImageResource(2131165625);
            }
        };

        //width height是1404   560
        imageLoader.get(url, listener, 1404, 560);
    }

}
