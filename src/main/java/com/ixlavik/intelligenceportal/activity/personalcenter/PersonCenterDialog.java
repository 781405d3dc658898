/*
 * Modal DialogFragment showing a title and one editable text field, which reports the button
 * pressed through two optional Callback listeners. newInstance stores the title, initial content,
 * hint and cursor position in the arguments bundle, and onCreateDialog reads them back, builds a
 * translucent untitled Dialog, fills the field and wires the buttons. The callbacks are invoked
 * without arguments, so the entered text is read through getInputText. The back key and touches
 * outside are ignored, so the two buttons are the only exits.
 */
package com.ixlavik.intelligenceportal.activity.personalcenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import cn.jpush.client.android.R;

import app.callback.Callback;
import app.util.KeyboardUtil;

public class PersonCenterDialog extends DialogFragment {

    public Callback cancelListener;
    public Callback confirmListener;
    public TextView titleView;
    public EditText contentEdit;
    /**
     * Assigned in onCreateDialog before focusInput runs, because focusInput passes it to
     * KeyboardUtil.
     */
    public Activity activity;

    /**
     * position is applied with setSelection only when content is non-empty, and it must lie within
     * content's length or setSelection throws; for content "abc", 0 to 3 are valid.
     */
    public static PersonCenterDialog newInstance(String textName, String content, String hint,
                                                 int position) {
        PersonCenterDialog activityDialog = new PersonCenterDialog();
        Bundle bundle = new Bundle();
        bundle.putString("textName", textName);
        bundle.putString("content", content);
        bundle.putString("hint", hint);
        bundle.putInt("position", position);
        activityDialog.setArguments(bundle);
        return activityDialog;
    }

    /**
     * contentEdit is assigned in onCreateDialog, so this works only after the dialog has been
     * created.
     */
    public String getInputText() {
        return contentEdit.getText().toString();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle bundle) {
        // Swallow the back key so the dialog can only be closed by its buttons
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        // The visible layout comes from the setContentView call in onCreateDialog, not from this
        // method.
        return super.onCreateView(inflater, container, bundle);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The inflated layout is later given MATCH_PARENT in both directions, so it fills the
        // translucent, untitled window.
        int theme = android.R.style.Theme_Translucent_NoTitleBar;
        final Dialog dialog = new Dialog(getActivity(),
                theme);
        dialog.setCanceledOnTouchOutside(false);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        activity = getActivity();
        View v = inflater.inflate(2131427761, null);
        titleView = (TextView) v
                .findViewById(R.id.aboutus_dialog_text_detail);
        contentEdit = (EditText) v.findViewById(R.id.edt_person_content);
        String textName = getArguments().getString("textName");
        String content = getArguments().getString("content");
        String hint = getArguments().getString("hint");
        int position = getArguments().getInt("position");
        focusInput(contentEdit);
        // Content takes priority over the hint: the hint is set only when content is null or
        // empty, so content "" with hint "x" shows the hint.
        if (content != null && !"".equals(content)) {
            contentEdit.setText(content);
            contentEdit.setSelection(position);
        } else if (hint != null && !"".equals(hint)) {
            contentEdit.setHint(hint);
        }
        titleView.setText(textName);
        Button confirmButton = (Button) v
                .findViewById(R.id.button_confirm);
        Button cancelButton = (Button) v
                .findViewById(R.id.button_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onFinish();
                }
                // The dialog is dismissed after the callback, whether or not a listener was set.
                dialog.dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onFinish();
                }
                dialog.dismiss();
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        dialog.setContentView(v, params);
        return dialog;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    /**
     * Listeners can be set any time before a button is pressed, because the click handlers read
     * these fields when the click happens, not when the dialog is built.
     */
    public void setCancelListener(Callback cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setConfirmListener(Callback confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * Makes the field focusable in touch mode, gives it focus, then asks KeyboardUtil to open the
     * soft keyboard for it using the stored activity.
     */
    public final void focusInput(EditText inputView) {
        inputView.setFocusable(true);
        inputView.setFocusableInTouchMode(true);
        inputView.requestFocus();
        KeyboardUtil.showSoftInput(activity, inputView);
    }

}
