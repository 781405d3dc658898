/*
 * Hosts a web page in the SDK's WebView inside a fragment and links it to native features. The
 * host passes the page in through restoreFromBundle, and the page is loaded there or in
 * onViewCreated, whichever runs once both the URL and the view exist. An upload keeps a pending
 * callback: the static helpers store it and open the chooser, onActivityResult gets the picked
 * image, and deliver answers the callback once. Script calls enter through JsBridge, run on the UI
 * thread and answer the page through callJs, matched by a nonce the page supplies.
 */
package com.ixlavik.intelligenceportal.activity.pronunciation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.ixlavik.intelligenceportal.activity.pronunciation.videorecord.VideoRecordAcitivity;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.zj.smartcity.zhijiang.R;
import com.zj.smartcity.zhijiang.activities.other.SharePosterActivity;
import com.zj.smartcity.zhijiang.unifypay.UnifyPayInterface;

import java.io.File;

import app.dialog3.ActionSheetDialog;
import app.util2.PermissionUtil;
import app.wxshare.WxConfig;
import app.wxshare.WxShareHelper;
import g.g.a.b;
import g.g.a.e_2;

/**
 * The in-app X5 browser page of MoudleWebActivity: title bar, progress, error page, file uploads
 * (camera / album / file), full-screen video and the JsBridge that pages call for video, pay and
 * share.
 */
public class MoudleWebFragmentNew extends Fragment {

    /**
     * onActivityResult tells requests apart by these codes, so each must differ from the others
     * and from the pay request code handled there.
     */
    public static final int REQUEST_ALBUM = 54321;
    public static final int REQUEST_FILE = 2024;
    public static final int REQUEST_CAMERA = 54322;
    public static final int REQUEST_VIDEO = 54323;

    public WebView webView;
    public PermissionWebChromeClient chromeClient;
    public ProgressBar progressBar;
    public RelativeLayout fullScreenContainer;
    public View errorLayout;
    public View backLayout;
    public View shareButton;
    public TextView titleText;

