/*
 * Builds a full-width menu sheet from one view that is inflated at construction and reused,
 * creating a new platform Dialog on every show(). Callers set animStyle, atTop and a Listener
 * before show(). Clicks on the rows dismiss the dialog and report onOptionTwo or onCancel, while
 * btn_cancel only dismisses. The dismiss listener registered in show() calls onOptionOne on every
 * dismissal, so every click, outside touch or back press also leads to onOptionOne.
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

public class OptionMenuDialog {
    public Context context;

    public int themeResId;
    public int animStyle;
    public View contentView;
    public boolean atTop = false;
    public Dialog dialog;

    public OptionMenuDialog(Context context,int themeResId) {
        this.themeResId = themeResId;
        this.context = context;
        contentView = View.inflate(context, R.layout.dialog3_optionmenu, null);
    }

    public void setAnimStyle(int animStyle) {
        this.animStyle = animStyle;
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
        // instanceof also rejects a null parent, so removal is skipped on the first show. On later
        // shows it detaches the shared view from the previous dialog so it can be attached again.
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        dialog.setContentView(contentView);

        Window window = dialog.getWindow();
        Display d = window.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams lp = window.getAttributes();
        // The sheet spans the whole display width; gravity then pins it to the top or bottom edge
        // depending on atTop.
        lp.width = d.getWidth() * 1;
        if (atTop) {
            lp.gravity = Gravity.TOP;// 显示在顶部
        } else {
            lp.gravity = Gravity.BOTTOM;// 显示在底部
        }

        // Zero keeps the theme's default window animation.
        if (animStyle != 0) {
            window.setWindowAnimations(animStyle);
        }

        window.setAttributes(lp); // 设置生效.

        LinearLayout ll_option2 = (LinearLayout) contentView.findViewById(R.id.ll_menu_option2);
        LinearLayout ll_cancle = (LinearLayout) contentView.findViewById(R.id.ll_menu_cancle);
        TextView btn_cancel = (TextView)contentView.findViewById(R.id.btn_cancel);

        ll_option2.setOnClickListener(new ClickHandler());
        ll_cancle.setOnClickListener(new ClickHandler());
        btn_cancel.setOnClickListener(new ClickHandler());

        dialog.show();

        // Set on each new Dialog, so it fires for every way the sheet closes, including the
        // dismiss() calls in ClickHandler.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onOptionOne();
            }
        });

    }

    /**
     * Does nothing until show() has created a dialog.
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
     * btn_cancel only closes the sheet; the dismiss listener then reports onOptionOne.
     */
    public class ClickHandler implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_menu_option2:
                    dismiss();
                    listener.onOptionTwo();
                    break;
                case R.id.ll_menu_cancle:
                    dismiss();
                    listener.onCancel();
                    break;
                case R.id.btn_cancel:
                    dismiss();
                    break;
            }
        }
    }
}
