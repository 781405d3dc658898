package com.zj.smartcity.zhijiang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.SurfaceHolder;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.activity.login.LoginActivity;
import com.ixlavik.intelligenceportal.activity.pronunciation.MoudleWebActivity;
import com.ixlavik.intelligenceportal.activity.pronunciation.videorecord.VideoRecordAcitivity;
import com.ixlavik.intelligenceportal.activity.pronunciation.videorecord.VideoRecordPlayerActivity;
import com.ixlavik.intelligenceportal.activity.webviewload.WebViewLoadActivity;
import com.ixlavik.intelligenceportal.activity.pronunciation.MoudleWebFragmentNew;
import com.ixlavik.intelligenceportal.activity.pronunciation.MyWebViewActivity;
import com.zj.smartcity.zhijiang.activities.PrivacyDialogActivity;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;

import host.AppDriver;
import host.StubServer;

import app.util.AppFileManager;

import java.io.File;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowVideoView;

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

    /** A page's camera and microphone requests, its file input (album, then a cancel) and its confirm() and prompt(), on a module page. */
    @Test
    public void pagePermissionsUploadsAndPromptAreAnswered() throws Exception {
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
        d.pageFile();
        assertTrue(d.texts().toString(), d.texts().containsAll(Arrays.asList("拍照", "从相册选择", "取消")));
        assertTrue(d.click("从相册选择"));
        assertTrue(d.texts().toString(), d.texts().contains("权限申请说明"));
        assertTrue(d.click("同意"));
        d.waitFor(300);
        Intent album = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*");
        assertTrue(d.log.toString(), d.log.contains("outside the app: " + album));
        File png = Files.createTempFile("picked", ".png").toFile();
        d.pick(png.getPath());
        assertTrue(d.log.toString(), d.log.contains("page got files: [" + Uri.fromFile(png) + "]"));
        // the camera: the picture it takes goes to the file the viewer gave it, and that file to the page
        d.pageFile();
        assertTrue(d.click("拍照")); // the camera permission is given above: no explanation again
        Files.write(png.toPath(), new byte[]{1, 2, 3});
        d.pick(png.getPath());
        String got = d.log.get(d.log.size() - 1);
        assertTrue(got, got.startsWith("page got files: [content://com.zj.smartcity.zhijiang.fileprovider/"));
        Uri photo = Uri.parse(got.substring("page got files: [".length(), got.length() - 1));
        assertEquals(3, RuntimeEnvironment.getApplication().getContentResolver().openInputStream(photo).available());
        // a second input, closed with the sheet's cancel: the page gets no file
        d.pageFile();
        assertTrue(d.click("取消"));
        assertTrue(d.log.contains("page got files: []"));

        // confirm(): the person declines it
        final List<String> confirm = new ArrayList<>();
        web.chromeClient.onJsConfirm(web.webView, origin + "/bus.html", "确定删除?", new JsResult() {
            public void confirm() { confirm.add("confirm"); }
            public void cancel() { confirm.add("cancel"); }
        });
        d.waitFor(300);
        assertTrue(d.texts().contains("确定删除?"));
        assertTrue(confirm.isEmpty());
        assertTrue(d.click("Cancel"));
        assertEquals(Arrays.asList("cancel"), confirm);

        // prompt(): shown with the page's default text, answered with what the person enters there
        final List<String> prompt = new ArrayList<>();
        web.chromeClient.onJsPrompt(web.webView, origin + "/bus.html", "您的车牌号?", "鄂D12345", new JsPromptResult() {
            public void confirm(String value) { prompt.add(value); }
            public void confirm() { prompt.add("confirm"); }
            public void cancel() { prompt.add("cancel"); }
        });
        d.waitFor(300);
        assertTrue(d.texts().contains("您的车牌号?"));
        assertTrue(prompt.isEmpty());
        assertTrue(d.type("鄂D12345", "鄂A54321"));
        assertTrue(d.click("OK"));
        assertEquals(Arrays.asList("鄂A54321"), prompt);
        assertEquals(MoudleWebActivity.class, d.top().getClass());
    }

    /** Privacy terms link at the first start: the plain viewer, a second page stacked over it, its failed load, back pops to the first page. */
    @Test
    public void termsViewerStacksPagesAndBackPopsThem() throws Exception {
        StubServer.ensure();
        AppDriver d = new AppDriver();
        d.launch();
        d.waitFor(1000);
        TextView terms = (TextView) d.find("#agreement_message");
        ClickableSpan[] links = ((Spanned) terms.getText()).getSpans(0, terms.getText().length(), ClickableSpan.class);
        links[0].onClick(terms); // 《睐枝江用户服务协议》
        d.waitFor(1000);
        assertEquals(MyWebViewActivity.class, d.top().getClass());
        d.back(); // before the page has loaded: the viewer closes
        assertEquals(PrivacyDialogActivity.class, d.top().getClass());
        links[0].onClick(terms);
        d.waitFor(1000);
        MyWebViewActivity viewer = (MyWebViewActivity) d.top();
        assertTrue(d.texts().contains("睐枝江用户服务协议"));
        com.tencent.smtt.sdk.WebView first = viewer.webView;
        assertEquals("https://portal.example/app-module/app_jquery_pages/kyx_yhfw.html", first.getUrl());

        // a link of the page to a server that does not answer: a second page over the first
        int closed;
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        String failing = "http://127.0.0.1:" + closed + "/terms/detail.html";
        try {
            new Socket("127.0.0.1", closed).close();
            throw new AssertionError("port " + closed + " answers");
        } catch (ConnectException refused) {
            // as the WebView finds it
        }
        WebView firstView = (WebView) first.getView();
        shadowOf(firstView).pushEntryToHistory(first.getUrl()); // the page loaded, as the WebView records it
        Thread.sleep(1000); // the viewer takes a link within 0.8 s (wall clock) of the last as a repeat
        shadowOf(firstView).getWebViewClient().shouldOverrideUrlLoading(firstView, failing);
        d.waitFor(300);
        com.tencent.smtt.sdk.WebView second = viewer.webView;
        assertTrue(second != first);
        assertEquals(failing, second.getUrl());
        d.pageFailed();
        assertEquals(View.VISIBLE, second.getVisibility()); // the WebView's error page, over the first page
        assertTrue(second.getGlobalVisibleRect(new Rect())); // on the screen, not below the first page

        d.back(); // pops the failed page
        assertEquals(viewer, d.top());
        assertTrue(viewer.webView == first);
        assertEquals(View.VISIBLE, first.getVisibility());
        assertTrue(second.getParent() == null);
        d.back(); // no earlier page: back to the terms dialog
        assertEquals(PrivacyDialogActivity.class, d.top().getClass());
    }

    /** The portal login screen asks for the config (2981); the QR-code scenes page (PersonalCenterActivity's item) opens the URL it names. */
    @Test
    public void configPageOpensTheUrlTheServerConfigures() throws Exception {
        String server = StubServer.ensure();
        AppDriver d = new AppDriver();
        d.openMainScreen();
        d.back();
        IpApplication.moduleRunnerMap.clear();
        Application app = RuntimeEnvironment.getApplication();
        d.start(new Intent(app, LoginActivity.class)); // as TokenOper opens it when the session ends
        d.waitFor(2000);
        assertEquals(server + "/qrcode_scenes.html", IpApplication.moduleRunnerMap.get("key_two_dimension_code").getUrl());
        // what PersonalCenterActivity starts for its item
        d.start(new Intent(app, WebViewLoadActivity.class).putExtra("WEBVIEW_TITLE", "二维码使用场景").putExtra("WEBVIEW_KEY", "key_two_dimension_code"));
        d.waitFor(300);
        WebViewLoadActivity page = (WebViewLoadActivity) d.top();
        assertEquals(server + "/qrcode_scenes.html", page.webView.getUrl());
        assertTrue(d.texts().contains("二维码使用场景"));
        assertTrue(WebJobsTest.fetch(page.webView.getUrl()).startsWith("200 "));
        assertTrue(d.click("#head_back"));
        assertEquals(LoginActivity.class, d.top().getClass());
        // a key the config does not name: the screen closes
        d.start(new Intent(app, WebViewLoadActivity.class).putExtra("WEBVIEW_KEY", "key_not_configured"));
        d.waitFor(300);
        assertEquals(LoginActivity.class, d.top().getClass());
    }

    /**
     * A page records a video through its bridge: the recording screen with Robolectric's camera and
     * recorder standing in for the device's, then the player with the clip, and its path back to the page.
     */
    @Test
    public void pageVideoIsRecordedReviewedAndHandedToThePage() throws Exception {
        AppDriver d = new AppDriver();
        WebView page = WebJobsTest.openBusPage(d);
        // the device: one back camera and its QVGA recording profile
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_QVGA, ShadowCamcorderProfile.createProfile(30, CamcorderProfile.QUALITY_QVGA,
                MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264, 384000, 15, 320, 240, MediaRecorder.AudioEncoder.AAC, 64000, 44100, 1));
        d.pageCall("JsBridge.recordVideo", "v1", "请正对镜头说出您的姓名", "0", "5");
        VideoRecordAcitivity recorder = (VideoRecordAcitivity) d.top();
        assertTrue(d.texts().contains("请正对镜头说出您的姓名"));
        // the preview surface comes up: the screen opens the camera on it
        for (SurfaceHolder.Callback c : shadowOf(recorder.surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(recorder.surfaceHolder);
        }
        assertTrue(shadowOf(recorder.camera).isPreviewing());

        assertTrue(d.click("#video_record_btn_record"));
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder.mediaRecorder).getState());
        String clip = shadowOf(recorder.mediaRecorder).getOutputPath();
        assertEquals(new File(AppFileManager.videoFilePath).getAbsolutePath(), clip);
        d.waitFor(2000);
        assertEquals(View.VISIBLE, recorder.recordTimer.getVisibility()); // (Robolectric's window never shows, so it does not tick)
        // what the recorder would have written, and what the media framework reads from it
        Files.write(new File(clip).toPath(), new byte[4096]);
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addFrame(clip, -1, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));

        assertTrue(d.click("#video_record_btn_record")); // stop: the player opens with the clip
        VideoRecordPlayerActivity player = (VideoRecordPlayerActivity) d.top();
        assertEquals(clip, shadowOf(player.videoView).getVideoPath());
        shadowOf(player.videoView).setDuration(2000);
        assertTrue(d.click("#playButton"));
        assertEquals(ShadowVideoView.START, shadowOf(player.videoView).getCurrentVideoState());
        Thread.sleep(600); // the screen's progress thread posts every 500 ms of wall time
        d.waitFor(100);
        assertEquals(2000, player.seekBar.maxProgress);
        assertTrue(d.click("#confirmButton"));
        d.waitFor(300);
        assertEquals(MoudleWebActivity.class, d.top().getClass());
        assertEquals("javascript:window.onVideoRecorded&&window.onVideoRecorded('v1','" + Uri.fromFile(new File(clip)) + "')",
                shadowOf(page).getLastLoadedUrl());
    }
}
