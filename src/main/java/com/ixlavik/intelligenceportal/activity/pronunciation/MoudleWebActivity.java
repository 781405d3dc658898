/*
 * Hosts the web fragment declared in the layout as webFragmentNew. It copies the intent extras
 * into a Bundle and hands that to the fragment through restoreFromBundle. The back key goes to the
 * fragment's checkBackJs, and every activity result is forwarded to each attached fragment.
 */
package com.ixlavik.intelligenceportal.activity.pronunciation;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.jpush.client.android.R;

import com.zj.smartcity.zhijiang.framework.BaseActivity;

/**
 * 内部浏览器详情页
 */
public class MoudleWebActivity extends BaseActivity {

    public MoudleWebFragmentNew mMoudleWebFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_web);
        mMoudleWebFragment = (MoudleWebFragmentNew) getSupportFragmentManager().findFragmentById(R.id.webFragmentNew);

        // Concatenating with "" turns a missing string extra into the text "null" instead of a
        // null reference.
        String url = ""  + this.getIntent().getStringExtra("url");
        String title = "" + this.getIntent().getStringExtra("title");
        String function = "" + this.getIntent().getStringExtra("key");
        String znmhFlag = "" + this.getIntent().getStringExtra("znmhFlag");// 是否已知智能门户来源的网页
        String shared = "" + this.getIntent().getStringExtra("enableSharing");
        // Missing boolean extras default to false.
        boolean fromqrcode = this.getIntent().getBooleanExtra("fromqrcode", false);//是否扫码跳转的网页
        boolean isMsgFingerPub = this.getIntent().getBooleanExtra("ismsg", false);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        bundle.putString("key", function);
        bundle.putString("znmhFlag", znmhFlag);
        bundle.putBoolean("fromqrcode",fromqrcode);
        bundle.putBoolean("ismsg", isMsgFingerPub);
        // Sharing is enabled only when enableSharing is exactly "Y"; a missing extra reads as
        // "null" and disables it.
        if (shared.equals("Y")){
            bundle.putBoolean("canShare",true);
        }
        else {
            bundle.putBoolean("canShare",false);
        }
        mMoudleWebFragment.restoreFromBundle(bundle);
    }

    @Override
    public void onBackPressed() {

        // super.onBackPressed is not called, so whether the page closes is left to checkBackJs;
        // any exception there is printed and swallowed.
        try {
            mMoudleWebFragment.checkBackJs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showWaitDialog(boolean cancelable) {
        super.showWaitDialog(cancelable);
    }

    @Override
    public void dismissWaitDialog() {
        super.dismissWaitDialog();
    }

    @Override
    public void setStatusBar() {
        super.setStatusBar();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to every fragment the support manager holds, so the web fragment
        // receives results for requests it started.
        if (getSupportFragmentManager().getFragments() != null
                && getSupportFragmentManager().getFragments().size() > 0) {
            for(Fragment fragment:getSupportFragmentManager().getFragments()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

}
