/*
 * Keeps a stack of browser views inside the container of the first view it is given. loadUrl opens
 * each URL in a newly created and configured view until windowLimit views exist, then reuses the
 * top one. popWebViewsUntilVisible destroys views from the top down until it reaches a visible
 * one. A view opened by loadUrl is hidden at once and shown again only by onPageFinished or
 * onReceivedError, which is what that visibility check relies on. Objects registered with
 * addJsInterface are attached with addJavascriptInterface on API 17 and up; below that, a
 * generated script defines window objects whose methods send their calls through prompt() as JSON.
 * The nested ChromeClient turns page dialogs and permission requests into native alert dialogs and
 * drives that injection from progress and title updates.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

/**
 * 内置浏览器管理类 </br> 1)多开链接对window限制 </br> 2)对私有方法进行包装（js接口对app暴露的接口）
 */
public class WebViewManager {
    /**
     * 不进行JS注入的Object方法名
     */
    public static final String[] RESERVED_NAMES = {"getClass", "hashCode", "notify", "notifyAll", "equals", "toString",
            "wait"};
    /**
     * Name-to-object registry of JS interfaces. Every view created later gets all of them in
     * configureWebView, and below API 17 the injection script is built from it. Registering a name
     * twice keeps only the last object.
     */
    private Map<String, Object> jsInterfaces = new HashMap<String, Object>();

    /**
     * 最大打开多少个窗体
     */
    public int windowLimit = -1;

    /**
     * 当前的浏览器
     */
    private WebView currentWebView;

    /**
     * 触摸点坐标，抬起或取消触摸后为-1
     */
    public float touchX;
    /**
     * Both touch fields are written only by the touch listener set in configureWebView and hold
     * coordinates relative to the touched view.
     */
    public float touchY;

    /**
     * 注入JS
     */
    private String injectedScript = null;

    /**
     * Parent of the first view; every view created later is added to and removed from this same
     * container.
     */
    private ViewGroup container;

    /**
     * Copied for each new view, so all views take the first view's size settings.
     */
    private ViewGroup.LayoutParams layoutParams;

    private WebViewClient webViewClient;

    /**
     * 所有已打开页面的堆栈管理器
     */
    private Stack<WebView> webViewStack = new Stack<WebView>();


    /**
     * 长按监听
     */
    public View.OnLongClickListener longClickListener;

    /**
     * The first view becomes the bottom of the stack and is not configured here; registerWebView
     * is what applies the client, settings, listeners and interfaces to it.
     */
    public WebViewManager(WebView webView, WebViewClient webViewClient) {
        this.layoutParams = webView.getLayoutParams();
        this.container = (ViewGroup) webView.getParent();
        this.webViewClient = webViewClient;
        webViewStack.push(webView);
        currentWebView = webView;
        removeSearchBoxBridge(webView);
    }

