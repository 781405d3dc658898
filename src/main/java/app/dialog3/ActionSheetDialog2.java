/*
 * Wraps a platform Dialog into a full-width action sheet with two option rows and a cancel row,
 * built from one view that is inflated once and reused on every show. Callers set recordOption,
 * animStyle, atTop and a Listener, then call show(). show() builds a fresh Dialog each time,
 * attaches the shared view and wires click handlers to it. A click dismisses the current dialog
 * through dismiss() and then tells the Listener which row was chosen, so the listener must be set
 * before the user can click.
 */
package app.dialog3;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.R;

public class ActionSheetDialog2 {

    /**
     * When true, show() replaces the second option's label with a fixed string; it must be set
     * before show() to take effect.
     */
    public boolean recordOption;

    public Context context;

    public int themeResId;
    public int animStyle;
    public View contentView;
    /**
     * Read only in show(): true pins the sheet to the top edge of the screen, otherwise it goes to
     * the bottom.
     */
    public boolean atTop = false;
    /**
     * Replaced with a new Dialog on every show(); dismiss() acts only on the latest one.
     */
    public Dialog dialog;

    public ActionSheetDialog2(Context context,int themeResId) {
        this.themeResId = themeResId;
        this.context = context;
        contentView = View.inflate(context, R.layout.dialog3_actionsheet2, null);
    }

    public void setRecordOption(boolean flag){
        recordOption = flag;
    }

    public void show() {
        // 设置样式，默认底部弹出
        if (themeResId == 0) {
            dialog = new Dialog(context);
        } else {
            dialog = new Dialog(context, themeResId);
        }
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);// 点击以外是否消失
        // Has to run before setContentView below, because window features cannot be requested once
        // content has been added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);// 去掉dialog的title
        // Every Dialog built here reuses the same contentView, and a view can have only one
        // parent, so it is detached from the previous dialog's window first.
        if (contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        dialog.setContentView(contentView);

        Window window = dialog.getWindow();
        Display d = window.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams lp = window.getAttributes();
        // The sheet spans the whole display width, e.g. 1080 px on a 1080 px wide screen; gravity
        // then pins it to one edge.
        lp.width = d.getWidth() * 1;
        if (atTop) {
            lp.gravity = Gravity.TOP;// 显示在顶部
        } else {
            lp.gravity = Gravity.BOTTOM;// 显示在底部
        }

        // Zero means no custom animation, so the theme's default window animation stays.
        if (animStyle != 0) {
            window.setWindowAnimations(animStyle);
        }

        window.setAttributes(lp); // 设置生效.

        LinearLayout ll_option2 = (LinearLayout) contentView.findViewById(R.id.ll_option2);
        LinearLayout ll_cancle = (LinearLayout) contentView.findViewById(R.id.ll_cancle);
        // This text view acts as the first option: its click reports onOptionOne, not a cancel.
        TextView tv_option1 = (TextView)contentView.findViewById(R.id.btn_cancel);
        TextView tv_option2 = (TextView)contentView.findViewById(R.id.tv_option2);
        if(recordOption){
            tv_option2.setText("打开摄像头录像");
        }
        ll_option2.setOnClickListener(new ClickHandler());
        ll_cancle.setOnClickListener(new ClickHandler());
        tv_option1.setOnClickListener(new ClickHandler());

        dialog.show();

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

    }

    public void setAnimStyle(int animStyle) {
        this.animStyle = animStyle;
    }

    /**
     * Does nothing before the first show(), while dialog is still null.
     */
    public final void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public Listener listener;
    public void setListener(Listener listener){
        this.listener = listener;
    }

    public interface Listener{
        void onOptionOne();
        void onOptionTwo();
        void onCancel();
    }

    /**
     * Each click dismisses first and then calls the listener; the id picks the callback:
     * ll_option2 to onOptionTwo, ll_cancle to onCancel, btn_cancel to onOptionOne.
     */
    public class ClickHandler implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_option2:
                    dismiss();
                    listener.onOptionTwo();
                    break;
                case R.id.ll_cancle:
                    dismiss();
                    listener.onCancel();
                    break;
                case R.id.btn_cancel:
                    dismiss();
                    listener.onOptionOne();
                    break;
            }
        }
    }


}
