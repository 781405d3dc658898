/*
 * Events WebSocketClient forwards: incoming messages, failure, open and close.
 */
package app.net.result.socket;

public interface SocketCallback {
    void onMessage(String message);
    void onFailure();
    void onOpen();
    void onClosed();
}
