/*
 * Receives WeChat payment results and turns them into Messages on the application's task handler.
 * what is 0 for success and 1 for failure or cancellation, with the message text in obj. Requests
 * are ignored, and only pay responses close the screen.
 */
package com.zj.smartcity.zhijiang.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlavik.intelligenceportal.IpApplication;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zj.smartcity.zhijiang.R;

import app.wxshare.WxConfig;

public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    //支付相关
    public IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //微信支付
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wxpayentry);
        //初始化微信
        api = WXAPIFactory.createWXAPI(this, WxConfig.appId);
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent consistent with the one just handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {

        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            int code = resp.errCode;
            // 0 is success, -1 error and -2 user cancel. Any other code sends no message but still
            // finishes.
            if (code == 0) {
                // 支付成功
                Message msg = new Message();
                msg.what = 0;
                msg.obj = resp.errStr;
                IpApplication.getInstance().getTaskHandler().sendMessage(msg);
            } else if (code == -1) {
                // 支付失败
                System.out.println("wxpay---"+resp.errCode+"----"+resp.errStr+"---"+resp.transaction);
                String payMessage = "";
                // A null or empty errStr is sent as an empty string, so obj is never null for a
                // failure.
                if (!TextUtils.isEmpty(resp.errStr)) {
                    payMessage = resp.errStr;
                }
                Message msg = new Message();
                msg.what = 1;
                msg.obj = payMessage;
                IpApplication.getInstance().getTaskHandler().sendMessage(msg);
            } else if (code == -2) {
                // 用户取消
                Message msg = new Message();
                // Cancel uses the same what as failure and differs only by an empty obj, which a
                // -1 with an empty errStr also produces.
                msg.what = 1;
                msg.obj = "";
                IpApplication.getInstance().getTaskHandler().sendMessage(msg);
            }
            finish();
            // Zero animation resources make the close happen with no exit transition.
            overridePendingTransition(0, 0);
        }
    }
}
