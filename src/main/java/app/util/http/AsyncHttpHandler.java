/*
 * Callback base for asynchronous HTTP calls: a worker thread hands its HttpResult to executeAsync
 * on success or to dispatchResult on failure, and each of them does its reading or parsing on that
 * worker thread before posting the subclass callback to the main looper through the shared static
 * mainHandler. Subclasses supply parseResponse, onSuccess and onFailure; StringHttpHandler returns
 * the body as UTF-8 text.
 */
package app.util.http;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 异步HTTP请求的回调处理
 *
 * @param <T> 请求的返回对象类型
 */
public abstract class AsyncHttpHandler<T> {

    /**
     * Shared by every handler and bound to the main looper, so onSuccess and onFailure always run
     * on the UI thread.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 将流转换为String
     */
    public static String readText(InputStream is) {
        return readStreamToString(is);
    }

    /**
     * Reads line by line as UTF-8 and appends "\n" after every line, so "a\r\nb" comes back as
     * "a\nb\n". The stream is closed on both paths, and any exception yields null instead of being
     * thrown.
     */
    public static String readStreamToString(InputStream inStream) {
        try {

            BufferedReader reader = new BufferedReader(new InputStreamReader(inStream, "utf-8"));
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                line = line + "\n";
                sb.append(line);

            }

            inStream.close();


            return sb.toString();
        } catch (Exception e) {
            try {
                if (inStream != null) {
                    inStream.close();
                }
            } catch (Exception ignored) {
            }
            return null;
        }
    }

    /**
     * 解析响应并在主线程回调成功
     */
    public void executeAsync(HttpResult httpResult) {
        // Parsing happens before the post, so an exception from parseResponse is thrown on the
        // worker thread and onSuccess is never posted.
        final T result = parseResponse(httpResult);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onSuccess(result);
            }
        });
    }

    public abstract T parseResponse(HttpResult response);

    public abstract void onSuccess(T object);

    public abstract void onFailure(final int statusCode, final String error);

    /**
     * The failure text comes from the body stream if there is one, else the error stream, else the
     * exception message, else it stays "".
     */
    public void dispatchResult(final HttpResult httpResult){
        InputStream is = null;
        String text = "";
        if(httpResult.stream != null) {
            is = httpResult.stream;
            text = readText(is);
        }else if(httpResult.errorStream != null){
            is = httpResult.errorStream;
            text = readText(is);
        }else if(httpResult.exception != null){
            text = httpResult.exception.getMessage();
        }
        // Copied into a final local so the posted Runnable can capture it.
        final String message = text;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onFailure(httpResult.statusCode, message);
            }
        });
    }

    /**
     * Does nothing by default; subclasses override it to receive progress.
     */
    public void onProgress(final float progress, final long length) {
    }

    public static abstract class StringHttpHandler extends AsyncHttpHandler<String> {

        @Override
        public String parseResponse(HttpResult response) {
            // readText reports stream failures by returning null rather than throwing, so this
            // catch only sees other runtime errors.
            try {
                return readText(response.stream);
            } catch (Exception e) {
                throw new RuntimeException("failure");
            }
        }

    }
}