    /**
     * Set by restoreFromBundle; a title with text takes the place of the page's own title.
     */
    public String url, title, key, znmhFlag;
    public boolean fromQrcode, isMsg, canShare;
    /**
     * The URL loadPage opens next; showPage and showMessage set it.
     */
    public String pendingUrl;
    /**
     * True while a video is shown full screen; back then leaves full screen instead of navigating.
     */
    public boolean fullScreen;
    public boolean ready;
    public boolean pageBusy;
    /**
     * The token the page passed to chooseFile, sent back with the file to onFileChosen and then
     * cleared; videoNonce plays the same role for recordVideo.
     */
    public String nonce;
    public String videoNonce;
    /**
     * Where the camera writes its photo; the camera's result carries no data, so this Uri is what
     * gets delivered.
     */
    public Uri cameraUri;
    /**
     * Pending callbacks for the array and single-Uri chooser forms; deliver answers and clears
     * whichever is set.
     */
    public ValueCallback<Uri[]> filePathCallback;
    public ValueCallback<Uri> uploadMessage;
    public final UrlParser urlParser = new UrlParser();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_moudle_web, container, false);
        progressBar = root.findViewById(R.id.web_progress);
        fullScreenContainer = root.findViewById(R.id.web_fullscreen);
        errorLayout = root.findViewById(R.id.web_error);
        backLayout = root.findViewById(R.id.web_back);
        shareButton = root.findViewById(R.id.web_share);
        titleText = root.findViewById(R.id.web_title);
        // Made in code and added to web_container rather than inflated from the layout.
        webView = new WebView(getActivity());
        ((ViewGroup) root.findViewById(R.id.web_container)).addView(webView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Must run before any load, so the bridge and clients are in place for the first page.
        setupWebView();
        backLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                checkBackJs();
            }
        });
        errorLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                errorLayout.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                // Retry: the same page loads again, and a new failure brings the error layout back
                // through onReceivedError.
                webView.reload();
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The page gives no icon here: the app's icon is the thumbnail of the shared link.
                new JsBridge(MoudleWebFragmentNew.this).share(titleText.getText().toString(), "", webView.getUrl(), "",
                        BitmapFactory.decodeResource(getResources(), R.drawable.app_icon));
            }
        });
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Covers restoreFromBundle having run before the view existed; a view that already holds a
        // page is not reloaded.
        if (url != null && webView.getUrl() == null) {
            showPage();
        }
    }

    public final void setupWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setGeolocationEnabled(true);
        // File access is off, so file: URLs do not load in this view.
        settings.setAllowFileAccess(false);
        chromeClient = new PermissionWebChromeClient(this);
        webView.setWebChromeClient(chromeClient);
        // Exposed to page script as window.JsBridge.
        webView.addJavascriptInterface(new JsBridge(this), "JsBridge");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String u) {
                // http and https stay in the WebView; returning false lets it load them itself.
                if (u.startsWith("http://") || u.startsWith("https://")) {
                    return false;
                }
                // Other schemes (tel:, weixin:, alipays: ...) go to the app that handles them.
                try {
                    // When no app handles the scheme the exception is only logged, and the link is
                    // still consumed.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(u)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String u, Bitmap favicon) {
                super.onPageStarted(view, u, favicon);
                // A new load hides any earlier error page, so a retry or a navigation shows the
                // WebView again.
                errorLayout.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String u) {
                super.onPageFinished(view, u);
                // The page title fills the bar only when the bundle gave none; a bundle title of
                // "null" counts as none.
                if (!hasText(title) && hasText(view.getTitle())) {
                    titleText.setText(view.getTitle());
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // A load error swaps the page for the error layout, which reloads on tap.
                webView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    public static boolean hasText(String s) {
        // null, "" and the text "null" count alike, e.g. hasText("null") is false.
        return !TextUtils.isEmpty(s) && !"null".equals(s);
    }

    /**
     * Keys url/title/key/znmhFlag (String) and fromqrcode/ismsg/canShare (boolean), as
     * MoudleWebActivity puts them. Loads the page when the view is ready.
     */
    public void restoreFromBundle(Bundle bundle) {
        url = bundle.getString("url");
        title = bundle.getString("title");
        key = bundle.getString("key");
        znmhFlag = bundle.getString("znmhFlag");
        fromQrcode = bundle.getBoolean("fromqrcode", false);
        isMsg = bundle.getBoolean("ismsg", false);
        canShare = bundle.getBoolean("canShare", false);
        // Before onCreateView the view does not exist yet, and onViewCreated loads the page
        // instead.
        if (webView != null) {
            showPage();
        }
    }

    public final void showPage() {
        titleText.setText(hasText(title) ? title : "");
        shareButton.setVisibility(canShare ? View.VISIBLE : View.GONE);
        // The trimmed url, or "" for a null url, in which case loadPage does nothing.
        pendingUrl = urlParser.parse(url);
        loadPage(this);
    }

    /**
     * Back: leaves full screen, then steps back in the page history, and finishes the activity
     * when the page cannot go back.
     */
    public void checkBackJs() {
        if (fullScreen) {
            chromeClient.onHideCustomView();
            return;
        }
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        // The container holds the full-screen video view and is shown only while fullScreen is
        // true.
        fullScreenContainer.setVisibility(fullScreen ? View.VISIBLE : View.GONE);
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Asks for the camera, then takes a picture into cameraUri; a refusal answers the upload with
     * nothing.
     */
    public void requestCameraPermission(final Intent cameraIntent) {
        // The anonymous callback's first method handles a refusal and its second a grant.
        e_2 request = e_2.a(getActivity());
        request.a("android.permission.CAMERA");
        request.a(new b() {
            @Override
            public void a(java.util.List<String> list, boolean never) {
                // A permanent refusal sends the user to settings by text only; otherwise the
                // denied permissions are named.
                if (never) {
                    Toast.makeText(getActivity(), "请到“我的-设置”中，进入“系统权限”开启相关权限！", Toast.LENGTH_SHORT).show();
                } else {
                    PermissionUtil.handleDenied(getActivity(), list);
                }
                // Either refusal answers the pending upload with no file, so the page is not left
                // waiting.
                deliver(null);
            }

            @Override
            public void b(java.util.List<String> list, boolean all) {
                // Granted: the photo goes to the cameraUri prepared in openFileChooser.
                startActivityForResult(cameraIntent, REQUEST_CAMERA);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker still answers the page, with null or "", so nothing stays pending.
        boolean ok = resultCode == Activity.RESULT_OK;
        if (requestCode == REQUEST_ALBUM) {
            deliver(ok && data != null ? data.getData() : null);
        } else if (requestCode == REQUEST_CAMERA) {
            // The camera result carries no data when an output Uri was given, so the prepared Uri
            // is delivered.
            deliver(ok ? cameraUri : null);
        } else if (requestCode == REQUEST_FILE) {
            Uri uri = ok && data != null ? data.getData() : null;
            // The page gets its nonce back with the Uri text, or "" when nothing was chosen; the
            // nonce is then cleared for the next request.
            callJs("onFileChosen", nonce, uri == null ? "" : uri.toString());
            nonce = null;
        } else if (requestCode == REQUEST_VIDEO) {
            String path = ok && data != null ? data.getStringExtra("videofilepath") : null;
            callJs("onVideoRecorded", videoNonce, path == null ? "" : Uri.fromFile(new File(path)).toString());
            videoNonce = null;
        } else if (requestCode == UnifyPayInterface.REQUEST_CLOUD_QUICK_PAY) {
            // Pay results are passed on only while a pay listener is registered.
            if (UnifyPayInterface.getmListener() != null) {
                UnifyPayInterface.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Answers the pending upload once (null or an empty array means no file) and clears it.
     */
    public final void deliver(Uri uri) {
        if (filePathCallback != null) {
            // The array form takes an empty array for no file and the single form takes null;
            // clearing each after use means it is answered once, which a WebView chooser needs
            // before it opens again.
            filePathCallback.onReceiveValue(uri == null ? new Uri[0] : new Uri[]{uri});
            filePathCallback = null;
        }
        if (uploadMessage != null) {
            uploadMessage.onReceiveValue(uri);
            uploadMessage = null;
        }
    }

    /**
     * Calls window[function](args...) in the page with the arguments as JS strings.
     */
    public final void callJs(String function, String... args) {
        if (webView == null || getActivity() == null) {
            return;
        }
        // The window.f && guard makes a page without the handler ignore the call; e.g.
        // callJs("onShareResult", "true", "ok") builds
        // javascript:window.onShareResult&&window.onShareResult('true','ok').
        StringBuilder js = new StringBuilder("javascript:window." + function + "&&window." + function + "(");
        for (int i = 0; i < args.length; i++) {
            if (i > 0) js.append(',');
            // Backslashes are escaped before quotes, so the backslash added for a quote is not
            // doubled again; a null argument becomes ''.
            js.append('\'').append(args[i] == null ? "" : args[i].replace("\\", "\\\\").replace("'", "\\'")).append('\'');
        }
        final String script = js.append(')').toString();
        // WebView calls must run on the UI thread, and callers may be on other threads.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                webView.loadUrl(script);
            }
        });
    }

    public final void openFileChooser() {
        // A chooser still waiting from an earlier input is answered first, so it cannot block.
        deliver(null);
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            // External pictures folder, or the cache folder when that is unavailable; the time in
            // the name keeps each shot apart.
            File dir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (dir == null) dir = getActivity().getCacheDir();
            File photo = new File(dir, "upload_" + System.currentTimeMillis() + ".jpg");
            // The authority is the package name plus .fileprovider and must match the app's
            // declared provider; a failure here leaves the camera intent without an output Uri.
            cameraUri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", photo);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            // The grant flags let the camera app write to and read back the content Uri.
            cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent albumIntent = new Intent(Intent.ACTION_GET_CONTENT);
        albumIntent.addCategory(Intent.CATEGORY_OPENABLE);
        // Only images are offered from storage.
        albumIntent.setType("image/*");
        ActionSheetDialog dialog = new ActionSheetDialog(getActivity(), 0);
        // The sheet's choices are handled by FileChooserActions with both prepared intents.
        dialog.setListener(new FileChooserActions(this, cameraIntent, albumIntent));
        dialog.show();
    }

    // ---- accessors used by the chrome client, the popup client and the permission callbacks ----

    /**
     * Busy means the page has been told its upload cannot go on; the pending upload is answered
     * with nothing.
     */
    public static void setPageBusy(MoudleWebFragmentNew f, boolean busy) {
        f.pageBusy = busy;
        // Marking the page busy answers any waiting upload with no file; clearing it does nothing
        // else.
        if (busy) {
            f.deliver(null);
        }
    }

    public static boolean hasFilePathCallback(MoudleWebFragmentNew f) {
        return f.filePathCallback != null;
    }

    public static ValueCallback<Uri[]> getFilePathCallback(MoudleWebFragmentNew f) {
        return f.filePathCallback;
    }

    public static void setFileCallback(MoudleWebFragmentNew f, ValueCallback<Uri[]> callback) {
        f.filePathCallback = callback;
    }

    public static void setNonce(MoudleWebFragmentNew f, String nonce) {
        f.nonce = nonce;
    }

    public static UrlParser getUrlParser(MoudleWebFragmentNew f) {
        return f.urlParser;
    }

    /**
     * Keeps the URL that loadPage then loads.
     */
    public static void showMessage(MoudleWebFragmentNew f, String url) {
        // Only stores the URL; nothing loads until loadPage is called.
        f.pendingUrl = url;
    }

    public static void loadPage(MoudleWebFragmentNew f) {
        // An empty pendingUrl, such as one from a null bundle url, loads nothing.
        if (f.webView != null && !TextUtils.isEmpty(f.pendingUrl)) {
            f.webView.loadUrl(f.pendingUrl);
        }
    }

    public static ViewGroup getFullScreenContainer(MoudleWebFragmentNew f) {
        return f.fullScreenContainer;
    }

    public static ProgressBar getProgressBar(MoudleWebFragmentNew f) {
        return f.progressBar;
    }

    public static void showFileChooserForUris(MoudleWebFragmentNew f, ValueCallback<Uri[]> callback) {
        // openFileChooser answers any earlier callback with nothing, so the new callback must be
        // stored after it; the other order would answer the new one at once.
        f.openFileChooser();
        f.filePathCallback = callback;
    }

    public static void showFileChooserForUri(MoudleWebFragmentNew f, ValueCallback<Uri> callback) {
        f.openFileChooser();
        f.uploadMessage = callback;
    }

    /**
     * Trims a URL handed over by a popup window; an empty one stays empty.
     */
    public static class UrlParser {
        public String parse(String url) {
            // Null becomes "", which loadPage then skips.
            return url == null ? "" : url.trim();
        }
    }

    /**
     * The page's bridge, window.JsBridge. Its methods run off the UI thread, so each posts its work
     * there. Results come back through window.onFileChosen(nonce, uri),
     * window.onVideoRecorded(nonce, uri), window[callback](payData) and window.onShareResult(ok, msg).
     */
    public static class JsBridge {
        public final MoudleWebFragmentNew fragment;

        public JsBridge(MoudleWebFragmentNew fragment) {
            this.fragment = fragment;
        }

        /**
         * Work is dropped while the fragment is detached, so late page calls do nothing.
         */
        public final void post(Runnable runnable) {
            if (fragment.getActivity() != null) {
                fragment.getActivity().runOnUiThread(runnable);
            }
        }

        @JavascriptInterface
        public void chooseFile(String nonce) {
            // The chosen file comes back through onActivityResult's REQUEST_FILE branch with this
            // nonce.
            post(new FileChooserPermissionRunnable(this, nonce));
        }

        @JavascriptInterface
        public void recordVideo(final String nonce, final String tipInfo, final String isFront, final int seconds) {
            post(new Runnable() {
                public void run() {
                    // Stored before starting, so the result returns with the same nonce; a second
                    // call before the first result replaces it.
                    fragment.videoNonce = nonce;
                    Intent intent = new Intent(fragment.getActivity(), VideoRecordAcitivity.class);
                    intent.putExtra("tipinfo", tipInfo);
                    intent.putExtra("isfront", isFront);
                    // Zero or negative seconds fall back to a 30-second limit; e.g. 15 stays 15,
                    // -1 becomes 30.
                    intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, seconds > 0 ? seconds : 30);
                    fragment.startActivityForResult(intent, REQUEST_VIDEO);
                }
            });
        }

        @JavascriptInterface
        public void pay(final String type, final String params, final String callback) {
            post(new Runnable() {
                public void run() {
                    try {
                        // The result shows as a toast, then its pay data goes to the page function
                        // named by callback.
                        UnifyPayInterface.payCloud(fragment.getActivity(), type, params, new UnifyPayInterface.LCUnifyPayListener() {
                            public void onResult(String result, String msg) {
                                if (fragment.getActivity() != null) {
                                    Toast.makeText(fragment.getActivity(), UnifyPayInterface.getResultMsgByErrCode(result), Toast.LENGTH_SHORT).show();
                                }
                                fragment.callJs(callback, UnifyPayInterface.getPayData(result, msg));
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If starting the payment throws, the page still gets an answer through
                        // the same callback.
                        fragment.callJs(callback, UnifyPayInterface.getPayDataOtherError());
                    }
                }
            });
        }

        @JavascriptInterface
        public void share(final String title, final String description, final String url, final String imageUrl) {
            // The page form sends no thumbnail; the title bar's share button uses the
            // five-argument form to pass the app icon.
            share(title, description, url, imageUrl, null);
        }

        public void share(final String title, final String description, final String url, final String imageUrl, final Bitmap thumbnail) {
            post(new Runnable() {
                public void run() {
                    WxShareHelper.createInstance(fragment.getActivity(), WxConfig.appId).startSharePlatform(title, description, url, imageUrl, thumbnail,
                            new WxShareHelper.ShareCallback() {
                                public void onResult(boolean success, String errmsg) {
                                    // A toast shows only when there is an error message; the page
                                    // is told the result either way.
                                    if (fragment.getActivity() != null && !TextUtils.isEmpty(errmsg)) {
                                        Toast.makeText(fragment.getActivity(), errmsg, Toast.LENGTH_SHORT).show();
                                    }
                                    fragment.callJs("onShareResult", String.valueOf(success), errmsg);
                                }
                            });
                }
            });
        }

        @JavascriptInterface
        public void sharePoster(final String title, final String url, final String imgUrl) {
            post(new Runnable() {
                public void run() {
                    Intent intent = new Intent(fragment.getActivity(), SharePosterActivity.class);
                    intent.putExtra("title", title);
                    intent.putExtra("url", url);
                    intent.putExtra("imgUrl", imgUrl);
                    fragment.startActivity(intent);
                }
            });
        }

        @JavascriptInterface
        public void close() {
            post(new Runnable() {
                public void run() {
                    // Finishes the host activity at once, skipping the history walk of
                    // checkBackJs.
                    fragment.getActivity().finish();
                }
            });
        }
    }
}
