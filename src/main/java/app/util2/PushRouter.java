/*
 * Turns module tags, push payloads and two model types into screen launches. handlePushMessage
 * first checks whether the main or login activity heads a running task. If one does, it dispatches
 * by type string in process and then calls sendPairMessage; if neither does, it relaunches the app
 * with the payload as extras. handler and modility apply the same type codes to FaceVerifyResult
 * and NoticeInfo without those steps. The lazily created shared instance keeps lastIntent, which
 * only routeModule sets.
 */
package app.util2;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal_extends.recorddb.RecordManager;
import com.zj.smartcity.zhijiang.ZjsyApplication;
import com.zj.smartcity.zhijiang.activities.LCNewMainActivity;
import com.zj.smartcity.zhijiang.activities.LoginActivity;
import com.zj.smartcity.zhijiang.activities.SettingActivity;
import com.zj.smartcity.zhijiang.activities.elder.ElderAreaActivity;
import com.zj.smartcity.zhijiang.activities.jpush.PushContentActivity;
import com.zj.smartcity.zhijiang.model.main.city.NoticeInfo;
import com.zj.smartcity.zhijiang.model.main.city.ZjsyCityModuleEntity;

import java.util.List;

import org.json.JSONObject;

import app.face.result.FaceVerifyResult;
import app.util.AppStoreUtils;

public class PushRouter {
    public static PushRouter instance;
    public Intent lastIntent = null;

    public static PushRouter getInstance() {
        if (null == instance) {
            instance = new PushRouter();
        }
        return instance;
    }

    /**
     * Every call records a moduleIn entry first, so an unknown tag is logged but opens nothing.
     * lastIntent is set only in the elder area and settings branches.
     */
    public void routeModule(Context context, String moduleTag, String appletName) {
        RecordManager.getInstance(context).addRecord("moduleIn", moduleTag, "");
        if ("kyx_sypj".equals(moduleTag)) {
            Intent intent = AppStoreUtils.buildMarketIntent(context);
            // Skips the launch when no installed app can handle the market intent, so
            // startActivity never receives an unhandled intent.
            if (AppStoreUtils.isIntentUnhandled(context, intent)) return;
            context.startActivity(intent);
        } else if ("kyx_slzq_ys".equals(moduleTag)) {
            lastIntent = new Intent(context, ElderAreaActivity.class);
            context.startActivity(lastIntent);
        } else if ("kyx_setting".equals(moduleTag)) {
            lastIntent = new Intent(context, SettingActivity.class);
            lastIntent.putExtra("title", "设置");
            context.startActivity(lastIntent);
        } else if ("kyx_home_scan".equals(moduleTag)) {
            LCNewMainActivity.getInstance().openScan();
        }
    }

    public void handlePushMessage(Context context, String type, JSONObject json, String id) {
        System.out.println("pushMsg-----" + type + "----" + json);

        // Each check looks at the base activity of up to ten running tasks; when neither is found,
        // the else branch restarts the app instead.
        if (isActivityRunning(LCNewMainActivity.class, context) || isActivityRunning(LoginActivity.class, context)) {
            System.out.println("pushMsg-----xxxx----" + type + "----" + json);
            // Type 0 looks up the module by key k and posts it to MessageDispatcher. It passes
            // true when the module's getIsPassword() is "1", along with 10000 and the current
            // BaseActivity.
            if ("0".equals(type)) {

                String mTag = json.optString("k");
                ZjsyCityModuleEntity module = ZjsyApplication.getInstance().getCityModule(mTag);
                if (module != null) {
                    MessageDispatcher.getInstance().postMessage("1".equals(module.getIsPassword()), mTag, 10000, BaseActivity.sInstance);
                }
            } else if ("1".equals(type)) {

                String title = json.optString("a");
                String pushTime = json.optString("t");
                String msgContent = json.optString("c");
                // Type 1 shows PushContentActivity built from keys a, t and c.
                // FLAG_ACTIVITY_NEW_TASK lets the start succeed from a non-activity context.
                Intent intent1 = new Intent(context, PushContentActivity.class);
                intent1.putExtra("t", title);
                intent1.putExtra("ct", pushTime);
                intent1.putExtra("c", msgContent);
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent1.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                context.startActivity(intent1);
            } else if ("2".equals(type)) {
                System.out.println("pushMsg-----qqqq----" + type + "----" + json);
                String title = json.optString("a");
                String url = json.optString("h");
                // Type 2 opens the URL under h, titled by a; type 3 and unknown types open
                // nothing.
                ModuleNavigator.openWebPage(BaseActivity.sInstance, "", title, url);
            } else {
                "3".equals(type);
            }
            // Runs for every type in this branch, including unknown ones; optString gives an empty
            // string when k is absent.
            ZjsyApplication.getInstance().sendPairMessage(1, new String[]{id, json.optString("k")});
        } else {
            // Launches this app's package with the raw type, JSON text and id plus
            // notification=true, so the started activity receives the push data as extras.
            Intent intentMM = context.getPackageManager().getLaunchIntentForPackage("com.zj.smartcity.zhijiang");
            intentMM.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
            intentMM.putExtra("notification", true);
            intentMM.putExtra("push_type", type);
            intentMM.putExtra("jsonContent", json.toString());
            intentMM.putExtra("push_msgId", id);
            context.startActivity(intentMM);
        }
    }

