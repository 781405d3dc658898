/*
 * Builds each HTTP call on a background AsyncTask and hands every outcome to ApiResult. send turns
 * a method string into a RequestMethod and starts a new RequestTask on one of the ThreadPools
 * executors. The task's doInBackground opens an HttpURLConnection and adds the shared device and
 * Authorization headers. It then writes the body, reads the reply and tries to decrypt it. It
 * finishes with ApiResult.sendChecked on an HTTP 200 reply, or with ApiResult.send on another
 * status or an exception. encodeParams and resolveToken build the form and query text used by GET,
 * PUT and most POST calls.
 */
package app.net.http;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;

import com.ixlavik.intelligenceportal.IpApplication;
import com.zj.smartcity.zhijiang.ZjsyApplication;

import app.config.AppConstants;
import app.util.CipherUtil;
import app.util.ThreadPools;
import app.util.prefs.DictionaryPrefs;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.json.JSONArray;
import org.json.JSONObject;

public class HttpRequester {
    public Context context;
    /**
     * Replaced on every send call, so it refers only to the most recently created task; earlier
     * tasks keep running on their own.
     */
    public RequestTask task;

    /**
     * Each value picks one branch of RequestTask.doInBackground; send maps the method strings to
     * these values, and the string POST_UPLOADFILE maps to POST_UPLOAD.
     */
    public enum RequestMethod {
        GET, POST, DBOPERATE, POST_UPLOAD, PUT
    }

    public HttpRequester() {
    }

