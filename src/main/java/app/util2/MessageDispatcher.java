package app.util2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ixlavik.intelligenceportal.IpApplication;
import com.zj.smartcity.zhijiang.ZjsyApplication;

import java.util.HashMap;
import java.util.Map;

public class MessageDispatcher {

    public static MessageDispatcher instance = null;
    public Map<Integer, String> pendingMessages = new HashMap<>();
    public Context context;

    /**
     * Get singleton instance of MessageDispatcher
     */
    public static MessageDispatcher getInstance() {
        if (instance == null) {
            // The handler field is created with the instance, so it binds to the Looper of the
            // thread making the first call. A thread without a Looper throws here.
            instance = new MessageDispatcher();
        }
        return instance;
    }

    /**
     * Handler that opens the menu stored for each dispatched message code
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            IpApplication.getInstance().onNetworkChanged(true);
            int messageCode = message.what;
            // Entries are never removed here, and posting the same code again replaces the stored
            // content.
            String messageContent = pendingMessages.get(messageCode);
            if (messageContent != null && !messageContent.equals("")) {
                ModuleNavigator.launchMenuWithDialog(context, messageContent);
            }
        }
    };

    /**
     * Content and context are stored before the code is sent, so they are in place when it is
     * handled. All pending codes share the most recent context.
     */
    public void postMessage(boolean allowCircular, String messageContent, int messageCode, Context targetContext) {
        // Store context for later use
        this.context = targetContext;

        // Register handler with application
        ZjsyApplication.getInstance().setMessageHandler(handler);

        // Store message content for later retrieval
        pendingMessages.put(messageCode, messageContent);

        // Push message signal to queue
        IpApplication.getInstance().getMainHandler().sendEmptyMessage(messageCode);
    }

}
