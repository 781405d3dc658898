/*
 * Shows a gesture-pattern unlock screen over the user's avatar. A completed pattern is checked by
 * LocusPassWordView; a match sends the high and low temperatures through ZjsyApplication and
 * closes the screen, while misses count up in a static counter. On the third miss a dialog offers
 * only a switch to the login flow, and the logout button goes there directly; both reset the
 * counter. Back presses are swallowed, so the screen closes only on success or through the back
 * layout.
 */
package com.ixlavik.intelligenceportal.utils.gird;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.R;
import com.zj.smartcity.zhijiang.ZjsyApplication;
import com.zj.smartcity.zhijiang.framework.BaseActivity;

import app.util.AppFileManager;
import app.util.BitmapProcessor;
import app.util.prefs.DictionaryPrefs;
import app.dialog3.MessageDialog;

public class GridInputActivity extends BaseActivity implements View.OnClickListener {
    public LocusPassWordView passwordView;
    public TextView logoutButton = null;
    public ImageView headIcon = null;
    /**
     * Static, so misses carry over when the screen is reopened in the same process; reset only on
     * success or when leaving for login.
     */
    public static int wrongPasswordCount = 0;
    public RelativeLayout loadingLayout = null;
    public RelativeLayout passwordLayout = null;
    public RelativeLayout backLayout = null;
    public String needLoginPre = null;
    public Toast toast;

    public GridInputActivity() {
        String imgPath = AppFileManager.registerImageDir + "/" + IpApplication.getInstance().getUserIdStr() + "/user.jpg";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid_input);
        needLoginPre = getIntent().getStringExtra("isNeedLoginPre");
        needLoginPre="0";

        logoutButton = (TextView) findViewById(R.id.start_logout);
        headIcon = (ImageView) findViewById(R.id.img_head_icon);
        loadingLayout = (RelativeLayout) findViewById(R.id.re_loading_layout);
        passwordLayout = (RelativeLayout) findViewById(R.id.re_password_layout);
        backLayout = (RelativeLayout) findViewById(R.id.re_back_layout);
        loadHeadIcon(headIcon);
        logoutButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        passwordView = (LocusPassWordView) findViewById(R.id.lpwv);
        passwordView.setOnCompleteListener(new LocusPassWordView.OnCompleteListener() {
            @Override
            public void onComplete(String mPassword) {
                System.out.println("wrongTime---" + wrongPasswordCount);
                if (passwordView.verifyPassword(mPassword)) {
                    // The message is a three-element array: high temperature, an empty middle
                    // entry, low temperature.
                    ZjsyApplication.getInstance().sendArrayMessage(
                            new String[] { ZjsyApplication.getInstance().getTemperatureHigh(), "",
                                    ZjsyApplication.getInstance().getTemperatureLow() });
                    System.out.println("wrongTime---"+wrongPasswordCount);
                    wrongPasswordCount = 0;
                    finish();
                } else {
                    wrongPasswordCount++;
                    // The dialog appears on exactly the third consecutive miss; the drawn pattern
                    // is not cleared in this branch.
                    if (wrongPasswordCount == 3) {
                        MessageDialog messageDialog = new MessageDialog(GridInputActivity.this, "提示", "失败次数过多，请更换登录方式",
                                "确认", "");
                        messageDialog.show();
                        messageDialog.setListener(new MessageDialog.MessageListener() {

                            @Override
                            public void onSecondary() {

                            }

                            @Override
                            public void onPrimary() {
                                // 调用强制注销

                                wrongPasswordCount = 0;
                                ZjsyApplication.getInstance().navigateToLogin();
                            }
                        });
                    } else {
                        // Earlier misses show a toast and clear the drawn pattern so the user can
                        // retry.
                        showMessage(GridInputActivity.this, "密码输入错误,请重新输入");
                        passwordView.clearPassword();
                    }
                }
            }
        });
    }

    public final void loadHeadIcon(final ImageView headIcon) {
        String filepath = DictionaryPrefs.getInstance(this).getUserConfig("user_avatorurl");
        // The avatar is loaded only when the stored address is not null, empty or the literal
        // "null"; otherwise the layout's image stays.
        if (filepath != null && !filepath.equals("") && !filepath.equals("null")) {
            /**
             * 初始化头像
             */
            ZjsyApplication.getInstance().getScaledImageLoader().get(filepath, new ImageLoader.ImageListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Failed loads fall back to the bundled head icon.
                    headIcon.setImageDrawable(getResources().getDrawable(R.drawable.head_icon));
                }

                @Override
                public void onResponse(ImageLoader.ImageContainer ic, boolean isImmediate) {
                    {
                        // Volley's ImageLoader may call onResponse first with no bitmap when the
                        // image is not cached, so the null check waits for the real one.
                        if (ic.getBitmap() != null) {
                            headIcon.setImageBitmap(BitmapProcessor.process(ic.getBitmap()));
                        }
                    }
                }
            });
        }
    }
    /**
     * Empty, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.start_logout:
                wrongPasswordCount = 0;
                ZjsyApplication.getInstance().navigateToLogin();
                break;
            case R.id.re_back_layout:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When needLoginPre is "1", the password area is hidden behind the loading layout for 1500
        // ms; the 1000 ms ticks do nothing.
        if (!TextUtils.isEmpty(needLoginPre) && "1".equals(needLoginPre)) {
            loadingLayout.setVisibility(View.VISIBLE);
            passwordLayout.setVisibility(View.GONE);
            new CountDownTimer(1500, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    loadingLayout.setVisibility(View.GONE);
                    passwordLayout.setVisibility(View.VISIBLE);
                }
            }.start();

        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Static helper that shows the message through the given activity's shared toast.
     */
    public static void showMessage(GridInputActivity activity, CharSequence cs) {
        activity.showToast(cs);
    }

    public final void showToast(CharSequence cs) {
        // One Toast is reused, so repeated errors replace its text instead of queuing new toasts.
        if (toast == null) {
            toast = Toast.makeText(this, cs, Toast.LENGTH_SHORT);
        } else {
            toast.setText(cs);
        }
        toast.show();
    }
}
