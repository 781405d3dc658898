/*
 * Lets the signed-in user change their password using three fields: current, new and confirm. Text
 * watchers enable the submit button only while all three hold text. A click checks strength and
 * that new and confirm match. It then passes both passwords through Md5Util.md5WithSalt, adds a
 * timestamp and signature, sends request 100011 and shows mPopupDialog. onPostHandle closes the
 * dialog, finishes the screen when that request succeeds, and otherwise reports the error and
 * leaves the fields for another try.
 */
package com.ixlavik.intelligenceportal.activity.setting;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.client.android.R;

import com.zj.smartcity.zhijiang.framework.BaseActivity;

import app.network.NetworkRequest;
import app.net.http.QueryStrings;
import app.net.http.TimeUtils;
import app.util.ClickDebouncer;
import app.util.Md5Util;
import app.util2.ModuleNavigator;
import app.util2.RegexValidator;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码页面
 */
public class SettingModPswActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Created in onCreate with mHandler, so each reply arrives in onPostHandle together with the
	 * request code passed to request.
	 */
	public NetworkRequest requestHelper;
	public TextView titleView;
	public RelativeLayout backButton;
	public EditText oldPwdEdit;
	public EditText newPwdEdit;
	public EditText confirmPwdEdit;
	public TextView submitButton;

	/**
	 * Raw text of the three fields as read on the last submit click; only onClick writes them.
	 */
	public String oldPwd;
	public String newPwd;
	public String confirmPwd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2131427800);
		requestHelper = new NetworkRequest(this, mHandler);
		initViews();
	}

	@Override
	public void onPostHandle(int what, Object data, int result, String msg) {
		super.onPostHandle(what, data, result, msg);

		// Closes the wait dialog on every reply, success or failure, because onClick shows it
		// right after sending.
		if (mPopupDialog != null && mPopupDialog.isShowing()) {
			mPopupDialog.dismiss();
		}

		// 成功
		if (ModuleNavigator.isSuccessCode(result)) {

			// 修改密码
			if (what == 100011) {
				// Only the password-change reply is acted on; the server message is shown only
				// when non-empty, but the screen finishes either way.
				if (msg != null && !msg.equals("")) {
					Toast.makeText(this, "" + msg, Toast.LENGTH_SHORT).show();
				}
				finish();
			}

		}
		// 失败
		else {
			// Any non-success result, whatever the request code, goes to ModuleNavigator.showError
			// and the screen stays open with the fields as typed.
			ModuleNavigator.showError(this, what, result, msg);
		}
	}

	public final void initViews() {
		titleView = findViewById(R.id.text_title);
		backButton = findViewById(R.id.layout_back);
		oldPwdEdit = findViewById(R.id.editview_oldpsw);
		newPwdEdit = findViewById(R.id.editview_newpsw);
		confirmPwdEdit = findViewById(R.id.editview_confirm_psw);
		submitButton = findViewById(R.id.button_submit);

		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		titleView.setText("修改密码");

		// Must run after the three EditTexts are found, since every watcher reads all of them.
		bindTextWatchers();
	}

	/**
	 * 绑定输入框监听器
	 */
	public final void bindTextWatchers() {
		// 原密码输入框
		oldPwdEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 输入框有输入
				if (!TextUtils.isEmpty(s.toString())
						&& !TextUtils.isEmpty(newPwdEdit.getText().toString())
						&& !TextUtils.isEmpty(confirmPwdEdit.getText()
								.toString())) {
					// Background and enabled state always change together. Each of the three
					// watchers repeats this check, taking its own field from s and the other two
					// directly, so typing in any field re-evaluates all three. For example,
					// clearing the confirm field disables the button even while the other two are
					// filled.
					submitButton
							.setBackgroundResource(2131165778);
					submitButton.setEnabled(true);
				} else {
					submitButton
							.setBackgroundResource(2131165783);
					submitButton.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// 新密码输入框监听
		newPwdEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 输入框有输入
				if (!TextUtils.isEmpty(s.toString())
						&& !TextUtils.isEmpty(oldPwdEdit.getText().toString())
						&& !TextUtils.isEmpty(confirmPwdEdit.getText()
								.toString())) {
					submitButton
							.setBackgroundResource(2131165778);
					submitButton.setEnabled(true);
				} else {
					submitButton
							.setBackgroundResource(2131165783);
					submitButton.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// 确认密码输入框监听
		confirmPwdEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 输入框有输入
				if (!TextUtils.isEmpty(s.toString())
						&& !TextUtils.isEmpty(oldPwdEdit.getText().toString())
						&& !TextUtils.isEmpty(newPwdEdit.getText().toString())) {
					submitButton
							.setBackgroundResource(2131165778);
					submitButton.setEnabled(true);
				} else {
					submitButton
							.setBackgroundResource(2131165783);
					submitButton.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		// 防止快速点击
		if (ClickDebouncer.isRapidClick()) {
			// Rapid taps are dropped before any field is read, so a quick second tap does nothing.
			return;
		}
		switch (v.getId()) {
		// 确认
		case R.id.button_submit:

			oldPwd = oldPwdEdit.getText().toString();
			newPwd = newPwdEdit.getText().toString();
			confirmPwd = confirmPwdEdit.getText().toString();

			// 判断密码是否输入
			if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd)
					|| TextUtils.isEmpty(confirmPwd)) {
				// Only the first empty field, in the order current, new, confirm, gets a toast.
				// For example, with current filled and new empty, the new-password prompt shows
				// even if confirm is empty too.
				if (TextUtils.isEmpty(oldPwd)) {
					Toast.makeText(this, "请输入当前密码", Toast.LENGTH_SHORT).show();
					return;
				}
				if (TextUtils.isEmpty(newPwd)) {
					Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
					return;
				}
				if (TextUtils.isEmpty(confirmPwd)) {
					Toast.makeText(this, "请输入确认密码", Toast.LENGTH_SHORT).show();
					return;
				}

			} else {
				if (isInputValid()) {
					Map<String, String> param = new HashMap<String, String>();
					// Both passwords go into the request as md5WithSalt values, not as the typed
					// text.
					param.put("oldPwd", Md5Util.md5WithSalt(oldPwd));
					param.put("newPwd", Md5Util.md5WithSalt(newPwd));
					param.put("t", TimeUtils.currentTimestamp());
					param.put("sign_type", "md5");
					// The sign is computed from the map as filled so far, so every other parameter
					// has to be put before this line; an entry added afterwards would not be
					// covered by it.
					param.put("sign", Md5Util.md5(QueryStrings.buildSignedQuery(param)));
					requestHelper.request(
							100011, param);

					// Stays up until onPostHandle dismisses it when the reply arrives.
					if (mPopupDialog != null && !mPopupDialog.isShowing()) {
						mPopupDialog.show();
					}
				}
			}
			break;
		// 返回
		case R.id.layout_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 验证输入的内容是否合法
	 */
	public final boolean isInputValid() {
		// Strength is checked before the match, so a weak new password reports weakness even when
		// the confirm field differs. The fields are read again here, which gives the same text
		// onClick just stored.
		if (!RegexValidator.isStrongPassword(newPwdEdit.getText().toString())) {
			Toast.makeText(this, "您输入的密码强度不够，请重新输入！", Toast.LENGTH_SHORT)
					.show();
			return false;
		}
		if (!newPwdEdit.getText().toString()
				.equals(confirmPwdEdit.getText().toString())) {
			Toast.makeText(this, "新密码两次输入的不一致", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

}
