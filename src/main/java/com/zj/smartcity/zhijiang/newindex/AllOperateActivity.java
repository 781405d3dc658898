/*
 * Opens the full service catalog as its own screen and passes an optional section name from the
 * launching intent to the hosted fragment.
 */
package com.zj.smartcity.zhijiang.newindex;

import android.os.Bundle;

import com.zj.smartcity.zhijiang.R;
import com.zj.smartcity.zhijiang.framework.BaseActivity;
import com.zj.smartcity.zhijiang.newindex.fragments.AllTabOperateFragment;

/**
 * "全部服务" as a screen of its own: hosts AllTabOperateFragment and scrolls it to the section named
 * by the extra "title" (or "classify").
 */
public class AllOperateActivity extends BaseActivity {
    public AllTabOperateFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_operate);
        // Looking up by tag first reuses the fragment the system restores after recreation,
        // instead of adding a second copy.
        fragment = (AllTabOperateFragment) getSupportFragmentManager().findFragmentByTag("all_operate");
        if (fragment == null) {
            fragment = AllTabOperateFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.all_operate_container, fragment, "all_operate").commit();
        }
        // Runs the add at once, so the fragment is attached before title or classify is handed to
        // it below.
        getSupportFragmentManager().executePendingTransactions();
        String title = getIntent().getStringExtra("title");
        String classify = getIntent().getStringExtra("classify");
        // Null and empty extras are skipped. When both extras are given, title is passed first,
        // then classify.
        if (title != null && !"".equals(title)) {
            fragment.postSetTitle(title);
        }
        if (classify != null && !"".equals(classify)) {
            fragment.postSetClassify(classify);
        }
    }
}
