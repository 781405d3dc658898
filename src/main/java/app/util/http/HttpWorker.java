/*
 * Builds a multipart/form-data POST by hand on an HttpURLConnection and returns the outcome in an
 * HttpResult instead of throwing. execute sets the boundary and headers, then writes the text
 * params, the single file, the file list and the keyed file map, each file through writeFile, and
 * ends with the closing delimiter. writeFile streams one file part and reports progress to the
 * handler after each chunk. The response stream is stored in the result unread, for the caller to
 * consume.
 */
package app.util.http;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Runs one multipart/form-data POST on the calling thread: the params as fields, file under the
 * field fileName, files under fileGroupName, and each fileGroup entry under its own key.
 */
public class HttpWorker {

    public HttpResult execute(String url, File file, List<File> files, Map<String, File> fileGroup,
                              String fileName, String fileGroupName, Map<String, String> params,
                              Map<String, String> headers, AsyncHttpHandler handler) {
        HttpResult result = new HttpResult();
        // A fresh random boundary per request; the same value goes into the Content-Type header
        // and every delimiter, so the two must stay in step.
        String boundary = UUID.randomUUID().toString();
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setDoOutput(true);
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod("POST");
            // Set before the custom headers, so a Content-Type in headers would replace this one
            // and no longer name the boundary the body uses.
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            if (headers != null) {
                for (Map.Entry<String, String> h : headers.entrySet()) {
                    conn.setRequestProperty(h.getKey(), h.getValue());
                }
            }
            // Getting the output stream sends the request, so every request property must be set
            // above this line.
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            try {
                if (params != null) {
                    for (Map.Entry<String, String> p : params.entrySet()) {
                        out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p.getKey()
                                + "\"\r\n\r\n" + p.getValue() + "\r\n").getBytes("UTF-8"));
                    }
                }
                if (file != null) {
                    writeFile(out, boundary, fileName, file, handler);
                }
                if (files != null) {
                    for (File f : files) {
                        writeFile(out, boundary, fileGroupName, f, handler);
                    }
                }
                if (fileGroup != null) {
                    for (Map.Entry<String, File> g : fileGroup.entrySet()) {
                        writeFile(out, boundary, g.getKey(), g.getValue(), handler);
                    }
                }
                // The delimiter with two trailing dashes marks the end of the multipart body.
                out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
                out.flush();
            } finally {
                out.close();
            }
            // Read only after the body is closed; any status other than exactly 200, including
            // other 2xx codes, fills errorStream instead of stream.
            result.statusCode = conn.getResponseCode();
            if (result.statusCode == 200) {
                result.stream = conn.getInputStream();
            } else {
                result.errorStream = conn.getErrorStream();
            }
        } catch (Exception e) {
            // Any failure, such as a bad URL, a timeout or an unreadable file, lands here; callers
            // tell it apart by a non-null exception.
            result.exception = e;
        }
        return result;
    }

    private void writeFile(DataOutputStream out, String boundary, String field, File file, AsyncHttpHandler handler) throws Exception {
        out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field + "\"; filename=\""
                + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
        InputStream in = new FileInputStream(file);
        byte[] buf = new byte[8192];
        // Progress is sent/length; with full 8192-byte reads a 20000-byte file reports 0.41, 0.82,
        // then 1.0. A zero-length file reports nothing, which also avoids dividing by zero.
        long length = file.length(), sent = 0;
        int n;
        try {
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                sent += n;
                if (handler != null && length > 0) {
                    handler.onProgress(sent / (float) length, length);
                }
            }
        } finally {
            in.close();
        }
        // Each part's content must be followed by CRLF before the next delimiter.
        out.write("\r\n".getBytes("UTF-8"));
    }
}
