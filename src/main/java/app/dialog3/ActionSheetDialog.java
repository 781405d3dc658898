/*
 * Shows a full-width sheet, pinned to the bottom or top of the screen, with a record row, a cancel
 * row and a confirm text, and reports choices through ActionListener. The content view is inflated
 * once in the constructor, while each show() builds a fresh Dialog around it and wires new click
 * handlers. showVideoHint, topGravity, animation and listener are read inside show(), so they must
 * be set before it is called.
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

import com.zj.smartcity.zhijiang.R;

/**
 * 动作选择框
 */
public class ActionSheetDialog {

    public boolean showVideoHint;     //是否显示视频提示

    public ActionListener listener;
    public int themeRes;
    public boolean topGravity = false;
    public Context context;
    public View contentView;
    public Dialog dialog;
    public int animation;

    public ActionSheetDialog(Context context, int themeResId) {
        themeRes = themeResId;
        this.context = context;
        this.contentView = View.inflate(context, R.layout.w_dialog_open_video, null);
    }

    public void setAnimation(int animation) {
        this.animation = animation;
    }

    public void show() {
        // A theme id of 0 falls back to the Dialog's default theme.
        if (themeRes == 0)
            dialog = new Dialog(context);
        else
            dialog = new Dialog(context, themeRes);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        //去掉头部
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The view keeps its parent from an earlier show(), and a view that already has a parent
        // cannot be added again, so it is detached first. This must come after the title feature
        // request, which the window accepts only before content is set.
        if (contentView.getParent() != null)
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        dialog.setContentView(contentView);
        //获得dialog的window窗口
        Window window = dialog.getWindow();
        //获得窗口管理器
        WindowManager wm = window.getWindowManager();
        //获取默认显示器
        Display d = wm.getDefaultDisplay();
        //获取对话框当前的参数值
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = (int) (d.getWidth() * 1); // 宽度为屏幕宽度
        //是否显示在顶部
        if (topGravity)
            p.gravity = Gravity.TOP;//设置对话框置顶显示
        else
            p.gravity = Gravity.BOTTOM;//设置对话框置于底部显示
        //设置显示动画
        if (animation != 0)
            window.setWindowAnimations(animation);//添加动画
        //将属性设置给窗口
        window.setAttributes(p);

        LinearLayout recordLayout = (LinearLayout) contentView.findViewById(R.id.dialog_layout);
        LinearLayout cancelLayout = (LinearLayout) contentView.findViewById(R.id.cancel_layout);
        TextView cancelView = (TextView) contentView.findViewById(R.id.dialog_confirm);
        TextView recordView = (TextView) contentView.findViewById(R.id.record_text);
        // When the flag is off, the label keeps the text from the inflated layout.
        if (showVideoHint) recordView.setText("打开摄像头录像");

        recordLayout.setOnClickListener(new ViewClickListener());
        cancelLayout.setOnClickListener(new ViewClickListener());
        cancelView.setOnClickListener(new ViewClickListener());

        dialog.show();
        // Registered after show(). It fires on every dismissal, including back press, outside
        // touch and each of the three buttons, so onDismissClick also follows the record and
        // cancel callbacks. The listener is called without a null check.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onDismissClick();
            }
        });
    }

    public class ViewClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The record and cancel rows dismiss first and then notify; the confirm text only
                // dismisses and reports nothing beyond onDismissClick.
                case R.id.dialog_layout:
                    dismissDialog();
                    listener.onRecordClick();
                    break;
                case R.id.cancel_layout:
                    dismissDialog();
                    listener.onCancelClick();
                    break;
                case R.id.dialog_confirm:
                    dismissDialog();
                    break;
            }
        }
    }

    /**
     * Does nothing when show() has never run, because dialog is only created there.
     */
    public final void dismissDialog() {
        if (dialog != null)
            dialog.dismiss();
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    public interface ActionListener {
        void onDismissClick();

        void onRecordClick();

        void onCancelClick();
    }
}
