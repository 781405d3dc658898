/*
 * Asks for calendar read and write permissions when the add-event button is tapped and, once they
 * are granted, writes a fixed ten-minute meeting entry through CalendarUtil.addEvent. The click
 * listener builds a PermissionRequest2, and the PermissionListener callbacks split the outcome: a
 * denial either shows a settings hint or passes control to PermissionUtil, while a grant parses
 * the fixed start time and inserts the event.
 */
package com.zj.smartcity.zhijiang.activities.recordvideo;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.jpush.client.android.R;

import com.zj.smartcity.zhijiang.framework.BaseActivity;

import android.Manifest;
import g.g.a.PermissionListener;
import g.g.a.PermissionRequest2;
import app.util2.CalendarUtil;
import app.util2.PermissionUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class CalendarActivity extends BaseActivity {

    public Button addEventButton;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);
        addEventButton = findViewById(R.id.btn_add_event);

        // Created once per onCreate and captured by the click listener; because no locale or time
        // zone is given, the pattern text is read in the device's default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // 对按钮添加响应
        addEventButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionRequest2 permissionRequest = PermissionRequest2.with(CalendarActivity.this);
                permissionRequest.permission(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
                permissionRequest.request(new PermissionListener() {

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // A true never flag gets only a toast pointing to the system-permission
                        // settings, while a false one hands the denied permission list to
                        // PermissionUtil.handleDenied.
                        if (never){
                            Toast.makeText(
                                    CalendarActivity.this,
                                    "请到“我的-设置”中，进入“系统权限”开启相关权限！",
                                    Toast.LENGTH_SHORT
                            ).show();
                        }else{
                            PermissionUtil.handleDenied(CalendarActivity.this,permissions);
                        }
                    }

                    @Override
                    public void onGranted(List<String> permissions, boolean should) {
                        // No event is written unless should is true.
                        if (should){
                           try {
                               long startMillis = dateFormat.parse("2023-06-20 18:37:00").getTime();
                               // End is start plus 600_000 ms, so the entry always lasts 10
                               // minutes; the same string is parsed twice, giving the same start
                               // value.
                               long endMillis = dateFormat.parse("2023-06-20 18:37:00").getTime() + 600_000;
                               CalendarUtil.addEvent(
                                       CalendarActivity.this,
                                       "示例公司第一次会议",
                                       "讨论报销事宜",
                                       startMillis, endMillis,2
                               );
                           } catch (ParseException e) {
                               e.printStackTrace();
                           }
                        }
                    }
                });

            }
        });


    }
}
