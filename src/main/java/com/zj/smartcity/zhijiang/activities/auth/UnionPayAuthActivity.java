/*
 * Runs a form that collects a name, ID number, phone number and card number, sends them as request
 * 100142, and handles the reply. onCreate inflates the layout, creates the request object bound to
 * mHandler and then runs initRes, which finds the views, sizes the banner and submit area from the
 * screen width, and attaches the click and text listeners. Five listeners recompute the same
 * validity test on every edit, and only that test enables the submit text. submitAuth sends the
 * request and shows a wait dialog. onPostHandle closes that dialog and either stores the
 * authenticated state and finishes with RESULT_OK, or shows a failure dialog.
 */
package com.zj.smartcity.zhijiang.activities.auth;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.client.android.R;

import com.zj.smartcity.zhijiang.ZjsyApplication;
import com.zj.smartcity.zhijiang.framework.BaseActivity;

import app.util.DensityUtil;
import app.net.http.ApiResult;
import app.util.prefs.DictionaryPrefs;
import app.util2.RegexValidator;
import app.util2.ModuleNavigator;
import app.util2.StatusBarUtil;
import app.dialog3.MessageDialog;
import app.city.marquee.listener.ScreenUtils;
import app.network.NetworkRequest;
import app.widget.keyboard.custom.KeyboardHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Class description : 银联采集认证页面
 *
 */
public class UnionPayAuthActivity extends BaseActivity implements View.OnClickListener{

	public RelativeLayout backLayout;
	public RelativeLayout titleLayout;
	public ImageView bannerImage;
	public RelativeLayout submitLayout;
	public EditText nameEdit;
	public EditText idNumEdit;
	public EditText phoneEdit;
	public EditText cardNoEdit;
	public CheckBox agreeCheckBox;
	public RelativeLayout outsideLayout;
	public RelativeLayout agreeLayout;
	public TextView submitView;
	/**
	 * Created in onCreate around the base class's mHandler; replies to its requests come back
	 * through onPostHandle, keyed by the request id passed to request().
	 */
	public NetworkRequest authPresenter;
	public TextView titleView;

	/**
	 * Custom keyboard attached to the ID, phone and card fields; the name field is left to the
	 * system input method.
	 */
	public KeyboardHelper keyboardHelper;

	@Override
	public void setStatusBar() {
		StatusBarUtil.setStatusBarStyle(this, false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before initRes, because every findViewById there depends on
		// it.
		setContentView(2131427444);

		authPresenter=new NetworkRequest(this, mHandler);
		initRes();
	}

	public final void initRes() {
		backLayout = (RelativeLayout) findViewById(R.id.layout_back);
		bannerImage= (ImageView) findViewById(R.id.union_auth_image);
		submitLayout= (RelativeLayout) findViewById(R.id.layout_submit);
		titleLayout= (RelativeLayout) findViewById(R.id.layout_title);
		nameEdit= (EditText) findViewById(R.id.union_auth_name_edit);
		idNumEdit= (EditText) findViewById(R.id.union_auth_id_num_edit);
		phoneEdit= (EditText) findViewById(R.id.union_auth_phone_edit);
		cardNoEdit= (EditText) findViewById(R.id.union_auth_card_no_edit);
		agreeCheckBox= (CheckBox) findViewById(R.id.union_auth_checkbox);
		outsideLayout= (RelativeLayout) findViewById(R.id.layout_outside);
		agreeLayout= (RelativeLayout) findViewById(R.id.layout_agree);
		submitView= (TextView) findViewById(R.id.text_submit);
		titleView= (TextView) findViewById(R.id.text_title);
		titleView.setText("银联采集认证");

		keyboardHelper = new KeyboardHelper(this);

		keyboardHelper.bindEditText(idNumEdit);
		keyboardHelper.bindEditText(phoneEdit);
		keyboardHelper.bindEditText(cardNoEdit);
		// The custom keyboard starts disabled; the ID field's click handler turns it on and shows
		// it for that field.
		keyboardHelper.setKeyboardEnabled(false);
		idNumEdit.setOnClickListener(this);
		agreeLayout.setOnClickListener(this);

		RelativeLayout.LayoutParams params= (RelativeLayout.LayoutParams) bannerImage.getLayoutParams();
		// Keeps the banner at a 750:516 aspect ratio; for example, a 1080 px wide screen gives
		// 1080*516/750 = 743 px after integer division. Multiplying before dividing keeps the
		// rounding loss under one pixel.
		params.height=ScreenUtils.getScreenWidth(this)*516/750;
		bannerImage.setLayoutParams(params);

		RelativeLayout.LayoutParams param1=new RelativeLayout.LayoutParams(submitLayout.getLayoutParams());
		int dpValue= DensityUtil.dip2px(this, 12f);
		int dpValue1=DensityUtil.dip2px(this, 43f);
		// Places the submit area 205/258 of the banner height from the top, with 12 dp side
		// margins and a 43 dp bottom margin. With a 743 px banner the top margin is 743*205/258 =
		// 590 px.
		param1.setMargins(dpValue,params.height*205/258,dpValue,dpValue1);
		submitLayout.setLayoutParams(param1);

		RelativeLayout.LayoutParams params2=new RelativeLayout.LayoutParams(titleLayout.getLayoutParams());
		// Pushes the title bar down by the status bar height so it starts below the status bar.
		params2.setMargins(0, StatusBarUtil.getStatusBarHeight(this),0,0);
		titleLayout.setLayoutParams(params2);

		backLayout.setOnClickListener(this);
		outsideLayout.setOnClickListener(this);
		submitView.setOnClickListener(this);
		// The watchers are attached last, after every field and the checkbox they read have been
		// assigned.
		setupTextWatchers();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			finish();
			break;
		case R.id.union_auth_id_num_edit:
			keyboardHelper.setKeyboardEnabled(true);
			keyboardHelper.showKeyboard(idNumEdit);
			break;
		case R.id.text_submit:
			submitAuth();
			break;
		case R.id.layout_outside:
			hideKeyBoard();
			break;
		case R.id.layout_agree:
			// Tapping the surrounding row flips the checkbox, and that change runs the
			// checked-change listener, which re-evaluates the submit button.
			if(agreeCheckBox.isChecked()){
				agreeCheckBox.setChecked(false);
			}else {
				agreeCheckBox.setChecked(true);
			}
		break;
		default:
			break;
		}
	}

