/*
 * Hosts one web page, whose URL and title arrive as intent extras, in a com.tencent.smtt WebView.
 * setupWebSettings configures the view, starts the load and builds a WebViewManager (pageHelper).
 * Most link clicks then go through handleUrl to that manager, which can hand back a different
 * WebView. That view becomes the webView field and gets the chrome client installed again. goBack
 * either walks one view's history, skipping entries marked in their URLs, or pops the manager's
 * stack of views, and lastClickTime is shared state used to spot link requests within 800 ms of
 * each other.
 */
package com.ixlavik.intelligenceportal.activity.pronunciation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.client.android.R;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebHistoryItem;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import app.util.WebViewManager;
import app.util2.StatusBarUtil;

import org.apache.commons.lang3.StringUtils;

public class MyWebViewActivity extends Activity {
    /**
     * The view currently shown. pageHelper.loadUrl, popWebViewsUntilVisible, onCreateWindow's
     * client and setWebView2 all replace it, so code should read the field again rather than keep
     * an older reference.
     */
    public WebView webView;
    public RelativeLayout backArea;
    public ImageButton optionButton;
    public String url;
    public String title;
    public TextView titleText;
    public WebViewManager pageHelper;
    public LinearLayout navLayout;
    public ProgressBar progressBar;
    public ImageButton backButton;

    /**
     * -1 means there is no earlier request to compare against. onCreate overwrites it with the
     * creation time, so a link followed within 800 ms of opening already counts as a rapid repeat.
     */
    public long lastClickTime = -1L;

    @Override
    public void onBackPressed() {
        // The hardware back key uses the same history logic as the back area. It does not act like
        // the back button, which closes the activity outright.
        goBack();
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this call
        // must stay ahead of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarUtil.setStatusBarColor(this, Color.parseColor("#ffffff"), 0);
        StatusBarUtil.setLightStatusBar(this.getWindow());
        setContentView(R.layout.activity_mywebview);

        lastClickTime = System.currentTimeMillis();

         // Appending an empty string turns a missing extra into the text "null" instead of a null
         // reference, so url and title are never null.
         url = getIntent().getStringExtra("url")+"";
         title = getIntent().getStringExtra("title")+"";

        webView = (WebView) findViewById(R.id.weview_mywebview);

        // The view must be looked up first, because setupWebSettings both configures it and starts
        // loading url.
        setupWebSettings();

        backArea=(RelativeLayout) findViewById(R.id.rl_back);
        titleText=(TextView) findViewById(R.id.text_title);
        optionButton=(ImageButton) findViewById(R.id.btn_option);
        optionButton.setVisibility(View.GONE);
        navLayout=(LinearLayout) findViewById(R.id.layout_nav);
        backButton=(ImageButton) findViewById(R.id.back_button);
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);

