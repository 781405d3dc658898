/*
 * Click handler for a permission row: it reads the granted flag stored as the row layout's tag and
 * forwards it, with the row's index, to the owning PermissionSettingActivity.
 */
package com.zj.smartcity.zhijiang.activities.permissionsetting;

import android.view.View;
import android.widget.RelativeLayout;

public class ToggleListener implements View.OnClickListener{
    public final PermissionItem item;
    public final RelativeLayout layout;

    public ToggleListener(PermissionItem item, RelativeLayout layout){
        this.item = item;
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        // Unboxes the tag set in PermissionItem.onBindData; a missing tag would make this cast
        // throw.
        boolean hasPermission = (boolean) layout.getTag();
        PermissionSettingActivity.requestPermissionFor(item.activity, item.position, hasPermission);
    }
}
