/*
 * Handles replies with result code 1004 by queueing the original request, refreshing the access
 * token, and reissuing the queue once the new tokens are saved. dispatchIfExpired posts an expired
 * result to the main-looper handler. onRequestResult then queues the request and, if no refresh is
 * running, sends request type 100002 through its own ApiClient, whose result is handled in the
 * 100002 case. On success the tokens go to DictionaryPrefs and replayPending reissues each queued
 * request 500 ms later; once retries run out the queue is dropped and the app navigates to login.
 */
package app.net.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zj.smartcity.zhijiang.ZjsyApplication;

import app.util2.ModuleNavigator;
import app.util.prefs.DictionaryPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Token 过期统一处理器。
 * <p>
 * 当请求结果为 Token 过期 (code=1004) 时，
 * 把请求暂存到 {@link #pendingRequests}，同时触发 refreshToken 请求。
 * refreshToken 成功后自动重发所有暂存请求；
 * 重试 3 次仍失败则跳转登录页。
 */
public class TokenManager {

    /**
     * Built on the first getInstance call and kept in this static field afterwards.
     */
    public static TokenManager instance;

    /**
     * True from the start of a refresh until it succeeds or its retries run out; while true,
     * further expired results only join the queue.
     */
    public boolean refreshing = false;
    public int retryCount = 0;
    /**
     * Capped at 10 entries by addPending.
     */
    public List<PendingRequest> pendingRequests = new ArrayList<>();

    public Handler handler;
    public ApiClient executor;

    public TokenManager() {
        // Bound to the main looper, so queueing, refresh results and replay run one after another
        // on the main thread in message order.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                try {
                    // msg.what carries the request type that onRequestResult switches on; messages
                    // whose obj is not an ApiResult are ignored.
                    if (msg.obj instanceof ApiResult) {
                        ApiResult result = (ApiResult) msg.obj;
                        onRequestResult(msg.what, result, result.getResultCode(), result.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        executor = new ApiClient(ZjsyApplication.getInstance(), handler);
    }

    public static TokenManager getInstance() {
        if (instance == null) {
            instance = new TokenManager();
        }
        return instance;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    /**
     * 检查结果是否为 Token 过期，是则交给 {@link #handler} 入队并触发刷新。
     * @return true 表示已拦截处理
     */
    public synchronized boolean dispatchIfExpired(ApiResult result) {
        if (isTokenExpired(result)) {
            handler.obtainMessage(result.getRequestType(), result).sendToTarget();
            return true;
        }
        return false;
    }

    /** 仅当返回码为 1004 时判定过期。 */
    public static boolean isTokenExpired(ApiResult result) {
        return result.getResultCode() == 1004;
    }

    /** 发起 refreshToken 请求。 */
    public void requestTokenRefresh() {
        // client_id and client_secret are sent as empty strings; the refresh token is read from
        // DictionaryPrefs on each call, so every retry sends the currently stored one.
        Map<String, Object> params = new HashMap<>();
        params.put("client_id", "");
        params.put("client_secret", "");
        params.put("grant_type", "refresh_token");
        params.put("refresh_token", DictionaryPrefs.getInstance(ZjsyApplication.getInstance()).getDefault("user_refreshToken"));
        System.out.println("-----refreshToken-----request-----");
        executor.request(100002, params);
    }

    // ==================== 核心回调 ====================

    /**
     * 处理 {@link #handler} 收到的请求结果：
     * refreshToken 自身的返回，或因 Token 过期被拦截的业务请求。
     */
    public void onRequestResult(int requestType, Object message, int resultCode, String resultMessage) {
        switch (requestType) {
            case 100002: {
                // refreshToken 自身返回
                if (ModuleNavigator.isSuccessCode(resultCode)) {
                    System.out.println("------refreshToken---success---" + requestType);
                    JSONObject obj = ((ApiResult) message).getJson();
                    obj = obj.optJSONObject("body");
                    DictionaryPrefs prefs = DictionaryPrefs.getInstance(ZjsyApplication.getInstance());
                    prefs.saveDefault("user_accessToken", obj.optString("accessToken"));
                    prefs.saveDefault("user_refreshToken", obj.optString("refreshToken"));
                    prefs.saveDefault("user_tokenType", obj.optString("tokenType"));
                    refreshing = false;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            replayPending();
                        }
                    }, 500);
                } else {
                    // A failed refresh is retried while retryCount is below 3. Example: failures
                    // at counts 0, 1 and 2 each send another request, so at most four refresh
                    // requests go out before giving up.
                    if (retryCount < 3) {
                        requestTokenRefresh();
                        retryCount++;
                    } else {
                        refreshing = false;
                        // Dropping the queue means the intercepted requests are never reissued.
                        pendingRequests.clear();
                        ZjsyApplication.getInstance().navigateToLogin();
                    }
                }
                break;
            }
            default: {
                // 业务请求因 Token 过期被拦截到此处
                ApiResult ar = (ApiResult) message;
                System.out.println("------refreshToken-----add---" + ar.getRequestType());
                // Every intercepted request is queued, but only one arriving while no refresh runs
                // starts a new refresh, with retryCount back at 0; later ones wait for that
                // refresh.
                addPending(ar.getRequestType(), ar.getParams(), ar.getCallback());
                if (!isRefreshing()) {
                    requestTokenRefresh();
                    setRefreshing(true);
                    retryCount = 0;
                }
                break;
            }
        }
    }

    /** refreshToken 成功后重发所有暂存请求。 */
    public final void replayPending() {
        // Runs inside a handler message and clears the list afterwards, so a replayed request that
        // expires again is queued by a later message, after this clear.
        for (int i = 0; i < pendingRequests.size(); i++) {
            PendingRequest pending = pendingRequests.get(i);
            System.out.println("------refreshToken---rerequest---" + pending.requestCode);
            // Reissues each request through the ApiClient that first sent it, with the same
            // request code and params.
            pending.callback.request(pending.requestCode, pending.params);
        }
        pendingRequests.clear();
    }

    public void clearPending() {
        pendingRequests.clear();
    }

    public void addPending(int requestType, Map<String, Object> params, ApiClient callback) {
        // Beyond 10 entries new requests are dropped without notice and are never reissued.
        if (pendingRequests.size() < 10) {
            pendingRequests.add(new PendingRequest(requestType, params, callback));
        }
    }

    /** 暂存的请求快照：requestType + params + callback。 */
    public static class PendingRequest {
        public int requestCode;
        public Map<String, Object> params;
        public ApiClient callback;

        public PendingRequest(int code, Map<String, Object> params, ApiClient callback) {
            this.requestCode = code;
            this.params = params;
            this.callback = callback;
        }
    }
}
