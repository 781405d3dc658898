/*
 * Builds a password re-entry dialog in code: newInstance puts the user name in the fragment
 * arguments, onCreateDialog shows it above a password field with cancel and confirm buttons, and
 * the confirm button calls the registered Callback. The caller sets the listener with
 * setConfirmListener, shows the dialog, and reads the typed password through getInputText from
 * inside that callback.
 */
package com.ixlavik.intelligenceportal.components;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.callback.Callback;

/** Asks the logged-in user for the password again (the user name is shown, not editable). */
public class ConfirmLoginDialog extends DialogFragment {
	public Callback confirmListener;
	public EditText passwordEdit;

	/**
	 * Keeping the name in the arguments Bundle rather than a field lets it survive when the system
	 * recreates the fragment.
	 */
	public static ConfirmLoginDialog newInstance(String userName) {
		ConfirmLoginDialog dialog = new ConfirmLoginDialog();
		Bundle args = new Bundle();
		args.putString("userName", userName);
		dialog.setArguments(args);
		return dialog;
	}

	public void showDialog(FragmentManager manager, String tag) {
		show(manager, tag);
	}

	public void setConfirmListener(Callback confirmListener) {
		this.confirmListener = confirmListener;
	}

	/**
	 * Returns null until onCreateDialog has created the field, otherwise the current text, which
	 * may be empty.
	 */
	public String getInputText() {
		return passwordEdit == null ? null : passwordEdit.getText().toString();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Dialog dialog = new Dialog(getActivity());
		dialog.setTitle("验证登录密码");
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(32, 32, 32, 32);
		TextView nameView = new TextView(getActivity());
		// Shows an empty label when the dialog was built without arguments.
		nameView.setText(getArguments() == null ? "" : getArguments().getString("userName"));
		layout.addView(nameView);
		passwordEdit = new EditText(getActivity());
		passwordEdit.setHint("请输入登录密码");
		passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		layout.addView(passwordEdit);
		LinearLayout buttons = new LinearLayout(getActivity());
		buttons.setGravity(Gravity.END);
		Button cancel = new Button(getActivity());
		cancel.setText("取消");
		Button confirm = new Button(getActivity());
		confirm.setText("确定");
		buttons.addView(cancel);
		buttons.addView(confirm);
		layout.addView(buttons);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, confirm just closes the dialog; the Callback gets no
				// arguments, so it must read the password via getInputText.
				if (confirmListener != null) {
					confirmListener.onFinish();
				}
				dialog.dismiss();
			}
		});
		dialog.setContentView(layout);
		return dialog;
	}
}
