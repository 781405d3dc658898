/*
 * Drives the pay-return and share entry screens the way the outside pay and share apps and the
 * host would start them. It then checks the result strings a shared pay listener records, or the
 * toasts and top screen the driver reports. Each test builds its own AppDriver, registers the
 * recorder where a result should land, starts intents and compares the collected results in order.
 * freshState nulls the static listeners and helper singletons before each test, and
 * forgetTheLastRun resets the driver's process state afterwards. Every intent that stands for
 * WeChat is built by fromWeChat, which wraps a request or response bundle in the _mmessage_
 * extras.
 */
package com.zj.smartcity.zhijiang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.ImageView;

import com.gardetia.wxshare.MainActivity;
import com.gardetia.wxshare.ui.SharePlatformActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ixlavik.intelligenceportal.IpApplication;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.zj.smartcity.zhijiang.activities.LCNewMainActivity;
import com.zj.smartcity.zhijiang.activities.abc.AbcPayActivity;
import com.zj.smartcity.zhijiang.activities.other.SharePosterActivity;
import com.zj.smartcity.zhijiang.activities.pay.UniPayActivity;
import com.zj.smartcity.zhijiang.alipayapi.AlipayMiniProgramCallbackActivity;
import com.zj.smartcity.zhijiang.unifypay.UnifyPayInterface;
import com.zj.smartcity.zhijiang.wxapi.WXEntryActivity;
import com.zj.smartcity.zhijiang.wxapi.WXPayEntryActivity;

import app.pay.sdk.api.PayListener;
import app.pay.sdk.api.PayManager;
import app.util2.WeChatShareHelper;
import app.wxshare.WxConfig;
import app.wxshare.WxShareHelper;

import host.AppDriver;
import host.StubServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Pay return screens, WeChat's entry screen, poster and WeChat shares, as the outside apps and the host start them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the poster's QR code is read back from its pixels
@Config(instrumentedPackages = "com.tencent.mm.opensdk")
public class PayShareJobsTest {

    /**
     * Filled in call order by recorder. Each entry is the code, a space, then the message, so code
     * "0000" with message "U1001" becomes "0000 U1001". It is an instance field, and JUnit makes a
     * new instance per test, so every test starts with an empty list.
     */
    final List<String> results = new ArrayList<>();
    /**
     * The same listener object goes to PayManager and to UnifyPayInterface, so results from either
     * route land in the one list.
     */
    final PayListener recorder = (code, msg) -> results.add(code + " " + msg);

    @Before
    public void freshState() {
        // Static fields outlive a test method, so they are nulled before each test. Otherwise a
        // listener or helper instance left by an earlier test would still be in place when this
        // test's intents arrive.
        UnifyPayInterface.mListener = null;
        PayManager.getInstance(null).setListener(null);
        WxShareHelper.instance = null;
        WxShareHelper.callback = null;
        WxShareHelper.globalCallback = null;
        WeChatShareHelper.instance = null;
        app.share.ShareHelper.instance = null;
    }

    @After
    public void forgetTheLastRun() {
        // Runs after every test. freshState only covers the pay and share statics, and this resets
        // the rest of the driver's process state for the next test.
        AppDriver.freshProcess();
    }

