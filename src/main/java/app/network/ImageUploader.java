package app.network;

import android.os.Handler;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.util.http.AsyncHttpHandler;
import app.util.http.HttpResult;
import app.util.http.HttpWorker;

/**
 * Uploads one image file as multipart form data on its own thread. The handler gets 10000 with the
 * reply text on HTTP 200, 10001 on another status, 10003 when the server cannot be reached.
 */
public class ImageUploader extends Thread {
	public final Handler handler;
	public final String url;
	public final String filePath;
	public final Map<String, String> params = new HashMap<String, String>();

	public ImageUploader(Handler handler, String url, String filePath, String userId, String userName, String type, String businessType) {
		this.handler = handler;
		this.url = url;
		this.filePath = filePath;
		params.put("userId", userId);
		params.put("userName", userName);
		params.put("type", type);
		params.put("businessType", businessType);
	}

	@Override
	public void run() {
		HttpResult result = new HttpWorker().execute(url, new File(filePath), null, null, "file", null, params, null, null);
		if (result.statusCode == 200) {
			handler.obtainMessage(10000, AsyncHttpHandler.readText(result.stream)).sendToTarget();
		} else if (result.exception != null) {
			handler.obtainMessage(10003).sendToTarget();
		} else {
			handler.obtainMessage(10001).sendToTarget();
		}
	}
}
