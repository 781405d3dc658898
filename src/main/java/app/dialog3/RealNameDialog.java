/*
 * Shows a non-cancelable prompt stating that real-name verification is needed before a service is
 * used, and reports confirm or cancel to AuthListener after dismissing. initView, run from
 * onCreate, fills in the fixed message and sizes the container and buttons from the screen width
 * on a 375-unit design scale.
 */
package app.dialog3;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.city.marquee.listener.ScreenUtils;

import com.zj.smartcity.zhijiang.R;

/**
 * 实名认证
 */
public class RealNameDialog extends Dialog {

    public AuthListener listener;
    public Context context;
    public String message;


    public RealNameDialog(Context context) {
        super(context, R.style.custom_dialog_style);
        message = "因业务需要，使用本服务前需完成实名认证！";
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    public void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.e_dialog_auth, null);
        setContentView(view);
        // Back presses and outside touches are ignored, so only the two buttons close it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        TextView cancel = view.findViewById(R.id.dialog_cancel);
        TextView confirm = view.findViewById(R.id.dialog_confirm);
        TextView messageView = view.findViewById(R.id.dialog_message);
        LinearLayout dialogOrigin = view.findViewById(R.id.dialog_origin);
        messageView.setText(message);

        // The casts require the context to be an Activity and each sized view's parent to be a
        // LinearLayout.
        LinearLayout.LayoutParams linearParams1 = (LinearLayout
                .LayoutParams) dialogOrigin.getLayoutParams();
        // Container width is 296/375 of the screen width, e.g. 1080 × 296 / 375 = 852 pixels after
        // integer division.
        linearParams1.width = ScreenUtils.getScreenWidth((Activity) context) * 296 / 375;
        dialogOrigin.setLayoutParams(linearParams1);

        LinearLayout.LayoutParams linearParams2 = (LinearLayout
                .LayoutParams) confirm.getLayoutParams();
        // Both buttons are 114 by 44 design units, e.g. 328 × 126 pixels on a 1080-pixel-wide
        // screen.
        linearParams2.width = ScreenUtils.getScreenWidth((Activity) context) * 114 / 375;
        linearParams2.height = ScreenUtils.getScreenWidth((Activity) context) * 44 / 375;
        confirm.setLayoutParams(linearParams2);

        LinearLayout.LayoutParams linearParams3 = (LinearLayout
                .LayoutParams) cancel.getLayoutParams();
        linearParams3.width = ScreenUtils.getScreenWidth((Activity) context) * 114 / 375;
        linearParams3.height = ScreenUtils.getScreenWidth((Activity) context) * 44 / 375;
        cancel.setLayoutParams(linearParams3);

        cancel.setOnClickListener(new ClickListener());
        confirm.setOnClickListener(new ClickListener());
    }

    public class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Each button dismisses first and then calls the listener without a null check, so
                // setListener must be called before any click.
                case R.id.dialog_confirm:
                    dismiss();
                    listener.onConfirm();
                    break;
                case R.id.dialog_cancel:
                    dismiss();
                    listener.onCancel();
                    break;
            }
        }
    }

    public void setListener(AuthListener listener) {
        this.listener = listener;
    }

    public interface AuthListener{
        void onConfirm();
        void onCancel();
    }
}
