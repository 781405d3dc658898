/*
 * Runs the flow for setting or changing an unlock gesture: the user draws a pattern, draws it
 * again to confirm, and the matching pattern is posted to the server. When the "isMod" extra is
 * non-empty, an SMS code must be requested and verified through a dialog before the new pattern is
 * accepted. Every network response comes back through onPostHandle and is dispatched by its action
 * number. That number is 100016 for saving the gesture, 100006 for sending the SMS code, 100138
 * for verifying it and 100015 for switching gesture verification on. The step field and the three
 * mark groups carry state between the gesture callback and the reset button.
 */
package com.ixlavik.intelligenceportal.utils.gird;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.client.android.R;

import com.zj.smartcity.zhijiang.ZjsyApplication;
import com.zj.smartcity.zhijiang.framework.BaseActivity;

import app.network.NetworkRequest;
import app.util.AppDialogUtil;
import app.util.Md5Util;
import app.util.PrefsUtil;
import app.net.http.QueryStrings;
import app.net.http.TimeUtils;
import app.util2.ModuleNavigator;
import app.util.prefs.DictionaryPrefs;
import app.dialog3.InputDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SetGirdPasswordActivity extends BaseActivity{

	
	public CircleView circleOne;
	
	public CircleView circleTwo;
	
	public CircleView circleThree;
	
	public LocusPassWordView gestureView;
	
	/** Reused so that a new message replaces the one still on screen. */
	public Toast toast;
	/** Marks for grid points 0-2. */
	public String[] firstGroup;
	/** Marks for grid points 3-5. */
	public String[] secondGroup;
	/** Marks for grid points 6-8. */
	public String[] thirdGroup;
	
	/** Gesture sent to the server, stored locally once it is accepted. */
	public String gestureCipher;

	
	public RelativeLayout backLayout;
	
	public TextView skipView;
	
	/**
	 * 0 before the first pattern is drawn, 1 while it is being confirmed.
	 */
	public int step=0;
	
	/**
	 * Kept from the first drawing so it can be compared with the confirmation drawing, and
	 * overwritten the next time step is 0.
	 */
	public String firstGesture;
	public String secondGesture;
	
	/**
	 * Checked again each time a confirmation drawing matches, just before the gesture is posted.
	 */
	public boolean networkConnected;
	
	public TextView titleView;
	
	public TextView hintView;
	
	public TextView resetView;
	
	/** Non-empty when an existing gesture is being modified. */
	public String modFlag;
	
	/** "1" when opened right after login. */
	public String fromLogin;
	
	/**
	 * Shared by the gesture, SMS-send and SMS-verify requests, so all their responses reach
	 * onPostHandle of this activity.
	 */
	public NetworkRequest requestManager;
	
	/**
	 * Read only when the 100016 response succeeds, to choose which of the two success messages to
	 * show.
	 */
	public boolean isSetting;
	
    /**
     * Created and shown only in modify mode, and dismissed only when the 100138 verification
     * succeeds.
     */
    public InputDialog smsDialog;
    /**
     * Runs the resend countdown off the UI thread and is cancelled in onDestroy so no tick updates
     * a destroyed screen.
     */
    public Timer countdownTimer;
    public int countdown;
    /**
     * Taken from the dialog's code click before requestSmsCode is called, because
     * startResendCountdown writes to it when the 100006 response arrives.
     */
    public TextView resendView;
    
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(2131427797);
		
		modFlag = getIntent().getStringExtra("isMod");
		fromLogin = getIntent().getStringExtra("fromLogin");
		isSetting = getIntent().getBooleanExtra("isSet", false);
		
		// Passing this activity and the inherited handler makes finished requests call back into
		// onPostHandle.
		requestManager = new NetworkRequest(this, mHandler, this);
		
		titleView = (TextView) findViewById(R.id.text_title);
		hintView = (TextView) findViewById(R.id.textView1);
		resetView = (TextView) findViewById(R.id.gestrue_reset);
		
		circleOne = (CircleView)findViewById(R.id.setgird_circle_1);
		circleTwo = (CircleView)findViewById(R.id.setgird_circle_2);
		circleThree = (CircleView)findViewById(R.id.setgird_circle_3);
		
		circleOne.setFillColor(getResources().getColor(2131034165));
		circleTwo.setFillColor(getResources().getColor(2131034165));
		circleThree.setFillColor(getResources().getColor(2131034165));
		
		// These calls run after the ones above on the same circles, so these fill colours are the
		// ones in effect.
		circleOne.setFillColor(getResources().getColor(2131034647));
		circleTwo.setFillColor(getResources().getColor(2131034647));
		circleThree.setFillColor(getResources().getColor(2131034647));
		
		backLayout = (RelativeLayout) findViewById(R.id.img_back_layout);
		skipView = (TextView) findViewById(R.id.tv_skip);
		
		// One "0" or "1" per grid point, in rows of three; recordGroups sets the "1" marks and the
		// reset button rebuilds these arrays.
		firstGroup=new String[]{"0","0","0"};
		secondGroup=new String[]{"0","0","0"};
		thirdGroup=new String[]{"0","0","0"};
		gestureView=(LocusPassWordView)findViewById(R.id.setgirdview_gestureview);

		// Modifying an existing gesture requires an SMS check first
		if (modFlag != null && !"".equals(modFlag)) {
			titleView.setText("\u4fee\u6539\u624b\u52bf\u5bc6\u7801");
			hintView.setText("\u7ed8\u5236\u89e3\u9501\u56fe\u6848");
			gestureView.setMode(true);
			
			// Show dialog of input sms code.
			smsDialog = new InputDialog(this, "\u77ed\u4fe1\u9a8c\u8bc1", "\u786e\u8ba4", "\u53d6\u6d88");
			smsDialog.show();
			smsDialog.setListener(new InputDialog.Listener() {
				@Override
				public void onConfirm(String result) {
					if (!TextUtils.isEmpty(result)) {
						// Only a non-empty code is sent to the server, and a blank one just shows
						// a toast with the dialog still open.
						verifySmsCode(result);
					} else {
						Toast.makeText(SetGirdPasswordActivity.this, "\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801", Toast.LENGTH_SHORT).show();
					}
				}
				
				@Override
				public void onCodeClick(TextView resendView) {
					SetGirdPasswordActivity.this.resendView = resendView;
					
					requestSmsCode();
				}
				
				@Override
				public void onCancel() {
					// Leaving the SMS dialog closes the whole screen, so the pattern cannot be
					// changed without the check.
					finish();
				}
				
			});
		}else{
			gestureView.setNotify(true);
		}

		
		gestureView.setOnCompleteListener(new LocusPassWordView.OnCompleteListener() {
			
			@Override
			public void onComplete(String mPassword) {
				
				// First pattern: remember it and ask for confirmation
				if(step==0){
					firstGesture=mPassword;
					step++;
					recordGroups(mPassword);
					
					circleOne.setComplete(firstGroup);
					circleTwo.setComplete(secondGroup);
					circleThree.setComplete(thirdGroup);

					// Clears the drawing so the same view can take the confirmation pattern while
					// the indicator circles keep the first pattern's marks.
					gestureView.reset();
					showToast("\u8bf7\u786e\u8ba4\u56fe\u6848");
					
					hintView.setText("\u518d\u6b21\u7ed8\u5236\u89e3\u9501\u56fe\u6848");
					resetView.setVisibility(View.VISIBLE);
					return;
				}
				// Second pattern: must match the first one before it is sent
				if(1==step){
					secondGesture=mPassword;
					
					// If the patterns differ, step stays 1 and firstGesture is kept, so the next
					// drawing is compared against the same first pattern until reset is tapped.
					if(firstGesture.equals(secondGesture)){
						
						gestureView.reset();
						networkConnected = AppDialogUtil.isNetworkAvailable(SetGirdPasswordActivity.this);
						if (networkConnected) {
							if(mPopupDialog!=null&&!mPopupDialog.isShowing()){
								mPopupDialog.show();
							}
							// Saved before posting so the 100016 success branch can store exactly
							// the pattern that was sent.
							gestureCipher=mPassword;
							
	        				Map<String, String> parameters = new HashMap<String, String>();
	        				parameters.put("gesture", mPassword);
	        				parameters.put("openid", DictionaryPrefs.getInstance(SetGirdPasswordActivity.this).getDefault("user_openid"));
	        				parameters.put("t", TimeUtils.now());
							parameters.put("sign_type", "md5");
							// The signature is computed over the map as filled so far, so it has
							// to be the last entry added, after the timestamp and sign_type.
							parameters.put("sign", Md5Util.md5(QueryStrings.buildSignedQuery(parameters)));
							
							requestManager.post(100016, parameters);
						}else{
							Toast.makeText(SetGirdPasswordActivity.this, "\u7f51\u7edc\u672a\u8fde\u63a5", Toast.LENGTH_LONG).show();
						}
						
						
					}else{
						showToast("\u4e24\u6b21\u624b\u52bf\u4e0d\u4e00\u81f4");
						gestureView.reset();
						
					}
				}
				
				
			}
		});
		// Start over with the first pattern
        resetView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				resetView.setVisibility(View.GONE);
				if (modFlag != null && !"".equals(modFlag)) {
				hintView.setText("\u7ed8\u5236\u89e3\u9501\u56fe\u6848");}
				else{
					hintView.setText("\u4e3a\u4e86\u60a8\u7684\u4fe1\u606f\u5b89\u5168\uff0c\u8bf7\u7ed8\u5236\u89e3\u9501\u56fe\u6848");
				}
				// Putting step back to 0 makes the next drawing count as a new first pattern, and
				// firstGesture is overwritten then.
				step=0;
				firstGroup=new String[]{"0","0","0"};
				secondGroup=new String[]{"0","0","0"};
				thirdGroup=new String[]{"0","0","0"};
				
				circleOne.setComplete(firstGroup);
				circleTwo.setComplete(secondGroup);
				circleThree.setComplete(thirdGroup);
			}
		});
		
		backLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				SetGirdPasswordActivity.this.finish();
			}
		});
		
		// Handle skip layout
      	if ("1".equals(fromLogin)) {
      		backLayout.setVisibility(View.GONE);
      		skipView.setVisibility(View.VISIBLE);
      		skipView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Skipping writes "0" to both preferences, the same VerifyType key that the 100015
				// success sets to "1".
				PrefsUtil.putPref(SetGirdPasswordActivity.this, "isGrid", "0");
				PrefsUtil.putPref(SetGirdPasswordActivity.this,"VerifyType","0");
				finish();
			}
		});
		}
		
	}
	
	@Override
	public void onPostHandle(int action, Object result, int errorCode,
			String errorMsg) {
		super.onPostHandle(action, result, errorCode, errorMsg);
		// The wait dialog is closed before any result is checked, so it goes away on errors as
		// well as on success.
		if(mPopupDialog!=null&&mPopupDialog.isShowing()){
			mPopupDialog.dismiss();
		}
		if(ModuleNavigator.isSuccessCode(errorCode)){
			
			switch (action) {
			case 100016:
				if(isSetting){
					Toast.makeText(SetGirdPasswordActivity.this, "\u8bbe\u7f6e\u6210\u529f", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(SetGirdPasswordActivity.this, "\u4fee\u6539\u6210\u529f", Toast.LENGTH_SHORT).show();
				}
				// The gesture is stored locally only after the server accepts it; the enable
				// request and finish follow in that order.
				DictionaryPrefs.getInstance(SetGirdPasswordActivity.this.getApplicationContext()).saveDefault("user_gestureCipher",gestureCipher);
				
				requestModifyGridEnabled();
				
				SetGirdPasswordActivity.this.setResult(RESULT_OK);
				SetGirdPasswordActivity.this.finish();
				break;
			
			case 100006:
                // A successful SMS send starts the countdown on the resendView captured in
                // onCodeClick.
                startResendCountdown();
				break;
			case 100138:
                if (smsDialog != null) {
                	smsDialog.dismiss();
                }
			
				break;
			case 100015:
    			DictionaryPrefs.getInstance(this).saveDefault("user_gestureEnabled", "true");
    			
    			PrefsUtil.putPref(SetGirdPasswordActivity.this,"VerifyType","1");
				break;
			default:
				break;
			}
			
		}else{
        	// Any failed action, including a wrong SMS code, is handed to ModuleNavigator, and the
        	// SMS dialog stays open.
        	ModuleNavigator.showError(SetGirdPasswordActivity.this, action, errorCode, errorMsg);
		}

		
	}
	
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
		super.onDestroy();
	}
	
	
	/**
     * Turns gesture verification on at the server unless it is already enabled locally.
     */
    public final void requestModifyGridEnabled(){
    	String gesture = DictionaryPrefs.getInstance(this).getDefault("user_gestureEnabled");
    	// Any stored value other than exactly "true", including a missing one, sends the enable
    	// request.
    	if(!"true".equals(gesture)){
    		NetworkRequest networkRequest = new NetworkRequest(this, mHandler, this);
        	Map<String, String> parameters = new HashMap<String, String>();
        	parameters.put("gestureFlag", "1");
        	parameters.put("openid", DictionaryPrefs.getInstance(this).getDefault("user_openid"));
        	parameters.put("t", TimeUtils.now());
    		parameters.put("sign_type", "md5");
    		parameters.put("sign", Md5Util.md5(QueryStrings.buildSignedQuery(parameters)));
        	// The result also comes back as action 100015, which stores "true" so later calls skip
        	// this request.
        	networkRequest.post(100015, parameters);
    	}
    }
    
    
    public final void startResendCountdown() {

        // Shows the first value before the timer runs; the first tick has no delay and takes 60
        // down to 59, so it shows the same text.
        resendView.setText("59s");

        countdownTimer = new Timer();
        countdown = 60;
        countdownTimer.schedule(new TimerTask() {
            public String text = null;

            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The counter changes only on the UI thread, inside runOnUiThread, while
                        // the timer thread just schedules the work.
                        countdown -= 1;

                        // cancel the timer when countdown ends
                        if (countdown < 1) {
                            countdownTimer.cancel();

                            resendView.setText("\u91cd\u65b0\u53d1\u9001");
                            resendView.setTextColor(Color.parseColor("#0056FF"));
                            resendView.setEnabled(true);

                        } else {
                            text = countdown + "s";
                            resendView.setText(text);
                            resendView.setTextColor(Color.parseColor("#C9CFE5"));
                            resendView.setEnabled(false);
                        }
                    }
                });
            }
        }, 0L, 1000L);
    }
    
    /**
     * Asks the server to send an SMS code to the stored phone number.
     */
    public final void requestSmsCode() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("deviceId", ZjsyApplication.getInstance().getAndroidId());
        params.put("mobile", DictionaryPrefs.getInstance(this).getUserConfig("user_phone"));
        params.put("smsUse", "\u4fee\u6539\u624b\u673a\u53f7");
        params.put("templateId", "SMS_1");
        params.put("t", TimeUtils.now());
		params.put("sign_type", "md5");
		params.put("sign", Md5Util.md5(QueryStrings.buildSignedQuery(params)));
        
        // Sent with send rather than post, and the result arrives as action 100006 in
        // onPostHandle.
        requestManager.send(100006, params);
        showWaitDialog(true);
    }

    /**
     * Marks the grid points of a comma separated pattern in the three indicator groups.
     */
	public final void recordGroups(String mPassword) {
		// Each comma-separated token marks a point p in group p/3 at slot p%3; for "0,4,8" that
		// sets firstGroup[0], secondGroup[1] and thirdGroup[2] to "1".
		String[] passWord = mPassword.split(",");
		for(int i=0;i<passWord.length;i++){
			// Each token sets at most one mark, the first digit matched from 0 to 8, and marks
			// build up until the reset button replaces the arrays.
			if(passWord[i].contains("0")){
				firstGroup[0]="1";
			}else if(passWord[i].contains("1")){
				firstGroup[1]="1";
			}else if(passWord[i].contains("2")){
				firstGroup[2]="1";
			}else if(passWord[i].contains("3")){
				secondGroup[0]="1";
			}else if(passWord[i].contains("4")){
				secondGroup[1]="1";
			}else if(passWord[i].contains("5")){
				secondGroup[2]="1";
			}else if(passWord[i].contains("6")){
				thirdGroup[0]="1";
			}else if(passWord[i].contains("7")){
				thirdGroup[1]="1";
			}else if(passWord[i].contains("8")){
				thirdGroup[2]="1";
			}
		}
	}
	
	public final void showToast(CharSequence text) {
		// The toast is created with LENGTH_SHORT on first use, and later calls only swap its text
		// and show it again.
		if(toast==null){
			toast=Toast.makeText(this, text, Toast.LENGTH_SHORT);
		}else{
			toast.setText(text);
		}
		toast.show();
	}
	
	
    
    // Check the sms code.
    public final void verifySmsCode(String code) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("deviceId", ZjsyApplication.getInstance().getAndroidId());
        params.put("mobile", DictionaryPrefs.getInstance(this).getUserConfig("user_phone"));
        params.put("smsCode", code);
		
        // Success dismisses the SMS dialog through action 100138, which lets the user go on
        // drawing the new pattern.
        requestManager.send(100138, params);
        showWaitDialog(true);
    }
	
	
}
