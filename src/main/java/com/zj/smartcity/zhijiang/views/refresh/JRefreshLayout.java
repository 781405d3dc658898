/*
 * FrameLayout that only stores a RefreshListener, set through the public field or
 * setRefreshListener. Nothing in this class ever calls the listener, so child views that report
 * refreshes must read refreshListener themselves.
 */
package com.zj.smartcity.zhijiang.views.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.refresh.listener.RefreshListener;

/** Container whose header / footer report to a RefreshListener. */
public class JRefreshLayout extends FrameLayout {
    public RefreshListener refreshListener;

    public JRefreshLayout(Context context) {
        super(context);
    }

    public JRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }
}
