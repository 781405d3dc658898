/*
 * Serves as the base activity for the app's screens: it wires each screen to a NetworkRequest and
 * sends responses back through mHandler to callbacks that subclasses override. In onCreate, every
 * screen gets a NetworkRequest that posts responses to mHandler, with the message's what set to
 * the request id. mHandler chooses a parse path by id and runs TokenOper's check on the result
 * code. It then calls an onPostHandle overload, or onPostHandleBase for the three ids this class
 * sends itself. Those three lead through checkVersion to openUpdateDialog, which can start the
 * download service. The class also fixes the font scale, shows a loading dialog whose cancel stops
 * currentTask, prepares NFC dispatch fields, and records when the app goes to the background.
 */
package com.ixlavik.intelligenceportal;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.nfc.NfcAdapter;
import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentActivity;

import com.ixlavik.intelligenceportal.components.DownloadProgressDialog;
import com.ixlavik.intelligenceportal.services.DownLoadNewAppSer;
import com.ixlavik.intelligenceportal_extends.TokenOper;
import com.ixlavik.intelligenceportal_extends.authority.AuthorityNetActivity;
import com.ixlavik.intelligenceportal_extends.authority.AuthorityWebView;
import com.ixlavik.intelligenceportal_extends.recorddb.RecordManager;
import com.zj.smartcity.zhijiang.ZjsyApplication;
import com.zj.smartcity.zhijiang.activities.SplashActivity;

import app.config.AppConfigManager;
import app.config.ConfigCache;
import app.config.ZhimaManager;
import app.callback.AsyncTaskController;
import app.portal.data.JsonResponseParser;
import app.portal.data.JsonResultHolder;
import app.portal.data.ResultHolder;
import app.util.LogUtil;
import app.util.Logger;
import app.net.http.ApiResult;
import app.util2.ModuleNavigator;
import app.common.sdk.base.util.StatusBarHelper;
import app.dialog3.ContentDialog;
import app.dialog2.LoadingDialog;
import app.network.NetworkRequest;
import app.util.prefs.PreferenceHelper;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 该类是基类，属性和方法针对全部Activity
 */
public class BaseActivity extends FragmentActivity implements AsyncTaskController {
    /**
     * Set in onCreate to whichever activity was created most recently.
     */
    public static BaseActivity sInstance;
    /**
     * LoadingDialog built in onCreate; calling cancel() on it from code runs the cancel listener,
     * which cancels currentTask.
     */
    public Dialog mPopupDialog;// 正在加载对话框
    /**
     * Created in onCreate with mHandler as the result target and this activity as the
     * AsyncTaskController; checkLogin, checkUpdateApp and checkUpdateAppByAllQueryConfig use it
     * without a null check, so they must run after onCreate.
     */
    public NetworkRequest http;
    /**
     * Holds the last task passed to getControlcurrentThread; only that one is cancelled when
     * mPopupDialog is cancelled.
     */
    public AsyncTask currentTask;
    /**
     * The update prompt from openUpdateDialog, kept so a second prompt is not built while this one
     * is showing.
     */
    public ContentDialog dialog;

