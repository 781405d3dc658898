/*
 * Keeps one process-wide OkHttp WebSocket and relays its events to a single SocketCallback. start
 * builds the client and the handshake request, stores the callback, and connects unless a
 * connection is already ready. connect and reconnect depend on the httpClient and mRequest that
 * start sets. The listener records the open socket and the connected flag, clears pending handler
 * work on close or failure, and forwards each event. Some failures trigger reconnect, which
 * retries after a 2 s pause until retryCount passes 10; a successful open resets the count.
 */
package app.net.result.socket;

import android.os.Handler;

import com.ixlavik.intelligenceportal.IpApplication;
import com.zj.smartcity.zhijiang.ZjsyApplication;

import app.util.prefs.DictionaryPrefs;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.apache.commons.lang3.StringUtils;

public final class WebSocketClient {
    public static WebSocketClient instance;
    /**
     * Set only in onOpen on a 101 response, and cleared on closing, closed and failure.
     */
    public boolean mConnected = false;
    public int retryCount = 0;

    public WebSocketClient () {
        // Heartbeat task; it is built but never posted
        new Runnable() {
            @Override
            public void run() {
                // The heartbeat is sent only when at least 5 s have passed since lastHeartbeat,
                // and the task reposts itself every 5 s either way.
                long differInterval = System.currentTimeMillis() - lastHeartbeat;
                if (differInterval >= 5 * 1000) {
                    lastHeartbeat = System.currentTimeMillis();
                    boolean result = send("Heartbeat");
                    System.out.println("心跳是否发送成功"+result);
                }
                handler.postDelayed(this, 5 * 1000);
            }
        };
    }
    /**
     * 获取单例
     */
    public static WebSocketClient getInstance() {
        //稳健的单例--双重校验锁
        if (instance == null) {
            synchronized (WebSocketClient.class) {
                if (instance == null) {
                    instance = new WebSocketClient();
                }
            }
        }
        return instance;
    }

    /**
     * new Handler() binds to the Looper of the thread that creates the instance and throws if that
     * thread has none, so the first getInstance call must run on a Looper thread.
     */
    public Handler handler = new Handler();

    /**
     * onFailure clears mConnected but leaves mWebSocket set, so both checks are needed.
     */
    public boolean isSocketReady() {
        return mWebSocket != null && mConnected;
    }
    public void reconnect() {
        // Attempts run while retryCount is 0 through 10, so at most 11 reconnects follow each
        // other. The sleep blocks the calling thread, which is OkHttp's listener thread when
        // reached from onFailure or onOpen.
        if (retryCount <= 10) {
            try {
                Thread.sleep(2000);
                connect();
                retryCount++;
            } catch (InterruptedException e){
                e.printStackTrace();
            }
        } else {
            System.out.println("reconnect over 10,please check url or network");
        }

    }

    /**
     * Each call opens a new socket with a fresh listener and discards the returned WebSocket;
     * mWebSocket is set only when onOpen fires.
     */
    public void connect() {
        httpClient.newWebSocket(mRequest, createListener());
    }

    public Request mRequest;
    public OkHttpClient httpClient;
    public SocketCallback listener;

    public WebSocket mWebSocket = null;

    /**
     * Only the leading http is replaced, so an https base becomes wss and an http base becomes ws.
     */
    public String url = app.net.http.ApiClient.base("http://203.0.113.10:9080").replaceFirst("^http", "ws") + "/pluto-mobile-prime/wslink";
    public long lastHeartbeat = 0;

    public final WebSocketListener createListener() {
        return new WebSocketListener() {
            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                super.onClosed(webSocket, code, reason);
                System.out.println("WebSocket 连接失败：onClosed");
                mWebSocket = null;
                mConnected = false;
                if (handler != null)
                    handler.removeCallbacksAndMessages(null);

                if (listener != null) {
                    listener.onClosed();
                }
            }

            // Both onClosing and onClosed report listener.onClosed, so one orderly close can
            // notify the callback twice.
            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                super.onClosing(webSocket, code, reason);
                System.out.println("WebSocket 连接失败：onClosing");
                mWebSocket = null;
                mConnected = false;
                if (handler != null)
                    handler.removeCallbacksAndMessages(null);

                if (listener != null) {
                    listener.onClosed();
                }
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                super.onFailure(webSocket, t, response);
                if (response != null) {
                    System.out.println("WebSocket 连接失败："+ response.message());
                }
                System.out.println("WebSocket 连接失败异常原因："+ t.getMessage());
                mConnected = false;
                if (handler != null)
                    handler.removeCallbacksAndMessages(null);

                if (listener != null) {
                    listener.onFailure();
                }

                // StringUtils.isEmpty treats a null message as empty, so failures without a
                // message do not reconnect, and neither does one whose message is exactly Socket
                // closed.
                if (!StringUtils.isEmpty(t.getMessage()) && !t.getMessage().equals("Socket closed")) {
                    reconnect();
                }

            }


            @Override
            public void onMessage(WebSocket webSocket, String message) {
                super.onMessage(webSocket, message);
                if (listener != null) {
                    listener.onMessage(message);
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                super.onMessage(webSocket, bytes);
                if (listener != null) {
                    // Binary frames reach the callback as Base64 text, so onMessage cannot tell
                    // them apart from text frames by their type.
                    listener.onMessage(bytes.base64());
                }
            }

            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                super.onOpen(webSocket, response);
                System.out.println("WebSocket 打开:"+ response.toString());
                mWebSocket = webSocket;
                // 101 Switching Protocols is the successful WebSocket handshake status; any other
                // code counts as not connected and starts a reconnect.
                mConnected = response.code() == 101;
                if (!mConnected) {
                    reconnect();
                } else {
                    System.out.println("WebSocket 连接成功");
                    retryCount = 0;
                    if (listener != null) {
                        listener.onOpen();
                    }
                }
            }
        };
    }


     /**
     * 开始WebSocket链接
     */
    public void start(SocketCallback callback) {
        httpClient = new OkHttpClient.Builder().
                writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .pingInterval(5,TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();
        // The request is rebuilt on each start, so the Authorization header carries the
        // user_openid value stored at that moment.
        mRequest = new Request.Builder()
                .addHeader("Authorization", "Bearer " + DictionaryPrefs.getInstance(ZjsyApplication.getInstance()).getDefault("user_openid"))
                .addHeader("Z-Device-Id", IpApplication.getInstance().getAndroidId())
                .addHeader("Z-Device-Model", ZjsyApplication.getInstance().getDeviceBrand() + "-" + ZjsyApplication.getInstance().getDeviceModel())
                .url(url)
                .build();
        // The callback is replaced even when an existing ready connection is kept.
        listener = callback;
        if (isSocketReady()) {
            System.out.println("WebSocket 已经连接！");
            return;
        }
        connect();
    }

    /**
     * Returns false without sending when not ready; otherwise it returns OkHttp's own result for
     * the send.
     */
    public boolean send(String message) {
        if (!isSocketReady())
            return false;
        return this.mWebSocket.send(message);
    }
    public void close() {
        if (isSocketReady()) {
            // 1001 is the going-away close code. If close refuses because the socket is already
            // closing or closed, cancel tears it down at once.
            if (!this.mWebSocket.close(1001, "客户端主动关闭连接")) {
                this.mWebSocket.cancel();
            }
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            // Afterwards the singleton has no handler, and the listener callbacks skip their
            // handler cleanup.
            handler = null;
        }
    }
}
