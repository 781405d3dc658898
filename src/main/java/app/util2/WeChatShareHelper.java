/*
 * Shares a web page link with a thumbnail through the WeChat SDK. The four public share methods
 * choose the chat or timeline scene and an image source, then all call shareWebpage. shareWebpage
 * gets the image on a background thread, shrinks it to about 150 pixels a side and compresses it
 * to 32768 bytes. It then builds and sends the request on the main thread, with outcomes going to
 * the static WxShareHelper.callback through WxShareHelper.notifyResult. getInstance keeps the
 * first context and app id it receives.
 */
package app.util2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zj.smartcity.zhijiang.R;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import app.wxshare.BitmapUtil;
import app.wxshare.WxConfig;
import app.wxshare.WxShareHelper;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class WeChatShareHelper {

    public static WeChatShareHelper instance;
    public Context context;
    public IWXAPI wxApi;

    /**
     * Appends the current time in milliseconds so each request gets a distinct transaction; null
     * gives the time alone.
     */
    public final String appendTimestamp(String transaction) {
        return transaction == null ? String.valueOf(System.currentTimeMillis()) : transaction + System.currentTimeMillis();
    }

    /**
     * Recycles the bitmap after compressing, so callers must not reuse it; in shareWebpage this
     * includes a caller's thumb that needed no scaling.
     */
    public final byte[] compressAndRecycle(Bitmap bitmap, int bytes) {
        byte[] data = compressToJpegBytes(bitmap, bytes);
        if (!bitmap.isRecycled()) bitmap.recycle();
        return data;
    }

    /**
     * @param max 图片大小限制
     */
    public final byte[] compressToJpegBytes(Bitmap bitmap, int max) {
        // Starts at JPEG quality 100 and lowers it by 1, recompressing each time, until the output
        // fits max. For example, 50000 bytes at quality 100 with max 32768 tries 99, then 98, and
        // so on. At quality 0 the app icon as PNG replaces the image whatever its size, and the
        // loop ends because quality is below 1.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);
        byte[] imageBytes = output.toByteArray();
        while (imageBytes.length > max && quality >= 1) {
            quality--;
            if (quality < 0) {
                quality = 0;
            }
            output.reset();
            if (quality != 0) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);
                imageBytes = output.toByteArray();
            } else {
                Bitmap pngBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon);
                imageBytes = BitmapUtil.toPngBytes(pngBmp, true);
            }
        }
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imageBytes;
    }

    public static WeChatShareHelper getInstance(Context context, String weChatAppId) {
        if (instance == null) {
            instance = new WeChatShareHelper(context, weChatAppId);
        }
        return instance;
    }

    /**
     * Sets the global WxConfig.appId and registers the id with a WXAPI created with signature
     * checking on. Later getInstance calls with another id keep this one.
     */
    public WeChatShareHelper(Context context, String weChatAppId) {
        this.context = context;
        WxConfig.appId = weChatAppId;
        wxApi = WXAPIFactory.createWXAPI(context, weChatAppId, true);
        wxApi.registerApp(weChatAppId);
        this.context.getPackageName();
        String fileProviderAuthority = this.context.getPackageName() + ".znmhsharefileprovider";
    }

    public void shareUrlToSession(String title, String content, String url, String imageUrl, WxShareHelper.ShareCallback callback) {
        // URL variants pass a null thumb and bitmap variants an empty imageUrl, so shareWebpage
        // follows only one image path.
        shareWebpage(SendMessageToWX.Req.WXSceneSession, title, content, url, imageUrl, null, callback);
    }

    /**
     * 分享截图到会话
     */
    public void shareToSession(String title, String content, String url, Bitmap thumb, WxShareHelper.ShareCallback callback) {
        shareWebpage(SendMessageToWX.Req.WXSceneSession, title, content, url, "", thumb, callback);
    }

    public void shareUrlToTimeline(String title, String content, String url, String imageUrl, WxShareHelper.ShareCallback callback) {
        shareWebpage(SendMessageToWX.Req.WXSceneTimeline, title, content, url, imageUrl, null, callback);
    }

    /**
     * 分享截图到朋友圈
     */
    public void shareToTimeline(String title, String content, String url, Bitmap thumb, WxShareHelper.ShareCallback callback) {
        shareWebpage(SendMessageToWX.Req.WXSceneTimeline, title, content, url, "", thumb, callback);
    }

    /**
     * 分享网址/截图
     */
    public void shareWebpage(final int scene, final String title, final String description, final String url, final String imageUrl, final Bitmap thumb, final WxShareHelper.ShareCallback callback) {
        // The result below goes through WxShareHelper.notifyResult to the callback given here.
        if (callback != null) {
            // The callback is held statically, so a later share replaces it; a null callback
            // leaves the previous one in place.
            WxShareHelper.callback = callback;
        }

        //使用AsyncTask来操作图片里的内容
        new AsyncTask() {
            @Override
            public void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            public Object doInBackground(Object[] objects) {
                //获取网络上图片，初始化bitmap
                Bitmap bitmap = null;

                //不是默认图片
                if (imageUrl != null && !imageUrl.equals("")) {
                    // A non-empty imageUrl takes precedence over thumb. The image is fetched
                    // synchronously with a new OkHttpClient, and any failure is printed and leaves
                    // bitmap null.
                    try {
                        Request request = new Request.Builder().url(imageUrl).build();
                        Call call = new OkHttpClient().newCall(request);
                        Response response = call.execute();
                        // contentLength is -1 when the length is unknown, so a buffer sized to the
                        // body is used only for a positive length.
                        int totalLength = (int) response.body().contentLength();
                        InputStream inputStream = response.body().byteStream();
                        // 长度未知时使用默认缓冲区大小
                        BufferedInputStream bis = totalLength > 0
                                ? new BufferedInputStream(inputStream, totalLength)
                                : new BufferedInputStream(inputStream);
                        bitmap = BitmapFactory.decodeStream(bis);
                        bis.close();
                        inputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    System.out.println("-----bitmap----" + bitmap + "|" + imageUrl);
                } else if (thumb != null) {
                    bitmap = thumb;
                }
                // Covers both a failed download and the case of neither URL nor thumb: the app
                // icon is used.
                if (bitmap == null || "".equals(bitmap)) {
                    bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon);
                }

                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                int i = 1;
                // The divisor comes from the longer side: 600x300 gives ceil(600/150)=4 and
                // 150x75, and 400x400 gives ceil(2.67)=3 and 133x133. Math.max keeps each side at
                // least 1.
                if (w > 150 || h > 150) {
                    i = w > h ? (int) Math.ceil(w / 150d) : (int) Math.ceil(h / 150d);
                }
                if (i > 1) {
                    Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, w / i), Math.max(1, h / i), true);
                    // createScaledBitmap can return the same object, so the source is recycled
                    // only when a new bitmap was made.
                    if (scaled != bitmap) {
                        bitmap.recycle();
                        bitmap = scaled;
                    }
                }
                byte[] bytes = compressAndRecycle(bitmap, 32768);
                return bytes;
            }

            @Override
            public void onPostExecute(Object o) {
                super.onPostExecute(o);
                byte[] bytes = null;
                int scale = 1;
                // With a URL, a null result reports an icon download failure and sends nothing.
                if (imageUrl != null && !imageUrl.equals("")) {
                    if (o == null) {
                        WxShareHelper.notifyResult(false, "图标下载失败");
                        return;
                    } else {
                        bytes = (byte[]) o;
                    }
                } else {
                    // Without a URL, a caller thumb is required; otherwise the share fails here
                    // and the icon bytes from the background step go unused.
                    if (thumb == null) {
                        WxShareHelper.notifyResult(false, "缺少图标");
                        return;
                    }
                    int w0 = thumb.getWidth();
                    int h0 = thumb.getHeight();
                    if (w0 > 150 || h0 > 150) {
                        scale = w0 > h0 ? w0 / 150 : h0 / 150;
                    }
                    bytes = (byte[]) o;
                }

                // The app install check comes only after the image work. If the app is installed,
                // the request carries the page URL, title, description, thumbnail bytes and the
                // chosen scene.
                if (!wxApi.isWXAppInstalled()) {
                    WxShareHelper.notifyResult(false, "微信没有安装");
                } else {
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = appendTimestamp(WxShareHelper.typeWebpage);
                    WXWebpageObject wxWebpageObject = new WXWebpageObject();
                    wxWebpageObject.webpageUrl = url;
                    WXMediaMessage msg = new WXMediaMessage(wxWebpageObject);
                    msg.title = title;
                    msg.description = description;
                    msg.thumbData = bytes;
                    req.message = msg;
                    req.scene = scene;
                    wxApi.sendReq(req);
                }
            }
        }.execute();
    }
}
