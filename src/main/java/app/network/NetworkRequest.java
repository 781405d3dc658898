package app.network;

import android.content.Context;
import android.os.Handler;

import com.ixlavik.intelligenceportal.IpApplication;

import java.util.Map;

import app.callback.AsyncTaskController;
import app.net.http.ApiClient;

/**
 * The request client of the ixlavik screens: ApiClient under its older names. Every alias sends
 * through ApiClient.request, so replies arrive as app.net.http.ApiResult on the given handler.
 * The legacy ids (below 100000) are mapped to paths on ApiClient's host.
 */
public class NetworkRequest extends ApiClient {
	public AsyncTaskController controller;

	public NetworkRequest(Context context, Handler handler) {
		super(context, handler);
	}

	public NetworkRequest(Context context, Handler handler, AsyncTaskController controller) {
		super(context, handler);
		this.controller = controller;
	}

	@Override
	public String getUrl(int apiId) {
		String path = legacyPath(apiId);
		if (path == null) {
			return super.getUrl(apiId);
		}
		// ApiClient's host is the part of a known id's URL before its path.
		String known = super.getUrl(100001);
		return known.substring(0, known.length() - "/app/config/constant/query".length()) + path;
	}

	public static String legacyPath(int apiId) {
		switch (apiId) {
		case 37: return "/legacy/login";
		case 157: return "/legacy/log/use";
		case 2300: return "/legacy/logout";
		case 2906: return "/legacy/login/check";
		case 2907: return "/legacy/share/key";
		case 2908: return "/legacy/login/history";
		case 2911: return "/legacy/app/version";
		case 2913: return "/legacy/share/info";
		case 2918: return "/legacy/push/switch";
		case 2929: return "/legacy/user/info";
		case 2930: return "/legacy/user/identity";
		case 2931: return "/legacy/user/update";
		case 2932: return "/legacy/user/qrcode";
		case 2933: return "/legacy/scan/record";
		case 2981: return "/legacy/config/all";
		case 2990: return "/legacy/login/tourist";
		case 2996: return "/legacy/zmxy/auth/url";
		case 2997: return "/legacy/zmxy/auth/save";
		default: return null;
		}
	}

	/** Records the params so that TokenOper can replay the request after a new login. */
	@SuppressWarnings("unchecked")
	@Override
	public String request(int apiId, Map parameters) {
		// The portal's requests name their user (the header userId of its older envelope).
		if (legacyPath(apiId) != null && !parameters.containsKey("userId")) parameters.put("userId", IpApplication.getInstance().getUserIdStr());
		IpApplication.getInstance().putExtraParams(apiId, parameters);
		return super.request(apiId, parameters);
	}

	public String post(int apiId, Map parameters) {
		return request(apiId, parameters);
	}

	public String send(int apiId, Map parameters) {
		return request(apiId, parameters);
	}

	public String send(int apiId, Map parameters, boolean flag) {
		return request(apiId, parameters);
	}

	public String sendRequest(int apiId, Map parameters) {
		return request(apiId, parameters);
	}

	public String execute(int apiId, Map parameters) {
		return request(apiId, parameters);
	}

	public String requestPost(int apiId, Map parameters) {
		return request(apiId, parameters);
	}
}
