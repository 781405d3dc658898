/*
 * Declares a single-method callback through which an AsyncTask instance is handed to the
 * implementer.
 */
package app.callback;

import android.os.AsyncTask;

public interface AsyncTaskController {
    void getControlcurrentThread(AsyncTask task);
}