    /**
     * Applies the same type codes to a FaceVerifyResult. getCertToken supplies the module key,
     * getGender the title, getNation the time, getIdNumber the content and getValidity the URL.
     * Types 1 and 3 build identical intents. No FLAG_ACTIVITY_NEW_TASK is added, so callers pass
     * an Activity context.
     */
    public void handler(Context context, String type, FaceVerifyResult jsonObject) {
        if ("0".equals(type)) {

            String mTag = jsonObject.getCertToken();
            ZjsyCityModuleEntity module = ZjsyApplication.getInstance().getCityModule(mTag);
            if (module != null) {
                MessageDispatcher.getInstance().postMessage("1".equals(module.getIsPassword()), mTag, 10000, context);
            }
        } else if ("1".equals(type)) {


            String title = jsonObject.getGender();
            String pushTime = jsonObject.getNation();
            String msgContent = jsonObject.getIdNumber();
            Intent intent = new Intent(context, PushContentActivity.class);
            intent.putExtra("t", title);
            intent.putExtra("ct", pushTime);
            intent.putExtra("c", msgContent);
            context.startActivity(intent);
        } else if ("2".equals(type)) {
            String title = jsonObject.getGender();
            String url = jsonObject.getValidity();
            ModuleNavigator.openWebPage(context, "", title, url);
        } else if ("3".equals(type)) {
            String title = jsonObject.getGender();
            String pushTime = jsonObject.getNation();
            String msgContent = jsonObject.getIdNumber();
            Intent intent = new Intent(context, PushContentActivity.class);
            intent.putExtra("t", title);
            intent.putExtra("ct", pushTime);
            intent.putExtra("c", msgContent);
            context.startActivity(intent);
        }
    }

    /**
     * Mirrors handler for NoticeInfo, reading getMoudleKey, getTitle, getPushTime, getContext and
     * getUrl. Like handler, it neither checks running activities nor calls sendPairMessage.
     */
    public void modility(Context context, String type, NoticeInfo jsonObject) {
        if ("0".equals(type)) {
            String mTag = jsonObject.getMoudleKey();
            ZjsyCityModuleEntity module = ZjsyApplication.getInstance().getCityModule(mTag);
            if (module != null) {
                MessageDispatcher.getInstance().postMessage("1".equals(module.getIsPassword()), mTag, 10000, context);
            }
        } else if ("1".equals(type)) {
            String title = jsonObject.getTitle();
            String pushTime = jsonObject.getPushTime();
            String msgContent = jsonObject.getContext();
            Intent intent = new Intent(context, PushContentActivity.class);
            intent.putExtra("t", title);
            intent.putExtra("ct", pushTime);
            intent.putExtra("c", msgContent);
            context.startActivity(intent);
        } else if ("2".equals(type)) {
            String title = jsonObject.getTitle();
            String url = jsonObject.getUrl();
            ModuleNavigator.openWebPage(context, "", title, url);
        } else if ("3".equals(type)) {
            String title = jsonObject.getTitle();
            String pushTime = jsonObject.getPushTime();
            String msgContent = jsonObject.getContext();
            Intent intent = new Intent(context, PushContentActivity.class);
            intent.putExtra("t", title);
            intent.putExtra("ct", pushTime);
            intent.putExtra("c", msgContent);
            context.startActivity(intent);
        }
    }

    /**
     * 是否存在于运行中的任务栈中
     */
    public final boolean isActivityRunning(Class<?> clazz, Context context) {
        // Returns false when the class does not resolve through the package manager; otherwise it
        // compares the base activity of at most ten running tasks. On recent Android versions
        // getRunningTasks reports only the caller's own tasks.
        Intent intent = new Intent(context, clazz);
        ComponentName cmpName = intent.resolveActivity(context.getPackageManager());
        boolean flag = false;
        if (cmpName != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(10);
            for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
                if (taskInfo.baseActivity.equals(cmpName)) {
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }

}