    /**
     * Joins entries as name=value pairs separated by '&', in the map's iteration order. Each value
     * goes through String.valueOf, then resolveToken, then UTF-8 URL encoding; names are appended
     * without encoding. Example: {a=1, b=x y} gives a=1&b=x+y, and a null value becomes the text
     * null. An exception, such as a non-String key failing the cast or null params, ends the loop
     * and returns what was built so far, which may be empty or end in '&'.
     */
    public final String encodeParams(Map<?, ?> params) {
        StringBuilder keysBuilder = new StringBuilder();
        try {
            Iterator<?> iter = params.keySet().iterator();
            while (iter.hasNext()) {
                String paramName = (String) iter.next();
                String paramValue = String.valueOf(params.get(paramName));
                paramValue = resolveToken(paramValue);
                String encValue = URLEncoder.encode(paramValue, "utf-8");
                keysBuilder.append(paramName).append("=").append(encValue);
                if (iter.hasNext()) {
                    keysBuilder.append("&");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return keysBuilder.toString();
    }

    /**
     * Swaps the exact placeholder %TAG_USER_ACCESSTOKEN% for the access token read from
     * DictionaryPrefs when the request is encoded, so a map built before a token refresh still
     * sends the current token. Any other value is returned unchanged. encodeParams never passes
     * null here, because String.valueOf turns null into text.
     */
    public String resolveToken(String paramValue) {
        if (paramValue.equals("%TAG_USER_ACCESSTOKEN%")) {
            return DictionaryPrefs.getInstance(ZjsyApplication.getInstance()).getDefault("user_accessToken");
        }
        return paramValue;
    }

    /**
     * Matches method without regard to case. GET, PUT and POST run on ThreadPools.taskExecutor,
     * while DBOPERATE and POST_UPLOADFILE run on ThreadPools.dbExecutor. Any other string creates
     * the task but never starts it, so no ApiResult call happens for that request. A null method
     * throws, and the catch below absorbs it.
     */
    public void send(int requestType, Handler handler, String baseUrl, String method, Map<?, ?> params, String requestJson, ApiClient callback) {
        try {
            task = new RequestTask(requestType, handler, baseUrl, context, params, requestJson, callback);
            ThreadPools.trimTaskQueue();
            if (method.equalsIgnoreCase("GET")) {
                // executeOnExecutor exists only from Honeycomb on; older platforms fall back to
                // execute with AsyncTask's default executor.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    task.executeOnExecutor(ThreadPools.taskExecutor, RequestMethod.GET);
                } else {
                    task.execute(RequestMethod.GET);
                }
            } else if (method.equalsIgnoreCase("PUT")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    task.executeOnExecutor(ThreadPools.taskExecutor, RequestMethod.PUT);
                } else {
                    // On this older-platform path a PUT request is started with
                    // RequestMethod.POST, so it runs the POST branch with its headers and body
                    // rules.
                    task.execute(RequestMethod.POST);
                }
            } else if (method.equalsIgnoreCase("POST")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    task.executeOnExecutor(ThreadPools.taskExecutor, RequestMethod.POST);
                } else {
                    task.execute(RequestMethod.POST);
                }
            } else if (method.equalsIgnoreCase("DBOPERATE")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    task.executeOnExecutor(ThreadPools.dbExecutor, RequestMethod.DBOPERATE);
                } else {
                    task.execute(RequestMethod.DBOPERATE);
                }
            } else if (method.equalsIgnoreCase("POST_UPLOADFILE")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    task.executeOnExecutor(ThreadPools.dbExecutor, RequestMethod.POST_UPLOAD);
                } else {
                    task.execute(RequestMethod.POST_UPLOAD);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Carries one request; an AsyncTask can be executed only once, so send builds a new instance
     * for every call.
     */
    public class RequestTask extends AsyncTask<RequestMethod, Integer, BaseResult> {

        /**
         * Holds the connection of the running branch; the POST catch block reads it to log the
         * status code, and the POST and upload finally blocks disconnect it.
         */
        public HttpURLConnection connection;
        public int requestCode;
        public Handler handler;
        public String url;
        public Map<?, ?> params;
        /**
         * Holds send's requestJson argument, passed unchanged to every ApiResult call.
         */
        public String tag;
        public ApiClient callback;
        /**
         * Read once when the task is built, so the Authorization header uses the token stored at
         * that moment; the placeholder in params, by contrast, is resolved when the body or query
         * is encoded.
         */
        public String token;

        public RequestTask(int requestCode, Handler handler, String url,
                           Context context, Map<?, ?> params, String requestJson, ApiClient callback) {
            this.requestCode = requestCode;
            this.handler = handler;
            this.url = url;
            this.params = params;
            this.tag = requestJson;
            this.callback = callback;
            this.token =DictionaryPrefs.getInstance(ZjsyApplication.getInstance()).getDefault("user_accessToken");
        }

        @SuppressWarnings("deprecation")
        @Override
        public BaseResult doInBackground(RequestMethod... params) {
            BaseResult result = null;

            switch (params[0]) {
                case PUT:
                    try {
                        String puturl = url;
                        URL putpath = null;
                        try {
                            putpath = new URL(puturl);
                        } catch (MalformedURLException e) {
                            // 地址无效时 putpath 为 null，随后 openConnection 抛出异常并进入失败处理
                        }
                        connection = (HttpURLConnection) putpath.openConnection();
                        // Output must be enabled before getOutputStream is called; the body is
                        // written after connect.
                        connection.setDoOutput(true);
                        connection.setDoInput(true);
                        connection.setRequestMethod("PUT");
                        connection.setUseCaches(false);
                        connection.setRequestProperty("Connection", "Keep-Alive");
                        connection.setConnectTimeout(10 * 1000);
                        connection.setReadTimeout(10 * 1000);
                        connection.setInstanceFollowRedirects(true);
                        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        connection.setRequestProperty("Accept-Language", "");
                        connection.setRequestProperty("Accept", "*/*");
                        connection.setRequestProperty("Connection", "keep-alive");
                        connection.setRequestProperty("Client-Version",  IpApplication.getInstance().getVersionName());
                        connection.setRequestProperty("Device-Id", IpApplication.getInstance().getAndroidId());
                        connection.setRequestProperty("Device-Type", "1");
                        connection.setRequestProperty("Device-Model", IpApplication.getInstance().getDeviceModel());
                        // With no stored token the header still carries the bare Bearer prefix.
                        // With a token the extra concatenated space puts two spaces between the
                        // scheme and the token.
                        if (token != null&&!token.equals("")){
                            connection.setRequestProperty("Authorization", "Bearer " + " " + token);
                        }else {
                            connection.setRequestProperty("Authorization", "Bearer " + " ");
                        }
                        connection.connect();

                        DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                        String requestParams="";
                        // With null params nothing is written and the PUT body is empty. The body
                        // is always form-encoded text, which is ASCII after URL encoding, so
                        // writeBytes, which keeps only the low byte of each char, sends it intact.
                        if (this.params!=null){
                            new com.google.gson.Gson();
                            requestParams=encodeParams(this.params);
                            out.writeBytes(requestParams);
                        }

                        out.flush();
                        out.close();
                        // HttpURLConnection's getInputStream throws for status 400 and above, so
                        // those replies reach the catch block; the else branch sees only other
                        // non-200 statuses.
                        InputStream is = connection.getInputStream();
                        if(connection.getResponseCode()==200){
                            BufferedReader streamReader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                            StringBuilder responseStrBuilder = new StringBuilder();

                            String inputStr;
                            // readLine drops line breaks, so a reply spread over several lines is
                            // joined without separators before decryption.
                            while ((inputStr = streamReader.readLine()) != null)
                                responseStrBuilder.append(inputStr);

                            String responseVal = responseStrBuilder.toString().trim();
                            // The trimmed body is passed to CipherUtil.decrypt with
                            // AppConstants.baseUrl as the key argument; when that returns null,
                            // the untrimmed raw text is used instead, so the reply still reaches
                            // sendChecked.
                            String newdata = CipherUtil.decrypt(responseVal, AppConstants.baseUrl);
                            if (newdata == null) {
                                newdata = responseStrBuilder.toString();
                            }
                            System.out.println("---url--put---request-:" + url);
                            System.out.println("---url---put----:" + url);
                            result = ApiResult.sendChecked(handler, requestCode, callback, newdata, this.params, tag);
                        }else{
                            result = ApiResult.send(handler, requestCode, callback, this.params, tag);
                        }
                    } catch (Exception e) {
                        // Any failure, including a null URL, a timeout or an error status thrown
                        // by getInputStream, is reported through ApiResult.send without a body.
                        e.printStackTrace();
                        result = ApiResult.send(handler, requestCode, callback, this.params, tag);
                    }
                    break;

                case GET:
                    try{
                        String geturl = url;
                        // With null params the URL is used as given. Request code 1001571 appends
                        // the shortCode entry as a path segment, and a missing entry appends the
                        // text null. Every other code appends the form-encoded params as a query,
                        // joined with & when the URL already holds a ?. Example: a base ending in
                        // /list?x=1 with {b=2} becomes /list?x=1&b=2.
                        if (this.params != null) {
                            if (requestCode == 1001571) {
                                geturl = url + "/" + this.params.get("shortCode");
                            } else {
                                String requestParams = encodeParams(this.params);
                                if (url.contains("?")) {
                                    geturl = url + "&" + requestParams;
                                } else {
                                    geturl = url + "?" + requestParams;
                                }
                            }
                        }
                        // This local URL hides the url field, so the catch below logs the local
                        // object, which is null for a malformed address, while the log lines after
                        // a 200 reply use this.url to reach the field.
                        URL url = null;
                        try {
                            url = new URL(geturl);
                        } catch (MalformedURLException e) {
                            // 地址无效时 url 为 null，随后 openConnection 抛出异常并进入失败处理
                        }
                        connection = (HttpURLConnection) url.openConnection();
                        connection.setRequestMethod("GET");
                        connection.setConnectTimeout(10 * 1000);
                        connection.setReadTimeout(10 * 1000);
                        connection.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
                        connection.setRequestProperty("Client-Version",  IpApplication.getInstance().getVersionName());
                        connection.setRequestProperty("Device-Id", IpApplication.getInstance().getAndroidId());
                        connection.setRequestProperty("Device-Type", "1");
                        connection.setRequestProperty("Device-Model", IpApplication.getInstance().getDeviceModel());
                        connection.setRequestProperty("User-Agent", "android,mobile");
                        // GET leaves out the Authorization header entirely when no token is
                        // stored, where the other branches send a bare Bearer prefix.
                        if (token != null&&!token.equals("")){
                        	connection.setRequestProperty("Authorization", "Bearer " + " " + token);
                        }
                        connection.connect();

                        InputStream is = connection.getInputStream();
                        if (connection.getResponseCode() == 200) {
                            BufferedReader streamReader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                            StringBuilder responseStrBuilder = new StringBuilder();
                            String inputStr;
                            while ((inputStr = streamReader.readLine()) != null)
                                responseStrBuilder.append(inputStr);

                            String responseVal = responseStrBuilder.toString().trim();
                            String newdata = CipherUtil.decrypt(responseVal, AppConstants.baseUrl);
                            if (newdata == null) {
                                newdata = responseStrBuilder.toString();
                            }
                            System.out.println("---url---get---request-:" + this.url);
                            System.out.println("---url---get----:" + this.url);
                            result = ApiResult.sendChecked(handler, requestCode, callback, newdata, this.params, tag);
                        }else{
                            result = ApiResult.send(handler, requestCode, callback, this.params, tag);
                        }
                    }catch (Exception e){
                        System.out.println("---url---get---error-:" + url + "" + e.toString());
                        e.printStackTrace();
                        result = ApiResult.send(handler, requestCode, callback, this.params, tag);
                    }

                    break;

                // Builds a multipart/form-data body by hand around a random UUID boundary. It
                // writes a leading CRLF and a --boundary line, then one part header, then the raw
                // file bytes, then a closing --boundary-- line. With boundary B the stream reads
                // CRLF--B CRLF, then the headers, then a blank line, then the bytes, then
                // CRLF--B-- CRLF.
                case POST_UPLOAD:
                    String end = "\r\n";
                    String twoHyphens = "--";
                    String boundary = "";
                    boundary += UUID.randomUUID().toString();
                    String StartBoundary = end
                            + twoHyphens + boundary + end;
                    String endBoundary = end + twoHyphens + boundary + twoHyphens
                            + end;
                    String response = null;
                    try {
                        // Null params throw here inside the try, which leaves response null and
                        // ends in ApiResult.send. A url entry replaces the task's url field, which
                        // the later log line then shows.
                        if (this.params.containsKey("url")) {
                            url = (String) this.params.get("url");
                        }
                        URL postUrl = new URL(this.url);
                        connection = (HttpURLConnection) postUrl
                                .openConnection();
                        // Shorter connect timeout and longer read timeout than the other branches,
                        // giving the server 30 seconds to answer after the upload.
                        connection.setConnectTimeout(5000);
                        connection.setReadTimeout(30000);
                        connection.setDoOutput(true);
                        connection.setDoInput(true);
                        connection.setUseCaches(false);
                        connection.setRequestMethod("POST");
                        connection
                                .setRequestProperty(
                                        "Accept",
                                        "*/*");
                        connection.setRequestProperty("Charset",
                                "UTF-8");
                        connection.setRequestProperty("Connection",
                                "keep-alive");
                        connection
                                .setRequestProperty("Content-Type",
                                        "multipart/form-data"
                                                + "; boundary="
                                                + boundary);
                        connection.setRequestProperty("Accept-Charset", "UTF-8");
                        connection.setRequestProperty("Accept-Language", "");
                        connection.setRequestProperty("Client-Version",  IpApplication.getInstance().getVersionName());
                        connection.setRequestProperty("Device-Id", IpApplication.getInstance().getAndroidId());
                        connection.setRequestProperty("Device-Type", "1");
                        connection.setRequestProperty("Device-Model", IpApplication.getInstance().getDeviceModel());


                        if (token != null&&!token.equals("")){
                            connection.setRequestProperty("Authorization", "Bearer " + " " + token);
                        }else {
                            connection.setRequestProperty("Authorization", "Bearer " + " ");
                        }
                        DataOutputStream requestos = new DataOutputStream(
                                connection.getOutputStream());

                        // filePath, fileName and file must be String entries. A null filePath
                        // makes new File throw, and a missing file fails at FileInputStream; both
                        // leave response null.
                        String filePath = (String) this.params
                                .get("filePath");
                        String fileNames = (String) this.params
                                .get("fileName");
                        String filename = (String) this.params
                                .get("file");
                        File file = new File(filePath);
                        // The part is always labelled with a .jpg filename and, below, image/jpeg,
                        // whatever the file's actual content.
                        requestos
                                .write((StartBoundary + "Content-Disposition: form-data; name=\""
                                        + filename
                                        + "\"; filename=\""
                                        + fileNames + ".jpg" + "\"" + end)
                                        .toString().getBytes());
                        requestos
                                .write(("Content-Type: image/jpeg" + end + end)
                                        .getBytes());
                        FileInputStream fin = new FileInputStream(file);
                        DataInputStream inputStream = new DataInputStream(fin);

                        int max = inputStream.available();
                        int length = 0;
                        // Copies in 1 KB chunks; the finally block closes the file even when a
                        // write to the connection fails.
                        byte[] bufferOut = new byte[1024];
                        try {
                            while ((length = inputStream.read(bufferOut)) != -1) {
                                requestos.write(bufferOut, 0, length);
                            }
                        } finally {
                            inputStream.close();
                        }
                        // The closing boundary must follow the file bytes directly, because its
                        // leading CRLF ends the part data.
                        requestos.write((endBoundary).getBytes());
                        requestos.flush();
                        requestos.close();

                        StringBuffer responseSB = new StringBuffer();
                        // Reads the reply with the platform default charset and keeps a newline
                        // after each line, unlike the other branches. No status check is made, so
                        // any reply that getInputStream returns counts as a response.
                        BufferedReader reader = new BufferedReader(
                                new InputStreamReader(
                                        connection.getInputStream()));

                        String line = null;
                        while ((line = reader.readLine()) != null) {
                            responseSB.append(line).append("\n");
                        }
                        reader.close();

                        response = responseSB.toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Disconnects whether the upload succeeded or not, before the result is
                        // reported below.
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                    // 对返回结果进行解密
                    if (response != null) {
                        String responseVal = response.trim();
                        String newdata = CipherUtil.decrypt(responseVal, AppConstants.baseUrl);
                        if (newdata == null) {
                            newdata = response;
                        }
                        System.out.println("---url----:" + url);
                        // Decryption and reporting sit outside the upload try, so a failing
                        // sendChecked is caught here and falls back to ApiResult.send.
                        try {
                            result = ApiResult.sendChecked(handler, requestCode, callback, newdata, this.params, tag);
                        } catch (Exception e) {
                            result = ApiResult.send(handler, requestCode, callback, this.params, tag);
                        }
                    } else {
                        result = ApiResult.send(handler, requestCode, callback, this.params, tag);
                    }
                    break;
                case POST:
                    URL downloadpath = null;
                    try {
                        String posturl=url;
                        try {
                            downloadpath = new URL(posturl);

                        } catch (MalformedURLException e) {
                            // 地址无效时 downloadpath 为 null，随后 openConnection 抛出异常并进入失败处理
                        }
                        // A connection object is created here and then replaced by the one created
                        // in the branch below. For https the Apache SSLSocketFactory strict
                        // hostname verifier is set on the replacement.
                        connection = (HttpURLConnection) downloadpath.openConnection();
                        if (posturl.startsWith("https")) {
                            // https
                            connection = (HttpsURLConnection) downloadpath
                                    .openConnection();
                            ((HttpsURLConnection) connection)
                                    .setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
                        } else {
                            // http
                            connection = (HttpURLConnection) downloadpath
                                    .openConnection();
                        }
                        connection.setDoOutput(true);
                        connection.setDoInput(true);
                        connection.setRequestMethod("POST");
                        connection.setUseCaches(false);
                        connection.setRequestProperty("Connection", "Keep-Alive");
                        connection.setConnectTimeout(10 * 1000);
                        connection.setReadTimeout(10 * 1000);
                        connection.setInstanceFollowRedirects(true);
                        //提交header为”application/json;charset=UTF-8“
                        if ((requestCode == 100087) || (requestCode == 100086)
                                || (requestCode == 100122) || (requestCode == 100139) || (requestCode == 100143)
                                || (requestCode == 100146) || (requestCode == 100035)|| (requestCode == 100149)|| (requestCode == 1001569)
                                ||  (requestCode == 1001570)|| (requestCode == 1001572)|| (requestCode == 1001574)) {
                            // The JSON Content-Type covers the codes sent below as a wrapped
                            // object, an array or a flat object. Codes 100133, 100111 and 100156
                            // also send JSON text, but under the form-urlencoded type.
                            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                        } else {
                            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        }
                        connection.setRequestProperty("Accept-Language", "");
                        connection.setRequestProperty("Accept", "*/*");
                        connection.setRequestProperty("Connection", "keep-alive");
                        connection.setRequestProperty("Client-Version",  IpApplication.getInstance().getVersionName());
                        connection.setRequestProperty("Device-Id", IpApplication.getInstance().getAndroidId());
                        connection.setRequestProperty("Device-Type", "1");
                        connection.setRequestProperty("Device-Model", IpApplication.getInstance().getDeviceModel());
                        connection.setRequestProperty("User-Agent", "android,mobile");

                        if (token != null&&!token.equals("")){
                            connection.setRequestProperty("Authorization", "Bearer " + " " + token);
                        }else {
                            connection.setRequestProperty("Authorization", "Bearer " + " ");
                        }
                        connection.connect();

                        DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                        String requestParams="";
                        if (this.params!=null){
                            new com.google.gson.Gson();
                            // Body format depends on requestCode. 100087 and 100086 send a JSON
                            // object whose header comes from callback.getCommonParams and whose
                            // body comes from params; callback must be non-null for these codes.
                            if ((requestCode == 100087) || (requestCode == 100086)) {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("header", new JSONObject(callback.getCommonParams()));
                                jsonObject.put("body", new JSONObject(this.params));
                                requestParams=jsonObject.toString();
                                // Turning the UTF-8 bytes back into chars through ISO-8859-1 gives
                                // one char per byte, so writeBytes, which writes each char's low
                                // byte, sends exactly the UTF-8 bytes. Example: é becomes the
                                // chars 0xC3 and 0xA9, written as those two bytes; without the
                                // step, non-ASCII text would be cut to single bytes.
                                requestParams = new String(requestParams.getBytes("UTF-8"), "ISO-8859-1");
                                out.writeBytes(requestParams);
                            } else if (requestCode == 100122) {
                                // The logList entry must already be a JSONArray; any other type
                                // fails the cast and ends in ApiResult.send.
                                JSONArray jsonLogsArray = (JSONArray) this.params.get("logList");
                                requestParams=jsonLogsArray.toString();
                                requestParams = new String(requestParams.getBytes("UTF-8"), "ISO-8859-1");
                                out.writeBytes(requestParams);
                            } else if (requestCode == 100139||  requestCode == 100143||  requestCode == 100146 || requestCode == 100035|| requestCode == 100149 || requestCode == 1001569
                                    ||  requestCode == 1001570|| requestCode == 1001572|| requestCode == 1001574) {
                                requestParams=new JSONObject(this.params).toString();
                                requestParams = new String(requestParams.getBytes("UTF-8"), "ISO-8859-1");
                                out.writeBytes(requestParams);
                            } else if (requestCode == 100133 || requestCode == 100111 || requestCode == 100156) {
                                String jsonReq = new JSONObject(this.params).toString();
                                // The request JSON is encrypted with ApiConstants.jsonKey and
                                // wrapped as the body field, while replies are decrypted with
                                // AppConstants.baseUrl as the key.
                                String enBody = CipherUtil.encrypt(jsonReq, ApiConstants.jsonKey);
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("body", enBody);
                                requestParams=jsonObject.toString();
                                requestParams = new String(requestParams.getBytes("UTF-8"), "ISO-8859-1");
                                out.writeBytes(requestParams);
                            } else {
                                // Codes outside the lists above send form text, which is ASCII
                                // after URL encoding and needs no byte conversion.
                                requestParams=encodeParams(this.params);
                                out.writeBytes(requestParams);
                            }
                        }

                        out.flush();
                        out.close();
                        InputStream is = connection.getInputStream();
                        if(connection.getResponseCode()==200){
                            BufferedReader streamReader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                            StringBuilder responseStrBuilder = new StringBuilder();

                            String inputStr;
                            while ((inputStr = streamReader.readLine()) != null)
                                responseStrBuilder.append(inputStr);

                            String responseVal = responseStrBuilder.toString().trim();
                            String newdata = CipherUtil.decrypt(responseVal, AppConstants.baseUrl);
                            if (newdata == null) {
                                newdata = responseStrBuilder.toString();
                            }
                            new com.google.gson.Gson();
                            System.out.println("---url-request-:" + url);
                            System.out.println("---url----:" + url);
                            result = ApiResult.sendChecked(handler, requestCode, callback, newdata, this.params, tag);
                        }else{
                            System.out.println("---url---error-:" + url + " :" + connection.getResponseCode());
                            result = ApiResult.send(handler, requestCode, callback, this.params, tag);
                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                            // connection is still null when the URL was malformed, and
                            // getResponseCode can throw on its own, so the log call is wrapped and
                            // a second error is discarded.
                            try {
                                System.out.println("---url---error-:" + url + " : code:"+ connection.getResponseCode()+" msg:"+e.toString());
                            }catch (Exception ne){
                                e.getMessage();
                            }
                        result = ApiResult.send(handler, requestCode, callback, this.params, tag);
                    } finally {
                        // Runs after the result is reported, since the ApiResult calls happen
                        // inside the try and catch.
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                    break;
                case DBOPERATE:
                    // No network call is made; the params and tag are reported straight through
                    // ApiResult.send.
                    result = ApiResult.send(handler, requestCode, callback, this.params, tag);
                    break;
                default:
                    result = ApiResult.send(handler, requestCode, callback, this.params, tag);
                    break;
            }
            return result;
        }

    }
}