        // The nav layout stays hidden until the first goBack call shows it.
        navLayout.setVisibility(View.INVISIBLE);
        titleText.setText(title);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                    MyWebViewActivity.this.finish();
            }
        });
        backArea.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                goBack();
            }
        });

    }

    /**
     * Installs a chrome client on whatever view the webView field holds at that moment. It is
     * called again after each field change, because a view handed back by pageHelper gets no
     * client from this class otherwise.
     */
    public final void setupChromeClient() {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {

                System.out.println("--webWebCh-----onConsoleMessage------level:"+consoleMessage.messageLevel()+" msg:"+consoleMessage.message()
                        +" resid:"+consoleMessage.sourceId()+" line:"+consoleMessage.lineNumber());
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Any value below 100 shows the bar again if it was hidden, so a new load after a
                // finished one brings the bar back.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if(progressBar.getVisibility()==View.GONE){
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {

            }

            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback,
                    WebChromeClient.FileChooserParams fileChooserParams) {
                return true;
            }

            // Shows the requesting origin in a dialog. OK grants access, while Cancel or
            // dismissing the dialog denies it, and the final false means the answer is not
            // retained.
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissionsCallback callback) {
                new AlertDialog.Builder(MyWebViewActivity.this)
                        .setMessage(origin)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, true, false);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, false, false);
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                                callback.invoke(origin, false, false);
                            }
                        })
                        .show();
            }

            // Answers a page's request for a new window with a placeholder view. Its client
            // catches each URL the new window tries to load and opens it through pageHelper
            // instead, making the returned view current and reinstalling the chrome client.
            // Returning true there keeps the placeholder itself from navigating.
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                System.out.println("-----web----onCreateWindow----" + resultMsg);
                try {
                    WebView newWebView = new WebView(view.getContext());
                    newWebView.setWebViewClient(new WebViewClient() {

                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            try {
                                webView = pageHelper.loadUrl(url);
                                setupChromeClient();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            return true;
                        }
                    });
                    // Hand the new window's view back to the requesting page
                    WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                    transport.setWebView(newWebView);
                    resultMsg.sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
                }

                return true;
            }
        });
    }

    public final void setupWebSettings() {
        // Allowing scripts to open windows, together with multiple-window support, is what routes
        // window.open calls to onCreateWindow.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportMultipleWindows(true);

        //setting the zoom related features
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);//Use built in for zoom


        // Wide viewport plus overview mode lays the page out at its full width and zooms it out to
        // fit the screen.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);

        // With caching off, every load is fetched from the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDomStorageEnabled(true);

        // Loading starts here, before the clients below are attached to the view.
        webView.loadUrl(url);

        WebViewClient listener = new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                System.out.println("----webviewshouldOverrideUrlLoading-----" + url);

                if(url.startsWith("https://wx.tenpay.com/")){
                    return false;
                }


                delegateHandleUrl(MyWebViewActivity.this, view, url);
                return true;
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url,
                                               boolean isReload) {
                // History updates, resource loads, page starts and page finishes all report to
                // pageHelper.onPageProgress with the view that fired the event.
                pageHelper.onPageProgress(view);
                super.doUpdateVisitedHistory(view, url, isReload);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                pageHelper.onPageProgress(view);
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                String logMessage = "url="+url;
                pageHelper.onPageProgress(view);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                String logMessage = "onPageFinished"+url;
                // A true result tags the view, and goBack skips its plain in-page back step for
                // tagged views. handleUrlHash returns false on every path.
                boolean hasHash = delegateHandleHash(MyWebViewActivity.this, view, url);
                if (hasHash) { view.setTag(com.huawei.hms.scankit.R.id.layout,hasHash); }

                pageHelper.onPageFinished(view,url);
                pageHelper.onPageProgress(view);
                super.onPageFinished(view, url);
            }

            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                System.out.println("----web----onReceivedError-" + errorCode + "|" + description + "|" + failingUrl);
                // This hides the view held by the field, which is not necessarily the view passed
                // in.
                webView.setVisibility(View.GONE);
                pageHelper.onReceivedError(view,errorCode,description,failingUrl);//判断错误类型
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Do not load pages whose certificate failed validation
                handler.cancel();
            }
        };


        pageHelper = new WebViewManager(webView, listener);

        pageHelper.configureWebView(webView);

        pageHelper.setViewListener(new WebViewManager.ViewListener(){
        });

        webView.setWebViewClient(listener);

        setupChromeClient();
        webView.requestFocus();
    }

    /**
     * Reloads the url in place on a rapid repeat, otherwise lets the page manager open it.
     */
    public final boolean handleUrl(WebView view, String url) {
        System.out.println("--------loadUrl------showStep1--");
        // The decision rests on timing alone. For example, a second link 500 ms after the previous
        // request is loaded in the current view instead of going through pageHelper.
        if(!isRapidRepeat(view.getUrl(), url)){
            webView = pageHelper.loadUrl(url);
        }else{
            webView.loadUrl(url);
        }
        // Runs in both branches, so whichever view the field now holds has the chrome client.
        setupChromeClient();
        return false;
    }

    /**
     * 判断是否是快速重复访问
     * @return 是快速重复访问返回true
     *         否则返回false
     */
    public final boolean isRapidRepeat(String currurl, String url) {
        boolean  isRapid = false;

        if (lastClickTime != -1) {
            System.out.println("lastTime1 = "+(System.currentTimeMillis() - lastClickTime));
            // With lastClickTime at 10,000 and a call at 10,700, the 700 ms gap is at most 800, so
            // the call is rapid. At 10,900 it would not be.
            if(System.currentTimeMillis() - lastClickTime <= 800){
                isRapid = true;
            }
        }

        // The stamp is refreshed on every call, rapid or not, so requests 500 ms apart keep
        // counting as rapid for as long as the chain lasts.
        lastClickTime = System.currentTimeMillis();

        System.out.println("lastTime = "+lastClickTime);

        return isRapid;

    }
    public final void goBack(){
        System.out.println("url----" + webView.getUrl());

        // From the first back action on, the nav layout stays visible.
        navLayout.setVisibility(View.VISIBLE);

        // A URL with a fragment, on an untagged view that has history, is treated as in-page
        // navigation and stepped back one entry.
        if(webView != null && webView.getUrl() != null
                && webView.getUrl().contains("#")
                && webView.getTag(com.huawei.hms.scankit.R.id.layout) == null
                && webView.canGoBack()){
            webView.goBack();
            return;
        }
        // With a single view, history is walked by hand to choose how far back to jump.
        if (!pageHelper.hasMultipleWebViews()) {
            WebBackForwardList webBackForwardList = webView.copyBackForwardList();

            // Without a history copy, this falls back to a plain one-step back.
            if(webBackForwardList == null){
                webView.goBack();
                return;
            }
            // The current index also equals the number of steps back to the first entry.
            int b_count = webBackForwardList.getCurrentIndex();

            // Skip entries that were replaced in place
            WebHistoryItem item = webBackForwardList.getItemAtIndex(b_count);
            // i always trails the examined item by one. When the loop stops, i points one below
            // the first entry found without isReplaced=1. With no replaced entries and a current
            // index of 2, i stays 1, the entry just before.
            int i = b_count -1;
            while(item != null &&
                    StringUtils.isNotEmpty(item.getUrl()) &&
                    item.getUrl().contains("isReplaced=1") ){
                item = webBackForwardList.getItemAtIndex(i);
                i--;
            }
            // Entries marked isGoBack=1, or holding data:text/html content, are skipped downward.
            // An empty URL or any other page ends the walk. If skipping reaches index 0, the
            // activity is finished.
            while(i >=  0){
                String itemUrl = webBackForwardList.getItemAtIndex(i) == null ?
                        null : webBackForwardList.getItemAtIndex(i).getUrl();
                if (StringUtils.isEmpty(itemUrl)
                        || !itemUrl.contains("isGoBack=1") && !itemUrl.startsWith("data:text/html")) {
                    break;
                }
                if(i == 0){
                    this.finish();
                }
                i--;
            }

            // Nothing is left to return to, so the activity closes.
            if(i  < 0 ){
                this.finish();
            }
            // The offset is the target index minus the current one. With b_count 3 and i 1 it is
            // -2, which means two steps back.
            webView.goBackOrForward(-b_count + i);
            return;
        }
        // With several views, the manager pops views and the one it returns becomes current. A URL
        // containing refresh=yes is reloaded on return.
        WebView cur = pageHelper.popWebViewsUntilVisible();
        webView = cur;
        if(webView.getUrl() != null && webView.getUrl().contains("refresh=yes")){
            webView.reload();
        }
    }
    public final boolean handleUrlHash(final WebView webView, String url) {
        // The indexOf check short-circuits before substring, so a '#' at the very start never asks
        // for the character at index -1.
        if(!(url.contains("#") &&
                (url.indexOf("#") !=0 &&  (url.substring(url.indexOf("#") - 1, url.indexOf("#")).equals("=") ))) ) {
            if(url.contains("#") && url.contains("?")){
                if(url.indexOf("#")  < (url.length() -1)){
                    // When '#' is the last character, url is left whole and the full URL is what
                    // gets logged.
                    url = url.substring(url.indexOf("#") + 1, url.length());
                }

                System.out.println("---updateHash----"+url);
                return false;
            }
            return false;
        }


        return false;
    }
    /**
     * These static helpers let other code reach this activity's members through an instance
     * argument. They add no logic of their own.
     */
    public static boolean delegateHandleHash(MyWebViewActivity yourClass, WebView view, String url) {
        return yourClass.handleUrlHash(view, url);
    }
    public static boolean delegateHandleUrl(MyWebViewActivity yourClass, WebView view, String url) {
        return yourClass.handleUrl(view, url);
    }
    public static void invokeGoBack(MyWebViewActivity yourClass) {
        yourClass.goBack();
    }
    public static WebViewManager getPageHelper(MyWebViewActivity yourClass) {
        return yourClass.pageHelper;
    }

    public static WebView getWebView(MyWebViewActivity yourClass) {
        return yourClass.webView;
    }

    public static void invokeSetupChromeClient(MyWebViewActivity yourClass) {
        yourClass.setupChromeClient();
    }
    /**
     * Only the field changes. The new view gets no client here, so invokeSetupChromeClient is
     * needed for progress updates and window handling on it.
     */
    public static WebView setWebView2(MyWebViewActivity yourClass,WebView webView2) {
        yourClass.webView = webView2;
        return webView2;
    }
    public static ProgressBar getProgressBar(MyWebViewActivity yourClass) {
        return yourClass.progressBar;
    }
}
