/*
 * Turns network callback messages into calls to two overridable onResponse hooks for subclasses.
 * The shared handler receives a Message whose what is the request type and whose obj is the
 * response. It picks a route by type: a result holder or parsed JSON, with or without the status
 * message. It then checks the status code through TokenOper and reports success when the code is
 * 0. A loading dialog is created with each view in onCreateView and dismissed when the view or the
 * fragment is destroyed.
 */
package com.ixlavik.intelligenceportal;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ixlavik.intelligenceportal_extends.TokenOper;

import app.dialog2.LoadingDialog;
import app.network.NetworkRequest;
import app.portal.data.JsonResponseParser;
import app.portal.data.JsonResultHolder;
import app.portal.data.ResultHolder;
import app.util.Logger;
import app.util.LogUtil;

public class BaseFragment extends Fragment {

    /**
     * Loading dialog that subclasses use; it stays null until onCreateView first runs initDialog,
     * so any use before that must check for null.
     */
    public Dialog dialog;
    /**
     * Final, so every subclass gets a LoadingDialog bound to the current activity; it runs on each
     * onCreateView and replaces the previous dialog.
     */
    public final void initDialog(){
        dialog = new LoadingDialog(getActivity());
    }

    public View onCreateView(LayoutInflater inflater,ViewGroup container,
    Bundle savedInstanceState) {
        // Keeps this fragment instance, and with it the handler and field state, across
        // configuration changes while the view is rebuilt.
        setRetainInstance(true);
        initDialog();
        NetworkRequest networkRequest = new NetworkRequest(getActivity(), handler);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissed with the view so the dialog is not left showing after the fragment's view is
        // torn down.
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(dialog != null && dialog.isShowing()){
            // cancel runs before dismiss so any cancel listener on the dialog is notified when the
            // fragment itself is destroyed.
            dialog.cancel();
            dialog.dismiss();
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it delivers on the looper of the thread
     * that created the fragment; the same handler is handed to TokenOper for each response.
     */
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {

      
    		// Negative request types skip parsing and token checks: a non-null obj is reported as
    		// success with code 0, and a null one as failure with -20001.
    		if(msg.what < 0){

    			Object obj = msg.obj;

    			if(obj != null){
    				onResponse(msg.what, obj, true, 0);
    			}
    			else{
    				onResponse(msg.what, obj, false, -20001);
    			}
    			return;
    		}
          
    		try {     
                    // Reads the user id and cache flag attached to the message; any exception here
                    // is printed and swallowed so the dispatch below still runs.
                    Bundle rsb = msg.getData();
                    String lastUserId = rsb.getString("userid");
                    boolean fromCache = rsb.getBoolean("fromcache");
                    System.out.println("-------fromcache-------:"+fromCache);
                    // Drop responses of request 2623 that belong to another user
                    if(2623 == msg.what
                    		&& lastUserId	!= null 
                    		&& !lastUserId.equals(IpApplication.getInstance().getUserIdStr())){
                    	System.out.println("-------notcurrentuser-------last:"+lastUserId+"cur:"+IpApplication.getInstance().getUserIdStr());
                    	return;
            	}          
            } catch (Exception e) {
                    e.printStackTrace();
            }

      
        	try {
                    int code;
                    switch (msg.what) {
                    // Result holder responses, reported without a status message
                    case 1:
                    case 4:
                    case 12:
                    case 15:
                    case 308:
                    case 509:
                    case 512:
                    case 1024:
                    case 2808:
                    case 2809:
                    case 2821:
                    case 2914:
                    case 2915:
                    case 2916:
                    case 2917:
                    case 2927:
                    case 2943:
                    case 4097:
                    case 4098:
                    case 4099:
                    case 4102:
                    case 4103:
                    case 4104:
                    case 4105:
                    case 4112:
                    case 4113:
                    case 4114:
                    case 4352:
                    case 4353:
                    case 7777:
                    case 7778:
                    case 65539:
						
                    	// An obj that is not a ResultHolder throws ClassCastException, which the
                    	// outer catch reports without calling onResponse.
                    	if (msg.obj != null) {
                            Logger.logDebug("requestType-BaseFragment",
                            		String.valueOf(msg.what)+"  "+IpApplication.getInstance().getUserIdStr());
							ResultHolder resultHolder = (ResultHolder) msg.obj;
							code = resultHolder.getStatus().getCode();
                            // When checkTokenValid returns true the response ends there and no
                            // hook is called; otherwise code 0 means success and any other code is
                            // passed on as the failure code.
                            if(TokenOper.getInstnce(getActivity(), handler, msg.what).checkTokenValid(code, "", msg.getData().getBoolean("fromcache"))){
                             	return;
                            }else{
                                if (code == 0) {
                                    onResponse(msg.what, resultHolder.getData(), true, 0);
                                } else {
                                    onResponse(msg.what, resultHolder.getData(), false, code);
                                }
                            }
                    } else {
                    	// For a missing response that did not come from cache, the stored extra
                    	// parameters for this request type are removed, keyed by the boxed type,
                    	// before -10001 is reported.
                    	if(!msg.getData().getBoolean("fromcache")){
                    		IpApplication.getInstance().getExtraParams().remove(Integer.valueOf(msg.what));
                    	}
                    	onResponse(msg.what, "", false, -10001);
                    }
                    break;
	               // Result holder responses, reported with the status message
	               case 1500:
	               case 1501:
	               case 2607:
	               case 2609:
	               case 2623:
	               case 2929:
	               case 2982:
	               case 2983:
	               case 1000004:
	               case 1000005:
                    if (msg.obj != null) {

                            Logger.logDebug("requestType-BaseFragment",
                            		String.valueOf(msg.what)+"  "+IpApplication.getInstance().getUserIdStr());
	                    
							ResultHolder resultHolder = (ResultHolder) msg.obj;
							code = resultHolder.getStatus().getCode();
							String msgString = resultHolder.getStatus().getMessage();
                            // Unlike the group above, a null activity skips the token check and
                            // the response goes straight to the five-argument hook.
                            if (getActivity()!=null&&TokenOper.getInstnce(getActivity(), handler, msg.what).checkTokenValid(code, "", msg.getData().getBoolean("fromcache"))) {
                                    	return;
                            } else {
                               
                                if (code == 0) {
                                    onResponse(msg.what, resultHolder.getData(), true, 0,msgString);
                                } else {
                                    onResponse(msg.what, resultHolder.getData(), false, code,msgString);
                                }
                            }
                    } else {   
                    	if(!msg.getData().getBoolean("fromcache")){
                    		IpApplication.getInstance().getExtraParams().remove(Integer.valueOf(msg.what));
                    	}
                    	onResponse(msg.what, "", false, -10001, "");
                    }
                    break;
	            // JSON responses, reported with the status message
	            case 2300:
	            case 2301:
	            case 2302:
	            case 2303:
	            case 2931:
	            case 2932:
	            case 2945:
	            case 2966:
	            case 2967:
	            case 2968:
	            case 2969:
	            case 2974:
	            case 2975:
	            case 2976:
	            case 2985:
	            case 2986:
	            case 2987:
	            case 2988:
	            case 1000006:
	            case 1000007:
	               {
                    // Parse failures are reported as -10001 with an empty message. An exception
                    // thrown by onResponse itself is also caught here and passed on without a
                    // second onResponse call.
                    JsonResponseParser jsonResponseParser = new JsonResponseParser();
                    boolean responded = false;
                    try {
                          Logger.logDebug("sdfsf", "mHandler msg.obj="+msg.obj);
                          Logger.logDebug("requestType-BaseFragment",
                          		String.valueOf(msg.what)+"  "+IpApplication.getInstance().getUserIdStr());
                            // The parser receives the raw obj; for example, type 2300 with status
                            // code 0 ends in onResponse(2300, json, true, 0, message).
                            JsonResultHolder orderResultHolder = jsonResponseParser.parse(msg.obj);
                            code = orderResultHolder.getStatus().getCode();
							String msgString = orderResultHolder.getStatus().getMessage();
                    		if(TokenOper.getInstnce(getActivity(), handler, msg.what).checkTokenValid(code, "", msg.getData().getBoolean("fromcache"))){
                    			return;
                    		}else{
	                            responded = true;
	                            if (code == 0) {
	                            	onResponse(msg.what, orderResultHolder.getJson(), true, 0,msgString);
	                            } else {
	                            	onResponse(msg.what, orderResultHolder.getJson(), false, code,msgString);
	                            }
                    		}
                    } catch (Exception e) {
                            e.printStackTrace();
                            if (responded) {
                            	throw new RuntimeException(e);
                            }
                            if(!msg.getData().getBoolean("fromcache")){
                            	IpApplication.getInstance().getExtraParams().remove(Integer.valueOf(msg.what));
                        	}
                            onResponse(msg.what, "", false, -10001,"");
                    }
                    break;
	               }
                	default:
		            {
                                // Same JSON route as the group above but reported through the
                                // four-argument hook; any type not listed in a case ends here, so
                                // type 5 with code 3 gives onResponse(5, json, false, 3).
                                JsonResponseParser jsonResponseParser = new JsonResponseParser();
                                boolean responded = false;
                                try {
                                    Logger.logDebug("sdfsf", "mHandler msg.obj="+msg.obj);
                                	Logger.logDebug("requestType-BaseFragment",
                                			String.valueOf(msg.what)+"  "+IpApplication.getInstance().getUserIdStr());
									JsonResultHolder orderResultHolder = jsonResponseParser.parse(msg.obj);
									code = orderResultHolder.getStatus().getCode();
                            		if(TokenOper.getInstnce(getActivity(), handler, msg.what).checkTokenValid(code, "", msg.getData().getBoolean("fromcache"))){
                            			return;
                            		}else{
	                                    responded = true;
	                                    if (code == 0) {
	                                            onResponse(msg.what, orderResultHolder.getJson(), true, 0);
	                                    } else {
	                                          onResponse(msg.what, orderResultHolder.getJson(), false, code);
	                                    }
                            		}
                                } catch (Exception e) {
                                        e.printStackTrace();
                                        // The wrapped exception reaches the outer catch, which
                                        // only logs and reports it.
                                        if (responded) {
                                        	throw new RuntimeException(e);
                                        }
                                        if(!msg.getData().getBoolean("fromcache")){
                                        	IpApplication.getInstance().getExtraParams().remove(Integer.valueOf(msg.what));
                                    	}
                                        onResponse(msg.what, "", false, -10001);
                                }
                                break;
                        }
                    }
            } catch (Exception e) {
                    e.printStackTrace();
                    // Last-resort handler for anything thrown during dispatch, including a
                    // subclass hook failure wrapped above; the exception is reported with the raw
                    // obj text and no onResponse follows.
                    LogUtil.reportException(e, IpApplication.getInstance(), "BaseFragment Parse OBJ:"+msg.obj);
            }
		}
	};

    /**
     * Empty hook for negative types, the first result-holder group and the default JSON route;
     * returnCode is 0 on success, otherwise the server code, -10001 for a missing or unparsable
     * response, or -20001 for a negative type with null obj.
     */
    public void onResponse(int requestType, Object obj, boolean success, int returnCode){

    }
    
    /**
     * Empty hook for the second result-holder group and the listed JSON types, adding the status
     * message, which is an empty string when the response was missing or failed to parse.
     */
    public void onResponse(int requestType, Object obj, boolean success, int returnCode, String message){
        
    }
}
