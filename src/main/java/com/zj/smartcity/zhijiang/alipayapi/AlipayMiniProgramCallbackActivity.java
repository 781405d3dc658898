/*
 * Receives a payment-result callback as a URI, reads its errCode and errStr query parameters and
 * forwards them through b.a(this).a().onResult, then finishes. Any exception while doing so is
 * reported instead as code 9999 with a fixed message. The screen itself is only an empty
 * RelativeLayout, so nothing is shown before the activity closes.
 */
package com.zj.smartcity.zhijiang.alipayapi;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import g.d.a.a.b;

import java.util.HashMap;

public class AlipayMiniProgramCallbackActivity extends Activity {


    /**
     * Maps result-code strings to display text; getResultMsg is its reader and initPayResultCode
     * its filler.
     */
    public HashMap<String, String> payResultCode = new HashMap<String, String>();

    /**
     * Trims the code before lookup so " 1000 " finds "1000"; a null code skips the trim and, like
     * any code not in the map, gets the fallback text.
     */
    private String getResultMsg(String code) {
        if (!TextUtils.isEmpty(code)) {
            code = code.trim();
        }
        String msg = payResultCode.get(code);
        return TextUtils.isEmpty(msg) ? "状态不存在" : msg;
    }

    private void initPayResultCode() {
        payResultCode.put("0000", "支付请求发送成功。商户订单是否成功支付应该以商户后台收到支付结果。");
        payResultCode.put("1000", "用户取消支付");
        payResultCode.put("1001", "参数错误");
        payResultCode.put("1002", "网络连接错误");
        payResultCode.put("1003", "支付客户端未安装");
        payResultCode.put("2001", "订单处理中，支付结果未知(有可能已经支付成功)，请通过后台接口查询订单状态");
        payResultCode.put("2002", "订单号重复");
        payResultCode.put("2003", "订单支付失败");
        payResultCode.put("9999", "其他支付错误");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty layout gives the activity a content view while it forwards the result and
        // closes.
        RelativeLayout view = new RelativeLayout(this);
        setContentView(view);
        showMsg();
    }

    // Passes the result carried by the callback URI on to the payment listener.
    private void showMsg() {
        if (getIntent() != null) {
            try {
                Uri uri = getIntent().getData();
                uri.toString();
                // Uri.getQueryParameter returns null for an absent parameter, so onResult can
                // receive null for either value.
                String errCode = uri.getQueryParameter("errCode");
                String errStr = uri.getQueryParameter("errStr");
                b.a(this).a().onResult(errCode,errStr);
                // Finishing right after reporting keeps this callback screen off the back stack.
                finish();

            } catch (Exception e) {
                e.getStackTrace();
                // Reached for any exception in the try block, including a callback started without
                // data; 9999 matches the catch-all entry in payResultCode.
                b.a(this).a().onResult("9999", "其他支付错误");
                finish();
            }
        }
    }

    /**
     * Posting to the UI thread lets this be called from any thread; touches outside the dialog do
     * not dismiss it, only its button does.
     */
    private void showMsgDialog(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(AlipayMiniProgramCallbackActivity.this);
                builder.setMessage(msg);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                Dialog infoDialog = builder.create();
                infoDialog.setCanceledOnTouchOutside(false);
                infoDialog.show();
            }
        });
    }

    public void toast(final String entry) {
        Toast.makeText(this, entry, Toast.LENGTH_SHORT).show();
    }

}
