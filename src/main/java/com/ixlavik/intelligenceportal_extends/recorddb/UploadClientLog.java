/*
 * Uploads stored client log rows on a timer and deletes them once the server reports success. The
 * constructor schedules mRunnable on MHandler every DelayTime ms, and each run calls sendLog.
 * Guarded by isUploading under lock, sendLog starts a thread that reads up to 10 plain rows, or up
 * to 10 encrypted rows when there are none, and sends them as request 100122 through ApiClient.
 * The reply comes back through MHandler to onPostHandle, which clears isUploading, deletes the
 * sent rows on success and trims both tables either way. recordList and recordListNew carry the
 * sent batch from the worker thread to the handler.
 */
package com.ixlavik.intelligenceportal_extends.recorddb;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;

import com.google.gson.Gson;
import app.util.LogUtil;
import app.net.http.ApiClient;
import app.net.http.ApiResult;
import app.util2.ModuleNavigator;
import app.util.prefs.ThemeSettings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 说明 : 选取最小数目的日志发送服务器，成功后删除数据库数据
 *
 */
public class UploadClientLog{

	/**
	 * Interval in milliseconds; it is static, so each constructor that reads a valid config value
	 * changes it for every instance.
	 */
	public static int DelayTime = 60000; //未配置时 1分钟
	public Gson gson;
	public List<RecordEntity> recordList;
	public List<RecordEntity> recordListNew;
	public Context mContext=null;
    /**
     * Guards isUploading, which stays true from sendLog until a reply is handled or the worker
     * thread fails before sending.
     */
    public Object lock = new Object();
    public boolean isUploading = false;

	 /**
	  * Created with no looper argument, so it binds to the looper of the thread constructing this
	  * object; timer runs and replies are handled there.
	  */
	 @SuppressLint("HandlerLeak")
	public Handler MHandler = new Handler() {

		    @Override
		    public void handleMessage(Message msg) {
		        try {

				    // Negative message codes go to onPostHandle with code 0 when obj is set and
				    // -20001 otherwise; since onPostHandle has no negative case, this only clears
				    // isUploading.
				    if (msg.what < 0) {
				        if (msg.obj != null) {
				            onPostHandle(msg.what, msg.obj, 0, "");
				        } else {
				            onPostHandle(msg.what, msg.obj, -20001, "");
				        }
				        return;
				    }

		            switch (msg.what) {

		                // Both request ids carry an ApiResult; if the cast or a getter fails,
		                // onPostHandle gets code -10001, which still clears the upload flag.
		                case 100122:
		                case 100082:
		                    try {
		                        ApiResult result = (ApiResult) msg.obj;
		                        onPostHandle(msg.what, result.getData(), result.getResultCode(),result.getMessage());
		                    } catch (Exception e) {
		                        int errorTag = msg.what;
		        				LogUtil.writeErrorLog(e, BaseActivity.class,
		        						"parse erro in activity request:" + errorTag);
		                        onPostHandle(msg.what, "", -10001, "");
		                        e.printStackTrace();
		                    }
		                    break;
		                default:
		                    break;
		            }
		        } catch (Exception ex) {
		        	LogUtil.reportException(ex, IpApplication.getInstance(),  "BaseActivity Parse OBJ:" + msg.obj);
		        }
		    }
	 };

	private void onPostHandle(int paType, Object paObj, int paCode, String paMsg) {
	    
	    // Cleared first, so the next timer run can upload even if the deletion below throws.
	    synchronized(lock){    
	        isUploading = false;
	    }
	   
	    if (ModuleNavigator.isSuccessCode(paCode)) {
	        // handle success data
	        switch(paType){              
	            case 100082:
	                // Deletes exactly the rows that were sent, by id, before trimming, so they are
	                // not counted against MaxNum.
	                if(recordList.size()>0){
	                    RecordManager.getInstance(mContext).deleteRecord(recordList);
	                    RecordManager.getInstance(mContext).checkMax();
	                }	    				
    				
	    			// recordListNew is null when plain rows were sent, because sendLog resets it
	    			// and fills it only when recordList is empty.
	    			if(recordListNew != null && recordListNew.size()>0){
						RecordManager.getInstance(mContext).deleteRecordNew(recordListNew);
    					RecordManager.getInstance(mContext).checkMaxNew();
    				}

    				break;

	            case 100122:
	    			System.out.println("----------UploadClientLog------callback---success-----");
	            	if(recordList.size()>0){
	    				RecordManager.getInstance(mContext).deleteRecord(recordList);
	    				RecordManager.getInstance(mContext).checkMax();
	    			}
	    			if(recordListNew != null && recordListNew.size()>0){
	    				RecordManager.getInstance(mContext).deleteRecordNew(recordListNew);
	    				RecordManager.getInstance(mContext).checkMaxNew();
	    			}
	    			break;
	        }
	    } else {
	        // handle failed data
	        switch(paType){              
	            case 100082:
	
	                // On failure the unsent rows stay for the next run; the tables are only capped
	                // at MaxNum.
	                RecordManager.getInstance(mContext).checkMax();
    				RecordManager.getInstance(mContext).checkMaxNew();

	                break;

	            case 100122:
	    			System.out.println("----------UploadClientLog------callback---fail-----");
	    			RecordManager.getInstance(mContext).checkMax();
	    			RecordManager.getInstance(mContext).checkMaxNew();
	    			break;
	        }
	    }

	}
	
