/*
 * Lists the water accounts bound to the application's family id and routes the user by how many
 * there are. Every onResume sends request 100070. handleAccountList stores the card numbers in
 * IpApplication, then opens the single account's detail screen, shows a list for two or more, or
 * opens the bind form when there are none; in the one and zero cases this screen finishes. In list
 * mode the menu button offers adding an account or switching the adapter's view mode, and item
 * taps open details only in mode 0. onPostHandle also handles result 100075, toasting and
 * reloading the list on success.
 */
package com.zj.smartcity.zhijiang.activities.water;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.client.android.R;

import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal_extends.recorddb.RecordManager;
import com.zj.smartcity.zhijiang.ZjsyApplication;
import com.zj.smartcity.zhijiang.framework.BaseActivity;
import com.zj.smartcity.zhijiang.model.main.city.water.WaterInfo;

import com.google.gson.Gson;
import app.util.StringUtils2;
import app.net.http.ApiClient;
import app.net.http.ApiResult;
import app.util2.ModuleNavigator;
import app.city.item.ImageSourceDialog;
import app.city.water.WaterCardAdapter;
import app.dialog3.MessageDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewWaterListActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Becomes visible only when two or more accounts are listed; onPostHandle reads its visibility
     * to tell whether a list is already on screen.
     */
    public RelativeLayout listContainer;
    public RelativeLayout backButton;
    public TextView titleView;
    public RelativeLayout menuButton;
    public ListView listView;
    /**
     * Null until the first response with two or more accounts; the menu's view-mode options do
     * nothing while it is null.
     */
    public WaterCardAdapter adapter;
    /**
     * Taken from the application instance, not from the intent, and sent as idCard with every
     * account-list request.
     */
    public String familyId;
    public ApiClient requestHelper;
    /**
     * Parsed accounts in adapter order; list item positions index straight into it.
     */
    public List<WaterInfo> waterInfos;
    public Gson gson;
    public TextView dataSourceView;

    @Override
    public void onPostHandle(int actionId, Object object, int status, String message) {
        super.onPostHandle(actionId, object, status, message);
        // The wait dialog opened in onCreate is closed here by the first response, because
        // loadWaterAccounts opens none of its own.
        dismissWaitDialog();
        if(ModuleNavigator.isSuccess(status)) {
            switch (actionId) {
                case 100070:
                    ApiResult result = (ApiResult) object;
                    JSONObject jsonData = (JSONObject) result.getData();

                    try {
                        JSONArray cardList = jsonData.getJSONArray("cardList");

                        handleAccountList(cardList);
                    } catch(JSONException e) {
                        // A missing cardList key is only logged, leaving the screen as it was.
                        e.printStackTrace();
                    }
                    break;
                case 100075:
                    Toast.makeText(NewWaterListActivity.this, "解绑成功", Toast.LENGTH_SHORT).show();
                    // The reload after an unbind may route away again when one or zero accounts
                    // remain.
                    loadWaterAccounts();
                    break;
                default:
                    break;
            }
        } else {
            switch (actionId) {
                case 100070: {
                    // A failed load with no list on screen closes at once; with a list already
                    // showing, a dialog explains the failure and its confirm button closes the
                    // screen.
                    if (listContainer.getVisibility() != View.VISIBLE) {
                        this.finish();
                    } else {
                        showFinishDialog(getResources().getString(R.string.get_water_accounts_null));
                    }
                    break;
                }
                case 100075:
                    Toast.makeText(NewWaterListActivity.this, "解绑失败", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The dialog has only a primary button; onSecondary does nothing.
     */
    public final void showFinishDialog(String msg) {
        MessageDialog mMessageDialog = new MessageDialog(NewWaterListActivity.this, "提示",
                msg, "确定", "");
        mMessageDialog.show();
        mMessageDialog.setListener(new MessageDialog.MessageListener() {
            @Override
            public void onPrimary() {
                NewWaterListActivity.this.finish();
            }
            @Override
            public void onSecondary() {

            }
        });
    }

    /**
     * Sends 100070 with the family id as idCard; it shows no wait dialog itself.
     */
    public final void loadWaterAccounts() {
        Map<String, String> param = new HashMap<>();
        param.put("idCard", familyId);
        requestHelper.request(100070, param);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water_listview);

        gson = new Gson();
        listContainer = (RelativeLayout) findViewById(R.id.id_water_listview_container);
        backButton = (RelativeLayout) findViewById(R.id.id_btn_leave);

        titleView = (TextView) findViewById(R.id.text_title);

        familyId = ZjsyApplication.getInstance().getFamilyId();
        menuButton = (RelativeLayout) findViewById(R.id.id_btn_setting);
        listView = (ListView) findViewById(R.id.id_water_listview);
        requestHelper = new ApiClient(this, mHandler);
        dataSourceView = (TextView) findViewById(R.id.tv_data_source_info);
        titleView.setText(getIntent().getStringExtra("title"));
        backButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps open the detail screen only in view mode 0; the other modes ignore them.
                if(adapter.getViewMode() == 0) {
                    WaterInfo info = waterInfos.get(position);
                    Intent intent = new Intent(NewWaterListActivity.this, NewWaterActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    intent.putExtra("familyid", familyId);
                    intent.putExtra("info", info);
                    startActivity(intent);
                }
            }
        });

        // Opens the wait dialog without sending anything; the request itself is sent from
        // onResume.
        showWaitDialog(false);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_btn_setting:
                showAddMenu();
                break;
            case R.id.id_btn_leave:
                // 添加日志表
                RecordManager recordManager = RecordManager.getInstance(this);
                recordManager.addRecord("moduleOut", getIntent().getStringExtra("key"), "");
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the list after the user returns from the bind or
        // detail screens.
        loadWaterAccounts();
    }


    /**
     * The menu dialog's four options share one listener: add opens the bind form in water_add
     * mode, and the other three set adapter view modes 1, 2 and 0.
     */
    public void showAddMenu() {
        final ImageSourceDialog dialog = new ImageSourceDialog(this,
                R.style.ImageSourceDialogStyle, R.layout.image_source_dialog);
        dialog.setAnimStyle(R.style.DialogAnim);
        dialog.showDialog(true);
        LinearLayout add_btn = (LinearLayout) dialog.getView().findViewById(R.id.id_add_water_card);
        LinearLayout card_list = (LinearLayout) dialog.getView().findViewById(R.id.id_show_card_list);
        LinearLayout water_history = (LinearLayout) dialog.getView().findViewById(R.id.id_show_water_history);
        LinearLayout card_list_normal = (LinearLayout) dialog.getView().findViewById(R.id.id_show_card_list_normal);
        View.OnClickListener clickListener = new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.id_add_water_card: {
                        Intent intent = new Intent(NewWaterListActivity.this, NewWaterBindActivity.class);
                        intent.putExtra("water_oper", "water_add");
                        intent.putExtra("familyid", familyId);
                        startActivity(intent);
                        dialog.dismiss();
                        break;
                    }
                    case R.id.id_show_card_list: {
                        // With no adapter the click returns before dismiss, so the menu stays
                        // open.
                        if (adapter == null) {
                            return;
                        }
                        adapter.setViewMode(1);
                        dialog.dismiss();
                        break;
                    }
                    case R.id.id_show_water_history: {
                        if (adapter == null) {
                            return;
                        }
                        adapter.setViewMode(2);
                        dialog.dismiss();
                        break;
                    }
                    case R.id.id_show_card_list_normal: {
                        if (adapter == null) {
                            return;
                        }
                        adapter.setViewMode(0);
                        dialog.dismiss();
                        break;
                    }
                    default:
                        break;
                }
            }
        };
        add_btn.setOnClickListener(clickListener);
        card_list.setOnClickListener(clickListener);
        card_list_normal.setOnClickListener(clickListener);
        water_history.setOnClickListener(clickListener);
    }

    /**
     * Parses the card list, collects the card numbers of non-null entries and stores them under
     * water_accounts before branching on the list size.
     */
    public final void handleAccountList(JSONArray array) {
        Type type = new com.google.gson.reflect.TypeToken<List<WaterInfo>>() {}.getType();
        waterInfos = gson.fromJson(array.toString(), type);
        List<String> accounts = new ArrayList<>();
        for (int i = 0; i < waterInfos.size(); i++) {
            if (waterInfos.get(i) != null) {
                accounts.add(waterInfos.get(i).getCardNo());
            }
        }
        IpApplication.getInstance().setGasAccounts(accounts, "water_accounts");
        // Exactly one account skips the list: its detail screen opens with outMark 1 and the key
        // extra, and this screen finishes.
        if (waterInfos.size() == 1) {
            WaterInfo waterinfo = waterInfos.get(0);
            Intent intent = new Intent(NewWaterListActivity.this, NewWaterActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            intent.putExtra("familyid", familyId);
            intent.putExtra("info", waterinfo);
            intent.putExtra("key", getIntent().getStringExtra("key"));
            intent.putExtra("outMark", 1);
            startActivity(intent);
            finish();
        } else if (waterInfos.size() > 1) {
            // Two or more accounts get a fresh adapter built on the new list, replacing any
            // earlier one.
            listContainer.setVisibility(View.VISIBLE);
            adapter = new WaterCardAdapter(NewWaterListActivity.this, requestHelper, waterInfos, familyId);
            listView.setAdapter(adapter);
        }  else {
            // No accounts opens the bind form with outMark 1 and the key extra, so that form logs
            // its own exit, and this screen finishes.
            Intent intent = new Intent(NewWaterListActivity.this, NewWaterBindActivity.class);
            intent.putExtra("familyid", familyId);
            intent.putExtra("outMark", 1);
            intent.putExtra("key", getIntent().getStringExtra("key"));
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // 添加日志表
        RecordManager recordManager = RecordManager.getInstance(this);
        // Back always records the module exit, matching the leave button.
        recordManager.addRecord("moduleOut", getIntent().getStringExtra("key"), "");
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        StringUtils2.release(true);
    }
}
