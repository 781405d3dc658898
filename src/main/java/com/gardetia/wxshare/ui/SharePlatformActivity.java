/*
 * Lets the user pick a share target from a two-entry grid and re-sends the previous share to the
 * chosen target. On creation it registers its own listener as the helper's global callback, so a
 * reported result closes the screen. Tapping the cancel area reports a failed result with an empty
 * message through the same helper. Item taps look up the singleton helper and are ignored when it
 * returns null.
 */
package com.gardetia.wxshare.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.gardetia.wxshare.R;

import app.wxshare.WxShareHelper;
import app.wxshare.WxShareHelper.ShareCallback;
import lib.share.wechat.platform.PlatformAdapter;
import lib.share.wechat.platform.PlatformItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明  app 分享平台选择
 */
public class SharePlatformActivity extends Activity implements View.OnClickListener {
    public GridView platformGrid;
    public RelativeLayout cancelLayout;
    /**
     * Backing list for the grid adapter. onItemClick indexes it by position, so the order of adds
     * in initViews decides which tile maps to which target.
     */
    public List<PlatformItem> platforms;
    //************************************************************************
    //***************          方法重载               ***************
    //************************************************************************

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.znmhshare_share_activity);
        // Registered before the views exist, so any result, including the one raised by cancel,
        // can reach shareListener.
        WxShareHelper.setGlobalCallback(shareListener);
        initViews();
    }
    //************************************************************************
    //***************        OnClickListener       ***************
    //************************************************************************

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.znmhshare_cancel){
            // Reports failure through the helper instead of calling finish here; the activity
            // closes when that result reaches shareListener.
            WxShareHelper.notifyResult(false,"");
        }
    }

    //************************************************************************
    //***************        接口引用       ***************
    //************************************************************************
    public ShareCallback shareListener=new ShareCallback() {
        @Override
        public void onResult(boolean success, String msg) {
            // Ignores both the flag and the message, so every result just closes the picker.
            finish();
        }
    };

    //************************************************************************
    //***************         方法定义           ***************
    //************************************************************************
    public final void initViews() {
        platformGrid=(GridView)findViewById(R.id.znmhshare_platformgrid);
        cancelLayout=(RelativeLayout)findViewById(R.id.znmhshare_cancel);
        cancelLayout.setOnClickListener(this);
        platforms=new ArrayList<>();
        PlatformItem platformItem=new PlatformItem();
        platformItem.setName("wechat");
        platformItem.setIcon(R.mipmap.znmhshare_logo_wechat);
        platformItem.setLabel("");
        platforms.add(platformItem);
        // The variable is reassigned to a new object before the second add, so the list holds two
        // distinct items.
        platformItem=new PlatformItem();
        platformItem.setName("wechatmements");
        platformItem.setIcon(R.mipmap.znmhshare_logo_wechatmoments);
        platformItem.setLabel("");
        platforms.add(platformItem);
        PlatformAdapter adapter=new PlatformAdapter(SharePlatformActivity.this,platforms);
        platformGrid.setAdapter(adapter);
        platformGrid.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dispatch is by name string, which must match the literal set in initViews
                // exactly; an unmatched name does nothing.
                String platform=platforms.get(position).getName();
                if(platform.equals("wechat")){ //点击分享到微信
                    WxShareHelper instance=WxShareHelper.getInstance();
                    if(instance!=null)
                    instance.retryLastShareToSession();
                }else if(platform.equals("wechatmements")){ //微信朋友圈
                    WxShareHelper instance=WxShareHelper.getInstance();
                    if(instance!=null)
                    instance.retryLastShare();
                }
            }
        });
    }

}