    /**
     * Every message sent here is consumed and nothing happens.
     */
    public Handler longClickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

        }
    };
    /**
     * Handler 内部类 描述: 为主线程Handler
     */
    public Handler mHandler = new Handler() {
        // A message carries the request id in what and the payload in obj, and its data bundle may
        // hold a fromcache flag and a userid. Each message leads to at most one onPostHandle or
        // onPostHandleBase call. It gets none when TokenOper reports the request stopped, when a
        // 2623 reply belongs to another user, or when an error reaches the outer catch.
        @Override
        public void handleMessage(Message msg) {
            // Request ids accepted by ModuleNavigator.alwaysAllow skip every later step, including
            // the token check. Only an ApiResult payload reaches onPostHandle, with its own code
            // and message. Any other payload for these ids is dropped with no callback. The three
            // ids this class sends itself go on to onPostHandleBase below.
            if (ModuleNavigator.alwaysAllow(msg.what) && msg.what != 2906 && msg.what != 2911 && msg.what != 2981) {
                if (msg.obj instanceof ApiResult) {
                    ApiResult result = (ApiResult) msg.obj;
                    onPostHandle(msg.what, result, result.getResultCode(), result.getMessage());
                }
                return;
            }
            // Negative ids skip parsing and the token check; success means only that obj is
            // non-null, e.g. what -3 with obj null gives onPostHandle(-3, null, false, -20001).
            if (msg.what < 0) {
                if (msg.obj != null) {
                    onPostHandle(msg.what, msg.obj, true, 0);
                } else {
                    onPostHandle(msg.what, msg.obj, false, -20001);
                }

                return;
            }

            {
                // Only id 2623 is filtered here: a reply tagged with a userid other than
                // IpApplication's current one is dropped. A missing userid skips the check, and a
                // missing fromcache reads as false. Errors in this block are printed, and handling
                // goes on.
                try {
                    Bundle bundle2 = msg.getData();
                    String userid = bundle2.getString("userid");
                    boolean fromcache = bundle2.getBoolean("fromcache");
                    System.out.println("-------fromnet-------:" + fromcache);
                    if (msg.what == 2623) {
                        if (userid != null) {
                            if (!userid.equals(IpApplication.self().getUserIdStr())) {
                                System.out.println("-------notcurrentuser-------" + "last:" + userid + "cur:"
                                        + IpApplication.self().getUserIdStr());
                                return;
                            }
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Anything thrown below and not handled inside a branch is printed and reported with
            // the payload text, and no callback follows. This includes a callback failure rethrown
            // after the callback ran.
            try {
                // These three ids are the ones sent by checkLogin, checkUpdateApp and
                // checkUpdateAppByAllQueryConfig. Their JSON replies go to onPostHandleBase, never
                // to subclass callbacks.
                if (msg.what == 2906
                        || msg.what == 2911
                        || msg.what == 2981) {
                    // Separates failures before the callback (parsing, token check), which produce
                    // one -10001 failure call, from failures thrown by the callback itself.
                    boolean responded = false;
                    try {
                        JsonResponseParser parser = new JsonResponseParser();
                        Logger.logDebug("sdfsf", "mHandler msg.obj=" + msg.obj);
                        Logger.logDebug("requestType-BaseActivity", msg.what + "  "
                                + IpApplication.self().getUserIdStr());
                        JsonResultHolder result = parser.parse(msg.obj);
                        // Status code 0 counts as success; any other code is passed on as the
                        // error code.
                        int code = result.getStatus().getCode();

                        // 检查token失效的操作
                        TokenOper tk = TokenOper.getInstnce(BaseActivity.this, mHandler, msg.what);
                        // This path passes an empty message, unlike the branches that read the
                        // status message.
                        if (tk.checkTokenValid(code, "", msg.getData().getBoolean("fromcache"))) {
                            // 请求已经停止
                            return;
                        }
                        responded = true;
                        if (code == 0) {
                            onPostHandleBase(msg.what, result.getJson(), true, 0);
                        } else {
                            onPostHandleBase(msg.what, result.getJson(), false, code);
                        }
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        // An exception thrown inside onPostHandleBase is passed on to the outer
                        // catch, without a second call with failure code -10001.
                        if (responded) {
                            throw new RuntimeException(e);
                        }
                        // The id's entry in the application's extra params is removed only for
                        // replies not served from cache.
                        if (!msg.getData().getBoolean("fromcache")) {
                            IpApplication.self().getExtraParams().remove(msg.what);
                        }
                        onPostHandleBase(msg.what, "", false, -10001);
                        return;
                    }
                }
                // The case groups differ in payload shape and callback. The first and second
                // groups take an already built ResultHolder. The third group and the default parse
                // obj as JSON with JsonResponseParser. The second and third groups also pass the
                // status message to TokenOper and to the five-argument onPostHandle.
                switch (msg.what) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 7:
                case 9:
                case 10:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                case 32:
                case 33:
                case 49:
                case 66:
                case 103:
                case 106:
                case 107:
                case 108:
                case 109:
                case 110:
                case 111:
                case 118:
                case 119:
                case 122:
                case 123:
                case 124:
                case 125:
                case 127:
                case 128:
                case 129:
                case 130:
                case 135:
                case 136:
                case 137:
                case 138:
                case 139:
                case 140:
                case 141:
                case 144:
                case 145:
                case 146:
                case 151:
                case 152:
                case 153:
                case 156:
                case 220:
                case 275:
                case 276:
                case 277:
                case 278:
                case 279:
                case 280:
                case 288:
                case 289:
                case 290:
                case 294:
                case 295:
                case 305:
                case 306:
                case 308:
                case 509:
                case 513:
                case 800:
                case 1024:
                case 2048:
                case 2810:
                case 2908:
                case 2922:
                case 2923:
                case 2924:
                case 2927:
                case 2928:
                case 2937:
                case 2938:
                case 2940:
                case 2942:
                case 2943:
                case 2944:
                case 2973:
                case 4097:
                case 4098:
                case 4099:
                case 4100:
                case 4101:
                case 4102:
                case 4103:
                case 4104:
                case 4105:
                case 4112:
                case 4113:
                case 4114:
                case 4131:
                case 4352:
                case 4353:
                case 8000:
                case 1000000:
                case 1000001:
                case 1000002:
                case 1000003:
                case 1000008: {
                    // Here a null obj is the only failure handled inside the branch. A non-null
                    // obj of another type throws ClassCastException, and an exception from
                    // onPostHandle also goes straight to the outer catch without a failure
                    // callback.
                    if (msg.obj != null) {
                        Logger.logDebug("requestType-BaseActivity", msg.what + "  "
                                + IpApplication.self().getUserIdStr());
                        ResultHolder result = (ResultHolder) msg.obj;
                        int code = result.getStatus().getCode();
                        TokenOper tk = TokenOper.getInstnce(BaseActivity.this, mHandler, msg.what);
                        if (tk.checkTokenValid(code, "", msg.getData().getBoolean("fromcache"))) {
                            // 请求已经停止
                            return;
                        }
                        // Example: status code 0 gives onPostHandle(what, data, true, 0); code 5
                        // gives onPostHandle(what, data, false, 5).
                        if (code == 0) {
                            onPostHandle(msg.what, result.getData(), true, 0);
                        } else {
                            onPostHandle(msg.what, result.getData(), false, code);
                        }
                    } else {
                        if (!msg.getData().getBoolean("fromcache")) {
                            IpApplication.self().getExtraParams().remove(msg.what);
                        }
                        onPostHandle(msg.what, "", false, -10001);
                    }
                    return;
                }
                case 133:
                case 134:
                case 1500:
                case 1501:
                case 1502:
                case 1503:
                case 1504:
                case 2600:
                case 2601:
                case 2603:
                case 2604:
                case 2605:
                case 2606:
                case 2607:
                case 2608:
                case 2609:
                case 2612:
                case 2613:
                case 2622:
                case 2623:
                case 2624:
                case 2625:
                case 2626:
                case 2627:
                case 2628:
                case 2629:
                case 2630:
                case 2703:
                case 2811:
                case 2812:
                case 2813:
                case 2820:
                case 2903:
                case 2929:
                case 2930:
                case 2933:
                case 2946:
                case 2947:
                case 2949:
                case 2952:
                case 2955:
                case 2956:
                case 2960:
                case 7777:
                case 7778:
                case 7779:
                case 100001:
                case 100002: {
                    new JsonResponseParser();
                    // The cast sits inside the try. A null obj therefore fails at getStatus with a
                    // NullPointerException and ends as onPostHandle(what, "", false, -10001, "").
                    boolean responded = false;
                    try {
                        Logger.logDebug("sdfsf", "mHandler msg.obj=" + msg.obj);
                        Logger.logDebug("requestType-BaseActivity", msg.what + "  "
                                + IpApplication.self().getUserIdStr());
                        ResultHolder result = (ResultHolder) msg.obj;
                        int code = result.getStatus().getCode();
                        // The status message is read before the token check, so TokenOper and the
                        // callback both receive it.
                        String message = result.getStatus().getMessage();

                        // 检查token失效的操作
                        TokenOper tk = TokenOper.getInstnce(BaseActivity.this, mHandler, msg.what);
                        if (tk.checkTokenValid(code, message, msg.getData().getBoolean("fromcache"))) {
                            // 请求已经停止
                            return;
                        }
                        responded = true;
                        if (code == 0) {
                            onPostHandle(msg.what, result.getData(), true, 0, message);
                        } else {
                            onPostHandle(msg.what, result.getData(), false, code, message);
                        }
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The same rule as the first branch: a throwing callback is wrapped and
                        // passed to the outer catch, not followed by a -10001 call.
                        if (responded) {
                            throw new RuntimeException(e);
                        }
                        if (!msg.getData().getBoolean("fromcache")) {
                            IpApplication.self().getExtraParams().remove(msg.what);
                        }
                        onPostHandle(msg.what, "", false, -10001, "");
                        return;
                    }
                }
                case 65:
                case 105:
                case 112:
                case 272:
                case 274:
                case 291:
                case 292:
                case 297:
                case 500:
                case 501:
                case 502:
                case 503:
                case 504:
                case 505:
                case 506:
                case 2305:
                case 2602:
                case 2610:
                case 2611:
                case 2614:
                case 2615:
                case 2617:
                case 2618:
                case 2619:
                case 2620:
                case 2621:
                case 2702:
                case 2704:
                case 2705:
                case 2707:
                case 2708:
                case 2709:
                case 2710:
                case 2711:
                case 2712:
                case 2803:
                case 2814:
                case 2816:
                case 2818:
                case 2819:
                case 2822:
                case 2823:
                case 2901:
                case 2902:
                case 2905:
                case 2909:
                case 2912:
                case 2920:
                case 2931:
                case 2932:
                case 2941:
                case 2948:
                case 2950:
                case 2953:
                case 2954:
                case 2957:
                case 2958:
                case 2961:
                case 2962:
                case 2963:
                case 2964:
                case 2965:
                case 2971:
                case 2972:
                case 2990:
                case 2991:
                case 2994:
                case 2995:
                case 2996:
                case 2997:
                case 2998:
                case 7775:
                case 88888: {
                    // Parses obj as JSON like the three base ids, but hands the JSON and the
                    // status message to the five-argument onPostHandle.
                    JsonResponseParser parser = new JsonResponseParser();
                    boolean responded = false;
                    try {
                        Logger.logDebug("sdfsf", "mHandler msg.obj=" + msg.obj);
                        Logger.logDebug("requestType-BaseActivity", msg.what + "  "
                                + IpApplication.self().getUserIdStr());
                        JsonResultHolder result = parser.parse(msg.obj);
                        int code = result.getStatus().getCode();
                        String message = result.getStatus().getMessage();

                        // 检查token失效的操作
                        TokenOper tk = TokenOper.getInstnce(BaseActivity.this, mHandler, msg.what);
                        if (tk.checkTokenValid(code, message, msg.getData().getBoolean("fromcache"))) {
                            // 请求已经停止
                            return;
                        }
                        responded = true;
                        if (code == 0) {
                            onPostHandle(msg.what, result.getJson(), true, 0, message);
                        } else {
                            onPostHandle(msg.what, result.getJson(), false, code, message);
                        }
                        return;
                    } catch (Exception e) {
                        if (responded) {
                            throw new RuntimeException(e);
                        }
                        // Parse and token-check failures for this group are also written to the
                        // error log, tagged with the request id.
                        LogUtil.writeErrorLog(e, BaseActivity.class, "parse erro in activity request:" + msg.what);
                        if (!msg.getData().getBoolean("fromcache")) {
                            IpApplication.self().getExtraParams().remove(msg.what);
                        }
                        onPostHandle(msg.what, "", false, -10001, "");
                        e.printStackTrace();
                        return;
                    }
                }
                // Any id not listed above, unless ModuleNavigator.alwaysAllow took it first, is
                // parsed as JSON and reaches the four-argument onPostHandle with no message.
                default: {
                    JsonResponseParser parser = new JsonResponseParser();
                    boolean responded = false;
                    try {
                        Logger.logDebug("sdfsf", "mHandler msg.obj=" + msg.obj);
                        Logger.logDebug("requestType-BaseActivity", msg.what + "  "
                                + IpApplication.self().getUserIdStr());
                        JsonResultHolder result = parser.parse(msg.obj);
                        int code = result.getStatus().getCode();

                        // 检查token失效的操作
                        TokenOper tk = TokenOper.getInstnce(BaseActivity.this, mHandler, msg.what);
                        if (tk.checkTokenValid(code, "", msg.getData().getBoolean("fromcache"))) {
                            // 请求已经停止
                            return;
                        }
                        responded = true;
                        if (code == 0) {
                            onPostHandle(msg.what, result.getJson(), true, 0);
                        } else {
                            onPostHandle(msg.what, result.getJson(), false, code);
                        }
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (responded) {
                            throw new RuntimeException(e);
                        }
                        if (!msg.getData().getBoolean("fromcache")) {
                            IpApplication.self().getExtraParams().remove(msg.what);
                        }
                        onPostHandle(msg.what, "", false, -10001);
                        return;
                    }
                }
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.reportException(e, IpApplication.self(), "BaseActivity Parse OBJ:" + msg.obj);
            }
        }
    };

    /**
     * Sends id 2906 with no parameters; a successful reply is read for its isMatch value in
     * onPostHandleBase.
     */
    public void checkLogin() {

        HashMap<String, Object> params = new HashMap<String, Object>();
        http.request(2906, params);
    }

    /**
     * Sends id 2911; a successful reply goes to checkVersion and may open the update prompt.
     */
    public void checkUpdateApp() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        http.request(2911, params);
    }
    
    /**
     * Sends id 2981 with the four ids stored in the PreferenceHelper cache store under the same
     * keys. A successful reply updates AppConfigManager and then checks the version info cached by
     * ConfigCache.
     */
    public void checkUpdateAppByAllQueryConfig() {
        System.out.println("----checkUpdateAppByAllQueryConfig--base-");
        
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("guideUpId", PreferenceHelper.getCacheStore(this).getValue("guideUpId"));
        params.put("configUpId", PreferenceHelper.getCacheStore(this).getValue("configUpId"));
        params.put("versionUpId", PreferenceHelper.getCacheStore(this).getValue("versionUpId"));
        params.put("plugUpId", PreferenceHelper.getCacheStore(this).getValue("plugUpId"));

        http.request(2981, params);
    }

    /**
     * AsyncTaskController callback; it overwrites the previous task, so cancelling the loading
     * dialog stops only the latest one.
     */
    @Override
    public void getControlcurrentThread(AsyncTask currentTask) {
        this.currentTask = currentTask;
    }

    /**
     * The result must be a JSONObject; a null or other type throws, and mHandler's outer catch
     * handles it. curVersion is saved into IpApplication.spanRate before the comparison. The
     * prompt opens only when the installed versionCode is strictly lower: 12 against 13 opens it,
     * and 13 against 13 does not. A missing curVersion reads as NaN, which makes the comparison
     * false.
     */
    private void checkVersion(Object result) {
        JSONObject json = (JSONObject) result;
        String downloadpath = json.optString("downloadpath");
        double curVersion = json.optDouble("curVersion");
        String versionName = json.optString("versionName");
        IpApplication.spanRate = curVersion;
        String remark = json.optString("remark");
        String upgradeFlag = json.optString("upgradeFlag");

        if (IpApplication.versionCode < curVersion) {
            openUpdateDialog(this, json);

        }
    }
    
    /**
     * Sets fontScale to 1 on the context's configuration and builds a context from it, so text
     * sizes ignore the system font size setting.
     */
    public static Context getConfigurationContext(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        configuration.fontScale = 1;
        return context.createConfigurationContext(configuration);
    }

    /**
     * Runs before the activity's resources are created, so every subclass inflates with the
     * scale-1 context.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        // 固定字体缩放比例，不随系统字体大小变化
        super.attachBaseContext(getConfigurationContext(newBase));
    }

    /**
     * Builds http lazily if onCreate has not run. It uses the two-argument constructor, so no
     * AsyncTaskController is given. The 2300 request is not in any case group, so its reply takes
     * the default JSON path unless alwaysAllow accepts it.
     */
    public void logOut() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        if(http == null) {
            http = new NetworkRequest(this, mHandler);
        }
        
        http.request(2300, params);
    }

    /**
     * loginStatus is "1" when the user type equals "2" and "0" otherwise; a null user type throws
     * here. Id 157 is not in any case group either, so its reply goes to the default path.
     */
    public void logUse(String businessType) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("visitPath", businessType);
        params.put("loginStatus", IpApplication.self().getUserType().equals("2") ? "1" : "0");
        if(http == null) {
            http = new NetworkRequest(this, mHandler, this);
        }
        http.request(157, params);
    }

    /**
     * Makes the content view's first child non-focusable and gives it a click listener that hides
     * the soft keyboard for the focused view. This replaces any click listener a subclass put on
     * that view. It returns early when there is no content root or no child.
     */
    private void hideKeyBoard() {
        ViewGroup root = (ViewGroup) findViewById(android.R.id.content);
        if (root == null) {
            return;
        }
        View refer_view = root.getChildAt(0);
        if (refer_view == null) {
            return;
        }
        refer_view.setFocusable(false); // 不获取键盘焦点
        refer_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (inputMethodManager.isActive()) {
                        if (getCurrentFocus() != null) {
                            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * super runs first and starts the back handling; cancelling the loading dialog afterwards also
     * fires its cancel listener, which stops currentTask.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (mPopupDialog != null && mPopupDialog.isShowing()) {
            mPopupDialog.cancel();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Everything below runs before the subclass's own onCreate body. The title feature is
        // requested before any setContentView, and http exists in time for the subclass to send
        // requests at once.
        super.onCreate(savedInstanceState);

        // 去除标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置状态栏颜色
        setStatusBar();

        sInstance = this;
        http = new NetworkRequest(this, mHandler, this);
        // getClass() gives the runtime class, so only subclasses are added to the application's
        // activity list; onDestroy removes them again.
        if (!"com.ixlavik.intelligenceportal.BaseActivity".equals(this.getClass().getName())) {
            IpApplication.self().addActivity(this);
        }

        // setCancelable(false) and setCanceledOnTouchOutside(false) stop the user from dismissing
        // the dialog. Code calls to cancel() still reach the listener below.
        mPopupDialog = new LoadingDialog(this);
        mPopupDialog.setCancelable(false);
        mPopupDialog.setCanceledOnTouchOutside(false);
        mPopupDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                // 取消对话框时终止当前请求
                Logger.logDebug("BaseActivity", "mPopupDialog.setOnCancelListener");
                if (currentTask != null) {
                    currentTask.cancel(true);
                }
            }
        });

        // Builds the NFC fields, then sends the launch intent through the same action check that
        // later intents get.
        test();
        onNewIntent(getIntent());
    }

    /**
     * True unless this activity is an AuthorityNetActivity or an AuthorityWebView, including their
     * subclasses.
     */
    private boolean isNotAuthorityActivity() {
        return !(this instanceof AuthorityNetActivity) && !(this instanceof AuthorityWebView);
    }

    @Override
    protected void onDestroy() {
        // cancel() runs the cancel listener, which stops currentTask, before dismiss() tears the
        // dialog down; the activity then leaves the application's list before super.onDestroy.
        if (mPopupDialog != null && mPopupDialog.isShowing()) {
            mPopupDialog.cancel();
            mPopupDialog.dismiss();
        }
        IpApplication.self().removeActivity(this);
        super.onDestroy();
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Called by Android for intents delivered to a running instance and by onCreate with the
        // launch intent; a null action compares as not equal.
        if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())) {

        } else if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction())) {

        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // The work below runs only when no process of this package is in the foreground. A stop
        // caused by another screen of the same app leaves it out. When it runs, the location span
        // is updated, a "toBack" record is added, and ZhimaManager is marked active. locationReady
        // is set only if ZhimaManager is not paused.
        if (isAppOnForeground() != true) {
            System.out.println("----updateLocSpan---onStop----");
            IpApplication.self().updateLocationSpan();
            
            RecordManager.getInstance(getApplicationContext()).addRecord("toBack", "", "");

            ZhimaManager.active = true;
            if(ZhimaManager.paused != true){
                IpApplication.locationReady = true;
            }
        }
    }

    private void test() {
        // The default adapter is null on devices without NFC.
        mAdapter = NfcAdapter.getDefaultAdapter(this);
        // The PendingIntent reopens this same class with SINGLE_TOP, so a discovered tag reaches
        // the existing instance through onNewIntent; FLAG_MUTABLE lets the system add the tag
        // extras.
        mPendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE);
        IntentFilter filter = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
        try {
            filter.addDataType("*/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new RuntimeException("fail", e);
        }
        mFilters = new IntentFilter[] { filter };
        // Each inner array holds one technology, so a tag offering any one of IsoDep, NfcV or NfcF
        // matches.
        mTechLists = new String[][] { { IsoDep.class.getName() }, { NfcV.class.getName() },
                { NfcF.class.getName() } };
    }

    /**
     * 程序是否在前台运行
     */
    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device

        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(
                Context.ACTIVITY_SERVICE);
        // Only a process whose name equals the package name counts, so other processes of the app
        // are ignored; a null process list counts as background.
        String packageName = getApplicationContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus gain, so the keyboard-hiding listener is installed again each time.
        if (hasFocus) {
            hideKeyBoard();
        }
    }

    /**
     * These four NFC fields are filled by test() during onCreate and are public for subclasses.
     */
    public IntentFilter[] mFilters;
    public String[][] mTechLists;
    public NfcAdapter mAdapter;
    public PendingIntent mPendingIntent;

    /**
     * 异步通讯后结果返回，并且未做状态判断
     */
    public void onPostHandle(int threadIndex, Object result, int code, String message) {

    }

    /**
     * 网络请求模板结果处理（子类按需重写） 参数: 1、通讯id 2、返回数据 3、是否成功 4、错误码
     */
    public void onPostHandle(int threadIndex, Object result, boolean isSuccess, int code) {

    }

    /**
     * 网络请求模板结果处理（子类按需重写） 参数: 1、通讯id 2、返回数据 3、是否成功 4、错误码 5、错误描述信息
     */
    public void onPostHandle(int threadIndex, Object result, boolean isSuccess, int code, String message) {

    }

    /**
     * 在BASE中处理的网络请求结果 参数: 1、通讯id 2、返回数据 3、是否成功 4、错误码
     */
    private void onPostHandleBase(int threadIndex, Object result, boolean isSuccess, int code) {
        // Called only from mHandler for ids 2906, 2911 and 2981; for all three a failed result
        // (isSuccess false) is ignored.
        switch (threadIndex) {
        case 2906: {
            if (isSuccess) {
                JSONObject json = (JSONObject) result;
                String isMatch = json.optString("isMatch");
                if (isMatch.equals("0")) {

                } else {

                }
            }
            break;
        }

        case 2911:
            if (isSuccess) {
                checkVersion(result);
            }
            break;
        case 2981:
            if(isSuccess) {
                // 更新AppConfig
                AppConfigManager.getInstance(this).updateConfig(result);
                
                // The version check then uses the info loaded from ConfigCache, not the raw reply.
                Object cacheJSON = ConfigCache.getInstance().loadVersionInfo(this);
                checkVersion(cacheJSON);
            }
            break;

        default:
            break;
        }
    }

    // 启动页在前台或出错时返回false，否则返回true
    public boolean openUpdateDialog(final Context context, JSONObject result) {
        // getRunningTasks(...).get(0) is taken as the top task. While SplashActivity is on top,
        // the method returns false and shows nothing.
        try {
            ActivityManager activityManager = (ActivityManager) IpApplication.self().getSystemService(
                    Context.ACTIVITY_SERVICE);
            ActivityManager.RunningTaskInfo info = activityManager.getRunningTasks(Integer.MAX_VALUE).get(0);
            if (info.topActivity.getClassName().equals(SplashActivity.class.getName())) {
                return false;
            }
            // No dialog while the download progress screen is on top.
            if(DownloadProgressDialog.getInstance() == null || !DownloadProgressDialog.getInstance().isTopActivity()) {
                final String downloadUrl = result.optString("downloadUrl");
                // versionNum is stored on ZjsyApplication before the prompt is shown.
                ZjsyApplication.versionCode = result.optString("versionNum");
                String versionName = result.optString("versionName");
                String force = result.optString("force");
                String content = result.optString("upgradeHints");
                System.out.println("--------------" + context);
                // If a prompt is already showing, no new one is built, so repeated checks do not
                // stack prompts.
                if (dialog != null && dialog.isShowing()) {

                } else {
                    // The force and versionName values and the upgradeHints text are handed to
                    // ContentDialog.
                    dialog = new ContentDialog(this, force, versionName, content);
                    dialog.show();

                    // On confirm, DownLoadNewAppSer is started with the download URL under the
                    // "url" extra, and then the download progress screen opens with a bottom slide
                    // transition. Failures are printed only, and cancel does nothing.
                    dialog.setListener(new ContentDialog.Listener() {
                        @Override
                        public void onConfirm() {
                            try {
                                Intent intent = new Intent(BaseActivity.this, DownLoadNewAppSer.class);
                                intent.putExtra("url", downloadUrl);
                                startService(intent);

                                Intent intent2 = new Intent(BaseActivity.this, DownloadProgressDialog.class);
                                startActivity(intent2);
                                overridePendingTransition(R.anim.bottom_down, R.anim.bottom_up);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
            }
            
            System.out.println("-----openUpdateDialog---");
            // This call and the true result also cover the cases where no prompt was shown,
            // because the download screen was on top or a prompt was already open.
            IpApplication.self().onJsonReceived(null);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 设置状态栏颜色 白色
     */
    public void setStatusBar() {
        // Called from onCreate, so every subclass starts with a white status bar.
        StatusBarHelper.setStatusBarColor(this, Color.parseColor("#ffffff"), 0);
        StatusBarHelper.setWindowFlags(getWindow());
    }
}
