/*
 * Collects a water account number, a holder name and a supplier company, and binds them to the
 * family id received in the launching intent. Startup loads the company list (request 100074) and
 * preselects its first entry. The submit button validates the form and sends a bind request
 * (100073). A bind whose addResult status is "0" triggers an account-list request (100070), and
 * only that request's success opens the account list screen and closes this one. All three
 * responses arrive through onPostHandle, so each request id must match a case there; offline start
 * and company-load failure end in a blocking dialog that finishes the activity.
 */
package com.zj.smartcity.zhijiang.activities.water;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.client.android.R;

import com.ixlavik.intelligenceportal_extends.recorddb.RecordManager;
import com.zj.smartcity.zhijiang.framework.BaseActivity;

import com.google.gson.Gson;
import app.util.AppDialogUtil;
import app.util.StringUtils2;
import app.portal.core.model.payment.fee.FeeCompany;
import app.net.http.ApiClient;
import app.net.http.ApiResult;
import app.util2.ModuleNavigator;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in public fields set up in onCreate; selectedCompany stays null until the
 * company list or the chooser supplies one, and submit is refused while it is null.
 */
public class NewWaterBindActivity extends BaseActivity implements View.OnClickListener{
    public Button submitButton;
    public EditText nameInput;
    public EditText cardNoInput;
    public RelativeLayout backButton;
    public TextView titleView;


    /**
     * Sends numbered requests whose results come back through mHandler into onPostHandle.
     */
    public ApiClient requestHelper;
    /**
     * Comes from the water_oper extra; only the value water_edit switches the title and button to
     * edit wording, and any other value, null included, uses the add wording.
     */
    public String operation;
    /**
     * Comes from the familyid extra and is sent as idCard in both the bind request and the
     * account-list request.
     */
    public String familyId;
    public LinearLayout companyLayout;
    public RelativeLayout companySelector;
    public FeeCompany selectedCompany;
    public TextView companyName;
    public Gson gson;

