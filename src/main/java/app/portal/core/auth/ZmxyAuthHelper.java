package app.portal.core.auth;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import app.network.NetworkRequest;

/**
 * The Zhima credit (zmxy) auth flow of ZmxyWebActivity: reads the params of the H5 content, asks the
 * server for the auth URL (2996) and saves the auth result that comes back on the app's scheme (2997).
 */
public class ZmxyAuthHelper {
	private static ZmxyAuthHelper instance;

	public static synchronized ZmxyAuthHelper getInstance() {
		if (instance == null) {
			instance = new ZmxyAuthHelper();
		}
		return instance;
	}

	/** The scheme the auth page returns to (scheme + "://?params=..&sign=.."). */
	public String getScheme() {
		return "zmxyauth";
	}

	/** The values of the query after prefix in content, in order; at least two entries. */
	public String[] parseAuthParams(String content, String prefix) {
		String query = content == null ? "" : content;
		int i = prefix == null ? -1 : query.indexOf(prefix);
		if (i >= 0) {
			query = query.substring(i + prefix.length());
		}
		return queryValues(query);
	}

	/** The values of the query after the part of url that regex matches, in order; at least two entries. */
	public String[] parseReturnParams(String url, String regex) {
		String[] parts = (url == null ? "" : url).split(regex, 2);
		return queryValues(parts[parts.length - 1]);
	}

	private String[] queryValues(String query) {
		String[] pairs = query.split("&");
		String[] values = new String[Math.max(2, pairs.length)];
		for (int i = 0; i < values.length; i++) {
			String value = "";
			if (i < pairs.length) {
				int eq = pairs[i].indexOf('=');
				value = eq >= 0 ? pairs[i].substring(eq + 1) : pairs[i];
				try {
					value = URLDecoder.decode(value, "UTF-8");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			values[i] = value;
		}
		return values;
	}

	/** Asks the server for the auth page URL; the reply 2996 carries "url". */
	public void requestAuthUrl(NetworkRequest request, String oemId, String authParams, String returnUrl) {
		Map<String, String> params = new HashMap<>();
		params.put("oemId", oemId);
		params.put("params", authParams);
		params.put("returnUrl", returnUrl);
		request.request(2996, params);
	}

	/** Saves the auth result returned on the scheme; the reply 2997 carries "result". */
	public void saveAuthInfo(NetworkRequest request, String oemId, String type, String sign, String authResult) {
		Map<String, String> params = new HashMap<>();
		params.put("oemId", oemId);
		params.put("type", type);
		params.put("sign", sign);
		params.put("params", authResult);
		request.request(2997, params);
	}

	/** A page URL on the return scheme goes back to the activity as a new intent; true when handled. */
	public boolean handleCallbackUrl(Activity activity, String url) {
		if (url == null || !url.startsWith(getScheme() + "://")) {
			return false;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.setClass(activity, activity.getClass());
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(intent);
		return true;
	}
}
