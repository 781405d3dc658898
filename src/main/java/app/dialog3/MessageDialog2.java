/*
 * Shows a non-cancellable dialog pinned to the bottom of the screen, with a message and two
 * buttons sized in proportion to the screen width. The constructor replaces the default message
 * with the one passed in, and onCreate builds the views through setupViews. Each button dismisses
 * the dialog and then tells the Listener which side was pressed. The context must be an Activity,
 * because it is cast for the screen width lookup.
 */
package app.dialog3;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.R;

import app.city.marquee.listener.ScreenUtils;

public class MessageDialog2 extends Dialog {

    public String message = "“掌上示例”想要打开“苏服办”APP";
    public Context context;
    public MessageDialog2(Context context,String message) {
        super(context, R.style.showDialog);
        this.context = context;
        this.message = message;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
    }

    public void setupViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.message_dialog_2, null);
        setContentView(view);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        getWindow().setGravity(Gravity.BOTTOM);

        TextView btn_confirm = (TextView)view.findViewById(R.id.btn_confirm);
        TextView btn_cancel = (TextView)view.findViewById(R.id.btn_cancel);
        TextView tv_content = (TextView)view.findViewById(R.id.tv_content);
        LinearLayout ll_root = (LinearLayout)view.findViewById(R.id.ll_root);
        tv_content.setText(this.message);
        LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) ll_root.getLayoutParams();
        // The root spans the full screen width.
        lp1.width = ScreenUtils.getScreenWidth((Activity) context);
        ll_root.setLayoutParams(lp1);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) btn_cancel.getLayoutParams();
        // Sizes scale from a 375-unit wide design. On a 1080 px screen the width is 1080*114/375 =
        // 328 and the height is 1080*44/375 = 126. Multiplying before dividing keeps integer
        // division from losing more.
        lp.width = ScreenUtils.getScreenWidth((Activity) context) * 114 / 375;
        lp.height = ScreenUtils.getScreenWidth((Activity) context) * 44 / 375;
        btn_cancel.setLayoutParams(lp);
        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) btn_confirm.getLayoutParams();
        lp2.width = ScreenUtils.getScreenWidth((Activity) context) * 114 / 375;
        lp2.height = ScreenUtils.getScreenWidth((Activity) context) * 44 / 375;
        btn_confirm.setLayoutParams(lp2);
        btn_confirm.setOnClickListener(new ClickHandler());
        btn_cancel.setOnClickListener(new ClickHandler());
    }

    public Listener listener;
    public void setListener(Listener listener){
        this.listener = listener;
    }

    public interface Listener{
        void onLeftClick();
        void onRightClick();
    }

    public class ClickHandler implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                // btn_confirm maps to onRightClick and btn_cancel to onLeftClick; the dialog is
                // dismissed before each callback.
                case R.id.btn_confirm:
                    dismiss();
                    listener.onRightClick();
                    break;
                case R.id.btn_cancel:
                    dismiss();
                    listener.onLeftClick();
                    break;
            }
        }
    }
}
