/*
 * Binds one row of the permission list from a JSON object shaped like the template below. The row
 * shows the title, the description and a granted/not-granted status with a matching arrow. It
 * stores the granted flag as a tag on the row's toggle layout, and a ToggleListener reads that tag
 * back when the row is tapped.
 */
package com.zj.smartcity.zhijiang.activities.permissionsetting;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zj.smartcity.zhijiang.R;

import app.home.recycler.RecyclerItem;

import org.json.JSONObject;

/*
|
| JSON模板：
|
| {
|     "title": "权限名",
|     "desc": "权限作用描述",
|     "haspermission": "true：有权限，false：无权限",
|     "permissiondetail": "权限说明"
| }
|
 */

public class PermissionItem extends RecyclerItem {
    /**
     * Owner activity and row index, read by ToggleListener to forward the tap to
     * requestPermissionFor.
     */
    public final PermissionSettingActivity activity;
    public final JSONObject item;
    public final int position;

    /**
     * The position given here is the row's index in the permission array, not its adapter
     * position, since divider items sit between rows.
     */
    public PermissionItem(PermissionSettingActivity activity, Context context, int layoutID, JSONObject item, int position) {
        super(context, layoutID);
        this.activity = activity;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onBindData(int position, View converView, Object data){
        String title = item.optString("title");
        String desc = item.optString("desc");
        String hasPermission = item.optString("haspermission");
        System.out.println("-----onBindView--" + item);
        TextView titleText = converView.findViewById(R.id.d16p14);
        TextView descText = converView.findViewById(R.id.d16p15);
        TextView statusText = converView.findViewById(R.id.d16p16);
        ImageView arrowImage = converView.findViewById(R.id.d16p17);
        RelativeLayout toggleLayout = converView.findViewById(R.id.l16p18);
        // 判断是否有权限
        boolean openSuccess = false;
        // Only the exact string "true" counts as granted; a missing key gives "" and shows the row
        // as not granted.
        if("true".equals(hasPermission)){
            openSuccess = true;
        }
        // 判断是否显示"去设置"
        if(openSuccess){
            statusText.setText("已开启");
            statusText.setTextColor(Color.parseColor("#C2C2C2"));
            arrowImage.setImageResource(R.drawable.right_grayjs);
        }else {
            statusText.setText("去设置");
            statusText.setTextColor(Color.parseColor("#0056FF"));
            arrowImage.setImageResource(R.drawable.right_bluejt);
        }
        // 保存是否已有权限
        toggleLayout.setTag(openSuccess);
        toggleLayout.setOnClickListener(new ToggleListener(this, toggleLayout));
        titleText.setText(title);
        descText.setText(desc);
        super.onBindData(position, converView, data);
    }
}
