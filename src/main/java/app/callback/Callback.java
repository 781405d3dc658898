/*
 * Declares a no-argument completion callback whose one method, onFinish, implementers run.
 */
package app.callback;

public interface Callback {
    void onFinish();
}
