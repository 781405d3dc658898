/*
 * Shows a non-cancelable notice about updated user agreements, with the phrases naming its two
 * choices styled bold black inside the text, and reports the confirm or cancel button to
 * UpdateListener after dismissing. Views are built in initView, run from onCreate, and their sizes
 * are scaled from the screen width against a 375-unit design width. The context must be an
 * Activity, because every size calculation casts it to one.
 */
package app.dialog3;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.city.marquee.listener.ScreenUtils;

import com.zj.smartcity.zhijiang.R;

/**
 * 隐私协议更新dialog
 */
public class PrivacyUpdateDialog extends Dialog {

    public UpdateListener listener;
    public Context context;
    public String message;


    public PrivacyUpdateDialog(Context context) {
        super(context, R.style.custom_dialog_style);
        message = "        感谢您对“城市通”APP一直以来的信任！因“城市通”APP优化升级和主体变更，" +
                "我们对《城市通用户服务协议》和《城市通隐私政策》进行了更新，特此向您推送本提示。" +
                "为了保障您的隐私及信息安全，我们需要您重新进行身份验证，以切实保障您的利益。" +
                "点击“立即认证”即代表您已知晓并同意。如您暂时存在异议的，有权点击“稍后认证”，" +
                "但涉及到敏感信息查询及业务操作的内容将无法使用。对此给您带来不便，敬请谅解！";
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    public void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.e_dialog_update_privacy, null);
        setContentView(view);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        TextView cancel = view.findViewById(R.id.dialog_cancel);
        TextView confirm = view.findViewById(R.id.dialog_confirm);
        ImageView header = view.findViewById(R.id.privacy_header);
        TextView messageView = view.findViewById(R.id.dialog_message);
        LinearLayout dialogOrigin = view.findViewById(R.id.dialog_origin);


        // Each span runs from the first occurrence of a tag to an end marker searched from the
        // back of the text. setSpan's end is exclusive, so the closing quote itself stays
        // unstyled.
        String tag = "立即认证";
        String tagEnd = "”即代表";
        String tag2 = "稍后认证";
        String tagEnd2 = "”";

        int tag1Start = message.indexOf(tag);
        int tag1End = message.lastIndexOf(tagEnd);
        int tag2Start = message.indexOf(tag2);
        // tagEnd2 is a lone closing quote, so this finds the last one in the text, which here is
        // the quote right after the second tag. Adding a later quoted phrase to message would
        // stretch the second span up to that phrase.
        int tag2End = message.lastIndexOf(tagEnd2);

        SpannableString spanStr = new SpannableString(message);

        // If a tag is missing, indexOf returns -1 and setSpan throws; the catch keeps whatever
        // spans were already set, so the text still shows.
        try {
            // 设为默认黑色
            ForegroundColorSpan yellowSpan = new ForegroundColorSpan(Color.parseColor("#333333"));
            // Sets the base color across the whole message; the tag spans are added after it and
            // are applied over it.
            spanStr.setSpan(yellowSpan, 0, message.length(), 0);
            // 设为黑色
            ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.parseColor("#000000"));
            spanStr.setSpan(blackSpan, tag1Start, tag1End, 0);
            ForegroundColorSpan blackSpan2 = new ForegroundColorSpan(Color.parseColor("#000000"));
            spanStr.setSpan(blackSpan2, tag2Start, tag2End, 0);
            // 设为粗体
            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
            spanStr.setSpan(boldSpan, tag1Start, tag1End, 0);
            StyleSpan boldSpan2 = new StyleSpan(Typeface.BOLD);
            spanStr.setSpan(boldSpan2, tag2Start, tag2End, 0);
        } catch(Exception e){
            e.printStackTrace();
        }

        messageView.setText(spanStr);
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        messageView.setHighlightColor(context.getResources().getColor(android.R.color.transparent));

        // The cast requires the header's parent in the layout to be a LinearLayout, and the same
        // holds for the three views sized below.
        LinearLayout.LayoutParams linearParams0 = (LinearLayout
                .LayoutParams) header.getLayoutParams();
        // Multiplication comes before the integer division to keep precision: on a 1080-pixel
        // screen the header is 1080 × 296 / 375 = 852 wide and 1080 × 86 / 375 = 247 high.
        linearParams0.width = ScreenUtils.getScreenWidth((Activity) context) * 296 / 375;
        linearParams0.height = ScreenUtils.getScreenWidth((Activity) context) * 86 / 375;
        header.setLayoutParams(linearParams0);

        LinearLayout.LayoutParams linearParams1 = (LinearLayout
                .LayoutParams) dialogOrigin.getLayoutParams();
        linearParams1.width = ScreenUtils.getScreenWidth((Activity) context) * 296 / 375;
        dialogOrigin.setLayoutParams(linearParams1);

        LinearLayout.LayoutParams linearParams2 = (LinearLayout
                .LayoutParams) confirm.getLayoutParams();
        // Both buttons get the same size, e.g. 328 × 126 pixels on a 1080-pixel-wide screen.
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
                case R.id.dialog_confirm:
                    dismiss();
                    // Dismiss happens before the listener runs, and the listener is called without
                    // a null check, so setListener must be called before the dialog can be
                    // clicked.
                    listener.onConfirm();
                    break;
                case R.id.dialog_cancel:
                    dismiss();
                    listener.onCancel();
                    break;
            }
        }
    }

    public void setListener(UpdateListener listener) {
        this.listener = listener;
    }

    public interface UpdateListener{
        void onConfirm();
        void onCancel();
    }

}
