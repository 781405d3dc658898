/*
 * Shows the payment history of one water account as a chart and as a table. onCreate reads the
 * account and company extras and sends request 100071. handleHistoryList parses that response's
 * waterHistory array and decides whether waterList is replaced, and renderHistory then rebuilds
 * both the chart and every table row from waterList. A footer row is appended after the rows, and
 * while hasMore is true a click on it requests history again, starting from the last entry's
 * yearDate.
 */
package com.zj.smartcity.zhijiang.activities.water;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.client.android.R;

import com.zj.smartcity.zhijiang.framework.BaseActivity;
import com.zj.smartcity.zhijiang.model.main.city.water.GrapDataEntity;
import com.zj.smartcity.zhijiang.model.main.city.water.GraphicsEntity;
import com.zj.smartcity.zhijiang.model.main.city.water.WaterInfo;

import com.google.gson.Gson;
import app.util.StringUtils2;
import app.net.http.ApiClient;
import app.net.http.ApiResult;
import app.util2.ModuleNavigator;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewWaterHistoryActivity extends BaseActivity {
    public GraphicsView chartView;
    public LinearLayout rowContainer;
    public View footerView;
    /**
     * Raw result of the last parse; unlike waterList it may be empty or null.
     */
    public List<WaterInfo> historyList;
    /**
     * Rows currently displayed; starts empty and is replaced whole by each non-empty result, never
     * appended to.
     */
    public List<WaterInfo> waterList = new ArrayList<>();
    /**
     * Starts true and turns false once a parse yields an empty list; the footer's click sends a
     * request only while it is true.
     */
    public boolean hasMore = true;
    public RelativeLayout backButton;
    public TextView titleView;
    public TextView dataSourceView;

    public Gson gson;
    public String account;
    public ApiClient requestHelper;
    public String companyName;


    @Override
    public void onPostHandle(int actionId, Object object, int status, String message) {
        // Only a successful 100071 response is handled; a failure just closes the wait dialog and
        // leaves the previous rows in place.
        super.onPostHandle(actionId, object, status, message);
        dismissWaitDialog();
        if (ModuleNavigator.isSuccess(status)) {
            switch (actionId) {
                case 100071:
                    ApiResult result = (ApiResult) object;
                    JSONObject jsonData = (JSONObject) result.getData();
                    try {
                        JSONArray jsonArray = jsonData.getJSONArray("waterHistory");
                        handleHistoryList(jsonArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A missing waterHistory key toasts a load-failure notice instead of
                        // rendering.
                        Toast.makeText(this, "缴费历史数据加载失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sends 100071 with the account as cardNo and shows the wait dialog; the response is handled
     * in onPostHandle.
     */
    public final void queryHistory(String time, boolean push) {
        Map<String, String> param = new HashMap<>();
        param.put("cardNo", account);
        requestHelper.request(100071, param);
        showWaitDialog(true);
    }

    /**
     * A null parse result changes nothing. An empty one clears hasMore but re-renders the old
     * waterList, and a non-empty one replaces waterList before rendering. For example, three
     * entries followed by zero entries leaves the three rows shown and stops further footer
     * requests.
     */
    public final void handleHistoryList(JSONArray jsonArray) {
        Type type = new com.google.gson.reflect.TypeToken<List<WaterInfo>>() {}.getType();
        historyList = gson.fromJson(jsonArray.toString(), type);
        if (historyList != null) {
            if (historyList.size() > 0) {
                waterList = historyList;
            } else {
                hasMore = false;
            }
            renderHistory();
        }
    }

    /**
     * Everything is rebuilt from waterList: the chart gets a fresh GraphicsEntity and the row
     * container is cleared first, so repeated calls never stack rows.
     */
    public final void renderHistory() {
        GraphicsEntity graphicsEntity = new GraphicsEntity(this);
        List<GrapDataEntity> list = new ArrayList<GrapDataEntity>();
        double e = 0;
        for (int i = 0; i < waterList.size(); i++) {
            GrapDataEntity entity = new GrapDataEntity();
            String bframe = waterList.get(i).getYearDate();
            String val = waterList.get(i).getWaterPay();
            // A null or empty waterPay is charted as 0; any other value goes through
            // Double.parseDouble.
            if(val!=null&&!val.equals("")) {
                e = Double.parseDouble(val);
            }else{
                e = Double.parseDouble("0");
            }
            // Chart labels keep at most seven characters: a ten-character yearDate is cut to
            // characters 0 to 6, and shorter values stay whole.
            if (bframe.length() > 7) {
                String d = bframe.substring(0, 7);
                bframe = d;
            }
            entity.setDate("" + bframe);
            entity.setValue(e);
            list.add(entity);
        }
        graphicsEntity.setWaterData(list);
        chartView.setGraphicsEntity(graphicsEntity);
        HorizontalScrollView sv = (HorizontalScrollView) findViewById(R.id.id_chart_scroll);
        chartView.setScrollView(sv);
        rowContainer.removeAllViews();
        footerView = getLayoutInflater().inflate(R.layout.list_load_more, null);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isHasMore()) {
                    // The last displayed entry's yearDate is the starting point for the next
                    // request.
                    String lastTime = ((WaterInfo) getWaterList().get(getWaterList().size() - 1)).getYearDate();
                    requestHistory(lastTime, false);
                }
            }
        });
        TextView footerText = (TextView) footerView.findViewById(R.id.list_footer_text);
        for (int i = 0; i < waterList.size(); i++) {
            View view = getLayoutInflater().inflate(R.layout.water_line, null);

            TextView dateTextView = (TextView) view.findViewById(R.id.id_line_pay_date);
            TextView cubeTextView = (TextView) view.findViewById(R.id.id_line_sale_cube);
            TextView payTotalTextView = (TextView) view.findViewById(R.id.id_line_pay_sum);
            TextView overdueTextView = (TextView) view.findViewById(R.id.id_line_delay_pay);
            TextView statusTextView = (TextView) view.findViewById(R.id.id_line_pay_status);

            WaterInfo info = waterList.get(i);

            String dateStr = info.getYearDate();
            String dateStr2 = info.getYearDate();
            String cubeStr = info.getChargeWater() + "";
            String payStr = info.getWaterPay() + "";
            String overdueStr = info.getPenalty() + "";
            String statusStr = dateStr + "\n已缴";

            String tmpStatus = info.getStatus();
            // Status "0" is shown in red with the unpaid wording; every other value, null
            // included, counts as paid and shows the date in green.
            if("0".equals(tmpStatus)) {
                statusTextView.setTextColor(getResources().getColor(R.color.color_red_line));
                statusStr = "未缴费或缴费\n信息滞后";
            } else {
                statusStr = dateStr + "\n已缴";
                statusTextView.setTextColor(getResources().getColor(R.color.color_green_line));
            }
            if (dateStr2.length() > 7) {
                dateStr2 = dateStr2.substring(0, 7);
            }
            dateTextView.setText(dateStr2);
            cubeTextView.setText(cubeStr);
            payTotalTextView.setText(payStr);
            overdueTextView.setText(overdueStr);
            statusTextView.setText(statusStr);
            // Even indexes get the first gray and odd ones the second, so row 0 and row 1 always
            // differ.
            if (i % 2 == 0) {
                view.setBackgroundColor(getResources().getColor(R.color.gray_table_color));
            } else {
                view.setBackgroundColor(getResources().getColor(R.color.gray_table_color2));
            }
            rowContainer.addView(view);

        }
        // The footer is added after all rows, with a height taken from list_footer_height.
        rowContainer.addView(footerView, new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.list_footer_height)));
        if (!hasMore) {
            footerText.setText(getResources().getString(R.string.not_more_anymore));
            footerView.setVisibility(View.GONE);
        } else {
            footerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water_history_big);
        gson = new Gson();
        account = getIntent().getStringExtra("account");
        companyName = getIntent().getStringExtra("company");
        requestHelper = new ApiClient(this, mHandler);
        dataSourceView = (TextView) findViewById(R.id.tv_data_source_info);
        // An absent or empty company extra falls back to a fixed source label; otherwise the
        // company name follows the label prefix.
        if (companyName == null || companyName.equals("")) {
            dataSourceView.setText("数据来源：枝江水务集团有限公司");
        } else {
            dataSourceView.setText("数据来源：" + companyName);
        }
        chartView = (GraphicsView) findViewById(R.id.id_water_chart_view);
        backButton = (RelativeLayout) findViewById(R.id.id_btn_leave);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView = (TextView) findViewById(R.id.text_title);
        titleView.setText("缴费历史");

        rowContainer = (LinearLayout) findViewById(R.id.id_water_info_row_layout);
        // The first query goes out once the views are bound; its rows appear only when the
        // response reaches onPostHandle.
        queryHistory("2022-08-13", true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        StringUtils2.release(true);
    }

    /**
     * Read by the footer's click listener to find the last displayed entry.
     */
    protected List getWaterList() {
        return waterList;
    }

    /**
     * Read by the footer's click listener before it sends another request.
     */
    protected boolean isHasMore() {
        return hasMore;
    }

    private void requestHistory(String lastTime, boolean push) {
        queryHistory(lastTime, push);
    }


}