	@Override
	public void onPostHandle(int requestId, Object result, int statusCode, String msg) {
		// The wait dialog opened by submitAuth is closed before any branch runs, so it is also
		// closed on failure and for other request ids.
		dismissWaitDialog();
		super.onPostHandle(requestId, result, statusCode, msg);
		if(ModuleNavigator.isSuccess(statusCode)){
			switch (requestId) {
			case 100142://银联认证请求
				// A successful status code is not enough on its own: the page succeeds only when
				// body.respCode in the JSON reply equals "00". Any other value, including a
				// missing field, which optString returns as empty, goes to the failure dialog.
				String respCode=((ApiResult)result).getJson().optJSONObject("body").optString("respCode");
				if("00".equals(respCode)){//认证成功
					Toast.makeText(UnionPayAuthActivity.this, msg, Toast.LENGTH_SHORT).show();
					// Saves the authenticated flag and user type before finishing, so later
					// screens read the new state.
					DictionaryPrefs.getInstance(this).saveUserConfig("isAuth", "1");
					ZjsyApplication.getInstance().saveUserType("0");
					// Sends message 4 with the three intent extras in the order moduleKey, result,
					// moduleUrl; any extra that is absent is passed as null.
					ZjsyApplication.getInstance().sendMainMessage(4, new String[]{getIntent()
									.getStringExtra("moduleKey"),getIntent().getStringExtra("result"),getIntent().getStringExtra("moduleUrl")});
					setResult(RESULT_OK);
					finish();
				}else{//认证失败
					showErrorDialog(TextUtils.isEmpty(msg)?"认证失败":msg);
				}
				break;
			}
		}else {
			switch (requestId) {
			case 100142:
				// A failed status code is shown to the user the same way as a rejected respCode,
				// using the server message when one is present.
				showErrorDialog(TextUtils.isEmpty(msg)?"认证失败":msg);
				break;
			}
		}
	}

	public final void submitAuth() {
		// Sends the raw text of the four fields without checking it here; validation depends
		// entirely on the text watchers, which keep the submit text disabled until every field
		// passes.
		Map<String,String> map=new HashMap<>();
		map.put("name",nameEdit.getText().toString());
		map.put("idNum",idNumEdit.getText().toString());
		map.put("phone",phoneEdit.getText().toString());
		map.put("cardNo",cardNoEdit.getText().toString());
		authPresenter.request(100142,map);
		// The wait dialog is shown after the request is queued and is dismissed at the start of
		// onPostHandle.
		showWaitDialog(true);
	}

