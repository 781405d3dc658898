/*
 * Receives the return from the UnionPay wallet as a URI and passes its procSts and orderNo query
 * values to the pay listener held by UniPayManager. The activity then closes itself on every
 * resume.
 */
package com.zj.smartcity.zhijiang.activities.pay;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.zj.smartcity.zhijiang.R;

import app.city.portal.core.pay.unipay.UniPayManager;

/**
 * 银联钱包支付页面
 */
public class UniPayActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newmbank_unipay);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes onResume read the newest return URI instead of the one
        // that first created the activity.
        setIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();

        Uri uri = this.getIntent().getData();
        //orderNo  procSts  proclnf

        if (uri != null) {
            System.out.println("unipay---：" + uri.getQueryParameter("orderNo") + "----" + uri.getQueryParameter("procSts") + "----" + uri.getQueryParameter("proclnf"));
            String procSts = uri.getQueryParameter("procSts");
            String orderNo = uri.getQueryParameter("orderNo");
            // procSts and orderNo may be null if the URI lacks them; they are passed on as they
            // are.
            UniPayManager.getInstance().getPayListener().onPayResult(procSts, orderNo);
        }

        // Finishes on every resume, even when no URI was delivered.
        finish();

    }

}
