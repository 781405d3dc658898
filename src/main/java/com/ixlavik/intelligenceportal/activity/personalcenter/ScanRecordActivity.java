/*
 * Shows the signed-in user's scan records as a list that loads 30 at a time. onCreate builds the
 * views in initRes and calls requestRecords, which sends request 2933. The reply comes in through
 * the four-argument onPostHandle, which turns the ApiResult data into a HealthRequest with Gson
 * and passes it to the five-argument onPostHandle. That method closes the popup and either calls
 * showRecords or shows an error. The records, loadedCount and the single footerView are shared
 * between paging, tapping the footer and handling failures.
 */
package com.ixlavik.intelligenceportal.activity.personalcenter;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.client.android.R;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;

import app.util.AppDialogUtil;
import app.ui.adapter.InfoListAdapter;
import app.network.NetworkRequest;
import app.portal.core.data.scan.HealthRequest;
import app.model.record.ScanRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import app.net.http.ApiResult;
import app.util2.ModuleNavigator;
import com.google.gson.Gson;

public class ScanRecordActivity extends BaseActivity implements View.OnClickListener{

    //顶部banner
    public RelativeLayout backLayout;// 返回键区域
    public TextView titleText;// 标题显示

    //中间的listview
    public ListView listView;
    public TextView footerText;
    public InfoListAdapter adapter;
    /**
     * Number of records already in the list: set to 0 in initRes and to records.size() after each
     * page; it feeds the index parameter and the scroll position.
     */
    public int loadedCount;
    public List<ScanRecord> records;

    //request
    public NetworkRequest request;
    //底部加载更多
    public View footerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_humanbody_record);
        this.getIntent().getStringExtra("qrId");
        request = new NetworkRequest(this, mHandler, this);
        records = new ArrayList<ScanRecord>();
        initRes();
        requestRecords();
    }

    public final void initRes(){
        //banner区域
        titleText = (TextView) findViewById(R.id.text_title);
        backLayout = (RelativeLayout) findViewById(R.id.layout_back);
        //listview区域
        listView = (ListView) findViewById(R.id.listv_humanbody_record);
        titleText.setText("扫码记录");
        backLayout.setOnClickListener(this);
        //listview区域
        footerView = getLayoutInflater().inflate(R.layout.listview_more, null);
        footerText = (TextView) footerView.findViewById(R.id.txt_content);
        footerText.setTextColor(getResources().getColor(R.color.private_save_bg));
        footerText.setOnClickListener(this);
        // Starting at 0 makes the first request send index 1.
        loadedCount = 0;
    }

    public final void requestRecords() {
        // Shows the popup only when it is not already up, so repeated page requests do not show it
        // twice.
        if(mPopupDialog!=null && !mPopupDialog.isShowing())
        {
            mPopupDialog.show();
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("qrId", "");
        params.put("size", String.valueOf(30));
        // After a first page of 30 records loadedCount is 30, so the next request sends index 31.
        params.put("index", String.valueOf(loadedCount+1));
        params.put("userId", IpApplication.getInstance().getUserIdStr());
        request.sendRequest(2933, params);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.layout_back:
                finish();
                break;
            case R.id.txt_content:
                // A footer reading the no-more text ignores taps; otherwise the footer is removed
                // first so showRecords can add it back without doubling it.
                if (!footerText.getText().equals(getResources().getString(R.string.no_more_list))) {
                    // 去除底部
                    listView.removeFooterView(footerView);
                    requestRecords();
                }
                break;
        }
    }

    @Override
    public void onPostHandle(int requestID, Object response, boolean isSuccess,
                             int errCode, String errMsg) {
        super.onPostHandle(requestID, response, isSuccess, errCode, errMsg);
        if(mPopupDialog!=null && mPopupDialog.isShowing())
        {
            mPopupDialog.dismiss();
        }
        if(isSuccess) {
            switch (requestID) {
                case 2933:
                    showRecords(response);
                    break;
            }
        }else{
            if (requestID == 2933 && loadedCount > 0) {
                listView.addFooterView(footerView);
            }
            if (errMsg != null && !"".equals(errMsg)) {
                Toast.makeText(this, errMsg, Toast.LENGTH_LONG).show();
            } else {
                AppDialogUtil.showRequestFailed(this);
            }
        }
    }

    /**
     * 显示扫码记录
     */
    public final void showRecords(Object response) {
        HealthRequest healthRequest = (HealthRequest) response;
        List<ScanRecord> array = healthRequest.getRecords();
        records.addAll(array);
        // 30 matches the size parameter: a full page of 30 shows the load-more text, and a short
        // page such as 12 shows the no-more text. Either way the footer is added.
        if (array.size() >= 30) {
            listView.addFooterView(footerView);
            footerText.setText(getResources().getString(R.string.more_list));
        } else {
            listView.addFooterView(footerView);
            footerText.setText(getResources().getString(R.string.no_more_list));
        }
        // The adapter is rebuilt over the whole growing records list on every page.
        adapter = new InfoListAdapter(this, records);
        listView.setAdapter(adapter);
        // Uses the count from before this page, so the list scrolls to the first new row: on page
        // two it selects row 30, then loadedCount becomes 60.
        listView.setSelection(loadedCount);
        loadedCount = records.size();
    }

	/**
	 * NetworkRequest hands every reply over as an ApiResult, which the portal BaseActivity passes
	 * on only here: hand it on in the form this screen reads (the reply's data, 2933 as HealthRequest).
	 */
	@Override
	public void onPostHandle(int what, Object result, int code, String message) {
		super.onPostHandle(what, result, code, message);
		// Assumes every reply object is an ApiResult.
		Object data = ((ApiResult) result).getData();
		// Only a successful 2933 reply with data is parsed; any other reply passes its raw data
		// on.
		if (what == 2933 && data != null && ModuleNavigator.isSuccessCode(code)) {
			data = new Gson().fromJson(data.toString(), HealthRequest.class);
		}
		// Both the four-argument and five-argument overloads get the converted data and the
		// success flag derived from code.
		onPostHandle(what, data, ModuleNavigator.isSuccessCode(code), code);
		onPostHandle(what, data, ModuleNavigator.isSuccessCode(code), code, message);
	}
}
