/*
 * Shares a web page link with a thumbnail through the WeChat SDK. shareWebpage loads the thumbnail
 * off the main thread, from imageUrl or else the given bitmap. Back on the main thread it scales
 * that thumbnail, checks that WeChat is installed, and builds and sends a webpage request.
 * startSharePlatform stores the share fields and opens SharePlatformActivity, and the retry
 * methods resend those fields through the shared instance. Outcomes reach two static callbacks
 * through notifyResult.
 */
package app.wxshare;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.gardetia.wxshare.ui.SharePlatformActivity;

/**
 * 微信分享辅助类
 */
public class WxShareHelper {
    // 回调
    public static ShareCallback callback;

    /**
     * Set only through setGlobalCallback; like callback it is static, so all instances share it.
     */
    public static ShareCallback globalCallback;

    // context
    public Context context;
    /**
     * Made once by createInstance (which keeps its appId); later calls hand it their context.
     */
    public static WxShareHelper instance;
    /**
     * Created and registered in the constructor, then used for the install check and for sending
     * requests.
     */
    public IWXAPI api;

    // 分享到微信相关
    public String title; // 标题
    public String description; // 描述
    public String url; // 链接
    public String imageUrl; // 图标网络地址
    public Bitmap thumbnail; // 缩略图

    /**
     * typeWebpage prefixes the transaction id of each shared page.
     */
    public static String typeText = "text";
    public static String typeWebpage= "webpage";
    public static String typeImage = "img";

    /**
     * Resends this object's stored share fields to the timeline scene through the singleton and
     * does nothing if createInstance never ran; the callback is kept because shareWebpageWithThumb
     * passes null.
     */
    public void retryLastShare() {
        // 重试上次分享，分享到朋友圈
        if (instance != null) {
            instance.shareWebpageWithThumb(SendMessageToWX.Req.WXSceneTimeline,
                    this.title, this.description, this.url, this.imageUrl, this.thumbnail);
        }
    }

    public void retryLastShareToSession() {
        // 重试上次分享，添加参数 微信分享到会话
        if (instance != null) {
            instance.shareWebpageWithThumb(SendMessageToWX.Req.WXSceneSession,
                    this.title, this.description, this.url, this.imageUrl, this.thumbnail);
        }
    }

    public static WxShareHelper getInstance() {
        return instance;
    }

    public static WxShareHelper createInstance(Context context, String appId) {
        if (instance == null) {
            instance = new WxShareHelper(context, appId);
        } else {
            // The screen sharing now starts the platform screen, not the first one that shared.
            instance.context = context;
        }

        return instance;
    }

    /**
     * Each call overwrites WxConfig.appId and registers appId with a newly created API object.
     */
    public WxShareHelper(Context context, String appId) {
        this.context = context;
        WxConfig.appId = appId;
        api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        String authority = this.context.getPackageName() + ".znmhsharefileprovider";
    }

    /**
     * No bitmap is passed, so the thumbnail must come from imageUrl, or the share fails through
     * notifyResult.
     */
    public void shareWebpageToSession(String title, String description, String url, String imageUrl, ShareCallback shareCallback) {
        shareWebpage(SendMessageToWX.Req.WXSceneSession, title, description, url, imageUrl, null, shareCallback);
    }

    /**
     * A null callback leaves the static callback as it was, so a retry still reports to whoever
     * called startSharePlatform.
     */
    public void shareWebpageWithThumb(int scene, String title, String description, String url, String imageUrl, Bitmap thumbnail) {
        shareWebpage(scene, title, description, url, imageUrl, thumbnail, null);
    }

    public  static  void setGlobalCallback(ShareCallback callback) {
          globalCallback = callback;
    }

