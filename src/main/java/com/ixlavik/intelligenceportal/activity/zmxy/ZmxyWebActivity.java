/*
 * Runs a face-recognition authorization in a WebView through ZmxyAuthHelper. A normal launch
 * parses the "ZMXY_H5_CONTENT" extra into two auth params, stores the first as the OEM id and
 * requests an auth URL whose callback is the helper's scheme. That response (typeId 2996) supplies
 * the page shown by loadH5Page, and a page URL that handleCallbackUrl accepts closes the screen.
 * An Intent in the callback scheme, at launch or through onNewIntent, has its two return params
 * parsed and sent with saveAuthInfo. Its response (typeId 2997) goes to ZhimaManager's handler and
 * the screen closes.
 */
package com.ixlavik.intelligenceportal.activity.zmxy;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.client.android.R;

import com.ixlavik.intelligenceportal.BaseActivity;

import app.portal.core.auth.ZmxyAuthHelper;
import app.config.ZhimaManager;
import app.net.http.ApiResult;
import app.network.NetworkRequest;
import app.util2.ModuleNavigator;
import app.util.AppDialogUtil;

import org.json.JSONObject;

public class ZmxyWebActivity extends BaseActivity implements View.OnClickListener {

	public RelativeLayout backButton;
	public TextView titleView;
	public String h5Content;

	/**
	 * These stay empty until parseAuthContent or parseReturnUrl fills them.
	 */
	public String authParamOne = "";
	public String authParamTwo = "";
	public String returnParamOne = "";
	public String returnParamTwo = "";