    /**
     * The dialog cannot be closed by back or by an outside touch, so its cancel button is the only
     * way out, and that button both dismisses it and finishes the activity.
     */
    public final void showMessageAndExit(String message) {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_full_black, null);
        // ARGB colour with alpha 0xb0 over black, which dims the screen behind the message.
        view.setBackgroundColor(0xb0000000);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        TextView dialog_title = (TextView) view.findViewById(R.id.dialog_message);
        RelativeLayout cancer_btn = (RelativeLayout) view.findViewById(R.id.cancel_btn);
        dialog_title.setText(message);
        cancer_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    @Override
    public void onPostHandle(int actionId, Object object, int status, String message) {
        // The wait dialog is dismissed before any branch so it never outlives a response, whether
        // the request succeeded or failed.
        super.onPostHandle(actionId, object, status, message);
        dismissWaitDialog();
        if(ModuleNavigator.isSuccess(status)) {
            switch (actionId) {
                case 100070: {
                    // The list response's data is not read here; this case only navigates, and
                    // finishing keeps back from returning to the filled form.
                    Intent goWater = new Intent(NewWaterBindActivity.this, NewWaterListActivity.class);
                    goWater.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    goWater.putExtra("familyid", familyId);
                    goWater.putExtra("title", "水费查询与缴纳");
                    startActivity(goWater);
                    finish();
                    break;
                }
                case 100073: {
                    ApiResult result = (ApiResult) object;
                    JSONObject jsonData = (JSONObject) result.getData();

                    try {
                        JSONObject jsonResult = jsonData.getJSONObject("addResult");
                        // Only status "0" moves on to the list, but the server message is toasted
                        // either way, so a refused bind shows its reason while the form stays
                        // open.
                        if ("0".equals(jsonResult.optString("status"))) {
                            goToWaterList();
                        }
                        Toast.makeText(NewWaterBindActivity.this, (String) jsonResult.optString("message"), Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 100074: {
                    ApiResult result = (ApiResult) object;
                    JSONObject jsonData = (JSONObject) result.getData();

                    try {
                        // A missing companyList key throws JSONException, which is only logged,
                        // leaving no company selected.
                        JSONArray companylist = jsonData.getJSONArray("companyList");

                        handleCompanyList(companylist);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                } default:
                    break;
            }
        } else {
            switch (actionId) {
                case 100073:
                    // A failed bind falls back to a generic text when the server sent no message.
                    if (message == null || "".equals(message)) {
                            Toast.makeText(NewWaterBindActivity.this, "绑定失败", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(NewWaterBindActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 100074: {
                    // Without a company list the form can never pass validation, so the screen
                    // offers only an exit.
                    showMessageAndExit(getResources().getString(R.string.get_water_accounts_null));
                    break;
                }
                default:
                    break;
            }
        }
    }


    /**
     * The navigation itself happens in the 100070 success case of onPostHandle, not here.
     */
    public final void goToWaterList() {
        Map<String, String> param = new HashMap<>();
        param.put("idCard", familyId);
        requestHelper.request(100070, param);
        showWaitDialog(true);
    }

    /**
     * Takes no parameters; onCreate calls it once, and only when the network is available.
     */
    public final void loadCompanyList() {
        HashMap<String, String> param = new HashMap<>();
        requestHelper.request(100074, param);
        showWaitDialog(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water_bind);

        gson = new Gson();
        familyId = getIntent().getStringExtra("familyid");
        operation = getIntent().getStringExtra("water_oper");
        nameInput = (EditText) findViewById(R.id.id_user_name);
        cardNoInput = (EditText) findViewById(R.id.id_card_no);
        companyName = (TextView) findViewById(R.id.id_water_company);
        companyLayout = (LinearLayout) findViewById(R.id.company_layout);
        companySelector = (RelativeLayout) findViewById(R.id.rl_water_company);

        // An optional account extra prefills the card number field; without it the field keeps its
        // layout default.
        String accountNo = getIntent().getStringExtra("account");
        if (accountNo != null) {
            cardNoInput.setText(accountNo);
        }
        submitButton = (Button) findViewById(R.id.id_bind_btn);
        titleView = (TextView) findViewById(R.id.text_title);
        if ("water_edit".equals(operation)) {
            titleView.setText("修改账号");
            submitButton.setText("确认修改");
        } else {
            titleView.setText("添加账号");
            submitButton.setText("确认添加");
        }        
        backButton = (RelativeLayout) findViewById(R.id.id_btn_leave);
        requestHelper = new ApiClient(this, mHandler);

        submitButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        companySelector.setOnClickListener(this);

        // An offline start shows the exit dialog instead of a form that could never be submitted.
        if (AppDialogUtil.isNetworkAvailable(this)) {
            loadCompanyList();
        } else {
            showMessageAndExit(getResources().getString(R.string.air_mode_err));
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_bind_btn:
                String userName = nameInput.getText().toString();
                String accountNo = cardNoInput.getText().toString();
                // Checks run company, then card number, then name; the first failure toasts and
                // returns without sending anything. Input of spaces alone passes the empty checks.
                if (selectedCompany == null) {
                    Toast.makeText(NewWaterBindActivity.this, "请先选择公司", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (accountNo.equals("")) {
                    Toast.makeText(NewWaterBindActivity.this, "请输入卡号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (userName.equals("")) {
                    Toast.makeText(NewWaterBindActivity.this, "请输入用户名", Toast.LENGTH_SHORT).show();
                    return;
                }

                bindCard(accountNo, userName);

                // mPopupDialog is inherited; it is shown only when it exists and is not already
                // visible.
                if (mPopupDialog != null && !mPopupDialog.isShowing()) {
                    mPopupDialog.show();
                }
                break;
            case R.id.id_btn_leave:
                // When outMark is 1, as the list screen sets it when it finds no accounts, a
                // module-exit record tagged with the key extra is written before closing.
                if (1 == getIntent().getIntExtra("outMark", 0)) {
                    // 添加日志表
                    RecordManager recordManager = RecordManager.getInstance(this);
                    recordManager.addRecord("moduleOut", getIntent().getStringExtra("key"), "");
                }
                this.finish();
                break;
            case R.id.rl_water_company:
                Intent gas_company_select = new Intent(this, FeeChooseCompanyActivity.class);
                // The current selection is handed to the chooser, and the choice comes back in
                // onActivityResult under request code 1234.
                gas_company_select.putExtra("company", selectedCompany);
                startActivityForResult(gas_company_select, 1234);
                break;
            default:
                break;
        }
    }

    /**
     * Callers must have checked that selectedCompany is non-null, because its company id is read
     * directly into the request.
     */
    public final void bindCard(String accountNo, String userName) {
        Map<String, String> param = new HashMap<>();
        param.put("cardNo", accountNo);
        param.put("name", userName);
        param.put("idCard", familyId);
        param.put("companyId", selectedCompany.getCompanyId());
        requestHelper.request(100073, param);
        showWaitDialog(true);
    }

    /**
     * Parses the array into FeeCompany objects with Gson. The first company becomes the default
     * only when nothing is selected yet and the list has entries, so a company already picked in
     * the chooser is kept.
     */
    public final void handleCompanyList(JSONArray jsonArray) {
        Type type = new com.google.gson.reflect.TypeToken<List<FeeCompany>>() {}.getType();
        List<FeeCompany> list = gson.fromJson(jsonArray.toString(), type);
        if (selectedCompany == null && list != null && !list.isEmpty()) {
            setSelectedCompany(list.get(0));
        }
    }

    /**
     * Keeps the field and the displayed name in step.
     */
    public final void setSelectedCompany(FeeCompany company) {
        selectedCompany = company;
        companyName.setText(selectedCompany.getCompanyName());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are needed: a cancelled chooser returns a different result code and leaves
        // the current company untouched.
        if (resultCode == RESULT_OK && requestCode == 1234) {
            FeeCompany company = (FeeCompany) data.getSerializableExtra("company");
            setSelectedCompany(company);
        }
    }

    @Override
    public void onBackPressed() {
        // Mirrors the back-button branch of onClick, so the exit is logged however the user
        // leaves.
        if (1 == getIntent().getIntExtra("outMark", 0)) {
            RecordManager recordManager = RecordManager.getInstance(this);
            recordManager.addRecord("moduleOut", getIntent().getStringExtra("key"), "");
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        StringUtils2.release(true);
    }
}
