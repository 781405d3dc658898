/*
 * Shows a full-window TextView with the title and alert text of the notification that launched
 * this activity, read from the JPush intent extras.
 */
package com.zj.smartcity.zhijiang.jpush;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.zj.smartcity.zhijiang.framework.BaseActivity;

/**
 * @Description: 跳转到用户自定义Activity的点击推送类
 * 
 */
public class TestActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tv = new TextView(this);
        tv.setText("用户自定义打开的Activity");
        // With no extras, title and content stay null and the text reads "Title : null  Content :
        // null".
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            String title =null;
            String content =null;
            if(bundle!=null){
                title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
                content = bundle.getString(JPushInterface.EXTRA_ALERT);
            }
            tv.setText("Title : " + title + "  Content : " + content);
        }
        // addContentView adds the TextView alongside any content view already set, with both
        // dimensions at MATCH_PARENT.
        addContentView(tv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
    }

}