    /** The intent the WeChat app sends to an entry screen, carrying a request or response bundle. */
    static Intent fromWeChat(Class<?> entry, Bundle message) {
        Application app = RuntimeEnvironment.getApplication();
        // The app id comes from WxConfig. This content string, the sdk number and the package name
        // are all reused as arguments of the call that fills the checksum extra, so the extras and
        // that value are built from the same inputs.
        String content = "weixin://sendresp?appid=" + WxConfig.appId;
        // Kept in a local because the same number goes both into the sdkVersion extra and into the
        // checksum call.
        int sdk = 638067200;
        // setClassName aims the intent at the entry screen inside this app. putExtras copies the
        // message bundle first, and the _mmessage_ extras are added on top of it.
        Intent i = new Intent().setClassName(app, entry.getName()).putExtras(message);
        i.putExtra("_mmessage_sdkVersion", sdk);
        i.putExtra("_mmessage_appPackage", "com.tencent.mm");
        i.putExtra("_mmessage_content", content);
        i.putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(content, sdk, "com.tencent.mm"));
        i.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        return i;
    }

    /**
     * Writes any open-SDK response into a fresh Bundle through its own toBundle. Tests can then
     * set a PayResp, SendMessageToWX.Resp or WXLaunchMiniProgram.Resp field by field and start an
     * entry screen with it.
     */
    static Bundle bundle(BaseResp resp) {
        Bundle b = new Bundle();
        resp.toBundle(b);
        return b;
    }

    /** The UnionPay wallet returns zhijiangapp://unipay?orderNo=&procSts=: the result reaches the plugin's listener. */
    @Test
    public void unionPayReturnReachesThePayListener() {
        PayManager.getInstance(null).setListener(recorder);
        AppDriver d = new AppDriver();
        // procSts becomes the code and orderNo the message, so this URI is expected to record
        // "0000 U1001". The proclnf parameter plays no part in the expected string.
        d.open("zhijiangapp://unipay?orderNo=U1001&procSts=0000&proclnf=ok");
        // A return without proclnf still reports, as "1000 U1002", so that parameter is not
        // required.
        d.open("zhijiangapp://unipay?orderNo=U1002&procSts=1000");
        assertEquals(Arrays.asList("0000 U1001", "1000 U1002"), results);
        assertTrue(d.log.toString(), d.log.contains("start " + UniPayActivity.class.getName()));
        // The return screen must not stay open: either nothing is on top, or the top screen is
        // already finishing.
        assertTrue(d.top() == null || d.top().isFinishing());
    }

    /** The bank app returns with from_bankabc_param: a paid order (STT 0000) reaches the listener; an unpaid one does not. */
    @Test
    public void bankAppReturnReportsPaidOrders() {
        PayManager.getInstance(null).setListener(recorder);
        AppDriver d = new AppDriver();
        // Inside from_bankabc_param, TokenID becomes the message and STT the code, so this order
        // gives "0000 ABC77".
        d.start(new Intent(Intent.ACTION_VIEW, Uri.parse("zhijiangapp://abcpay")).putExtra("from_bankabc_param", "TokenID=ABC77&STT=0000"));
        // An STT other than 0000 is expected to record nothing.
        d.start(new Intent(Intent.ACTION_VIEW, Uri.parse("zhijiangapp://abcpay")).putExtra("from_bankabc_param", "TokenID=ABC78&STT=9999"));
        // The same URI with no extra at all must also record nothing, which is why results ends up
        // holding only the first order.
        d.start(new Intent(Intent.ACTION_VIEW, Uri.parse("zhijiangapp://abcpay")));
        assertEquals(Arrays.asList("0000 ABC77"), results);
        assertTrue(d.log.contains("start " + AbcPayActivity.class.getName()));
    }

    /** The Alipay mini program returns zhijiangapp://alipaymini?errCode=&errStr=; a return without data is "9999". */
    @Test
    public void alipayMiniProgramReturnReachesThePayListener() {
        PayManager.getInstance(null).setListener(recorder);
        AppDriver d = new AppDriver();
        // errCode and errStr map to code and message, giving "1000 cancel".
        d.open("zhijiangapp://alipaymini?errCode=1000&errStr=cancel");
        // Started by class name with no data URI. The listener then gets the fallback code 9999
        // with the 其他支付错误 message.
        d.start(new Intent().setClass(RuntimeEnvironment.getApplication(), AlipayMiniProgramCallbackActivity.class));
        assertEquals(Arrays.asList("1000 cancel", "9999 其他支付错误"), results);
        assertTrue(d.top().isFinishing());
    }

    /** WeChat's native pay answer reaches the page's pay listener through the task handler pay("A") installs. */
    @Test
    public void weChatPayReturnReachesThePayListener() {
        AppDriver d = new AppDriver();
        // what UnifyPayInterface.pay(ctx, "A", ...) leaves behind once WeChat has taken the order
        UnifyPayInterface.setmListener(recorder);
        // The handler is installed before the first answer is started, so it is in place when
        // WXPayEntryActivity receives the response.
        IpApplication.getInstance().setTaskHandler(UnifyPayInterface.wxPayHandler);
        PayResp paid = new PayResp();
        paid.errCode = BaseResp.ErrCode.ERR_OK;
        // ERR_OK is expected to come out as code "0000", with whatever message
        // getResultMsgByErrCode gives for that code.
        d.start(fromWeChat(WXPayEntryActivity.class, bundle(paid)));
        // Gives the driver time to run queued work before the listener is registered again and the
        // next answer arrives.
        d.waitFor(100);
        // Registered a second time before the cancel answer, the same way a fresh pay call would
        // leave it.
        UnifyPayInterface.setmListener(recorder);
        PayResp cancelled = new PayResp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // ERR_USER_CANCEL is expected as code 2003 with the 订单支付失败 message, not as a separate
        // cancel code.
        d.start(fromWeChat(WXPayEntryActivity.class, bundle(cancelled)));
        d.waitFor(100);
        assertEquals(Arrays.asList("0000 " + UnifyPayInterface.getResultMsgByErrCode("0000"),
                "2003 订单支付失败"), results);
        assertTrue(d.log.contains("finish " + WXPayEntryActivity.class.getName()));
    }

    /**
     * Builds a ShowMessageFromWX request whose messageExt carries the JSON that names a module or
     * a url and title. A null ext gives a message that carries no data.
     */
    static Intent launchFromWeChat(String ext) {
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        req.message = new WXMediaMessage();
        req.message.messageExt = ext;
        Bundle b = new Bundle();
        req.toBundle(b);
        return fromWeChat(WXEntryActivity.class, b);
    }

    /** A WeChat message opens the app when it is not running: start-up, then the module the message names. */
    @Test
    public void weChatLaunchStartsTheAppThenTheModule() {
        // ensure returns the stub's base address, and the module page's expected URL is built from
        // it.
        String server = StubServer.ensure();
        AppDriver d = new AppDriver();
        // url and title are empty here, so the expected page comes from the ha_bus module id
        // alone.
        d.start(launchFromWeChat("{\"moduleId\":\"ha_bus\",\"url\":\"\",\"title\":\"\"}"));
        d.waitFor(1000);
        assertTrue(d.log.toString(), d.log.contains("start " + com.zj.smartcity.zhijiang.activities.SplashActivity.class.getName()));
        // The app was not running, so the first-start privacy prompt has to be accepted before
        // start-up goes on to the module.
        d.click("同意");
        d.waitFor(6000);
        WebJobsTest.assertModulePage(d, server, "/bus.html", "公交出行");
    }

    /** A WeChat message while the main screen runs opens its module (or its page) over it. */
    @Test
    public void weChatLaunchWhileRunningOpensTheModule() {
        String server = StubServer.ensure();
        AppDriver d = new AppDriver();
        d.openMainScreen();
        d.back();
        d.start(launchFromWeChat("{\"moduleId\":\"ha_bus\"}"));
        d.waitFor(1000);
        WebJobsTest.assertModulePage(d, server, "/bus.html", "公交出行");
        d.back();
        assertEquals(LCNewMainActivity.class, d.top().getClass());
        // A url with a title opens that page in MoudleWebActivity instead of a module. Its web
        // view must hold exactly that address.
        d.start(launchFromWeChat("{\"url\":\"" + server + "/hospital.html\",\"title\":\"医院\"}"));
        d.waitFor(1000);
        assertEquals(server + "/hospital.html", ((com.ixlavik.intelligenceportal.activity.pronunciation.MoudleWebActivity) d.top()).mMoudleWebFragment.webView.getUrl());
        d.back();
        d.start(launchFromWeChat(null)); // a message without its data opens nothing
        d.waitFor(300);
        assertEquals(LCNewMainActivity.class, d.top().getClass());
    }

    /** WeChat's answers: a finished share reaches the share's callback and closes the platform screen; a mini-program pay result reaches the plugin's listener. */
    @Test
    public void weChatShareAndMiniProgramResultsReachTheirListeners() {
        AppDriver d = new AppDriver();
        d.start(new Intent().setClass(RuntimeEnvironment.getApplication(), MainActivity.class));
        // The platform screen has to be open first, so the share answer below can be seen closing
        // it.
        assertTrue(d.click("选择分享平台"));
        assertEquals(SharePlatformActivity.class, d.top().getClass());
        SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
        shared.errCode = BaseResp.ErrCode.ERR_OK;
        // A SendMessageToWX answer with ERR_OK returns to the demo's MainActivity, and its last
        // toast reads success:true with msg null.
        d.start(fromWeChat(WXEntryActivity.class, bundle(shared)));
        d.waitFor(300);
        assertEquals(MainActivity.class, d.top().getClass());
        assertEquals("toast: success:true msg:null", d.texts().get(d.texts().size() - 1));

        PayManager.getInstance(null).setListener(recorder);
        WXLaunchMiniProgram.Resp mini = new WXLaunchMiniProgram.Resp();
        // JSON extMsg maps errCode and errStr to code and message, giving "2003 failed".
        mini.extMsg = "{\"errCode\":\"2003\",\"errStr\":\"failed\"}";
        d.start(fromWeChat(WXEntryActivity.class, bundle(mini)));
        // The same Resp is reused, but each start calls bundle(mini) at that moment, so changing
        // extMsg afterwards leaves the earlier intent as it was. Text that is not JSON falls back
        // to 9999 with the default message.
        mini.extMsg = "not json";
        d.start(fromWeChat(WXEntryActivity.class, bundle(mini)));
        mini.extMsg = null; // the mini program closed without a result
        d.start(fromWeChat(WXEntryActivity.class, bundle(mini)));
        assertEquals(Arrays.asList("2003 failed", "9999 其他支付错误", "9999 其他支付错误"), results);
    }

    /** The share demo, started by the host: its share names no icon, so it ends in "missing icon", shown by the demo. */
    @Test
    public void shareDemoShowsItsResult() {
        AppDriver d = new AppDriver();
        d.start(new Intent().setClass(RuntimeEnvironment.getApplication(), MainActivity.class));
        d.click("选择分享平台");
        ((GridView) d.find("#znmhshare_platformgrid")).performItemClick(null, 1, 1); // moments
        d.waitFor(1000);
        assertEquals(MainActivity.class, d.top().getClass());
        // texts() ends with the newest toast, here the failed share with msg 缺少图标.
        assertEquals("toast: success:false msg:缺少图标", d.texts().get(d.texts().size() - 1));
    }

    /** The poster screen: its QR code reads back as the url; sharing it to WeChat ends in "WeChat not installed". */
    @Test
    public void posterShowsTheUrlQrAndItsShareEndsWithoutWeChat() throws Exception {
        AppDriver d = new AppDriver();
        String url = "https://portal.example/app-module/share?id=42";
        // imgUrl is passed empty. The checks below depend only on title and url.
        d.start(new Intent().setClass(RuntimeEnvironment.getApplication(), SharePosterActivity.class)
                .putExtra("title", "枝江城市服务").putExtra("url", url).putExtra("imgUrl", ""));
        assertTrue(d.texts().contains("枝江城市服务"));
        // The view found by #d8p32 holds a BitmapDrawable, and its bitmap is read back below as a
        // QR code.
        Bitmap qr = ((BitmapDrawable) ((ImageView) d.find("#d8p32")).getDrawable()).getBitmap();
        int[] px = new int[qr.getWidth() * qr.getHeight()];
        // getPixels fills ARGB ints row by row with a stride equal to the width, which is the
        // layout RGBLuminanceSource takes.
        qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // HybridBinarizer turns the luminance into black and white before QRCodeReader decodes it.
        // The decoded text must equal url exactly.
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)));
        assertEquals(url, new QRCodeReader().decode(image).getText());

        ((SharePosterActivity) d.top()).posterLayout.layout(0, 0, 600, 900);
        // #d8p29 opens the share choices, and 微信好友 is then picked from them.
        assertTrue(d.click("#d8p29"));
        assertTrue(d.click("微信好友"));
        d.waitFor(1000);
        assertEquals("toast: 微信没有安装", d.texts().get(d.texts().size() - 1));
        // The failed share leaves the poster screen on top.
        assertEquals(SharePosterActivity.class, d.top().getClass());
    }

    /** WeChatShareHelper's webpage share reports "WeChat not installed" to the callback it is given. */
    @Test
    public void weChatShareHelperReportsWeChatNotInstalled() {
        AppDriver d = new AppDriver();
        final List<String> got = new ArrayList<>();
        // A 200 by 200 ARGB bitmap serves as the thumbnail. Only the callback's result is checked.
        Bitmap thumb = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        WeChatShareHelper.getInstance(RuntimeEnvironment.getApplication(), WxConfig.appId)
                .shareToSession("标题", "内容", "https://portal.example/a", thumb, (ok, msg) -> got.add(ok + " " + msg));
        // Waits so a callback that comes after shareToSession returns is still collected.
        d.waitFor(1000);
        assertEquals(Arrays.asList("false 微信没有安装"), got);
    }

    /** ShareHelper.startShare(key) from a portal screen: the share text of the key (2907) goes to the platform screen; WeChat ends it; an unknown key is refused. */
    @Test
    public void shareByKeyOpensThePlatformsWithTheServersText() {
        String server = StubServer.ensure();
        AppDriver d = new AppDriver();
        // ExitActivity is started only to get a BaseActivity to share from. d.start returns the
        // started screen, which is cast here.
        com.ixlavik.intelligenceportal.BaseActivity screen = (com.ixlavik.intelligenceportal.BaseActivity)
                d.start(new Intent().setClass(RuntimeEnvironment.getApplication(), com.ixlavik.intelligenceportal.ExitActivity.class));
        // An unknown key is refused with the 分享内容不存在 toast, and no platform screen opens.
        app.share.ShareHelper.getInstance().startShare(screen, "no_such_share");
        d.waitFor(1000);
        assertEquals("toast: 分享内容不存在", d.texts().get(d.texts().size() - 1));
        app.share.ShareHelper.getInstance().startShare(screen, "kyx_app_share");
        d.waitFor(1000);
        assertEquals(SharePlatformActivity.class, d.top().getClass());
        // The description and url for kyx_app_share end up in the WxShareHelper singleton, which
        // freshState cleared before this test.
        assertEquals("枝江城市服务，一个应用办好", WxShareHelper.getInstance().description);
        // The url is the stub's base address plus /share/app.html, so the check follows whatever
        // address ensure returned.
        assertEquals(server + "/share/app.html", WxShareHelper.getInstance().url);
        ((GridView) d.find("#znmhshare_platformgrid")).performItemClick(null, 0, 0);
        // Item 0 of the grid is tried next. With WeChat absent it shows the toast and the platform
        // screen closes, leaving ExitActivity on top.
        d.waitFor(1000);
        assertEquals("toast: 微信没有安装", d.texts().get(d.texts().size() - 1));
        assertEquals(com.ixlavik.intelligenceportal.ExitActivity.class, d.top().getClass());
    }
}
