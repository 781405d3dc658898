/*
 * Defers a fragment's data loading until its view exists and it is visible, then calls the
 * subclass's onLazyLoad; once that call returns normally it is never made again for this instance.
 * The three flags are set from onViewCreated, onResume and setUserVisibleHint, and each of those
 * then calls tryLazyLoad, so loading starts on whichever call completes the conditions last. A
 * Handler built in the constructor forwards ApiResult messages to onMessageReceived.
 */
package com.zj.smartcity.zhijiang.framework;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.net.http.ApiResult;

/**
 * @Description: Fragment的懒加载基类
 */
public abstract class BaseLazyFragment extends Fragment {
	
	/** View生成标志 **/
	public boolean isViewCreated = false;
	/** 对用户可见标志，在setUserVisibleHint和onResume中更新 **/
	public boolean isVisibleToUser = false;
	/** 数据加载标志 **/
	public boolean isDataLoaded = false;
	/** 接收ApiResult消息的Handler **/
	public Handler handler;

	/**
	 * Retaining the instance keeps these fields across activity recreation, so isDataLoaded stays
	 * true and a recreated view does not load again; the view itself is whatever the base Fragment
	 * returns unless a subclass overrides this.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		//setRetainInstance(true) 使用该方法，可以让fragment在Activity重新创建的时候复用已有的fragment
		setRetainInstance(true);
		return super.onCreateView(inflater,container,savedInstanceState);
	}
	
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewCreated = true;
        tryLazyLoad(); 
    }

    @Override
    public void onResume() {
    	super.onResume();
    	// This keeps any earlier false visibility hint. A fragment that never gets
    	// setUserVisibleHint still loads once it resumes.
    	isVisibleToUser = getUserVisibleHint();
    	tryLazyLoad();
    }
    
    /**
     * 判断是否可以懒加载，满足以下条件可以进行懒加载，否则等待触发
     * 1. Fragment的View已生成
     * 2. 对于用户可见
     * 3. 数据尚未加载过（只加载一次）
     */
	public final void tryLazyLoad() {
		// All three must hold: for example, a created and visible view with isDataLoaded already
		// true does nothing. The flag is set only after onLazyLoad returns, so if it throws, the
		// flag stays false and the next trigger retries.
		if (!isDataLoaded && isViewCreated && isVisibleToUser) {
			onLazyLoad();
			isDataLoaded = true;
		}
	}

	/**
     * 控制用户可见性，当用户可见时进行懒加载。
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
    	super.setUserVisibleHint(isVisibleToUser);
    	this.isVisibleToUser = isVisibleToUser;
    	tryLazyLoad();
    }
    
    /**
     * 创建处理结果消息的Handler，收到ApiResult时回调onMessageReceived。
     */
    public BaseLazyFragment() {
        // The no-argument Handler binds to the Looper of the thread that constructs the fragment.
        // Only messages whose obj is an ApiResult are forwarded, with msg.what as requestCode, and
        // exceptions from onMessageReceived are caught and printed rather than escaping
        // handleMessage.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                try {
                    if (msg.obj instanceof ApiResult) {
                        ApiResult result = (ApiResult) msg.obj;
                        
                        onMessageReceived(msg.what, result, result.getResultCode(), result.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }
    
    /** 
     * 加载数据接口。
     */
    public abstract void onLazyLoad();
    /** 
     * 处理Handler收到的结果消息。 
     */
    public void onMessageReceived(int requestCode, Object obj, int resultCode, String message) {}
}
