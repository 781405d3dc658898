/*
 * Static helpers that build an HttpRequest for a single file upload and start it at once. The
 * shorter overload sends no headers.
 */
package app.util.http;

import java.io.File;
import java.util.Map;

public class HttpSender {

    public static void send(String url, File file, String fileName, String fileGroupName, Map<String, String> params, AsyncHttpHandler httpHandler) {
        send(url, file, fileName, fileGroupName, params, null, httpHandler);
    }

    public static void send(String url, File file, String fileName, String fileGroupName, Map<String, String> params, Map<String, String> headers, AsyncHttpHandler httpHandler) {
        // The file list and file group are passed as null, so only the single file goes to the
        // request.
        HttpRequest httpRequest = new HttpRequest(url, file, null, null, fileName, fileGroupName, params, headers, httpHandler);
        httpRequest.start();
    }

}
