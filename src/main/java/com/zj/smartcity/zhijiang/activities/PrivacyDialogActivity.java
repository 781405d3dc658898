/*
 * Shows a full-screen privacy consent dialog whose message embeds two tappable document titles,
 * each opening MyWebViewActivity with a title and URL. Styling is built once in onCreate: a grey
 * base colour span over the whole text, then blue colour and click spans over the two 《…》 ranges
 * located by bracket search. Agreeing stores the "privacy_accepted" flag in CacheStore, reports
 * agreement to the AMap location SDK and returns RESULT_OK. Refusing returns RESULT_CANCELED, and
 * back presses are swallowed so only the buttons close the dialog.
 */
package com.zj.smartcity.zhijiang.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.amap.api.location.AMapLocationClient;
import com.ixlavik.intelligenceportal.activity.pronunciation.MyWebViewActivity;
import com.zj.smartcity.zhijiang.R;
import com.zj.smartcity.zhijiang.framework.BaseActivity;

import app.util.prefs.CacheStore;

public class PrivacyDialogActivity extends BaseActivity implements View.OnClickListener {
    public RelativeLayout agreeButton, refuseButton, dismissLayout;
    public TextView messageView;

    /**
     * The two 《…》 pairs are located by position in onCreate, so they must stay the first and last
     * bracketed titles in this text.
     */
    public String agreementText = "感谢您选择“睐枝江”APP!\n" +
            "我们非常重视您的个人信息和隐私保护。为了更好地保障您的个人权益，在您使用我们的产品前，" +
            "请您务必审慎阅读、充分理解《睐枝江用户服务协议》和《睐枝江隐私政策》内的所有条款。\n" +
            "如您对本产品协议条款有疑问，请勿进行下一步操作。\n" +
            "您点击“同意”的行为，即表示您已阅读完毕并同意以上协议的全部内容。\n";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_dialog_agreement);
        dismissLayout = (RelativeLayout) findViewById(R.id.agreement_dismiss_layout);
        messageView = (TextView) findViewById(R.id.agreement_message);
        agreeButton = (RelativeLayout) findViewById(R.id.agree_button);
        refuseButton = (RelativeLayout) findViewById(R.id.refuse_button);

        // index2 and index4 add 1 so each end is exclusive and includes the closing bracket,
        // giving the span over the whole 《title》. The first pair comes from indexOf and the second
        // from lastIndexOf; with only one pair, both spans would cover the same range.
        int index1 = agreementText.indexOf("《");
        int index2 = agreementText.indexOf("》") + 1;
        int index3 = agreementText.lastIndexOf("《");
        int index4 = agreementText.lastIndexOf("》") + 1;

        SpannableString s = new SpannableString(agreementText);
        // If a bracket is missing, indexOf gives -1 and setSpan throws; the catch still lets the
        // text be shown, unstyled.
        try {
            s.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, agreementText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            // The blue spans are added after the grey base span, which covers the whole text.
            s.setSpan(new ForegroundColorSpan(Color.parseColor("#577af6")), index1, index2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            s.setSpan(new ForegroundColorSpan(Color.parseColor("#577af6")), index3, index4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            ClickableSpan clickAbleSpan1 = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    System.out.println("-----clickAbleSpan----click--");
                    Intent web = new Intent(PrivacyDialogActivity.this, MyWebViewActivity.class);
                    web.putExtra("title", "睐枝江用户服务协议");
                    web.putExtra("url", "https://portal.example/app-module/app_jquery_pages/kyx_yhfw.html");
                    startActivity(web);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    System.out.println("---clickAbleSpan----updateDrawState------" + ds);
                    ds.setColor(Color.parseColor("#577af6"));
                    ds.setUnderlineText(false);
                    ds.clearShadowLayer();//去掉阴影

                }
            };
            ClickableSpan clickAbleSpan2 = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    System.out.println("-----clickAbleSpan----click--");
                    Intent web = new Intent(PrivacyDialogActivity.this, MyWebViewActivity.class);
                    web.putExtra("title", "睐枝江隐私政策");
                    web.putExtra("url", "https://portal.example/app-module/app_jquery_pages/kyx_ys.html");
                    startActivity(web);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    System.out.println("---clickAbleSpan----updateDrawState------" + ds);
                    ds.setColor(Color.parseColor("#577af6"));
                    ds.setUnderlineText(false);
                    ds.clearShadowLayer();//去掉阴影

                }
            };
            // Each click span uses the same range as its blue colour span, so the tappable area
            // matches the highlighted title.
            s.setSpan(clickAbleSpan1, index1, index2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            s.setSpan(clickAbleSpan2, index3, index4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }catch (Exception e){
            e.printStackTrace();
        }
        messageView.setText(s);
        // Without LinkMovementMethod the TextView does not pass taps to ClickableSpans and the
        // titles would not respond.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight stops the tapped title from flashing a background colour.
        messageView.setHighlightColor(getResources().getColor(android.R.color.transparent));
        agreeButton.setOnClickListener(this);
        refuseButton.setOnClickListener(this);
        dismissLayout.setOnClickListener(this);
        // Tells the AMap location SDK that the privacy notice is displayed and includes the
        // privacy terms; consent is reported separately in onClick.
        AMapLocationClient.updatePrivacyShow(getApplicationContext(), true, true);
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.agree_button:
                // Persists consent as the string "true"; readers of "privacy_accepted" must
                // compare against that string.
                CacheStore.getInstance(this).put("privacy_accepted", "true");
                AMapLocationClient.updatePrivacyAgree(getApplicationContext(), true);
                setResult(RESULT_OK);
                finish();
                break;
            // Refusal stores nothing, so the consent flag stays unset.
            case R.id.refuse_button:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }
}
