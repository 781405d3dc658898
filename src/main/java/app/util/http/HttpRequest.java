/*
 * Runs one HTTP call on its own thread: the constructor builds the thread, start launches it, and
 * the thread passes the result from HttpWorker to the handler. executeAsync handles status 200 and
 * dispatchResult handles everything else.
 */
package app.util.http;

import java.io.File;
import java.util.List;
import java.util.Map;

public class HttpRequest {

    public Thread thread;

    public HttpRequest(String method, File file, List<File> files, Map<String, File> fileGroup,
                       String fileName, String fileGroupName, Map<String, String> params,
                       Map<String, String> headers, AsyncHttpHandler httpResult) {
        createThread(method, file, files, fileGroup, fileName, fileGroupName, params, headers, httpResult);
    }

    public final void createThread(final String method, final File file, final List<File> files,
                                final Map<String, File> fileGroup, final String fileName,
                                final String fileGroupName, final Map<String, String> params,
                                final Map<String, String> headers, final AsyncHttpHandler httpHandler) {
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpResult httpResult = new HttpWorker().execute(method, file, files, fileGroup, fileName, fileGroupName, params, headers, httpHandler);
                // Only exactly 200 counts as success; other 2xx codes, such as 204, go to the
                // failure callback.
                if(httpResult.statusCode == 200){
                    httpHandler.executeAsync(httpResult);
                }else{
                    httpHandler.dispatchResult(httpResult);
                }
            }
        });
    }

    /**
     * Starting the same request twice makes Thread.start throw IllegalThreadStateException.
     */
    public void start() {
        if (thread != null) {
            thread.start();
        }
    }
}
