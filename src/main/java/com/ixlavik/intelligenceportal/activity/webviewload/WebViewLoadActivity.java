/*
 * Opens a web page in a WebView under a title taken from the launching Intent. The URL comes from
 * the "WEBVIEW_URL" extra, or else from the entry stored under the "WEBVIEW_KEY" module key in
 * IpApplication.moduleRunnerMap. An authorization response (typeId 308) handled in onPostHandle
 * can also supply it. loadUrl configures the WebView and installs a client that keeps navigation
 * inside the view, swaps to a tap-to-reload layout on load errors and closes the screen once a
 * result page starts loading.
 */
package com.ixlavik.intelligenceportal.activity.webviewload;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.client.android.R;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;

import app.model.remote.config.AuthItem;
import app.model.remote.config.AuthListResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * webView加载url
 * Activity
 */
public class WebViewLoadActivity extends BaseActivity {

    public WebView webView;//用于访问url加载的web控件
    public WebSettings webSettings;//web设置项
    public TextView titleView;//标题控件
    public String title;//标题名称
    public String url;//请求的url
    public RelativeLayout backButton;//返回控件
    public RelativeLayout reloadLayout;//刷新布局
    /**
     * Key under which both moduleRunnerMap and the authorization list are searched for this
     * module's URL.
     */
    public String cacheKey;//模块key值

    /*
     *
     * 初始化关键控件等
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.webview_load_main);
        Intent intent = getIntent();
        title = intent.getStringExtra("WEBVIEW_TITLE");
        cacheKey = intent.getStringExtra("WEBVIEW_KEY");
        url = intent.getStringExtra("WEBVIEW_URL");
        // initRes must run first: it assigns backButton and webView, which initBackListener and
        // loadUrl dereference.
        initRes();
        initBackListener();

        // A non-empty extra wins. Otherwise the URL stored for cacheKey is used if it is
        // non-empty; failing both, control passes to loadUrlFromCache, where the same lookup is
        // repeated and the activity finishes.
        if ((url != null) && (!"".equals(url))) {
            loadUrl();
        } else if (IpApplication.moduleRunnerMap.containsKey(cacheKey) && !"".equals(IpApplication.moduleRunnerMap.get(cacheKey).getUrl())) {
            url = IpApplication.moduleRunnerMap.get(cacheKey).getUrl();
            loadUrl();
        } else {
            loadUrlFromCache();
        }

    }

    @Override
    public void onPostHandle(int typeId, Object data, boolean isSuccess, int errorCode) {
        // 308: query of the user's module authorizations
        if (isSuccess) {
            if (typeId == 308) {
                AuthListResponse resp = (AuthListResponse) data;
                // Items are keyed by their AuthItem key, and a later item with a duplicate key
                // replaces the earlier one. A null or empty item list leaves the map empty, which
                // leads to finish().
                Map<String, AuthItem> map = new HashMap<>();
                if (resp.getItems() != null && (resp.getItems()).size() > 0) {
                    int size = (resp.getItems()).size();
                    for (int i = 0; i < size; i++) {
                        AuthItem info = (AuthItem) (resp.getItems()).get(i);
                        map.put(info.getKey(), info);
                    }
                }
                // The screen closes when the authorizations hold no non-empty URL for cacheKey,
                // and also when the query fails. Results for other typeIds are ignored.
                if (map.containsKey(cacheKey) && !"".equals(map.get(cacheKey).getUrl())) {
                    url = map.get(cacheKey).getUrl();
                    loadUrl();
                } else {
                    finish();
                }
            }
        } else {
            if (typeId == 308)
                finish();
        }
    }

    /*
     * 从缓存中取url
     */
    public final void loadUrlFromCache() {
        // moduleRunnerMap is the static field also read in onCreate, reached here through the
        // instance. A stored non-empty URL is loaded; otherwise the activity finishes.
        if (IpApplication.getInstance().moduleRunnerMap.containsKey(cacheKey) && !"".equals(
                IpApplication.getInstance().moduleRunnerMap.get(cacheKey).getUrl())) {
            url = IpApplication.getInstance().moduleRunnerMap.get(cacheKey).getUrl();
            loadUrl();
        } else {
            finish();
        }

    }

    public final void initBackListener() {
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back walks the WebView history first and closes the screen only when there is no
                // earlier page.
                if (webView.canGoBack()) {
                    webView.goBack(); //返回上一页面
                } else {
                    finish();
                }
            }
        });
    }

    /*
     * webView设置
     */
    public final void loadUrl() {

        // Runs on every load, so the settings are re-applied and a fresh WebViewClient replaces
        // the previous one each time.
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);

        webView.requestFocus();
        webView.loadUrl(url);
        webView.setVerticalScrollBarEnabled(false);//垂直滑动条不显示
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each new page hides the reload layout left by an earlier error. A URL containing
                // result=F or result=T closes the screen.
                reloadLayout.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                if (isResultPage(url)) {
                    finish();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The reload layout replaces the WebView; tapping it calls webView.reload(), as
                // wired in initRes.
                reloadLayout.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                // 返回值是true的时候控制去WebView打开，为false调用系统浏览器或第三方浏览器
                return true;
            }

        });

    }

    /*
     * 初始化控件
     */
    public final void initRes() {
        webView = (WebView) findViewById(R.id.accountdetail_showwebview_web);//需要加载的web控件
        titleView = (TextView) findViewById(R.id.text_title);//标题控件
        backButton = (RelativeLayout) findViewById(R.id.head_back);//返回按钮
        reloadLayout = (RelativeLayout) findViewById(R.id.reload_bg);//加载失败时布局
        reloadLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                webView.reload();

            }
        });
        titleView.setText(title);

    }

    /**
     * This is a plain substring test anywhere in the URL. For example, "...?result=T" and
     * "...&result=F&x=1" both match, while "...?result=X" does not.
     */
    public boolean isResultPage(String url) {
        if (url.contains("result=F") || url.contains("result=T")) {
            return true;
        }
        return false;
    }
}
