/*
 * Shows a non-cancellable dialog with a title, centred content and two labelled buttons whose
 * sizes are proportional to the screen width. The constructor stores the texts, and setupViews,
 * run from onCreate, fills and sizes the views. Each button dismisses the dialog and then calls
 * the Listener, so the listener must be set before the user can press a button. The context is
 * cast to Activity for the width lookup.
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

public class TwoButtonDialog extends Dialog {

    public Context context;
    public String title;
    public String content;
    public String leftText;
    public String rightText;
    public TwoButtonDialog(Context context, String title, String content, String leftText, String rightText) {
        super(context, R.style.showDialog);
        this.context = context;
        this.title = title;
        this.content = content;
        this.leftText = leftText;
        this.rightText = rightText;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
    }

    public void setupViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.two_button_dialog, null);
        setContentView(view);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        TextView tv_title = (TextView)view.findViewById(R.id.tv_title);
        TextView btn_confirm = (TextView)view.findViewById(R.id.btn_confirm);
        TextView btn_cancel = (TextView)view.findViewById(R.id.btn_cancel);
        TextView tv_content = (TextView)view.findViewById(R.id.tv_content);
        LinearLayout ll_root = (LinearLayout)view.findViewById(R.id.ll_root);
        // Content is centred from code, overriding the layout's own gravity.
        tv_content.setGravity(Gravity.CENTER);
        tv_title.setText(this.title);
        tv_content.setText(this.content);
        // leftText labels btn_cancel and rightText labels btn_confirm, matching onLeftClick and
        // onRightClick below.
        btn_cancel.setText(this.leftText);
        btn_confirm.setText(this.rightText);
        LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) ll_root.getLayoutParams();
        // The panel is 296/375 of the screen width: a 1080 px screen gives 1080*296/375 = 852 px
        // after integer division.
        lp1.width = ScreenUtils.getScreenWidth((Activity) context) * 296 / 375;
        ll_root.setLayoutParams(lp1);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) btn_cancel.getLayoutParams();
        // Each button is 114/375 of the screen width wide and 44/375 high. Multiplying before
        // dividing loses less to integer division: a 1080 px screen gives 328 by 126.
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

    public TwoButtonDialog.Listener listener;
    public void setListener(TwoButtonDialog.Listener listener){
        this.listener = listener;
    }

    public interface Listener{
        void onLeftClick();
        void onRightClick();
    }

    public class ClickHandler implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            // Only the two button ids are handled, and dismiss runs before each callback.
            switch (v.getId()){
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