    /**
     * "File Download" DownloadListener
     */
    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                    long contentLength) {
            try {
                // Downloads are handed to whatever activity handles ACTION_VIEW for the URL. Any
                // failure, such as no activity being able to open it, is silently ignored.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                getCurrentWebView().getContext().startActivity(intent);
            } catch (Exception ex) {
            }
        }
    };

    /**
     * 添加JS接口，可以对JS暴露app接口
     */
    @SuppressLint("JavascriptInterface")
    public void addJsInterface(Object jsObject, String name) {
        // The map entry covers views created later, and on API 17 and up the current view also
        // gets the object right away. Below 17 nothing is attached here, and the object reaches
        // pages only through the injected script.
        jsInterfaces.put(name, jsObject);
        if (isApi17Plus() && getCurrentWebView() != null)
            getCurrentWebView().addJavascriptInterface(jsObject, name);

    }

    /**
     * 页面进度改变时注入JS接口
     */
    private void injectJavaScriptInterfaces() {
        System.out.println("--injectJavaScriptInterfaces---" + injectedScript);
        // The script is built once and then reused on every call. When no interface is registered,
        // building yields null, so the next call tries to build it again.
        if (TextUtils.isEmpty(injectedScript)) {

            System.out.println("--injectJavaScriptInterfaces1---" + injectedScript);

            injectedScript = buildInjectionScript();
            loadInjectedScript();
        } else {
            loadInjectedScript();
        }
    }

    /**
     * 构建一个JS注入的代码块
     *
     * @return
     */
    private String buildInjectionScript() {

        // With an empty registry the cache is reset to null and no script is produced.
        if (jsInterfaces.size() == 0) {
            injectedScript = null;
            return null;
        }
        Iterator<Map.Entry<String, Object>> eachJsInterface = jsInterfaces.entrySet().iterator();
        StringBuilder scriptBlock = new StringBuilder();
        // The result is a javascript: URL wrapping one self-invoking function that holds every
        // interface's block, so loading it runs the code in the page.
        scriptBlock.append("javascript:(function JsAddJavascriptInterface_(){");
        try {
            Map.Entry<String, Object> jsInterface;
            while (eachJsInterface.hasNext()) {
                jsInterface = eachJsInterface.next();
                appendInterfaceScript(jsInterface.getKey(), jsInterface.getValue(), scriptBlock);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        scriptBlock.append("})()");
        return scriptBlock.toString();
    }

    /**
     * 加载注入的脚本
     */
    private void loadInjectedScript() {
        // Runs in the current view, which is not necessarily the view whose progress triggered the
        // injection.
        getCurrentWebView().loadUrl(injectedScript);
    }

    /**
     * window限制逻辑
     *
     * @return
     */
    private boolean isWindowLimitReached() {
        // -1 means no limit. For example, with windowLimit 3 and three views stacked, this is true
        // and loadUrl reuses the top view instead of opening a fourth.
        return windowLimit != -1 && webViewStack.size() >= windowLimit;
    }

    /**
     * 链接加载完时进行监听回调
     */
    public void onPageFinished(WebView view, String url) {
        // All three page callbacks act on the current view, whatever view is passed in. Finishing
        // or failing makes it visible again after onPageStarted hid it.
        if (getCurrentWebView() != null) {
            getCurrentWebView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * 链接加载即将开始
     */
    public void onPageStarted(WebView view, String url) {
        if (getCurrentWebView() != null) {
            getCurrentWebView().setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 链接加载出错
     */
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (getCurrentWebView() != null) {
            getCurrentWebView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * 加载URL<br/>手动打开或网页自己打开
     */
    public WebView loadUrl(String url) {
        WebView webView;
        // At the limit the URL loads into the top view, which keeps its visibility. Otherwise the
        // new view is hidden at once, so popWebViewsUntilVisible can tell it hasn't finished
        // loading.
        if (isWindowLimitReached()) {
            webView = getCurrentWebView();
            webView.loadUrl(url);
        } else {
            webView = openUrlInNewWebView(url);
            onPageStarted(webView, url);
        }
        return webView;
    }

    public void setViewListener(ViewListener listener) {
    }

    public interface ViewListener {

    }

    /**
     * 打开一个新的页面
     *
     * @param url
     * @return
     */
    public WebView openUrlInNewWebView(String url) {
        // pause current webview
        if (!webViewStack.isEmpty()) {
            // The top of the stack is paused before another view covers it;
            // popWebViewsUntilVisible resumes it when it becomes current again.
            WebView current = webViewStack.get(webViewStack.size() - 1);
            current.onPause();
        }
        // put new webview in front of windowmanager list
        WebView web = createWebView();
        // createWebView has already configured the new view and added it to the container. It
        // becomes current only after it is pushed.
        removeSearchBoxBridge(web);
        web.loadUrl(url);
        webViewStack.push(web);
        currentWebView = web;
        return web;
    }

    /**
     * 配置WebView，对WebView本身进行配置
     * <p/>
     * <b>注：只能在新建WebView时使用</b>
     *
     * @param webView
     */
    @SuppressLint("JavascriptInterface")
    public void configureWebView(WebView webView) {
        // The client given to the constructor is set on every configured view, so all views report
        // to the same client.
        webView.setWebViewClient(webViewClient);
        WebSettings webSettings = webView.getSettings();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDomStorageEnabled(true);
        // Guarded because the mixed-content setting is only available from API 21 on.
        if (Build.VERSION.SDK_INT >= 21) {
            // 不允许安全页面加载混合内容
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webView.setDownloadListener(downloadListener);

        // Every registered interface is attached on API 17 and up. Below that the loop attaches
        // nothing and the injected script takes over.
        Iterator<String> jsInterfaceNames = jsInterfaces.keySet().iterator();
        String jsInterfaceName;
        Object jsInterfaceObj;
        while (jsInterfaceNames.hasNext()) {
            jsInterfaceName = jsInterfaceNames.next();
            jsInterfaceObj = jsInterfaces.get(jsInterfaceName);
            if (isApi17Plus()) {
                webView.addJavascriptInterface(jsInterfaceObj, jsInterfaceName);
            }
        }
        webView.setWebChromeClient(new ChromeClient());
        if (longClickListener != null) {
            webView.setOnLongClickListener(longClickListener);
        }
        // Coordinates are recorded while a finger is down or moving and reset to -1 when it lifts
        // or the gesture ends. Returning false leaves the event to the view's normal scrolling and
        // clicking.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        setTouchX(WebViewManager.this, event.getX());
                        setTouchY(WebViewManager.this, event.getY());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        setTouchX(WebViewManager.this, event.getX());
                        setTouchY(WebViewManager.this, event.getY());
                        break;
                    case MotionEvent.ACTION_UP:
                        setTouchX(WebViewManager.this, -1);
                        setTouchY(WebViewManager.this, -1);
                        break;
                    // 3 and 4 are MotionEvent's ACTION_CANCEL and ACTION_OUTSIDE codes; both reset
                    // the coordinates to -1, as a lift does.
                    case 3:
                        setTouchX(WebViewManager.this, -1);
                        setTouchY(WebViewManager.this, -1);
                    case 4:
                        setTouchX(WebViewManager.this, -1);
                        setTouchY(WebViewManager.this, -1);
                        break;

                    default:
                        break;
                }
                return false;
            }
        });
    }

    public WebView createWebView() {
        // Uses the container's context and a fresh copy of the first view's layout parameters.
        // addView appends, so the new view sits above the earlier ones in the container.
        WebView newWebView = new WebView(container.getContext());
        configureWebView(newWebView);
        container.addView(newWebView, new ViewGroup.LayoutParams(layoutParams));
        return newWebView;
    }

    private WebView getCurrentWebView() {
        return currentWebView;
    }

    /**
     * Static helpers that write the touch fields of the given manager; the touch listener ignores
     * their return values.
     */
    private static float setTouchX(WebViewManager manager, float touchX) {
        manager.touchX = touchX;
        return manager.touchX;
    }

    private static float setTouchY(WebViewManager manager, float touchY) {
        manager.touchY = touchY;
        return manager.touchY;
    }

    /**
     * Each configured view gets its own instance. Its dialogs use the calling view's context, or
     * the current view's for permission prompts.
     */
    public class ChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            System.out.println("---onreceivetitle-----" + view.hashCode() + title);
            // Title and progress updates both call onPageProgress, which injects the interface
            // script only below API 17, so the script runs repeatedly while a page loads.
            onPageProgress(view);
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            super.onReceivedIcon(view, icon);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // 如果不是17以上需要在每次页面进度改变的时候执行注入
            onPageProgress(view);
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
        }

        @Override
        public void onRequestFocus(WebView view) {
            super.onRequestFocus(view);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 final JsResult result) {
            // Returning true tells the view that this dialog handles the alert instead of the
            // default one.
            AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
            b.setTitle("Alert");
            b.setMessage(message);
            b.setPositiveButton("OK",
                    new AlertDialog.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            b.create().show();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                                   final JsResult result) {
            AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
            b.setTitle("Alert");
            b.setMessage(message);
            b.setPositiveButton("OK",
                    new AlertDialog.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only OK confirms. Cancel and dismissing the dialog both cancel, so
                            // the page's confirm() gets false unless OK is pressed.
                            result.confirm();
                        }
                    });
            b.setNegativeButton("Cancel",
                    new AlertDialog.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.cancel();
                        }
                    });
            b.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    result.cancel();
                }
            });
            b.create().show();
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                                  String defaultValue, final JsPromptResult result) {
            AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
            b.setTitle("Alert");
            b.setMessage(message);
            // The input starts with the page's default value, and OK returns whatever text it then
            // holds. Cancel or dismissal makes the page's prompt() return null.
            final EditText input = new EditText(view.getContext());
            input.setText(defaultValue);
            b.setView(input);
            b.setPositiveButton("OK",
                    new AlertDialog.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm(input.getText().toString());
                        }
                    });
            b.setNegativeButton("Cancel",
                    new AlertDialog.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.cancel();
                        }
                    });
            b.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    result.cancel();
                }
            });
            b.create().show();
            return true;
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url,
                                        String message, JsResult result) {
            return super.onJsBeforeUnload(view, url, message, result);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin,
                                                       final GeolocationPermissionsCallback callback) {
            AlertDialog.Builder b = new AlertDialog.Builder(getCurrentWebView().getContext());
            b.setTitle("Permission");
            b.setMessage("Allow " + origin + " to access your location?");
            b.setPositiveButton("Allow",
                    new AlertDialog.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The third argument is false, so the answer is not retained and the
                            // origin is asked again next time.
                            callback.invoke(origin, true, false);
                        }
                    });
            b.setNegativeButton("Deny",
                    new AlertDialog.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, false, false);
                        }
                    });
            b.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    callback.invoke(origin, false, false);
                }
            });
            b.create().show();
        }

        @Override
        public void onPermissionRequest(final PermissionRequest request) {
            // Below API 21 this method gives the request no answer.
            if (Build.VERSION.SDK_INT >= 21) {
                AlertDialog.Builder b = new AlertDialog.Builder(getCurrentWebView().getContext());
                b.setTitle("Permission");
                b.setMessage("Allow " + request.getOrigin() + " to use "
                        + TextUtils.join(", ", request.getResources()) + "?");
                b.setPositiveButton("Allow",
                        new AlertDialog.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Allow grants exactly the resources the page asked for; Deny or
                                // dismissing the dialog denies them all.
                                request.grant(request.getResources());
                            }
                        });
                b.setNegativeButton("Deny",
                        new AlertDialog.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                request.deny();
                            }
                        });
                b.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        request.deny();
                    }
                });
                b.create().show();
            }

        }

    }

    /**
     * 进度回调，api 17 以下时注入JS接口
     *
     * @param view
     */
    public void onPageProgress(WebView view) {
        // API 17 and up get interfaces through addJavascriptInterface instead, so nothing is
        // injected there.
        if (!isApi17Plus()) {
            injectJavaScriptInterfaces();
        }
    }

    /**
     * 是否有多开链接
     *
     * @return
     */
    public boolean hasMultipleWebViews() {
        // True once any view beyond the bottom one is on the stack.
        return webViewStack.size() > 1 ? true : false;
    }

    /**
     * 在api 11~16上移除searchBoxJavaBridge_接口
     *
     * @return the searchBoxSettings is remove
     */
    private boolean removeSearchBoxBridge(WebView webView) {
        // The named interface is removed only on API 11 to 16, and the return value says whether
        // removal was attempted.
        if (isApi11Plus() && !isApi17Plus()) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            return true;
        }
        return false;
    }

    public void destroyCurrentWebView() {
        // Destroys the top view and removes it from the container, but leaves it on the stack and
        // as the current view.
        if (webViewStack.size() >= 1) {
            WebView curView = webViewStack.get(webViewStack.size() - 1);
            destroyWebView(curView);
        }
    }

    /**
     * 从当前region的WebView去销毁
     *
     * @param webView
     */
    private void destroyWebView(WebView webView) {
        try {
            // Loading is stopped and the view hidden and detached before destroy. Any exception is
            // printed, so a failure here doesn't interrupt popping.
            webView.stopLoading();
            webView.setVisibility(View.GONE);
            container.removeView(webView);
            webView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将所有不可见的页面都销毁以显现上次成功打开的页面
     */
    public WebView popWebViewsUntilVisible() {
        // With more than one view stacked, this always pops at least one, then keeps popping while
        // the newly exposed view is invisible; the bottom view is never popped. Example: stack A
        // (visible), B (invisible), C. C is destroyed, B is exposed but invisible so it goes too,
        // and A becomes current.
        while (webViewStack.size() > 1) {
            WebView topView = webViewStack.pop();
            destroyWebView(topView);

            currentWebView = webViewStack.get(webViewStack.size() - 1);
            currentWebView.onResume();
            if (currentWebView.getVisibility() == View.VISIBLE) {
                break;
            }

        }
        // 当前的WebView
        currentWebView.setVisibility(View.VISIBLE);
        // The view that ends up current is made visible, including a bottom view that was reached
        // while still invisible.
        return currentWebView;
    }

    /**
     * 获取当前的活跃的浏览器
     */
    public WebView getActiveWebView() {
        // An empty stack gives null and a single view is returned as is. With more views this
        // pops, so calling it changes the stack.
        WebView currentWebView = null;
        if (webViewStack.size() >= 1) {
            currentWebView = webViewStack.get(webViewStack.size() - 1);
            // 需要隔层删除之间的所有页面
            if (webViewStack.size() > 1) {
                currentWebView = popWebViewsUntilVisible();
            }

        }
        return currentWebView;
    }

    /**
     * 获取由JS注入代码实现对外开放的方法,附加在已有的scriptBlock后
     *
     * @param name 注入JS接口名
     * @param obj  js接口对象实例
     */
    private void appendInterfaceScript(String name, Object obj, StringBuilder scriptBlock) {

        // An interface with an empty name or a null object contributes nothing to the script.
        if (TextUtils.isEmpty(name) || obj == null || scriptBlock == null) {
            return;
        }
        Class<?> clazz = obj.getClass();
        // If a window property of that name already exists, it is left untouched and only a
        // console message is logged.
        scriptBlock.append("if(typeof(window.").append(name).append(")!='undefined'){");
        scriptBlock.append("    console.log('window." + name + "_js_interface_name is exist!!');");
        scriptBlock.append("}else {");
        scriptBlock.append("    window.").append(name).append("={");

        // getMethods lists public methods including inherited ones, so Object's methods are
        // filtered out by name. Overloads of one name produce repeated keys, and the last one
        // written wins in the JS object literal.
        Method[] methodArr = clazz.getMethods();
        String methodName;
        Class<?>[] parameterTypes;
        for (Method method : methodArr) {
            methodName = method.getName();
            // 属于Object的方法不进行JS注入
            if (isReservedName(methodName)) {
                continue;
            }
            scriptBlock.append("        ").append(methodName).append(":function(");
            // Parameters become arg0, arg1 and so on; a method with 3 parameters yields
            // function(arg0,arg1,arg2) and args:[arg0,arg1,arg2].
            int l = (parameterTypes = method.getParameterTypes()).length;
            if (l > 0) {
                int i = 0;
                for (; i < l - 1; i++) {
                    scriptBlock.append("arg" + i + ",");
                }
                scriptBlock.append("arg" + i);
            }
            scriptBlock.append(") {");
            // Only non-void methods return prompt()'s result to the page. Example: a one-argument
            // method getName on interface app becomes getName:function(arg0) { return
            // prompt('MyApp:'+JSON.stringify({obj:'app',func:'getName',args:[arg0]})); }.
            if (method.getReturnType() != Void.TYPE) {
                scriptBlock.append("            return ");
                scriptBlock.append("prompt('").append("MyApp:").append("'+");
            } else {
                scriptBlock.append("            prompt('").append("MyApp:").append("'+");
            }
            scriptBlock.append("JSON.stringify({");
            scriptBlock.append("obj").append(":'").append(name).append("',");
            scriptBlock.append("func").append(":'").append(methodName).append("',");
            scriptBlock.append("args").append(":[");
            if (l > 0) {
                int i = 0;
                for (; i < l - 1; i++) {
                    scriptBlock.append("arg" + i + ",");
                }
                scriptBlock.append("arg" + i);
            }
            scriptBlock.append("]})");
            scriptBlock.append(");");
            // Each method entry ends with a comma, including the last one, before the object
            // literal is closed.
            scriptBlock.append("        }, ");
        }

        scriptBlock.append("    };");
        scriptBlock.append("}");
    }

    /**
     * 检查是否是属于Object类的方法
     *
     * @param methodName
     * @return
     */
    private boolean isReservedName(String methodName) {
        // Exact, case-sensitive match against the seven Object method names in RESERVED_NAMES.
        for (String name : RESERVED_NAMES) {
            if (name.equals(methodName)) {
                return true;
            }
        }
        return false;
    }

    private boolean isApi11Plus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return true;
        }
        return false;
    }

    private boolean isApi17Plus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return true;
        }
        return false;
    }


    // The names MyWebViewActivity calls.
    public void registerWebView(WebView webView) {
        // Configures an existing view, such as the one given to the constructor, with the shared
        // client, settings, listeners and interfaces.
        configureWebView(webView);
    }

    public void updateState(WebView view) {
        // Same as onPageProgress, so injection happens only below API 17.
        onPageProgress(view);
    }

    public void pageFinished(WebView view, String url) {
        onPageFinished(view, url);
    }

    public void handleError(WebView view, int errorCode, String description, String failingUrl) {
        onReceivedError(view, errorCode, description, failingUrl);
    }

    public boolean hasStackedViews() {
        // True once any view beyond the bottom one is stacked.
        return hasMultipleWebViews();
    }

    public WebView popWebView() {
        // Pops and destroys views as popWebViewsUntilVisible does and returns the view left
        // current.
        return popWebViewsUntilVisible();
    }
}
