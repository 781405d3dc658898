/*
 * Web client for the popup WebView made in PermissionWebChromeClient.onCreateWindow; it turns each
 * URL the popup would open into a load in the fragment.
 */
package com.ixlavik.intelligenceportal.activity.pronunciation;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class PopupWebViewClient extends WebViewClient {
    public final PermissionWebChromeClient chromeClient;

    public PopupWebViewClient(PermissionWebChromeClient chromeClient) {
        this.chromeClient = chromeClient;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String s) {
        try {
            // The URL goes through the fragment's URL parser, the result is shown as a message,
            // and then the fragment loads its page; any exception is printed and skipped.
            String loadUrl = MoudleWebFragmentNew.getUrlParser(chromeClient.fragment).parse(s);
            MoudleWebFragmentNew.showMessage(chromeClient.fragment, loadUrl);
            MoudleWebFragmentNew.loadPage(chromeClient.fragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning true in both paths keeps the popup itself from loading the URL.
        return true;
    }
}
