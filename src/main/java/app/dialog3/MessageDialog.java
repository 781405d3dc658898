/*
 * Shows a non-cancelable message box with a title, optional body text, and either one button or a
 * pair, and routes clicks to MessageListener. The constructor only stores the texts; initView, run
 * from onCreate, builds the views, so setGravity and setListener must be called before the dialog
 * is shown. MessageListener's defaults map onPrimary to onConfirm and onSecondary to onCancel, so
 * callers may override at either level.
 */
package app.dialog3;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zj.smartcity.zhijiang.R;

/**
 * 消息框
 */
public class MessageDialog extends Dialog {

    public MessageListener listener;
    public String title;
    public String content;
    public String primaryText = "";
    public String secondaryText = "";
    /**
     * Applied to the message text's gravity in initView; the text stays centered unless this is
     * changed before the first show.
     */
    public int gravity = Gravity.CENTER;
    public Context context;

    public MessageDialog(Context context, String title, String content, String primaryText, String secondaryText) {
        super(context, R.style.custom_dialog_style);
        this.context = context;
        this.title = title;
        this.content = content;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.e_dialog_two, null);
        setContentView(view);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        TextView title = view.findViewById(R.id.dialog_title);
        TextView cancel = view.findViewById(R.id.dialog_cancel);
        TextView message = view.findViewById(R.id.dialog_message);
        TextView confirm = view.findViewById(R.id.dialog_confirm);
        TextView confirmView = findViewById(R.id.dialog_confirm_single);
        LinearLayout llt = findViewById(R.id.dialog_boost);

        message.setGravity(gravity);
        title.setText(this.title);
        message.setText(content);

        // Null or empty content hides the message view entirely.
        if (!TextUtils.isEmpty(content)) message.setVisibility(View.VISIBLE);
        else message.setVisibility(View.GONE);

        // Only an exact empty secondaryText selects the single-button layout; null goes to the
        // two-button branch and leaves that button with no label text.
        if ("".equals(secondaryText)) {
            llt.setVisibility(View.GONE);
            confirmView.setVisibility(View.VISIBLE);
            confirmView.setText(primaryText);
            confirmView.setOnClickListener(new ClickListener());
        } else {
            llt.setVisibility(View.VISIBLE);
            confirmView.setVisibility(View.GONE);
            // In the pair, the view with id dialog_cancel shows primaryText and the dialog_confirm
            // view shows secondaryText, matching how the click ids below map to onPrimary and
            // onSecondary.
            cancel.setText(primaryText);
            confirm.setText(secondaryText);
            cancel.setOnClickListener(new ClickListener());
            confirm.setOnClickListener(new ClickListener());
        }

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        int width = context.getResources().getDisplayMetrics().widthPixels;
        // Width is 70% of the display width, e.g. 0.7 × 1080 = 756 pixels.
        lp.width = (int) (0.7 * width);
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.CustomAnimationPreview);
    }

    public class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Both paired buttons dismiss before notifying, and the listener is called without
                // a null check.
                case R.id.dialog_cancel:
                    dismiss();
                    listener.onPrimary();
                    break;
                case R.id.dialog_confirm:
                    dismiss();
                    listener.onSecondary();
                    break;
                // The single button notifies without dismissing, so the dialog stays up unless the
                // listener closes it.
                case R.id.dialog_confirm_single:
                    listener.onPrimary();
                    break;
            }
        }
    }

    public void setListener(MessageListener listener) {
        this.listener = listener;
    }

    public interface MessageListener{
        // The left button (primaryText, e.g. "允许") is the confirm, the right one the cancel.
        default void onSecondary() { onCancel(); }
        default void onPrimary() { onConfirm(); }
        default void onConfirm() {}
        default void onCancel() {}
    }

}
