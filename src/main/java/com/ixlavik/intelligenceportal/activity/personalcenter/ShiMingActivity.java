/*
 * Shows the user's real-name details and lets them edit the company and position fields. onCreate
 * finds the views, binds the clicks and sends request 2930. Its ApiResult reply is turned into an
 * ElectronicDetailRequest in the four-argument onPostHandle, and showInfo then fills the text
 * views. Tapping the company or job row opens a prefilled PersonCenterDialog. When the dialog is
 * confirmed and the network is connected, request 2931 is sent with one field. A successful 2931
 * sends 2930 again, so the screen shows what was saved.
 */
package com.ixlavik.intelligenceportal.activity.personalcenter;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.client.android.R;

import com.ixlavik.intelligenceportal.BaseActivity;

import app.util.AppDialogUtil;
import app.callback.Callback;
import app.network.NetworkRequest;
import app.portal.core.data.user.realname.ElectronicDetailRequest;

import java.util.HashMap;
import app.net.http.ApiResult;
import app.util2.ModuleNavigator;
import com.google.gson.Gson;

/**
 * 实名认证信息
 */
public class ShiMingActivity extends BaseActivity implements View.OnClickListener {

    //标题区域
    public RelativeLayout backLayout;//返回
    public TextView titleText;

    public TextView nameText;//真实姓名
    public TextView idNumberText;//证件号码
    public TextView phoneText;//联系电话
    public TextView addressText;//地址
    public TextView nationText;//民族
    public TextView positionText;//职位

    public RelativeLayout companyRow;//公司
    public RelativeLayout jobRow;//职务

    public TextView companyText;//公司
    public TextView jobText;//职务

    //request
    public NetworkRequest request;

    //请求返回结果
    public ElectronicDetailRequest personInfo;

    //保存信息
    public String companyName;
    /**
     * Value of getOtherCompany, used only to prefill the company dialog when companyName is empty.
     */
    public String companyNameAlt;
    public String jobName;

