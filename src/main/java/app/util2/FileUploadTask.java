/*
 * Uploads one file as a multipart POST on an AsyncTask worker thread and reports each outcome only
 * through a Handler, not through the task result. doInBackground resolves the path and adds the
 * Device-Id and Authorization headers. It streams the file in a ProgressFileBody whose onProgress
 * feeds publishProgress, and onProgressUpdate passes those values on to the handler. On HTTP 200
 * the handler gets progress 100 and then UPLOAD_SUCCESS; any other status, a missing file or an
 * exception yields UPLOAD_FAIL.
 */
package app.util2;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.ixlavik.intelligenceportal.IpApplication;
import com.zj.smartcity.zhijiang.ZjsyApplication;
import app.util.prefs.DictionaryPrefs;

import java.io.File;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public class FileUploadTask extends AsyncTask<String, Integer, String> {

    public static final String TAG = FileUploadTask.class.getName();

    /**
     * Values of Message.what sent to the handler. obj is an Integer progress for
     * UPLOAD_UPDATEPROGRESS and the response text for UPLOAD_SUCCESS. For UPLOAD_FAIL it is either
     * a String message or an Integer HTTP status.
     */
    public static final int UPLOAD_STARTED = 0; //开始上传
    public static final int UPLOAD_SUCCESS = 1; //上传成功
    public static final int UPLOAD_FAIL = 2; //上传失败
    public static final int UPLOAD_UPDATEPROGRESS = 3;//更新上传进度

    public String uploadUrl;

    public String filePath;

    public Uri fileUri;

    public Context context;

    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that constructs the
     * task; that thread must have one.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPLOAD_FAIL:
                    System.out.println("-----" + TAG + "----UPLOAD_FAIL--");
                    break;
                case UPLOAD_STARTED:
                    System.out.println("-----" + TAG + "----UPLOAD_STARTED--");
                    break;
                case UPLOAD_SUCCESS:
                    System.out.println("-----" + TAG + "----UPLOAD_SUCCESS--");
                    break;
                case UPLOAD_UPDATEPROGRESS:
                    System.out.println("-----" + TAG + "----UPLOAD_UPDATEPROGRESS--");
                    break;
            }
        }
    };

    /**
     * fileUri is only read on API 29 and later, where a non-null Uri replaces filePath; on older
     * versions filePath is uploaded as given.
     */
    public FileUploadTask(Context context, String uploadUrl, String filePath, Uri fileUri) {
        this.uploadUrl = uploadUrl;
        this.filePath = filePath;
        this.fileUri = fileUri;
        this.context = context;
    }

    @Override
    public void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if (values != null && values.length > 0) {
            // Values of 99 and above are only printed, so the handler sees 100 solely from the
            // success branch. For example, 45 is forwarded as obj 45, but 99 is not.
            if (values[0] < 99) {
                handler.obtainMessage(UPLOAD_UPDATEPROGRESS, values[0]).sendToTarget();
            }
            System.out.println("-----" + TAG + "-------onProgressUpdate----:" + values[0]);

        }
    }

    @Override
    public String doInBackground(String... params) {
        if (Build.VERSION_CODES.Q <= Build.VERSION.SDK_INT) {
            if (fileUri != null) {
                filePath = UriPathResolver.resolvePath(context, fileUri);
            }
        }
        HttpClient httpClient = null;
        try {
            File file = new File(filePath);
            // Returns before any client exists, so finally has nothing to shut down.
            if (!file.exists()) {
                handler.obtainMessage(UPLOAD_FAIL, "upload file not exist").sendToTarget();
                return null;
            }

            long fileSize = file.length();
            HttpPost httppost = new HttpPost(uploadUrl);
            IpApplication ipApp = IpApplication.getInstance();
            String deviceId = ipApp.getAndroidId();
            httppost.addHeader("Device-Id", deviceId);
            // The bearer token is the user_accessToken entry read from DictionaryPrefs.
            String token = DictionaryPrefs.getInstance(ZjsyApplication.getInstance()).getDefault("user_accessToken");
            httppost.addHeader("Authorization", "Bearer  " + token);

            // onProgress runs on the worker thread while the body is written; publishProgress
            // hands each value to onProgressUpdate on the main thread.
            ProgressFileBody fileBody = new ProgressFileBody(new File(filePath)) {
                @Override
                public void onProgress(int uploaded) {
                    super.onProgress(uploaded);
                    FileUploadTask.this.publishProgress(uploaded);
                }
            };

            MultipartEntity multipartContent = new MultipartEntity();

            multipartContent.addPart("file", fileBody);
            httppost.setEntity(multipartContent);
            httpClient = new DefaultHttpClient();
            // Connect and read timeouts are both 20000 ms; a timeout throws into the catch below
            // and becomes UPLOAD_FAIL.
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 20000);
            HttpResponse response = httpClient.execute(httppost);
            // Only status 200 counts as success; 201 or 204, for example, take the failure branch.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                String result = EntityUtils.toString(response.getEntity(), "UTF-8");
                // Both messages go to the same handler queue, so progress 100 arrives before
                // UPLOAD_SUCCESS.
                handler.obtainMessage(UPLOAD_UPDATEPROGRESS, 100).sendToTarget();
                handler.obtainMessage(UPLOAD_SUCCESS, result).sendToTarget();
                System.out.println("-----------" + TAG + "------uploadSuccess-----" + "result:" + result);
            } else {
                System.out.println("-----------" + TAG + "------uploadFail-----" + response.getStatusLine().getStatusCode());
                if (response.getEntity() != null) response.getEntity().consumeContent();
                handler.obtainMessage(UPLOAD_FAIL, response.getStatusLine().getStatusCode()).sendToTarget();
            }
        } catch (Exception e) {
            // obj here is the exception message, which can be null.
            handler.obtainMessage(UPLOAD_FAIL, e.getMessage()).sendToTarget();
            e.printStackTrace();
        } finally {
            if (httpClient != null) httpClient.getConnectionManager().shutdown();
        }
        // Always null, so onPostExecute carries no result and callers depend on handler messages.
        return null;
    }

    @Override
    public void onCancelled(String s) {
        super.onCancelled(s);
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
    }

    @Override
    public void onPostExecute(String s) {
        super.onPostExecute(s);
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Replaces the logging handler; call it before execute so that early failure messages reach
     * the new handler.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }
}
