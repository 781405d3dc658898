/*
 * Shows a titled list in which every row opens AuthManagementDetailActivity with request code 200,
 * and a back bar that closes the screen. The detail screen answers through onActivityResult, and
 * only a RESULT_OK answer to request 200 shows a toast. onCreate lays out the views through
 * initViews and then attaches an adapter built with null data.
 */
package com.zj.smartcity.zhijiang.activities.authmanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.client.android.R;

import app.city.adapter.CityModuleAdapter;
import com.zj.smartcity.zhijiang.framework.BaseActivity;

/**
 * 授权管理
 */
public class AuthManagementActivity extends BaseActivity implements View.OnClickListener {
    public RelativeLayout backLayout;
    public TextView titleView;
    public ListView listView;
    public CityModuleAdapter adapter;

    public final void initViews() {
        backLayout = (RelativeLayout) findViewById(R.id.layout_back);
        listView = (ListView) findViewById(R.id.auth_management_listview);
        titleView = (TextView) findViewById(R.id.text_title);
        titleView.setText("授权管理");
        backLayout.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every row opens the same detail screen, and neither the row position nor its id
                // is passed along.
                Intent intent=new Intent(AuthManagementActivity.this,AuthManagementDetailActivity.class);
                intent.putExtra("ss","ss");
                startActivityForResult(intent,200);
            }
        });
    }

    /**
     * A detail screen left with back keeps the default RESULT_CANCELED, so only its confirm button
     * leads to the toast branch.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode== Activity.RESULT_OK&&requestCode==200){
            Toast.makeText(this,"刷新列表",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_back) {
            this.finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_management);
        // initViews must run before the adapter is set, because initViews is what assigns
        // listView.
        initViews();
        adapter = new CityModuleAdapter(this, null);
        listView.setAdapter(adapter);
    }
}