	/**
	 * Reschedules itself after each sendLog, which returns as soon as its thread starts, so the
	 * timer keeps running whatever the upload result.
	 */
	public Runnable mRunnable =new Runnable() {	
		@Override
		public void run() {
			sendLog();
			MHandler.postDelayed(mRunnable, DelayTime);
		}
	};
	
	public UploadClientLog(Context context){
		mContext =context;
		try{
			// Config value is in seconds: 30 gives 30000 ms. An empty, non-numeric or non-positive
			// value keeps the current DelayTime.
			String delayTime  = ThemeSettings.getConfig(context, "log_sync_interval");
			if(delayTime != null && !delayTime.equals("")){
				int interval = Integer.parseInt(delayTime);
				if(interval > 0){
					DelayTime = interval*1000;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		System.out.println("---------UploadClientLog------delayTime----:"+DelayTime);
		// The first upload happens one interval after construction, not immediately.
		MHandler.postDelayed(mRunnable, DelayTime);
	}
	private void sendLog(){	
	    
	    // Check and set happen under one lock, so at most one upload is in flight at a time.
	    synchronized(lock){
	        if(isUploading){
	            System.out.println("----------UploadClientLog------uploading----:");
	            return;
	        }
	        isUploading = true;
	       
	    }
		new Thread(new Runnable() {		
			
			@Override
			public void run() {
				// Given MHandler so the server reply is posted back as a message with what equal
				// to the request id.
				ApiClient hrClient = new ApiClient(mContext, MHandler);
				gson=new Gson();
				Map<String,Object> params =new HashMap<String, Object>();
				try{
					// Cleared so a success reply for this batch cannot delete encrypted rows left
					// over from an earlier batch.
					recordListNew = null;
					recordList= RecordManager.getInstance(mContext).queryRecord();
				
					JSONArray array =new JSONArray();
	
	
					// Field mapping: moduleId becomes moduleInfo and operator becomes logContent;
					// description, moduleIdExt and logNumber are not sent.
					for(int i = 0;i<recordList.size();i++){
						JSONObject obj = new JSONObject();
						RecordEntity r = recordList.get(i);			
	
						obj.put("logClass", r.getLogClass());
						obj.put("operateTime", r.getTimeStamp());
						obj.put("userId", r.getUserId());
						obj.put("longitude", r.getLongitude());
						obj.put("latitude", r.getLatitude());
						obj.put("moduleInfo", r.getModuleId());
						obj.put("logContent", r.getOperator());
						obj.put("exceptionInfo", r.getExceptionInfo());
	
						array.put(obj);
					}
			
					// 旧表无数据时再上传加密表的日志
					if(recordList==null||recordList.size()==0){
						// Returns at most 10 rows, already decrypted by getList, so decrypted
						// values are sent.
						recordListNew= RecordManager.getInstance(mContext).queryRecordNew();

						for(int i = 0;i<recordListNew.size();i++){
							JSONObject obj = new JSONObject();
							RecordEntity r = recordListNew.get(i);

							obj.put("logClass", r.getLogClass());
							obj.put("operateTime", r.getTimeStamp());
							obj.put("userId", r.getUserId());
							obj.put("longitude", r.getLongitude());
							obj.put("latitude", r.getLatitude());
							obj.put("moduleInfo", r.getModuleId());
							obj.put("logContent", r.getOperator());
							obj.put("exceptionInfo", r.getExceptionInfo());

							array.put(obj);
						}
					}
				params.put("logList", array);		
				
				
				// The request is sent even with an empty array; a success reply then deletes
				// nothing and only trims.
				hrClient.request(100122, params);
				
				System.out.println("----------UploadClientLog------upload----:"+array.length());
				System.out.println("----------UploadClientLog------upload----:"+array);
			} catch (Exception e) {
			    // No reply will arrive if this fails before the request, so the flag is cleared
			    // here to allow the next run.
			    synchronized (lock) {
                    isUploading = false;
                }
				e.printStackTrace();
			}
			}
		}).start();
	}
}