    public void shareWebpage(final int scene , final String title, final String description,
                             final String url, final String imageUrl, final Bitmap thumb, ShareCallback shareCallback) {
        if (shareCallback != null) {
            WxShareHelper.callback = shareCallback;
        }
        // doInBackground runs off the main thread, and onPostExecute runs back on the main thread,
        // where the request is built and sent.
        new AsyncTask(){
            @Override
            public void onPreExecute() {
                super.onPreExecute();
            }
            @Override
            public Object doInBackground(Object[] objects) {
                Bitmap bitmap = null;
                // load bitmap
                if (imageUrl != null && !imageUrl.equals("")) {
                    bitmap = BitmapLoader.downloadBitmap(imageUrl);
                    System.out.println("-----bitmap----" + bitmap+"|" + imageUrl);
                } else if (thumb != null) {
                    bitmap = thumb;
                }
                return bitmap;
            }

            @Override
            public void onPostExecute(Object bitmap) {
                super.onPostExecute(bitmap);
                Bitmap bitmapResult = null;
                if (imageUrl != null && !imageUrl.equals("")) {
                    if (bitmap == null) {
                        notifyResult(false,"图标下载失败");
                    }else{
                        bitmapResult = (Bitmap)bitmap;
                    }
                } else if (thumb == null) {
                    notifyResult(false,"缺少图标");
                } else{
                    bitmapResult = thumb;
                    bitmapResult = Bitmap.createScaledBitmap(bitmapResult, 150, 150, true);
                    // createScaledBitmap hands back the same object when the size is already 150
                    // by 150; copying it then keeps toPngBytes below from recycling the caller's
                    // thumb.
                    if (bitmapResult == thumb) {
                        bitmapResult = thumb.copy(Bitmap.Config.ARGB_8888, false);
                    }
                }

                if (bitmapResult == null) {
                    return;
                }

                if (!api.isWXAppInstalled()) {
                    notifyResult(false,"微信没有安装");
                    return ;
                }

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The id is typeWebpage followed by the current time in milliseconds.
                req.transaction = generateUniqueId(WxShareHelper.this, typeWebpage);

                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = url;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = title;
                msg.description = description;
                // Passing true recycles bitmapResult once it is encoded; that bitmap is the
                // downloaded one or a scaled copy, not the caller's thumb.
                msg.thumbData = BitmapUtil.toPngBytes(bitmapResult, true);
                req.message = msg;
                req.scene = scene;
                // Nothing is reported after sending, so both callbacks stay set until something
                // calls notifyResult.
                api.sendReq(req);
            }
        }.execute(new String[0]);
    }

    public void sharePlatform(String title, String description, String url, String imageUrl, ShareCallback shareCallback) {
        startSharePlatform(title, description, url, imageUrl, null, shareCallback);
    }

    /**
     * Unlike shareWebpage, this sets the static callback even when it is null.
     * FLAG_ACTIVITY_NEW_TASK lets the activity start from a non-Activity context.
     */
    public final void startSharePlatform(String title, String description, String url, String imageUrl, Bitmap thumbnail, ShareCallback callback) {
        this.title = title;
        this.description = description;
        this.url = url;
        this.imageUrl = imageUrl;
        WxShareHelper.callback = callback;
        this.thumbnail = thumbnail;

        Intent intent = new Intent(this.context, SharePlatformActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Reports to each callback that is set and then clears it, so a registration hears at most one
     * result.
     */
    public static void notifyResult(boolean success, String msg) {
        if (callback != null) {
            callback.onResult(success,msg);
            callback= null;
        }

        if (globalCallback != null) {
            globalCallback.onResult(success,msg);
            globalCallback = null;
        }
    }

    public static String generateUniqueId(WxShareHelper shareHelper, String heading){
        return shareHelper.makeUniqueId(heading);
    }

    public final String makeUniqueId(String heading){
        if (heading == null) {
            return System.currentTimeMillis() +"";
        }
        return heading + System.currentTimeMillis();
    }

    public static IWXAPI getApi(WxShareHelper shareHelper) {
        return shareHelper.api;
    }

    public interface ShareCallback {
        public void onResult(boolean success,String errmsg);
    }
}
