/*
 * Shares an image to WeChat. showShareDialog calls shareToWeChat, which delegates to sendToWeChat.
 * That method registers the app id, gets a bitmap in the background, then on the main thread
 * checks it, fits a local bitmap to the poster size, confirms WeChat is installed and sends an
 * image message with a JPEG thumbnail kept near 32 KB. Each failure is reported through
 * WxShareHelper.notifyResult and ends the share early.
 */
package app.util2;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.zj.smartcity.zhijiang.R;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

import app.dialog3.OptionMenuDialog;
import app.wxshare.BitmapLoader;
import app.wxshare.WxConfig;
import app.wxshare.WxShareHelper;

public class PosterShare {


    /**
     * 业务层 —— 一行调用 任你用
     * @param wxScene   WXSceneSession 0  or  WXSceneTimeline 1
     */
    public static void shareToWeChat(final Context context, final int wxScene, final String url, final Bitmap bmp, final int poster_width, final int poster_height) {
        sendToWeChat(context, wxScene, url, bmp, poster_width, poster_height);
    }



    /**
     * 调起到微信
     */
    public static void sendToWeChat(final Context context, final int wxScene, final String tb_urllink, final Bitmap tb_urlbitmap, final int poster_width, final int poster_height) {

        final String appId = WxConfig.appId;
        WxShareHelper shareHelper = WxShareHelper.createInstance(context, appId);
        final IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);

        new AsyncTask() {

            @Override
            public Object doInBackground(Object[] params) {

                Bitmap bmp = null;
                // A non-empty URL takes precedence: the given bitmap is ignored and the image is
                // downloaded instead.
                if (tb_urllink != null && !tb_urllink.equals("")) {
                    bmp = BitmapLoader.downloadBitmap(tb_urllink);
                    System.out.println("-----bitmap----" + bmp + "|" + tb_urllink);
                } else {
                    if (tb_urlbitmap != null) {
                        bmp = tb_urlbitmap;
                    }
                }

                return bmp;
            }

            @Override
            public void onPostExecute(Object bmp) {
                super.onPostExecute(bmp);

                Bitmap bitmap = null;
                // Repeats the background test so each branch matches the source chosen there; a
                // downloaded image is sent at its own size, and only a local bitmap is fitted.
                if (tb_urllink != null && !tb_urllink.equals("")) {
                    if (bmp == null) {
                        WxShareHelper.notifyResult(false, "图标下载失败");
                        return;
                    }
                    bitmap = (Bitmap) bmp;
                } else {
                    if (tb_urlbitmap == null) {
                        WxShareHelper.notifyResult(false, "缺少图标");
                        return;
                    }
                    System.out.println("poster----" + poster_width + "------------" + poster_height);
                    bitmap = fitBitmap(tb_urlbitmap, poster_width, poster_height);


                }

                // Checked after the bitmap is settled, so a failed download or a missing bitmap is
                // reported before a missing WeChat app.
                if (!api.isWXAppInstalled()) {
                    WxShareHelper.notifyResult(false, "微信没有安装");
                    return;
                }

                WXImageObject wxi = new WXImageObject(bitmap);
                System.out.println("poster---" + wxi);

                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = wxi;
                // The thumbnail is compressed from the full image, and compressToJpeg lowers its
                // quality until it is at most about 32 KB.
                msg.thumbData = compressToJpeg(bitmap, 32);
                System.out.println("poster---" + wxi);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = WxShareHelper.typeImage;
                req.message = msg;
                // Per the javadoc above, 0 sends to a chat session and 1 to the timeline.
                req.scene = wxScene;
                api.sendReq(req);
            }



            @Override
            public void onPreExecute() {
                super.onPreExecute();
            }

        }.execute();
    }


    /**
     * 图片等比例缩小到指定尺寸
     */
    public static Bitmap fitBitmap(Bitmap tb_urlbitmap, int poster_width, int poster_height){

        // note：创建的bmp，图片的尺寸是 等比例缩小适应指定的尺寸
        Bitmap bmp = scaleBitmapToFit(tb_urlbitmap, poster_width, poster_height);


        return bmp;
    }

    /**
     * 展示分享选择框
     */
    public static void showShareDialog(final Context cxt, final Bitmap bitmap, final int width, final int height) {


        OptionMenuDialog dlg = new OptionMenuDialog(cxt, R.style.dialog_with_transparent_bg2);
        dlg.setAnimStyle(R.style.BottomInToTopOutAnimation);
        dlg.show();
        dlg.setListener(new OptionMenuDialog.Listener() {

            @Override
            public void onOptionTwo() { // wechat timeline
                // The empty URL makes sendToWeChat use the passed bitmap, fitted to width and
                // height.
                PosterShare.shareToWeChat(cxt, 1, "", bitmap, width, height);
            }

            @Override
            public void onOptionOne() {

            }

            @Override
            public void onCancel() { // wechat
                // The cancel callback shares to a chat with scene 0; onOptionOne does nothing.
                PosterShare.shareToWeChat(cxt, 0, "", bitmap, width, height);
            }
        });
    }

    /**
     * 缩放图片
     * <p/>ps:图片超过原型大小会被放大;
     *
     * @return new bitmap
     */
    public static Bitmap scaleBitmapToFit(Bitmap bitmap, int maxWidth, int maxHeight) {
        // Uses the smaller of the two ratios so the result fits inside both bounds and keeps the
        // aspect ratio. A 1000x500 image fitted to 600x600 gives ratios 0.6 and 1.2, so it becomes
        // 600x300. A 500x1000 image becomes 300x600. Equal ratios take the else branch, and int
        // casts truncate the scaled side.
        int originalW = bitmap.getWidth();
        int originalH = bitmap.getHeight();

        double widthRatio = maxWidth / (double) originalW;
        double heightRatio = maxHeight / (double) originalH;
        double scale;
        int newW, newH;
        if (widthRatio > heightRatio) {
            scale = heightRatio;
            newW = (int) (originalW * scale);
            newH = maxHeight;
        } else {
            scale = widthRatio;
            newW = maxWidth;
            newH = (int) (originalH * scale);
        }

        return Bitmap.createScaledBitmap(bitmap, newW, newH, true);
    }



    /*
     * 指定大小(单位:kb).
     */
    public static byte[] compressToJpeg(Bitmap bmp, int sizeKB) {

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        int options = 100;
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
        // Qualities tried are 100 (first the initial pass, then the loop's first pass), then 90,
        // 80 and so on down to 0, and the last output is returned even if it is still too large.
        // The size is tested with integer kilobytes, so with sizeKB 32 a 33,000-byte result
        // (33000/1024 = 32) is accepted.
        while (output.toByteArray().length / 1024 > sizeKB && options >= 0) {
            output.reset();
            bmp.compress(Bitmap.CompressFormat.JPEG, options, output);
            //每次都减少10
            options -= 10;
        }

        byte[] result = output.toByteArray();

        return result;
    }


}
