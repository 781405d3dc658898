/*
 * Asks the user to grant a service access before it opens. initViews reads the service's title,
 * url, key, thumbnail, access type and sponsor from the launching intent and fills the card with
 * them. Confirming sends request 100149 through the ApiClient built in onCreate, and the reply is
 * handled in onPostHandle by its request code. On success the service opens either as a web page
 * or as a routed module and this screen closes; on failure a toast appears and the screen stays
 * open.
 */
package com.zj.smartcity.zhijiang.activities.authmanager;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.client.android.R;

import com.ixlavik.intelligenceportal.activity.pronunciation.MoudleWebActivity;
import com.zj.smartcity.zhijiang.framework.BaseActivity;

import app.net.http.ApiClient;
import app.util2.ModuleNavigator;
import app.util2.PushRouter;
import app.util.prefs.DictionaryPrefs;
import app.city.image.ImageUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 服务授权
 */
public class ServiceAuthActivity extends BaseActivity implements View.OnClickListener {
    public RelativeLayout backLayout;
    public TextView titleView;
    public TextView authButton;
    public TextView cancelView;
    public ImageView iconView;
    public TextView nameView;
    public TextView contentView;

    public ApiClient presenter;
    // 功能标题
    public String title;
    // url
    public String pageUrl;
    // 唯一标识key
    public String authKey;
    // 缩略图
    public String menuPicUrl;
    // 访问类型（"0": url访问，其他: 模块跳转）
    public String menuType;
    // 发起方
    public String sponsorName;

    public final void initViews() {
        // The extras are read first because the views filled below depend on them; any missing
        // extra stays null.
        Intent intent = this.getIntent();
        title = intent.getStringExtra("title");
        pageUrl = intent.getStringExtra("url");
        authKey = intent.getStringExtra("key");
        menuPicUrl = intent.getStringExtra("menuPic");
        menuType = intent.getStringExtra("menuType");
        sponsorName = intent.getStringExtra("sponsorName");
        backLayout = (RelativeLayout) findViewById(R.id.layout_back);
        titleView = (TextView) findViewById(R.id.text_title);
        authButton = (TextView) findViewById(R.id.text_confirm);
        cancelView = (TextView) findViewById(R.id.text_cancel);
        contentView = (TextView) findViewById(R.id.text_content);
        iconView = (ImageView) findViewById(R.id.image_icon);
        nameView = (TextView) findViewById(R.id.tv_name);
        ImageUtils.loadImageDefault(iconView,menuPicUrl,R.drawable.ic_default_app);
        nameView.setText(title);
        // The sponsor name comes right after the four-character prefix 该服务由, so its span runs from
        // index 4 to 4 plus its length. For a three-character sponsor the bold span covers indices
        // 4 to 7, end exclusive.
        String content="该服务由"+sponsorName+"提供，您将同意其获取以下权限：";
        SpannableString sp = new SpannableString(content);
        // A null or empty sponsor skips the bold span, but a null one still shows in the text as
        // the word null because of string concatenation.
        if(!TextUtils.isEmpty(sponsorName)) {
            sp.setSpan(new StyleSpan(Typeface.BOLD), 4,sponsorName.length()+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        contentView.setText(sp);
        titleView.setText("服务授权");
        backLayout.setOnClickListener(this);
        authButton.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    /**
     * 授权请求
     */
    public final void requestAuth() {
        // The request body pairs the stored user phone with this service's key, and the wait
        // dialog stays up until onPostHandle dismisses it.
        Map<String, Object> map = new HashMap<>();
        map.put("userPhone", DictionaryPrefs.getInstance(this).getUserConfig("user_phone"));
        map.put("menuCode", authKey);
        this.presenter.request(100149, map);
        showWaitDialog(true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_back||id==R.id.text_cancel) {
            this.finish();
        } else if (id==R.id.text_confirm){
            requestAuth();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_auth);
        presenter = new ApiClient(this, mHandler);
        initViews();
    }

    @Override
    public void onPostHandle(int requestCode, Object result, int status, String message) {
        super.onPostHandle(requestCode, result, status, message);
        // The dialog is dismissed for every response, whatever its request code or status.
        dismissWaitDialog();
        if (ModuleNavigator.isSuccessCode(status)) {
            if (requestCode == 100149) {
                // menuType "0" means url access, so the page opens in MoudleWebActivity with the
                // url, title and key. Any other value, including null, goes to module routing by
                // key.
                if ("0".equals(menuType)) {
                    new Date();
                    Intent intent = new Intent(this, MoudleWebActivity.class);
                    intent.putExtra("url", pageUrl);
                    intent.putExtra("title", title);
                    intent.putExtra("key", authKey);
                    startActivity(intent);
                    // Finishing after either launch keeps the authorization screen out of the back
                    // stack.
                    finish();
                } else {
                    PushRouter.getInstance().routeModule(this,authKey,title);
                    this.finish();
                }
            }
        } else {
            // On failure the screen stays open so the user can confirm again.
            if (requestCode == 100149) {
                Toast.makeText(this, "授权失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
