/*
 * Runs real-name verification in one of three modes chosen by the authType extra: 0 goes through
 * the Alipay face service, 1 checks name plus ID number on the server, and 2 reuses the stored
 * name and ID number with a liveness check whose result is handed back to the caller. Each submit
 * sends a numbered request through requestManager, and onPostHandle dispatches the reply on that
 * number. Often the reply starts the next step: a liveness capture, whose result comes back in
 * onActivityResult, or the Alipay service, whose outcome is queried in its callback or on the next
 * onResume. Fields such as certToken, certifyId and recordId carry values from one reply into the
 * next request. A fail dialog can hand over to UnionPayAuthActivity.
 */
package com.zj.smartcity.zhijiang.activities.auth;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.client.android.R;

import com.alipay.mobile.android.verify.sdk.ServiceFactory;
import com.alipay.mobile.android.verify.sdk.interfaces.ICallback;
import com.zj.smartcity.zhijiang.ZjsyApplication;
import com.zj.smartcity.zhijiang.framework.BaseActivity;

import app.dialog3.LoadingDialog;
import app.dialog3.MessageDialog;
import app.city.marquee.listener.ScreenUtils;
import app.util.DensityUtil;
import app.face.liveness.FaceLivenessManager;
import app.net.http.ApiClient;
import app.net.http.ApiResult;
import app.util2.MaskUtils;
import app.util2.ModuleNavigator;
import app.util2.RegexValidator;
import app.util2.StatusBarUtil;
import app.util.prefs.DictionaryPrefs;
import app.widget.keyboard.custom.KeyboardHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * One click listener serves back, submit, the keyboard-hiding area, the ID field and the agreement
 * row; onClick routes them by view id.
 */
public class AuthActivity extends BaseActivity implements View.OnClickListener{
    public RelativeLayout backLayout;
    public ImageView headerImage;
    public RelativeLayout contentLayout;
    public RelativeLayout statusBarLayout;
    public EditText nameEdit;
    public EditText idCardEdit;
    public TextView submitButton;
    //隐藏键盘
    public RelativeLayout hideKeyboardLayout;
    /**
     * Custom keyboard bound only to idCardEdit; it stays off until the ID field is tapped and is
     * closed again by hideKeyBoard.
     */
    public KeyboardHelper keyboardHelper;
    public ApiClient requestManager;
    /**
     * Built in initRes, shown by showLoadingDialog while a face image is submitted, and closed at
     * the start of every onPostHandle.
     */
    public Dialog loadingDialog;
    public TextView titleView;
    /**
     * Holds cert_token from a 100110 or 100132 reply and is sent with the face image by verifyFace
     * or verifyFaceWithResult; before any such reply it is null and goes out as the text "null".
     */
    public String certToken;

    /**
     * 0, 1 or 2 from the launching intent, 0 when absent. It picks the title, whether fields are
     * prefilled and locked, whether the ID format is checked, and which request submit sends. Any
     * other value sets no title and leaves submit doing nothing.
     */
    public int authType;

    public RelativeLayout agreeLayout;
    public CheckBox agreeCheckBox;

    /**
     * certifyId and recordId are filled by startAlipayFace from the 100125 reply body and sent
     * back by queryCertifyResult, so the query must come after startAlipayFace.
     */
    public String certifyId ;
    public String recordId ;
    /**
     * Set by the Alipay callback when resultStatus is "9001"; onResume clears it and runs
     * queryCertifyResult once.
     */
    public boolean alipayPassed = false;


