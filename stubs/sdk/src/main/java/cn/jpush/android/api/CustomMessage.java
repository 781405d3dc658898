// Stand-in for the JPush client SDK's CustomMessage (a pass-through, non-notification push). Not the vendor's code.
package cn.jpush.android.api;

public class CustomMessage {
    public String messageId;
    public String message;
    /** JSON text of the push's extras. */
    public String extra;

    @Override
    public String toString() {
        return "CustomMessage{messageId=" + messageId + ", message=" + message + ", extra=" + extra + "}";
    }
}