	/**
	 * 失败弹框
	 */
	public final void showErrorDialog(String msg) {
		// Appends a contact-support line to the given message, which onPostHandle has already
		// replaced with the fallback text when it was empty.
		MessageDialog messageDialog = new MessageDialog(
				UnionPayAuthActivity.this, "认证失败", msg+"\n如有问题请联系客服进行解决！",
				"关闭", "再次尝试");
		messageDialog.show();
		// The listener is attached after show(); only the primary action ends the page, and the
		// secondary action does nothing in this class.
		messageDialog.setListener(new MessageDialog.MessageListener() {

			@Override
			public void onSecondary() {
			}

			@Override
			public void onPrimary() {
				// Result code 400 tells the caller that authentication failed, as opposed to
				// RESULT_OK on success.
				setResult(400);
				finish();
			}
		});
	}

	/**
	 * Every listener applies the same test: name non-empty, ID accepted by isIdNumber, phone
	 * accepted by isPhoneNumber, card number non-empty, and agreement checked. The submit text
	 * gets one of two backgrounds to match the result. Until the first edit or toggle, its look
	 * and enabled state come from the layout.
	 */
	public final void setupTextWatchers() {
		nameEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!TextUtils.isEmpty(s.toString()) && RegexValidator.isIdNumber(idNumEdit.getText().toString())
						&& RegexValidator.isPhoneNumber(phoneEdit.getText().toString())
						&& !TextUtils.isEmpty(cardNoEdit.getText().toString())
						&& agreeCheckBox.isChecked()) {
					submitView.setBackgroundResource(2131165778);
					submitView.setEnabled(true);
				} else {
					submitView.setBackgroundResource(2131165783);
					submitView.setEnabled(false);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {}
		});

		idNumEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each watcher reads its own field from s, the text after the change, and reads
				// the other fields directly from their views.
				if (RegexValidator.isIdNumber(s.toString()) && !TextUtils.isEmpty(nameEdit.getText().toString())
						&& RegexValidator.isPhoneNumber(phoneEdit.getText().toString())
						&& !TextUtils.isEmpty(cardNoEdit.getText().toString())
						&& agreeCheckBox.isChecked()) {
					submitView.setBackgroundResource(2131165778);
					submitView.setEnabled(true);
				} else {
					submitView.setBackgroundResource(2131165783);
					submitView.setEnabled(false);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {}
		});

		phoneEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (RegexValidator.isPhoneNumber(s.toString())
						&& RegexValidator.isIdNumber(idNumEdit.getText().toString())
						&& !TextUtils.isEmpty(nameEdit.getText().toString())
						&& !TextUtils.isEmpty(cardNoEdit.getText().toString())
						&& agreeCheckBox.isChecked()) {
					submitView.setBackgroundResource(2131165778);
					submitView.setEnabled(true);
				} else {
					submitView.setBackgroundResource(2131165783);
					submitView.setEnabled(false);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {}
		});

		cardNoEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!TextUtils.isEmpty(s.toString()) && RegexValidator.isPhoneNumber(phoneEdit.getText().toString())
						&& RegexValidator.isIdNumber(idNumEdit.getText().toString())
						&& !TextUtils.isEmpty(nameEdit.getText().toString())
						&& agreeCheckBox.isChecked()) {
					submitView.setBackgroundResource(2131165778);
					submitView.setEnabled(true);
				} else {
					submitView.setBackgroundResource(2131165783);
					submitView.setEnabled(false);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {}
		});

		agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// isChecked is the new state, so unchecking always disables submit, whatever the
				// field contents are.
				if (isChecked && !TextUtils.isEmpty(cardNoEdit.getText().toString())
						&& RegexValidator.isPhoneNumber(phoneEdit.getText().toString())
						&& RegexValidator.isIdNumber(idNumEdit.getText().toString())
						&& !TextUtils.isEmpty(nameEdit.getText().toString())) {
					submitView.setBackgroundResource(2131165778);
					submitView.setEnabled(true);
				} else {
					submitView.setBackgroundResource(2131165783);
					submitView.setEnabled(false);
				}
			}
		});
	}

	public final void hideKeyBoard() {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the system input method using the outside layout's window token, then hides
			// the custom keyboard; any exception from either call is printed and ignored.
			imm.hideSoftInputFromWindow(outsideLayout.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			keyboardHelper.hideKeyboard(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
