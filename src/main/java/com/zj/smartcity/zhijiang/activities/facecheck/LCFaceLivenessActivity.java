/*
 * Wraps a liveness-capture screen. It goes fullscreen, shows a camera-permission rationale, and
 * only asks for the permission once the user confirms. Back press, permission denial, a completed
 * capture and a timeout all end in finishWithResult. That method always returns RESULT_OK and puts
 * the real outcome in the "success", "msg" and "data" extras. "data" holds the base64 "bestImage0"
 * string only on success, so callers must read "success" rather than the result code.
 */
package com.zj.smartcity.zhijiang.activities.facecheck;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import cn.unitid.liveness.FaceLivenessActivity;
import cn.unitid.liveness.FaceStatusEnum;

import app.util2.PermissionUtil;
import app.util2.PermissionRationale;

import g.g.a.PermissionListener;
import g.g.a.PermissionRequest2;

import java.util.HashMap;
import java.util.List;

public class LCFaceLivenessActivity extends FaceLivenessActivity {

    @Override
    public void onBackPressed() {
        finishWithResult(false, "用户取消", null);
        System.out.println("----facecheck----onBackPressed--");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate because Android rejects requestWindowFeature once content has
        // been added, so the no-title and fullscreen settings must come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        // 检查相机权限
        PermissionRationale.show(LCFaceLivenessActivity.this,
                "获取您的相机权限用于拍照、扫一扫、人脸识别及实名认证中的校验等场景",
                new PermissionRationale.ConfirmCallback() {
                    @Override
                    public void confirm() {
                        // The camera request starts only from the rationale's confirm callback, so
                        // nothing is requested if the user never confirms.
                        requestCameraPermission();
                    }
                }, Manifest.permission.CAMERA);
    }

    @Override
    public void onLivenessCompletion(FaceStatusEnum status, String message,
                                     HashMap<String, String> base64ImageMap) {
        // A result is delivered only when status is OK and the inherited mIsCompletion flag is
        // set. An OK without that flag, or any status other than the three timeouts, leaves the
        // screen open.
        super.onLivenessCompletion(status, message, base64ImageMap);
        // 当isCompletion=true时,可以对采集的图片执行后续的业务逻辑.
        System.out.println(
                "---facecheck----onLivenessCompletion----status:" + status + " msg:" + message);
        if (status == FaceStatusEnum.OK && mIsCompletion) {
            stopPreview();
            try {
                // If the map has no "bestImage0" entry, the caller still gets success=true with a
                // null "data" extra. If the map is null, the exception is caught and the screen
                // stays open.
                String best0 = base64ImageMap.get("bestImage0");
                finishWithResult(true, "采集成功", best0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (status == FaceStatusEnum.Error_DetectTimeout
                || status == FaceStatusEnum.Error_LivenessTimeout
                || status == FaceStatusEnum.Error_Timeout) {
            finishWithResult(false, "采集超时", null);
        }
    }

    public final void requestCameraPermission() {
        PermissionRequest2 permissionRequest = PermissionRequest2.with(LCFaceLivenessActivity.this);
        permissionRequest.permission(Manifest.permission.CAMERA);
        permissionRequest.request(new PermissionListener() {

            @Override
            public void onDenied(List<String> deniedList, boolean isAllDeniedAlways) {
                // 拒绝
                System.out.println("----liveface---noPermission-" + isAllDeniedAlways);
                // When every denial is permanent, only a toast is shown. Otherwise the app
                // settings page is opened for the denied list. In both cases the screen closes
                // with "授权失败".
                if (isAllDeniedAlways) {
                    // 拒绝并勾选
                    Toast.makeText(LCFaceLivenessActivity.this,
                            "请到“我的-设置”中，进入“系统权限”开启相关权限！", Toast.LENGTH_SHORT).show();
                } else {
                    PermissionUtil.openAppSettings(LCFaceLivenessActivity.this, deniedList);
                }
                finishWithResult(false, "授权失败", null);

            }

            @Override
            public void onGranted(List<String> grantedList, boolean isAllGranted) {
                // 同意
                if (!isAllGranted) {
                    finishWithResult(false, "授权失败", null);
                }
                System.out.println("----liveface---hasPermission-" + isAllGranted);
            }
        });
    }

    public final void finishWithResult(boolean success, String msg, String resultStr) {
        System.out.println("----facecheck----finishDetection--success:" + success + " msg:" + msg);
        Intent intent = new Intent();
        intent.putExtra("success", success);
        intent.putExtra("msg", msg);
        intent.putExtra("data", resultStr);
        // RESULT_OK is set on success and on failure alike, so the outcome lives only in the
        // extras.
        setResult(RESULT_OK, intent);
        finish();
    }
}
