/*
 * Lets the user pick a fee company from a list fetched from the server and returns it to the
 * caller. onCreate reads any company chosen earlier from the Intent and sends request 100074.
 * onPostHandle hands the companyList array to showCompanies, which turns it into FeeCompany
 * objects with Gson and builds the adapter, marking the entry whose code and name both match the
 * earlier choice. Tapping a row returns that company with RESULT_OK and closes the screen; the
 * back area returns RESULT_CANCELED.
 */
package com.zj.smartcity.zhijiang.activities.water;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.client.android.R;

import com.zj.smartcity.zhijiang.framework.BaseActivity;

import com.google.gson.Gson;
import app.net.http.ApiClient;
import app.net.http.ApiResult;
import app.util2.ModuleNavigator;
import app.portal.core.model.payment.fee.FeeCompany;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeeChooseCompanyActivity extends BaseActivity implements View.OnClickListener {


    public RelativeLayout backLayout; // back



    public ListView companyListView;
    public TextView tipView;
    public CompanyAdapter adapter;

    /**
     * Set only when the list response arrives; the item click handler indexes into it by position.
     */
    public List<FeeCompany> companies;


    public TextView titleView;

    /**
     * Company passed in by the caller; may be null, and is used only to pre-mark the matching row.
     */
    public FeeCompany selectedCompany;
    /**
     * Created once in onCreate; its responses arrive in onPostHandle through mHandler.
     */
    public ApiClient companyRequest;

    public Gson gson;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_feecompanychoose);


        gson = new Gson();
        selectedCompany = (FeeCompany) this.getIntent().getSerializableExtra("company");

        companyRequest = new ApiClient(this, mHandler);

        initViews();
        requestCompanyList();
    }

    public final void initViews() {
        tipView = (TextView) findViewById(R.id.text_empty);

        companyListView = (ListView) findViewById(R.id.lv_company_list);

        titleView = (TextView) findViewById(R.id.text_title);

        backLayout = (RelativeLayout) findViewById(R.id.rl_back);
        backLayout.setOnClickListener(this);

        //实现单选点击效果
        companyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                //实现单选效果
                adapter.setSelectedPosition(position);
                adapter.notifyDataSetChanged();

                //点击返回到上一页
                FeeCompany company = companies.get(position);
                Intent dataIntent = new Intent();
                dataIntent.putExtra("company", company);
                setResult(RESULT_OK,dataIntent);
                finish();


            }

        });

        titleView.setText("水费查询");

        tipView.setVisibility(View.VISIBLE);

    }

    public final void requestCompanyList() {


        // The list request is sent with no parameters.
        HashMap<String, String> params = new HashMap<String, String>();

        companyRequest.request(100074,
                params);
        showWaitDialog(true);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                // 点击返回
                setResult(RESULT_CANCELED);
                finish();
                break;
        }

    }

    @Override
    public void onPostHandle(int requestCode, Object data, int status,
                             String message) {
        super.onPostHandle(requestCode, data, status, message);
        dismissWaitDialog();
        // On failure only the wait dialog is dismissed; no rows are shown.
        if (ModuleNavigator.isSuccessCode(status)) {
            switch (requestCode) {
                case 100074:
                    ApiResult resultComp = (ApiResult) data;
                    // getData() is cast to a JSONObject. If the companyList key is missing, the
                    // JSONException is printed and no adapter is set.
                    JSONObject json = (JSONObject) resultComp.getData();
                    try {
                        showCompanies(json.getJSONArray("companyList"));
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * <p>
     * 展示公司列表
     */
    public final void showCompanies(JSONArray array) {
        // The TypeToken keeps the generic type, so Gson builds FeeCompany elements rather than
        // plain maps.
        companies = (List<FeeCompany>) gson.fromJson(array.toString(),
                new com.google.gson.reflect.TypeToken<List<FeeCompany>>() {
                }.getType());
        adapter = new CompanyAdapter(this, companies);

        // Both code and name must be equal, and the first match wins. With no match, or no company
        // passed in, selectedPosition keeps its default of 0, so the first row is marked.
        if (selectedCompany != null) {
            for (int i = 0; i < companies.size(); i++) {
                if (selectedCompany.getCode().equals(
                        companies.get(i).getCode())
                        && selectedCompany.getName().equals(
                        companies.get(i).getName())) {
                    adapter.setSelectedPosition(i);
                    break;
                }
            }
        }

        companyListView.setAdapter(adapter);

    }

    public class CompanyAdapter extends BaseAdapter {

        public List<FeeCompany> companies;
        public Context context;
        /**
         * Only the row at this index shows the check icon.
         */
        public int selectedPosition = 0;

        public CompanyAdapter(Context context, List<FeeCompany> companies) {
            this.context = context;
            this.companies = companies;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        @Override
        public int getCount() {
            return companies.size();
        }

        /**
         * Fixed return values; the click handler reads the activity's list directly instead of
         * calling getItem.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a new row is inflated and its holder stored as the tag, while a
            // reused row takes its holder back from the tag. The label and icon are set on every
            // call because a reused view still shows its previous row.
            ViewHolder holder = null;
            LayoutInflater inflater = LayoutInflater.from(context);

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.layout_list_item, null);
                holder = new ViewHolder();
                holder.icon = (ImageView) convertView
                        .findViewById(R.id.iv_left);

                holder.label = (TextView) convertView
                        .findViewById(R.id.tv_label);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            FeeCompany company = companies.get(position);
            holder.label.setText(company.getName());

            if (selectedPosition == position) { // 选中项显示勾选标志，其余隐藏
                holder.icon.setVisibility(View.VISIBLE);
            } else {
                holder.icon.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Caches the two child views of a row, so findViewById runs only when a row is inflated.
         */
        public class ViewHolder {
            public ImageView icon;
            public TextView label;
        }



    }


}