	public WebView webView;
	public WebSettings webSettings;
	public LinearLayout contentLayout;
	public LinearLayout errorLayout;
	/**
	 * Listener for the helper's requests; a new one is made before each saveAuthInfo call.
	 */
	public NetworkRequest authCallback;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zmxy_web);
		authCallback = new NetworkRequest(this, mHandler, this);
		h5Content = getIntent().getStringExtra("ZMXY_H5_CONTENT");
		initRes();
		// A launch through the callback scheme reads the return params and saves auth info. Any
		// other launch, including one with no scheme, parses h5Content and requests the auth URL.
		if (!ZmxyAuthHelper.getInstance().getScheme().equals(getIntent().getScheme())) {
			parseAuthContent(h5Content);
		} else {
			parseReturnUrl(getIntent().getDataString());
			requestAuthInfo();// 请求身份验证信息
		}

	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the new Intent. Intents outside the callback scheme are
		// otherwise ignored.
		setIntent(intent);
		if (ZmxyAuthHelper.getInstance().getScheme().equals(getIntent().getScheme())) {
			String returnUrl = getIntent().getDataString();
			parseReturnUrl(returnUrl);
			requestAuthInfo();// 请求身份验证信息
		}
	}

	public final void requestAuthInfo() {
		if (mPopupDialog != null) {
			if (!mPopupDialog.isShowing()) {
				mPopupDialog.show();
			}
		}
		authCallback = new NetworkRequest(this, mHandler, this);
		// The OEM id read here was stored by parseAuthContent. The return params are passed second
		// then first, after the fixed "1".
		ZmxyAuthHelper.getInstance().saveAuthInfo(authCallback,
				ZhimaManager.getInstance(this).getOemId(), "1", returnParamTwo,
				returnParamOne);
	}

	public final void startAuthRequest() {
		if (mPopupDialog != null) {
			if (!mPopupDialog.isShowing()) {
				mPopupDialog.show();
			}
		}

		// The callback is the helper's scheme plus "://", which is the scheme that onCreate and
		// onNewIntent check for.
		ZmxyAuthHelper.getInstance().requestAuthUrl(
				authCallback,
				authParamOne,
				authParamTwo,
				ZmxyAuthHelper.getInstance().getScheme()
						+ "://");

	}

	@Override
	public void onPostHandle(int typeId, Object data, boolean isSuccess,
			int errorCode, String msg) {
		super.onPostHandle(typeId, data, isSuccess, errorCode, msg);
		// The dialog is dismissed for every response, success or failure, before the result is
		// dispatched.
		if (mPopupDialog != null) {
			if (mPopupDialog.isShowing()) {
				mPopupDialog.dismiss();
			}

		}
		if (isSuccess) {
			switch (typeId) {
			case 2997:// 信用星级
				JSONObject resp = (JSONObject) data;
				resp.optString("result");

				// Forwards the response object as message what 0 to ZhimaManager's handler, then
				// closes this screen.
				Message msgLevel = new Message();
				msgLevel.what = 0;
				msgLevel.obj = resp;
				ZhimaManager.getInstance(ZmxyWebActivity.this).getHandler()
						.sendMessage(msgLevel);
				finish();
				break;

			case 2996:
				JSONObject respContent = (JSONObject) data;
				// The "url" field of the response is the page to open; optString yields "" when
				// the field is absent.
				String h5Content = respContent.optString("url");
				loadH5Page(h5Content);
				break;
			default:
				break;
			}
		} else {
			// A non-empty server message is shown as a long toast; otherwise AppDialogUtil's
			// default error appears.
			if (msg != null && !"".equals(msg)) {
				Toast.makeText(ZmxyWebActivity.this, msg, Toast.LENGTH_LONG)
						.show();
			} else {
				AppDialogUtil.showDefaultError(this);
			}
		}

	}

	@Override
	public void onPostHandle(int typeId, Object result, int code, String msg) {
		super.onPostHandle(typeId, result, code, msg);
		// Unwraps the ApiResult payload and turns the numeric code into a success flag through
		// ModuleNavigator.isSuccessCode. It then dispatches to the five-argument handler above.
		onPostHandle(typeId, ((ApiResult) result).getData(), ModuleNavigator.isSuccessCode(code), code, msg);
	}

	public final void loadH5Page(String h5url) {
		webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setAllowFileAccess(false);
		webSettings.setAllowFileAccessFromFileURLs(false);
		webSettings.setAllowUniversalAccessFromFileURLs(false);
		// 内容自适应
		webSettings.setLoadWithOverviewMode(true);
		// 支持弹窗
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		webView.setWebChromeClient(new WebChromeClient());
		webView.loadUrl(h5url);

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A URL that handleCallbackUrl accepts closes the screen; every other URL loads
				// inside this WebView.
				if (ZmxyAuthHelper.getInstance().handleCallbackUrl(ZmxyWebActivity.this, url)) {
					finish();
					return true;
				}
				view.loadUrl(url);
				// 返回值是true的时候控制去WebView打开，为false调用系统浏览器或第三方浏览器
				return true;
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// The error layout replaces the content, and nothing in this class switches them
				// back.
				errorLayout.setVisibility(View.VISIBLE);
				contentLayout.setVisibility(View.GONE);
				
			}
			
			@Override
			public void onReceivedSslError(WebView view,
					 SslErrorHandler handler, SslError error) {
					// Any certificate error cancels the load instead of proceeding.
					handler.cancel();
					}
			

		});

	}

	public final void initRes() {
		titleView = (TextView) findViewById(R.id.text_title);
		backButton = (RelativeLayout) findViewById(R.id.head_back);
		webView = (WebView) findViewById(R.id.webview_zmxy);
		contentLayout = (LinearLayout) findViewById(R.id.ll_content);
		errorLayout = (LinearLayout) findViewById(R.id.ll_error);
		titleView.setText("人脸识别");
		backButton.setOnClickListener(this);
	}

	public final void parseAuthContent(String h5Content) {
		String[] params = ZmxyAuthHelper.getInstance().parseAuthParams(h5Content,
				"znmh://zmxyAuth?");
		authParamOne = params[0];
		authParamTwo = params[1];
		ZhimaManager.getInstance(this).setOemId(authParamOne);
		startAuthRequest();

	}

	public final void parseReturnUrl(String url) {
		// The pattern is the helper's scheme, "://" and a backslash-escaped "?", matching the
		// callback set in startAuthRequest.
		String matcher = ZmxyAuthHelper.getInstance().getScheme() + "://\\?";
		String[] params = ZmxyAuthHelper.getInstance().parseReturnParams(url, matcher);
		returnParamOne = params[0];
		returnParamTwo = params[1];
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.head_back:
			finish();
			break;

		default:
			break;
		}

	}

}