    /**
     * Read from the "key" extra and sent as appId in requests 100132 and 100133; it is null when
     * the extra is missing.
     */
    public String appKey;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_auth_activity);
        // Initialised before any reply can call startLiveness with request code 8 or 88.
        FaceLivenessManager.getInstance().init(this);
        // Replies to its requests arrive in onPostHandle, whose switch keys on the same numbers
        // passed to request.
        requestManager = new ApiClient(this, mHandler);
        initRes();

    }
    public final void initRes() {
        loadingDialog = new LoadingDialog(this);

        authType = getIntent().getIntExtra("authType",0);



        appKey = getIntent().getStringExtra("key");

        backLayout = findViewById(R.id.layout_back);
        headerImage = findViewById(R.id.image_top);
        contentLayout = findViewById(R.id.layout_content);
        statusBarLayout = findViewById(R.id.layout_status_bar);
        nameEdit = findViewById(R.id.edit_name);
        idCardEdit = findViewById(R.id.edit_idcard);

        hideKeyboardLayout = findViewById(R.id.layout_hide_keyboard);

        submitButton = findViewById(R.id.text_submit);
        titleView = findViewById(R.id.text_title);
        agreeCheckBox = findViewById(R.id.cb_agree);
        agreeLayout = findViewById(R.id.layout_agree);


        keyboardHelper = new KeyboardHelper(this);
        keyboardHelper.bindEditText(idCardEdit);
        keyboardHelper.setShowEnabled(false);
        idCardEdit.setOnClickListener(this);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) headerImage.getLayoutParams();
        // Header height keeps a 750:516 ratio to screen width, using integer division: a
        // 1080-pixel-wide screen gives 1080 * 516 / 750 = 743.
        params.height = ScreenUtils.getScreenWidth(this) * 516 / 750;
        headerImage.setLayoutParams(params);

        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(contentLayout.getLayoutParams());
        // The content card starts 205/258 of the way down the header, so it overlaps the image;
        // with a 743 header the top margin is 205 * 743 / 258 = 590. Side margins are 12dp and the
        // bottom margin is 43dp.
        params2.setMargins(DensityUtil.dip2px(this, 12), 205 * params.height / 258, DensityUtil.dip2px(this, 12), DensityUtil.dip2px(this, 43));
        contentLayout.setLayoutParams(params2);

        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(statusBarLayout.getLayoutParams());
        // Pushes the title bar down by the status bar's height.
        params3.setMargins(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
        statusBarLayout.setLayoutParams(params3);

        backLayout.setOnClickListener(this);
        hideKeyboardLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        agreeLayout.setOnClickListener(this);

        // Listeners are attached before the authType 2 prefill below, so those setText calls
        // already run the watchers and set the submit button's state.
        setupListeners();

        if(authType == 0){
            titleView.setText("支付宝实名认证");
        }else  if(authType == 1){
            titleView.setText("公安部实名认证");
        }else if(authType == 2){
            titleView.setText("公安部实名认证");

            nameEdit.setText(DictionaryPrefs.getInstance(this).getUserConfig("user_name"));
            // The masked ID is only for display: submitIdVerify reads the full number from the
            // stored config again, and both fields are locked, so the masked text can't be edited
            // or sent.
            idCardEdit.setText(MaskUtils.maskIdentifier(DictionaryPrefs.getInstance(this).getUserConfig("user_idcard")));
            nameEdit.setEnabled(false);
            idCardEdit.setEnabled(false);

        }
    }
    /**
     * All three listeners apply the same rule. Submit gets the blue gradient and is enabled only
     * when the name is non-empty, the ID passes RegexValidator.isIdCard (skipped for authType 2)
     * and the agreement box is checked; otherwise it is greyed and disabled. A change to the rule
     * must be made in all three.
     */
    public final void setupListeners() {
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                boolean isCurrentIdCardValid = false;
                if(authType == 2){
                    //如果是从公安部认证页面过来的话，不需要校验身份证是否正确
                    isCurrentIdCardValid = true;
                }else {
                    String currIdCard = idCardEdit.getText().toString();
                    isCurrentIdCardValid = RegexValidator.isIdCard(currIdCard);
                }

                // The name comes from s, the new text, while the ID and the checkbox are read from
                // their views.
                if (!TextUtils.isEmpty(s.toString()) && isCurrentIdCardValid && agreeCheckBox.isChecked()) {
                    submitButton.setBackgroundResource(R.drawable.bg_solid_gradient_1164e4_to_1e72ff_radius_25);
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setBackgroundResource(R.drawable.bg_solid_corner_25_b2b2b2);
                    submitButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        idCardEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                boolean isCurrentIdCardValid = false;
                 if(authType == 2){
                    //如果是从公安部认证页面过来的话，不需要校验身份证是否正确
                     isCurrentIdCardValid = true;
                }else {
                    String currIdCard = s.toString();
                    isCurrentIdCardValid = RegexValidator.isIdCard(currIdCard);
                }

                if (isCurrentIdCardValid && !TextUtils.isEmpty(nameEdit.getText().toString()) && agreeCheckBox.isChecked()) {
                    submitButton.setBackgroundResource(R.drawable.bg_solid_gradient_1164e4_to_1e72ff_radius_25);
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setBackgroundResource(R.drawable.bg_solid_corner_25_b2b2b2);
                    submitButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                boolean isCurrentIdCardValid = false;
                if(authType == 2){
                    //如果是从公安部认证页面过来的话，不需要校验身份证是否正确
                    isCurrentIdCardValid = true;
                }else {
                    String currIdCard = idCardEdit.getText().toString();
                    isCurrentIdCardValid = RegexValidator.isIdCard(currIdCard);
                }

                if(isChecked && isCurrentIdCardValid && !TextUtils.isEmpty(nameEdit.getText().toString())){
                    submitButton.setBackgroundResource(R.drawable.bg_solid_gradient_1164e4_to_1e72ff_radius_25);
                    submitButton.setEnabled(true);
                }else {
                    submitButton.setBackgroundResource(R.drawable.bg_solid_corner_25_b2b2b2);
                    submitButton.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_back:
                finish();
                break;
            case R.id.text_submit:

                // Submit dispatches on authType: 0 sends 100125, 1 sends 1001574 and 2 sends
                // 100132; each reply continues in onPostHandle.
                if(authType == 0){
                    submitCertify();
                }else if(authType == 1){
                    this.submitNameIdVerify();
                }else if(authType == 2){
                    this.submitIdVerify();
                }


                break;
            case R.id.layout_hide_keyboard:
                hideKeyBoard();
                break;

            case R.id.edit_idcard:
                // The custom keyboard is enabled only on this tap, after initRes turned it off.
                keyboardHelper.setShowEnabled(true);
                keyboardHelper.showKeyboard(idCardEdit);
                break;

            case R.id.layout_agree:
                // Flipping the box fires the checked-change listener, which re-evaluates the
                // submit button.
                boolean isChecked = agreeCheckBox.isChecked();
                if(isChecked){
                    agreeCheckBox.setChecked(false);
                }else {
                    agreeCheckBox.setChecked(true);
                }
                break;

        }
    }

    /**
     * 公安部认证
     */
    public final void submitIdVerify() {


        Map<String, String> params = new HashMap<>();
        params.put("name", nameEdit.getText().toString());
        // The unmasked number from the stored config is sent, not the masked text shown in
        // idCardEdit.
        params.put("idcard", DictionaryPrefs.getInstance(this).getUserConfig("user_idcard"));
        params.put("appId",appKey);
        params.put("client_id", "YOUR_CLIENT_ID");
        params.put("client_secret", "YOUR_CLIENT_SECRET");
        // A successful reply stores cert_token and starts liveness capture with request code 88.
        requestManager.request(100132, params);
        // Both this wait dialog and the loading dialog used for face images are dismissed when any
        // reply reaches onPostHandle.
        showWaitDialog(true);
    }

    /**
     * 支付宝认证
     */
    public final void submitCertify(){
        Map<String, String> params = new HashMap<>();
        params.put("name", nameEdit.getText().toString());
        params.put("idcard", idCardEdit.getText().toString());
        // The reply's JSON is passed whole to startAlipayFace, which reads its body object.
        requestManager.request(100125, params);
        showWaitDialog(true);
    }

    /**
     * 隐藏键盘
     */
    public final void hideKeyBoard(){
        // Hides both the system input method and the custom ID keyboard; any exception is only
        // printed.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        try {
            imm.hideSoftInputFromWindow(hideKeyboardLayout.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            keyboardHelper.hideKeyboard(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 8 matches startLiveness(this, 8) after a 100110 reply. A successful capture sends
        // the image through verifyFace, and a null data intent does nothing at all.
        if (requestCode == 8) {
            if (data != null) {
                boolean isSuccess = data.getBooleanExtra("success", false);
                String faceImg = data.getStringExtra("data");
                String msg = data.getStringExtra("msg");
                if (isSuccess) {
                    verifyFace(faceImg);

                } else {
                    // 活体检测失败
                    Toast.makeText(this, "活体检测失败" ,Toast.LENGTH_SHORT).show();

                }
            }
        } else if (requestCode == 88) {

            // Code 88 matches the liveness run started after 100132; success continues with
            // verifyFaceWithResult and request 100133.
            if (data != null) {
                boolean isSuccess = data.getBooleanExtra("success", false);
                String faceImg = data.getStringExtra("data");
                String msg = data.getStringExtra("msg");
                if (isSuccess) {
                    // 活体检测成功
                    verifyFaceWithResult(faceImg);
                } else {
                    Toast.makeText(this, "活体检测失败" ,Toast.LENGTH_SHORT).show();

                }

                System.out.println("----LIVEFACE_DETECT---onActivityResult---"+ data.getStringExtra("msg"));

            }
        }else if(requestCode ==200){
            // Code 200 comes from UnionPayAuthActivity, opened by the fail dialog. RESULT_OK is
            // passed on to this screen's caller, 400 closes without setting a result, and any
            // other code leaves this screen open.
            if(resultCode == RESULT_OK){
                setResult(RESULT_OK);
                this.finish();
            }else if(resultCode == 400){
                this.finish();
            }
        }
    }

    /**
     * 提交活体检测信息
     */
    public final void verifyFace(String faceImg){

        Map<String, String> params = new HashMap<>();
        // String concatenation turns a null value into the text "null", so each parameter is
        // always present.
        params.put("faceImg", ""+faceImg);
        params.put("certToken", ""+certToken);
        params.put("id", ""+ DictionaryPrefs.getInstance(this).getDefault("user_id"));
        requestManager.request(100111, params);
        showLoadingDialog(true);

    }

    /**
     * 提交活体检测信息
     */
    public final void verifyFaceWithResult(String faceImg){

        Map<String, String> params = new HashMap<>();
        params.put("faceImg", ""+faceImg);
        params.put("certToken", ""+certToken);
        // Unlike verifyFace, this also sends appKey, and its reply, 100133, is returned to the
        // caller rather than marking the user verified.
        params.put("appId",appKey);

        params.put("id", ""+ DictionaryPrefs.getInstance(this).getDefault("user_id"));
        requestManager.request(100133, params);
        showLoadingDialog(true);

    }

    /**
     * 查询支付宝认证结果
     */
    public void queryCertifyResult(){
        Map<String, String> params = new HashMap<>();
        // Both ids come from the last startAlipayFace; if it never ran, they are sent as "null".
        params.put("certifyId", ""+certifyId);
        params.put("id", ""+recordId);
        requestManager.request(100126, params);
        showWaitDialog(true);
    }

    /**
     * 姓名 + 身份证校验
     */
    public final void submitNameIdVerify() {
        Map<String, String> params = new HashMap<>();
        params.put("realName", nameEdit.getText().toString());
        params.put("idCardNo", idCardEdit.getText().toString());
        // A reply with passed equal to "true" marks the user verified; any other reply only shows
        // a toast.
        requestManager.request(1001574, params);
        showWaitDialog(true);
    }

    @Override
    public void onPostHandle(int type, Object o, int code, String message) {
        // Both dialogs close before any branch runs, whatever the reply; dismissLoadingDialog
        // relies on initRes having built loadingDialog.
        dismissWaitDialog();
        dismissLoadingDialog();
        super.onPostHandle(type, o, code, message);
        System.out.println("--liveface--------user_rz_getCertTokenForH5-----" +  "t:"+type +"|m:"+message +"|o:"+o + "|"+ModuleNavigator.isSuccessCode(code));
        // On a success code o is cast to ApiResult; the numbered case picks the next step, and
        // unknown numbers are ignored.
        if(ModuleNavigator.isSuccessCode(code)) {
            ApiResult result = (ApiResult) o;
            switch (type) {
                case 100110:
                    JSONObject jo = result.getJson().optJSONObject("data");

                    String m = message;
                    if(TextUtils.isEmpty(m)){
                        m = "认证失败";
                    }

                    // Unless the server asks to switch channel, the token is kept and liveness
                    // starts with code 8. Otherwise the fail dialog offers the UnionPay route,
                    // showing "认证失败" when the message is empty.
                    if(!jo.optString("shouldSwitchChannel").equals("true")){
                        certToken = jo.optString("cert_token");
                        FaceLivenessManager.getInstance().startLiveness(this, 8);
                    }else {
                        showFailDialog(m);
                    }
                    break;
                case 100132:
                    JSONObject joId = result.getJson().optJSONObject("data");
                    certToken = joId.optString("cert_token");
                    System.out.println("--liveface--------user_rz_getCertTokenForId-----");
                    FaceLivenessManager.getInstance().startLiveness(this, 88);
                    break;
                case 100133:

                    JSONObject joAuthResult = result.getJson().optJSONObject("data");
                    Intent intent = new Intent();
                    // The data object goes back as a JSON string under yztAuthResult with
                    // RESULT_OK; this path does not record the user as verified.
                    intent.putExtra("yztAuthResult",joAuthResult.toString());
                    setResult(RESULT_OK,intent);
                    AuthActivity.this.finish();
                    break;
                case 100111:
                    JSONObject job = (JSONObject) result.getData();
                    // These success steps match those of 1001574 and 100126: mark verified, set
                    // user type "0", send message 4 with the three forwarded extras, return
                    // RESULT_OK and finish.
                    if(!job.optString("shouldSwitchChannel").equals("true")){
                        Toast.makeText(this,  message, Toast.LENGTH_SHORT).show();
                        // Verified from now on: the settings and the "my" tab read these.
                        DictionaryPrefs.getInstance(this).saveUserConfig("isAuth", "1");
                        ZjsyApplication.getInstance().saveUserType("0");
                        ZjsyApplication.getInstance().sendMainMessage(4, new String[]{getIntent().getStringExtra("moduleKey"), getIntent().getStringExtra("result"),getIntent().getStringExtra("moduleUrl")});
                        setResult(RESULT_OK);
                        this.finish();
                    }else {
                        showFailDialog(TextUtils.isEmpty(message) ? "认证失败" : message);
                    }

                    break;
                case 1001574:
                    Object data = result.getData();
                    JSONObject json = ((JSONObject) data);
                    if (json.optString("passed").equals("true")) {
                        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                        // Verified from now on: the settings and the "my" tab read these.
                        DictionaryPrefs.getInstance(this).saveUserConfig("isAuth", "1");
                        ZjsyApplication.getInstance().saveUserType("0");
                        ZjsyApplication.getInstance().sendMainMessage(4, new String[]{getIntent().getStringExtra("moduleKey"), getIntent().getStringExtra("result"),getIntent().getStringExtra("moduleUrl")});
                        setResult(RESULT_OK);
                        this.finish();
                    } else {
                        Toast.makeText(this, TextUtils.isEmpty(message) ? "认证失败" : message, Toast.LENGTH_SHORT).show();
                    }



                    break;
                case 100125:
                    //支付宝认证
                    JSONObject joZMXYURL = result.getJson();
                    startAlipayFace(joZMXYURL);

                    break;
                case 100126:

                    //支付宝认证动作完成之后查询结果接口
                    JSONObject joZMXYRESULT = (JSONObject) result.getData();
                    // An absent shouldSwitchChannel reads as an empty string, so it counts as
                    // success just like any value other than "true".
                    if(!joZMXYRESULT.optString("shouldSwitchChannel").equals("true")){
                        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                        // Verified from now on: the settings and the "my" tab read these.
                        DictionaryPrefs.getInstance(this).saveUserConfig("isAuth", "1");
                        ZjsyApplication.getInstance().saveUserType("0");
                        ZjsyApplication.getInstance().sendMainMessage(4, new String[]{getIntent().getStringExtra("moduleKey"), getIntent().getStringExtra("result"),getIntent().getStringExtra("moduleUrl")});
                        setResult(RESULT_OK);
                        this.finish();
                    }else {
                        showFailDialog(TextUtils.isEmpty(message) ? "认证失败" : message);
                    }
                    break;
            }
        }else {
            // On failure, 1001574 only toasts, the Alipay and face-image steps toast or offer the
            // switch dialog, and 100132 and 100133 only toast.
            switch (type) {
                case 1001574:
                    Toast.makeText(this, TextUtils.isEmpty(message) ? "认证失败" : message, Toast.LENGTH_SHORT).show();
                    break;

                case 100125:
                case 100126:
                case 100110:
                case 100111:


                    // A failed request (no network, no reply) leaves data null: read it as empty.
                    Object failData = ((ApiResult) o).getData();
                    JSONObject joZMXYRESULT = failData instanceof JSONObject ? (JSONObject) failData : new JSONObject();
                    String messageResult = message;
                    if(TextUtils.isEmpty(messageResult)){
                        messageResult = "认证失败";
                    }

                    // The empty fallback has no shouldSwitchChannel, so a null reply ends in a
                    // toast, never the dialog.
                    if(!joZMXYRESULT.optString("shouldSwitchChannel").equals("true")){
                        Toast.makeText(this, messageResult, Toast.LENGTH_SHORT).show();
                    }else {
                        showFailDialog(messageResult);
                    }

                    break;

                case 100132:
                case 100133:

                    String messageResultH5 = message;
                    if(TextUtils.isEmpty(messageResultH5)){
                        messageResultH5 = "认证失败";
                    }
                    Toast.makeText(this, messageResultH5, Toast.LENGTH_SHORT).show();

                    break;

            }

        }

    }

    @Override
    public void setStatusBar() {
        StatusBarUtil.setLightStatusBar(this, false);
    }

    /**
     * 失败弹窗
     * @param msg
     */
    public final void showFailDialog(String msg){
        // The primary button, "更换认证方式", opens UnionPayAuthActivity with the forwarded extras; the
        // secondary button's handler does nothing here.
        MessageDialog messageDialog = new MessageDialog(this,"认证失败", msg,"更换认证方式","再次尝试");
        messageDialog.show();
        messageDialog.setListener(new MessageDialog.MessageListener() {
            @Override
            public void onPrimary() {
                Intent intent = new Intent(AuthActivity.this,UnionPayAuthActivity.class);
                intent.putExtra("moduleKey", getIntent().getStringExtra("moduleKey"));
                intent.putExtra("result", getIntent().getStringExtra("result"));
                intent.putExtra("moduleUrl", getIntent().getStringExtra("moduleUrl"));

                // Request 200's result is handled in onActivityResult, which may close this screen
                // too.
                startActivityForResult(intent, 200);
            }

            @Override
            public void onSecondary() {

            }
        });
    }

    public final void showLoadingDialog(boolean cancelable) {
        // A dialog that is already showing is skipped, so repeated calls keep one instance;
        // touches outside never cancel it.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.setCancelable(cancelable);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
        }
    }

    public final void dismissLoadingDialog() {

        if(loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onResume() {


            // The flag is cleared before querying, so later resumes don't query again.
            if(alipayPassed){

                alipayPassed = false;

                queryCertifyResult();

            }



        System.out.println("------alipayface-------onResume----");
        super.onResume();
    }

    /**
     * Reads the body object of the 100125 reply and keeps its id and certifyId for
     * queryCertifyResult. It then starts the Alipay verification service with bizCode FACE_SDK and
     * the body's url and certifyId. Any exception, including a reply without body, is printed, and
     * no query follows.
     */
    public void startAlipayFace(JSONObject respFace){


        try {
            ServiceFactory sf = ServiceFactory.build();

            String bizCode = sf.getBizCode(this);
            JSONObject  body = respFace.optJSONObject("body");

            String respFaceStr = respFace.toString();

            System.out.println("--faceregist--------respFace-----" + respFaceStr.length());

            JSONObject objBody = respFace.optJSONObject("body");
            String idCard = objBody.optString("idcard");
            String name = objBody.optString("name");
            String url = objBody.optString("url");
            recordId = objBody.optString("id");
            certifyId = objBody.optString("certifyId");

            // The service request uses fastjson's JSONObject, unlike the org.json replies
            // elsewhere in this class.
            com.alibaba.fastjson.JSONObject request = new com.alibaba.fastjson.JSONObject();
            request.put("bizCode", "FACE_SDK");
            request.put("url", url);
            request.put("certifyId", certifyId);

            System.out.println("------getZmxyUrlAPP---request----" + request.toJSONString());

            ServiceFactory.build().startService(AuthActivity.this, request, new ICallback() {
                @Override
                public void onResponse(Map<String, String> response) {
                    try {
                        String resultStatus = response.get("resultStatus");
                        String result = response.get("result");
                        System.out.println("-----startService------onResponse-----" + response);

                        // "9001" postpones the query to the next onResume via alipayPassed; every
                        // other status, "9000" included, queries at once.
                        if("9001".equals(resultStatus)){
                            alipayPassed = true;
                        }else if("9000".equals(resultStatus)){
                            queryCertifyResult();
                        }else {
                            queryCertifyResult();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }


                }
            });


        }catch (Exception e){
            e.printStackTrace();
        }

    }

}
