/*
 * Shows an authorization confirmation screen built from three intent extras, and reports the
 * user's choice to the caller as the activity result. initViews fills two text views from the
 * "name" and "desp" extras. It then parses "authinfo" as a JSON object and inflates one row per
 * key, showing the key name and ignoring its value. Confirm returns RESULT_OK, while the back
 * button and the system back key both return RESULT_CANCELED through cancelAndFinish.
 */
package com.zj.smartcity.zhijiang.activities.auth;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.client.android.R;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.utils.InnerScrollView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Class description : 授权确认activity
 */
public class WebAuthActiviy extends BaseActivity implements View.OnClickListener {
    
    public RelativeLayout backLayout;
    public TextView titleView;
    public TextView nameView;
    public TextView despView;
    public LinearLayout authInfoLayout;
    public Button confirmButton;
    public InnerScrollView scrollView;

    /**
     * 
     * 功能：获取授权信息和title
     */
    public final void initViews() {
        // Any failure, such as a missing or malformed "authinfo", is printed and swallowed. Click
        // listeners are attached before parsing, so back and confirm still work on a partly filled
        // screen.
        try {
            backLayout = (RelativeLayout) findViewById(R.id.layout_back);
            titleView = (TextView) findViewById(R.id.text_title);
            nameView = (TextView) findViewById(R.id.web_auth_activity_title_text);
            despView = (TextView) findViewById(R.id.web_auth_activity_desp_text);
            authInfoLayout = (LinearLayout) findViewById(R.id.web_auth_activity_layout);
            confirmButton = (Button) findViewById(R.id.web_auth_activity_confirm_button);
            scrollView = (InnerScrollView) findViewById(R.id.web_auth_activity_scrollview);

            backLayout.setOnClickListener(this);
            confirmButton.setOnClickListener(this);

            // Concatenating "" turns a missing extra into the text "null" instead of passing null
            // to setText.
            String title = getIntent().getStringExtra("name") + "";
            String name = getIntent().getStringExtra("desp") + "";
            String authInfo = getIntent().getStringExtra("authinfo");

            titleView.setText("我的南京授权");
            // Clears placeholder rows from the layout so that only rows from the JSON keys remain.
            authInfoLayout.removeAllViews();

            nameView.setText(title);
            despView.setText("服务包含：" + name);

            JSONObject js = new JSONObject(authInfo);

            // Keys are copied into a list in the iteration order JSONObject gives; the values are
            // never read.
            Iterator it2 = js.keys();
            List<String> mapList2 = new ArrayList<String>();
            while (it2.hasNext()) {
                mapList2.add(it2.next().toString());
            }
            LayoutInflater inflater = LayoutInflater.from(this);
            for (int i = 0; i < mapList2.size(); i++) {
                // Inflating with a null parent drops the root layout parameters from the row XML,
                // so addView gives each row the container's default parameters.
                LinearLayout layout = (LinearLayout) inflater.inflate(
                        2131427837, null);
                TextView nameText = (TextView) layout
                        .findViewById(R.id.auth_name_text);
                nameText.setText(mapList2.get(i) + "");
                authInfoLayout.addView(layout);
            }
            // Caps the scroll area at a dimension resource so a long key list scrolls instead of
            // pushing the confirm button off screen.
            scrollView.setMaxHeight(getResources().getDimensionPixelSize(
                    2131100209));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        cancelAndFinish();
    }

    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(2131427836);
        initViews();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_back) {
            cancelAndFinish();
        } else if (v.getId() == R.id.web_auth_activity_confirm_button) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Shared by the back button and the system back key so that both leave with the same cancelled
     * result.
     */
    public final void cancelAndFinish() {
        setResult(RESULT_CANCELED);
        finish();
    }

}