    /**
     * Holds the most recently shown dialog; its confirm listener reads the typed text back from
     * this field.
     */
    public PersonCenterDialog editDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_graduate_info);
        request = new NetworkRequest(this, mHandler, this);
        initRes();
        bindClickListeners();
        requestInfo();
    }

    @Override
    public void onPostHandle(int requestID, Object response, boolean isSuccess,
                             int errCode, String errMsg) {
        super.onPostHandle(requestID, response, isSuccess, errCode);
        if(mPopupDialog!=null && mPopupDialog.isShowing())
        {
            mPopupDialog.dismiss();
        }
        if(isSuccess) {
            switch (requestID) {
                case 2930:
                    // Kept so the latest reply stays available after showInfo.
                    this.personInfo = (ElectronicDetailRequest) response;
                    showInfo(this.personInfo);
                    break;
                case 2931:
                    // After a successful update the details are fetched again instead of editing
                    // the views in place.
                    requestInfo();
                    break;
            }
        }else{
            if (errMsg != null && !"".equals(errMsg)) {
                Toast.makeText(this, errMsg, Toast.LENGTH_LONG).show();
            } else {
                AppDialogUtil.showRequestFailed(this);
            }
        }
    }

    public final void showInfo(ElectronicDetailRequest electronicDetailRequest){
        Resources resources = this.getResources();
        nameText.setText(electronicDetailRequest.getRealName());
        idNumberText.setText(electronicDetailRequest.getIdNumber());
        phoneText.setText(electronicDetailRequest.getPhone());
        addressText.setText(electronicDetailRequest.getBirthAddress());
        nationText.setText(electronicDetailRequest.getNation());
        positionText.setText(electronicDetailRequest.getPersonality());

        positionText.setText(electronicDetailRequest.getPersonality());
        // companyName, companyNameAlt and jobName are cached here so onClick can prefill the edit
        // dialog.
        companyName = electronicDetailRequest.getCompany();
        companyNameAlt = electronicDetailRequest.getOtherCompany();
        if(companyName!=null && !"".equalsIgnoreCase(companyName)){
            companyText.setText(companyName);
            companyText.setTextColor(resources.getColor(R.color.private_blue));
        }else{
            companyText.setText("添加");
            companyText.setTextColor(resources.getColor(R.color.private_content));
        }

        jobName = electronicDetailRequest.getPosition();
        if(jobName!=null && !"".equalsIgnoreCase(jobName)){
            jobText.setText(jobName);
            jobText.setTextColor(resources.getColor(R.color.private_blue));
        }else{
            jobText.setText("添加");
            jobText.setTextColor(resources.getColor(R.color.private_content));
        }

    }

    public final void initRes(){
        //banner区域
        titleText = (TextView) findViewById(R.id.text_title);
        backLayout = (RelativeLayout) findViewById(R.id.layout_back);
        nameText = (TextView) findViewById(R.id.txt_ficationinformation_name);
        idNumberText = (TextView) findViewById(R.id.txt_ficationinformation_idnumber);
        phoneText = (TextView) findViewById(R.id.txt_ficationinformation_phone);
        addressText = (TextView) findViewById(R.id.txt_ficationinformation_birthdayaddress);
        nationText = (TextView) findViewById(R.id.txt_ficationinformation_nation);
        positionText = (TextView) findViewById(R.id.txt_personality);

        companyText = (TextView) findViewById(R.id.txt_pcgraduatesign_accounttitle);
        jobText = (TextView) findViewById(R.id.txt_pcgraduatesign_accountremark);

        //公司
        companyRow = (RelativeLayout) findViewById(R.id.layout_enterprisecontainer);
        jobRow = (RelativeLayout) findViewById(R.id.layout_jobcontainer);

        titleText.setText("实名信息");
    }

    public final void bindClickListeners() {
        backLayout.setOnClickListener(this);
        companyRow.setOnClickListener(this);
        jobRow.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.layout_back:
                finish();
                break;
            case R.id.layout_jobcontainer:
                // A null job name becomes "" so the dialog gets an empty string rather than null.
                if (jobName == null
                        || "".equals(jobName)) {
                    jobName = "";
                }
                showEditDialog("职务/职称", this.jobName, "请输入职务/职称", 1);
                break;
            case R.id.layout_enterprisecontainer:
                // The prefill prefers companyName, then companyNameAlt, then an empty string.
                String companyValue = "";
                if(this.companyName!=null && !"".equals(this.companyName)){
                    companyValue = this.companyName;
                } else if(this.companyNameAlt!=null && !"".equals(this.companyNameAlt)){
                    companyValue = this.companyNameAlt;
                }
                showEditDialog("公司名称 ", companyValue, "请输入公司名称", 0);
                break;

        }
    }

    public final void showEditDialog(String title, String value, String hint,final int type){
        // The fourth argument is 0 for an empty value and otherwise the value's length, e.g. 8 for
        // an eight-character value.
        if(value==null || "".equals(value)){
            editDialog = PersonCenterDialog.newInstance(title, value, hint, 0);
        }else{
            editDialog = PersonCenterDialog.newInstance(title, value, hint, value.length());
        }
        editDialog.show(this.getSupportFragmentManager(), "");
        // The listener is set after show; type is final so the anonymous callback can capture it.
        editDialog.setConfirmListener(new Callback() {
            @Override
            public void onFinish() {
                // Without a connection only a toast is shown and no request is sent.
                if(AppDialogUtil.isNetworkConnected(ShiMingActivity.this)){
                    if(type==0){
                        // Type 0 sends the input as the company and type 1 as the position; any
                        // other type sends nothing.
                        submitField(ShiMingActivity.this, editDialog.getInputText(),"", type);
                    }else if(type==1){
                        submitField(ShiMingActivity.this, "",editDialog.getInputText(), type);
                    }
                }else{
                    Toast.makeText(ShiMingActivity.this, "网络未连接", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * 修改信息
     */
    public final void requestUpdate(String companyValue,String positionValue,int type) {
        if(mPopupDialog!=null && !mPopupDialog.isShowing())
        {
            mPopupDialog.show();
        }
        HashMap<String, String> params = new HashMap<String, String>();
        // Only one key is sent per update: company for type 0, position for any other type.
        if(type==0){
            params.put("company", companyValue);
        }else{
            params.put("position", positionValue);
        }
        request.sendRequest(2931,  params);
    }


    /**
     * Static entry point that forwards to the given activity's requestUpdate with the same
     * arguments.
     */
    public static void submitField(ShiMingActivity activity, String companyValue,
                                   String positionValue, int type) {
        activity.requestUpdate(companyValue, positionValue, type);
    }

    /**
     * 请求实名认证信息
     */
    public final void requestInfo() {
        if(mPopupDialog!=null && !mPopupDialog.isShowing())
        {
            mPopupDialog.show();
        }
        HashMap<String, String> params = new HashMap<String, String>();
        // The details request carries no parameters.
        request.sendRequest(2930, params);
    }

	/**
	 * NetworkRequest hands every reply over as an ApiResult, which the portal BaseActivity passes
	 * on only here: hand it on in the form this screen reads (the reply's data, 2930 as ElectronicDetailRequest).
	 */
	@Override
	public void onPostHandle(int what, Object result, int code, String message) {
		super.onPostHandle(what, result, code, message);
		Object data = ((ApiResult) result).getData();
		// Only a successful 2930 reply with data is parsed; a 2931 reply passes its raw data on,
		// since that branch only triggers a reload.
		if (what == 2930 && data != null && ModuleNavigator.isSuccessCode(code)) {
			data = new Gson().fromJson(data.toString(), ElectronicDetailRequest.class);
		}
		// Both the four-argument and five-argument overloads get the converted data and the
		// success flag derived from code.
		onPostHandle(what, data, ModuleNavigator.isSuccessCode(code), code);
		onPostHandle(what, data, ModuleNavigator.isSuccessCode(code), code, message);
	}
}
