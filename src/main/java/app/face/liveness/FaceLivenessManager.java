/*
 * Wraps the liveness SDK. init registers the app id and license name with FaceSDKManager. Each
 * startLiveness call first rewrites the SDK's shared face configuration and then opens the
 * liveness activity for a result. reportResult sends the captured image, cert token and id through
 * ApiClient. It drops any call that comes within 500 ms of the last accepted call, using the
 * timestamp kept by isRapidRepeat.
 */
package app.face.liveness;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import cn.unitid.liveness.FaceConfig;
import cn.unitid.liveness.FaceSDKManager;
import cn.unitid.liveness.LivenessTypeEnum;

import com.zj.smartcity.zhijiang.activities.facecheck.LCFaceLivenessActivity;

import app.net.http.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FaceLivenessManager {

    public static FaceLivenessManager instance;
    public static String appId = "YOUR_FACE_LICENSE_ID";
    public static String licenseName = "idl-license.face-android";
    /**
     * This static list is cleared and refilled on each configuration pass, so repeated launches
     * never add the same action twice.
     */
    public static final List<LivenessTypeEnum> livenessTypes = new ArrayList<>();
    /**
     * Set when the manager is created, so a report within 500 ms of creation is treated as a
     * repeat.
     */
    public long lastCallTime = System.currentTimeMillis();

    /**
     * The single instance is created on first use and reused afterwards.
     */
    public static FaceLivenessManager getInstance() {
        if (instance == null) {
            instance = new FaceLivenessManager();
        }
        return instance;
    }

    /**
     * 初始化 SDK
     */
    public void init(Context context) {
        FaceSDKManager.getInstance().initialize(context, appId, licenseName);
    }
    /** 应用人脸识别配置（每次启动检测前调用） */
    public final void applyFaceConfig() {
        // Reads the SDK's current configuration, changes it, then writes it back; this must happen
        // before the launch so the activity uses these thresholds.
        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();
        livenessTypes.clear();
        livenessTypes.add(LivenessTypeEnum.HeadLeftOrRight);
        config.setLivenessTypeList(livenessTypes);
        config.setLivenessRandom(true);
        config.setBlurnessValue(0.5f);
        config.setBrightnessValue(40f);
        config.setCropFaceValue(400);
        config.setHeadPitchValue(10);
        config.setHeadRollValue(10);
        config.setHeadYawValue(10);
        config.setMinFaceSize(200);
        config.setNotFaceValue(0.6f);
        config.setOcclusionValue(0.5f);
        config.setCheckFaceQuality(true);
        config.setFaceDecodeNumberOfThreads(2);
        FaceSDKManager.getInstance().setFaceConfig(config);
    }

    /**
     * 启动检测 (支持 Activity)
     */
    public void startLiveness(Activity activity, int requestCode) {
        applyFaceConfig();
        Intent intent = new Intent(activity, LCFaceLivenessActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 启动检测 (支持 Fragment)
     */
    public void startLiveness(Fragment fragment, int requestCode) {
        applyFaceConfig();
        Intent intent = new Intent(fragment.getActivity(), LCFaceLivenessActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * 防重复提交辅助方法（500 毫秒内重复调用返回 true）
     */
    public boolean isRapidRepeat() {
        // Example: last accepted at 1000 ms and a call at 1300 gives 300, which returns true and
        // leaves the timestamp alone; a call at 1600 gives 600, which is accepted and moves the
        // timestamp to 1600.
        long time = System.currentTimeMillis() - lastCallTime;
        if (time < 500) {
            return true;
        }
        lastCallTime = System.currentTimeMillis();
        return false;
    }

    /**
     * 提交结果
     */
    public void reportResult(ApiClient client, String base64Image, String certToken, String id) {
        if (isRapidRepeat()) return;
        Map<String, String> params = new HashMap<>();
        // Concatenating with an empty string turns a null argument into the text "null" instead of
        // a null value.
        params.put("faceImg", "" + base64Image);
        params.put("certToken", "" + certToken);
        params.put("id", "" + id);
        System.out.println("----rzResultForId---faceImg--------");
        System.out.println("----rzResultForId---certToken-------: id:" + id);
        client.request(100109, params);
    }
}
