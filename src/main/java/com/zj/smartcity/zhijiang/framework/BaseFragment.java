package com.zj.smartcity.zhijiang.framework;

import android.os.Handler;
import android.os.Message;

import androidx.fragment.app.Fragment;

import app.net.http.ApiResult;

/**
 * Base of the zj fragments: one Handler that hands each ApiClient reply to onResultReceived.
 */
public class BaseFragment extends Fragment {
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj instanceof ApiResult && isAdded()) {
                ApiResult result = (ApiResult) msg.obj;
                onResultReceived(msg.what, result, result.getResultCode(), result.getMessage());
            }
        }
    };
    /** The same Handler under the names some fragments use. */
    public Handler requestHandler = messageHandler;
    public Handler messageInstance = messageHandler;

    public void onResultReceived(int requestId, Object result, int resultCode, String message) {
    }

    /** Hides the wait dialog of the hosting screen. */
    public void dismissWaitDialog2() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).dismissWaitDialog();
        }
    }
}
