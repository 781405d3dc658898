package com.zj.smartcity.zhijiang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.ixlavik.intelligenceportal.activity.pronunciation.MoudleWebActivity;
import com.ixlavik.intelligenceportal.activity.pronunciation.MoudleWebFragmentNew;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;

import host.AppDriver;
import host.StubServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** More jobs of the in-app web viewer: page permissions and uploads, the plain viewer's page stack, the config page, video recording. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.tencent.mm.opensdk")
public class WebMoreJobsTest {

    @After
    public void forgetTheLastRun() {
        app.util.prefs.DictionaryPrefs.instance = null;
        app.util2.SharedPrefsHelper.instance = null;
        app.util2.MessageDispatcher.instance = null;
        ZjsyApplication.cityModules.clear();
    }

    /** What a page's getUserMedia hands the chrome client: the origin, the resources, and the answer it gets. */
    static PermissionRequest mediaRequest(final String origin, final List<String> answers, final String... resources) {
        return new PermissionRequest() {
            public Uri getOrigin() { return Uri.parse(origin); }
            public String[] getResources() { return resources; }
            public void grant(String[] granted) { answers.add("grant " + String.join(",", granted)); }
            public void deny() { answers.add("deny"); }
        };
    }

    /** A page's camera and microphone requests, its file input (album, then a cancel) and its prompt(), on a module page. */
    @Test
    public void pagePermissionsUploadsAndPromptAreAnswered() {
        AppDriver d = new AppDriver();
        WebJobsTest.openBusPage(d);
        d.grantPermissions = true; // the person allows what the system asks
        MoudleWebActivity activity = (MoudleWebActivity) d.top();
        MoudleWebFragmentNew web = activity.mMoudleWebFragment;
        String origin = StubServer.ensure();
        List<String> answers = new ArrayList<>();

        // camera: the viewer asks the person first, then the system, then answers the page
        web.chromeClient.onPermissionRequest(mediaRequest(origin + "/bus.html", answers, PermissionRequest.RESOURCE_VIDEO_CAPTURE));
        d.waitFor(300);
        assertTrue(d.texts().toString(), d.texts().contains("'" + origin + "'需要使用相机权限"));
        assertTrue(d.click("允许"));
        d.waitFor(300);
        assertTrue(d.log.toString(), d.log.contains("permissions granted: android.permission.CAMERA"));
        // microphone refused in the viewer's own dialog: the system is not asked
        web.chromeClient.onPermissionRequest(mediaRequest(origin + "/bus.html", answers, PermissionRequest.RESOURCE_AUDIO_CAPTURE));
        d.waitFor(300);
        assertTrue(d.texts().contains("'" + origin + "'需要使用麦克风权限"));
        assertTrue(d.click("拒绝"));
        assertEquals(Arrays.asList("grant " + PermissionRequest.RESOURCE_VIDEO_CAPTURE, "deny"), answers);

        // <input type=file>: the sheet, the album after its explanation, the picked file to the page
        final List<String> files = new ArrayList<>();
        ValueCallback<Uri[]> input = new ValueCallback<Uri[]>() {
            public void onReceiveValue(Uri[] uris) { files.add(uris == null ? "null" : Arrays.toString(uris)); }
        };
        web.chromeClient.onShowFileChooser(web.webView, input, new Params());
        d.waitFor(300);
        assertTrue(d.texts().toString(), d.texts().containsAll(Arrays.asList("拍照", "从相册选择", "取消")));
        assertTrue(d.click("从相册选择"));
        assertTrue(d.texts().toString(), d.texts().contains("权限申请说明"));
        assertTrue(d.click("同意"));
        d.waitFor(300);
        Intent album = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*");
        assertTrue(d.log.toString(), d.log.contains("outside the app: " + album));
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
        // a second input, closed with the sheet's cancel: the page gets no file
        web.chromeClient.onShowFileChooser(web.webView, input, new Params());
        d.waitFor(300);
        assertTrue(d.click("取消"));
        assertEquals(Arrays.asList("[" + picked + "]", "[]"), files);

        // prompt(): shown, and answered with the page's default text
        final List<String> prompt = new ArrayList<>();
        web.chromeClient.onJsPrompt(web.webView, origin + "/bus.html", "您的车牌号?", "鄂D12345", new JsPromptResult() {
            public void confirm(String value) { prompt.add(value); }
            public void confirm() { prompt.add("confirm"); }
            public void cancel() { prompt.add("cancel"); }
        });
        d.waitFor(300);
        assertTrue(d.texts().contains("您的车牌号?"));
        assertEquals(Arrays.asList("鄂D12345"), prompt);
        assertTrue(d.click("OK"));
        assertEquals(MoudleWebActivity.class, d.top().getClass());
    }

    /** The WebView's parameters of a plain file input (no capture). */
    static class Params extends WebChromeClient.FileChooserParams {
        public int getMode() { return MODE_OPEN; }
        public String[] getAcceptTypes() { return new String[]{"image/*"}; }
        public boolean isCaptureEnabled() { return false; }
        public CharSequence getTitle() { return null; }
        public String getFilenameHint() { return null; }
        public Intent createIntent() { return null; }
    }
}
