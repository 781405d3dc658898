/*
 * Handles the from_bankabc_param extra: the string is read as URL query text, and when its STT
 * value is "0000" the shared PaymentManager callback reports success for the TokenID order. The
 * screen finishes on every resume, whatever the outcome.
 */
package com.zj.smartcity.zhijiang.activities.abc;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.client.android.R;

import app.city.base.common.module.pay.PaymentManager;

public class AbcPayActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abc_pay);


    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent lets the following onResume read the latest parameters instead of
        // those from the first launch.
        setIntent(intent);
    }
    @Override
    public void onResume() {
        super.onResume();
        String param = getIntent().getStringExtra("from_bankabc_param");
        if (!TextUtils.isEmpty(param)) {
            // The parameter string is appended to a fixed base URL after '?' only so Uri can split
            // it into query parameters.
            Uri uri = Uri.parse("https://app.kyx_sypjyxbddc.com?" + param);
            String orderNumber = uri.getQueryParameter("TokenID");
            String STT = uri.getQueryParameter("STT");
            if ("0000".equals(STT)) {
                PaymentManager pm = PaymentManager.getInstance();
                 pm.getPayCallback().onPaySuccess(orderNumber);



            }
        }
        finish();

    }


}
