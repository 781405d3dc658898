package host;

import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

/**
 * The host's WebView (robolectric.properties names it), answering as a device's where Robolectric's
 * differs: the loaded page's title, the page's address while a "javascript:" URL runs on it, and null
 * for a history index out of range. Each script the app runs on a page waits in {@link #ran} for the host to print.
 */
@Implements(WebView.class)
public class DeviceWebView extends ShadowWebView {
    /** The loaded page's title, as the engine read it from the page (null until then). */
    public String title;
    private String beforeScript;
    /** The scripts the app ran on its pages (loadUrl("javascript:...") or evaluateJavascript), not yet printed. */
    public static final java.util.Queue<String> ran = new java.util.concurrent.ConcurrentLinkedQueue<>();

    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> headers) {
        String page = getUrl();
        super.loadUrl(url, headers);
        if (url != null && url.startsWith("javascript:")) {
            beforeScript = page;
            ran.add(url);
        } else {
            title = null;
        }
    }

    @Implementation
    @Override
    protected void evaluateJavascript(String script, android.webkit.ValueCallback<String> callback) {
        ran.add(script);
        super.evaluateJavascript(script, callback);
    }

    @Implementation
    @Override
    protected String getUrl() {
        String url = super.getUrl();
        return url != null && url.startsWith("javascript:") ? beforeScript : url;
    }

    @Implementation
    @Override
    protected String getTitle() {
        return title != null ? title : getUrl();
    }

    @Implementation
    @Override
    protected WebBackForwardList copyBackForwardList() {
        final WebBackForwardList list = super.copyBackForwardList();
        return new WebBackForwardList() {
            public WebHistoryItem getCurrentItem() { return getItemAtIndex(getCurrentIndex()); }
            public int getCurrentIndex() { return list.getCurrentIndex(); }
            public int getSize() { return list.getSize(); }
            public WebHistoryItem getItemAtIndex(int index) { return index < 0 || index >= getSize() ? null : list.getItemAtIndex(index); }
            protected WebBackForwardList clone() { return this; }
        };
    }
}
