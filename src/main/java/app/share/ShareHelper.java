/*
 * Runs a share flow in asynchronous steps that all report back to one Handler, whose message codes
 * decide the next step. startShare stores the activity and key, sets shareType to 0 and requests
 * the share details. When a 2907 reply arrives, the handler stores title, message and URL.
 * Depending on shareType, it then opens the share dialog, starts a screenshot upload, or builds a
 * URL with encoded text. All state lives in fields of a lazily created singleton, so a later share
 * overwrites the fields of an earlier one.
 */
package app.share;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.zj.smartcity.zhijiang.R;

import app.config.AppConstants;
import app.network.ImageUploader;
import app.network.NetworkRequest;
import app.portal.data.JsonResponseParser;
import app.portal.data.JsonResultHolder;
import app.share.listener.ShareListener;
import app.util.AppFileManager;
import app.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareHelper {

	public static ShareHelper instance;

	public BaseActivity activity;

	public String shareKey;
	public int shareType = -1; // 0：通用分享，1：分享截屏功能，2：日常提示分享功能
	public String shareMsg;
	public String shareUrl;
	public String shareTitle;

	/**
	 * shareText and contentUrl are read only for shareType 2, and this class never assigns them.
	 * Callers must set both to non-null values before that reply arrives, because
	 * URLEncoder.encode is applied to each.
	 */
	public String shareText;
	public String shareIconUrl;
	public String contentUrl;

	public static ShareHelper getInstance() {
		if (instance == null) {
			instance = new ShareHelper();
		}
		return instance;
	}

	public void startShare(BaseActivity activity, String shareKey) {
		// A null or empty key is ignored and leaves the earlier state untouched.
		if ((shareKey == null) || (shareKey.equals(""))) {
			return;
		}
		this.shareType = 0;
		this.shareKey = shareKey;
		this.activity = activity;
		requestShareKey(shareKey);
	}

	/**
	 * Sets up a ShareListener bound to this helper's handler with a fixed app name, icon, contact
	 * number and coordinates, plus the given title, message and URL. picUrl is applied only when
	 * it is non-null.
	 */
	public void showShareDialog(Context context, boolean isFullScreen, String title, String msg, String picUrl, String url, String mediaurl) {
		ShareListener shareListener = new ShareListener(handler);

		String companyName = "睐枝江";

		shareListener.setIconAndName(R.drawable.app_icon, companyName);
		String phoneNumber = "12345678901";
		shareListener.setPhoneNumber(phoneNumber);
		shareListener.setTitle(title);
		shareListener.setMessage(msg);
		shareListener.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon));
		shareListener.setUrl(url);

		float latitude = 23.056082F;
		float longitude = 113.38571F;

		shareListener.setLatitude(latitude);
		shareListener.setLongitude(longitude);
		shareListener.setFullScreen(isFullScreen);

		if (picUrl != null) {
			shareListener.setPicUrl(picUrl);
		}
		shareListener.show();

		shareListener.show(context);
	}

	/**
	 * 生成分享的连接
	 */
	public final void requestShareKey(String shareKey) {
		NetworkRequest request = new NetworkRequest(activity, handler);
		Map<String, String> map = new HashMap<String, String>();
		map.put("sharekey", shareKey);
		request.sendRequest(2907, map);
	}

	/**
	 * 获取分享内容
	 */
	public final void requestShareInfo() {
		NetworkRequest request = new NetworkRequest(activity, handler);
		Map<String, String> map = new HashMap<String, String>();
		map.put("shareKey", shareKey);
		request.sendRequest(2913, map);

	}

	/**
	 * Uploads the file at the screenshot path and reports to handler; the 10000 case reads
	 * sharePicUrl from such a result.
	 */
	public final void fetchShareConfig() {
		// 上传
		ImageUploader uploader = new ImageUploader(handler,
				AppConstants.uploadPicUrl, AppFileManager.screenshotPath, "",
				"", "0", "8");
		uploader.start();
	}

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any popup showing on the activity is closed first for every message, whatever its
			// code.
			try {
				if (activity != null
						&& activity.mPopupDialog != null
						&& activity.mPopupDialog.isShowing()) {
					((BaseActivity) activity).mPopupDialog.dismiss();
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			switch (msg.what) {
			case 2907:
				try {
					JsonResultHolder result = new JsonResponseParser()
							.parse(msg.obj);

					int statusCode = result.getStatus().getCode();
					String errorMsg = result.getStatus().getMessage();
					// Status 0 means success; any other code shows the server's message in a
					// toast.
					if (statusCode == 0) {
						JSONObject json = result.getJson();
						shareTitle = json.optString("title");
						shareMsg = json.optString("sharemsg");
						shareUrl = json.optString("url");

						if (shareType == 0) {
							showShareDialog(activity, false, shareTitle,
									shareMsg, null, shareUrl, null);
						} else if (shareType == 1) {

							ShareHelper.this.fetchShareConfig();

						} else if (shareType == 2) {
							// For example, shareUrl "u", text "a b" and contentUrl "c" give
							// u?imgURL=&text=a+b&contentURL=c, because URLEncoder turns a space
							// into +.
							String url = shareUrl + "?imgURL=&text="
									+ URLEncoder.encode(shareText, "UTF-8")
									+ "&contentURL="
									+ URLEncoder.encode(contentUrl, "UTF-8");
							showShareDialog(activity, false, shareTitle, shareText, null, url, null);
						}
					} else {
						Toast.makeText(activity, errorMsg, Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					LogUtil.writeErrorLog(e, BaseActivity.class, "parse erro in activity request:"+msg.what);
					e.printStackTrace();
				}
				break;
			case 0:
				String userType = IpApplication.getInstance().getUserType();
				// Message 0 asks for share info only when the user type is "0".
				if ("0".equals(userType)) {
					ShareHelper.this.requestShareInfo();
				}
				break;
			case 10003:
				Toast.makeText(activity, "亲，网络不给力，请再试一次！", Toast.LENGTH_LONG)
						.show();
				break;
			case 10001:
				Toast.makeText(activity, "分享失败，请检查您的网络！", Toast.LENGTH_LONG)
						.show();
				break;
			case 10000:
				try {
					// Expects msg.obj to be a JSON string with a body object. A missing body
					// throws JSONException, which is only printed, and no dialog opens.
					JSONObject jsObj = new JSONObject((String) msg.obj);
					JSONObject body = jsObj.getJSONObject("body");
					String sharePicUrl = body.optString("sharePicUrl");
					String urlTmp = shareUrl + "?imgURL="
							+ URLEncoder.encode(sharePicUrl, "UTF-8") + "&text="
							+ URLEncoder.encode(shareMsg, "UTF-8");
					ShareHelper.this.showShareDialog(activity, false, shareTitle,
							shareMsg, null, urlTmp, null);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};
}
