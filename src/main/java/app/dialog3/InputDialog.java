/*
 * Shows a non-cancellable dialog for entering a code, showing the user's stored phone number in
 * masked form. The constructor stores the texts, and setupViews, run from onCreate, builds the
 * views. None of the clicks dismiss the dialog: confirm passes the entered text to the Listener,
 * while cancel and the code view only notify it, so the caller decides when to close the dialog.
 */
package app.dialog3;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.R;

import app.util2.MaskUtils;
import app.util.prefs.DictionaryPrefs;

public class InputDialog extends Dialog {

    public Context context;
    public String title;
    public String leftText = "";
    public String rightText = "";

    /**
     * Kept as fields so ClickHandler can read the entered text and hand the code view to the
     * listener; both are null until onCreate runs.
     */
    public EditText inputField;
    public TextView codeView;
    public InputDialog(Context context, String title, String leftText, String rightText) {
        super(context, R.style.showDialog);
        this.context = context;
        this.title = title;
        this.leftText = leftText;
        this.rightText = rightText;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
    }

    public void setupViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.input_dialog, null);
        setContentView(view);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        TextView tv_title = (TextView)view.findViewById(R.id.tv_title);
        TextView tv_telphone = (TextView)view.findViewById(R.id.tv_telphone);

        TextView btn_confirm = (TextView)view.findViewById(R.id.btn_confirm);
        TextView btn_cancel = (TextView)view.findViewById(R.id.btn_cancel);
        codeView = (TextView)view.findViewById(R.id.tv_code);
        inputField = (EditText) view.findViewById(R.id.inputField);
        LinearLayout input_line = (LinearLayout) findViewById(R.id.input_line);
        tv_title.setText(this.title);
        // Reads the phone number from stored user config under the key user_phone and passes it
        // through MaskUtils before showing it.
        tv_telphone.setText(MaskUtils.maskPhoneNumber(DictionaryPrefs.getInstance(this.context).getUserConfig("user_phone")));
        input_line.setVisibility(View.VISIBLE);
        // leftText labels the confirm button and rightText labels the cancel button.
        btn_confirm.setText(this.leftText);
        btn_cancel.setText(this.rightText);
        btn_confirm.setOnClickListener(new ClickHandler());
        btn_cancel.setOnClickListener(new ClickHandler());
        codeView.setOnClickListener(new ClickHandler());
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // The width is 80% of the screen width, truncated: a 1080 px screen gives 864 px.
        p.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.80);
        dialogWindow.setAttributes(p);
        dialogWindow.setWindowAnimations(R.style.showDialogAnim);
    }

    public InputDialog.Listener listener;
    public void setListener(InputDialog.Listener listener){
        this.listener = listener;
    }

    public interface Listener{
        void onConfirm(String code);
        void onCancel();
        void onCodeClick(TextView codeView);
    }

    /**
     * No case calls dismiss(). Confirm sends the current input text to onConfirm, even when it is
     * empty.
     */
    public class ClickHandler implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.btn_confirm:
                    listener.onConfirm(inputField.getText().toString());
                    break;
                case R.id.btn_cancel:
                    listener.onCancel();
                    break;
                case R.id.tv_code:
                    listener.onCodeClick(codeView);
                    break;
            }
        }
    }
}
