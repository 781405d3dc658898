/*
 * Receives callbacks from the WeChat SDK. Requests carrying a message extension become in-app
 * navigation, and responses go either to the share result helper or to the payment callback.
 * onCreate and onNewIntent both hand the incoming intent to the SDK, which calls onReq or onResp
 * on this activity. Navigation depends on whether the main activity is the base of a running task:
 * if not, the splash screen starts with the parameters as extras; otherwise the target opens
 * directly.
 */
package com.zj.smartcity.zhijiang.wxapi;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zj.smartcity.zhijiang.activities.LCNewMainActivity;
import com.zj.smartcity.zhijiang.activities.SplashActivity;
import com.zj.smartcity.zhijiang.framework.BaseActivity;

import lib.pay.mini.callback.PayCallbackManager;
import app.wxshare.WxConfig;
import app.wxshare.WxShareHelper;
import app.util2.ModuleNavigator;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    public IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WxConfig.appId, false);
        Intent intent = getIntent();
        api.handleIntent(intent, this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent arriving at an existing instance is handled the same way as the launch intent.
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        if (baseReq.getType() == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) {
            if(baseReq instanceof ShowMessageFromWX.Req){
                ShowMessageFromWX.Req wxReq=(ShowMessageFromWX.Req)baseReq;
                String encodeStr=wxReq.message.messageExt;
                try {
                    // A null extension becomes an empty string, which org.json rejects with
                    // JSONException, so such a request skips navigation and only finishes.
                    JSONObject obj=new JSONObject(encodeStr == null ? "" : encodeStr);
                    System.out.println(""+obj.toString());
                    String moduleId=null;
                    String url=null;
                    String title=null;
                    String shortCode=null;
                    try {
                        // optString yields an empty string for a missing key, so absent fields
                        // decode to empty rather than null. For example, {"moduleId":"a%20b"}
                        // gives moduleId "a b" and an empty url, title and shortCode.
                        moduleId = URLDecoder.decode(obj.optString("moduleId"), "UTF-8");
                        url = URLDecoder.decode(obj.optString("url"), "UTF-8");
                        title = URLDecoder.decode(obj.optString("title"), "UTF-8");
                        shortCode = URLDecoder.decode(obj.optString("shortCode"), "UTF-8");

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    // A non-empty shortCode takes priority, and the other three fields are then
                    // ignored.
                    if(!TextUtils.isEmpty(shortCode)) {
                        // If the main activity is not running, the splash screen starts with
                        // needAssist and shortCode extras. Otherwise the code goes to
                        // getAssistInfo on the static BaseActivity.instance.
                        if(!isExsitMianActivity(LCNewMainActivity.class,WXEntryActivity.this)) {
                            Intent intent1 = new Intent(WXEntryActivity.this, SplashActivity.class);
                            intent1.putExtra("needAssist",true);
                            intent1.putExtra("shortCode", shortCode);
                            startActivity(intent1);
                        }else {
                            if(!TextUtils.isEmpty(shortCode)){
                                BaseActivity.instance.getAssistInfo(shortCode);
                            }
                        }
                    }else {
                        // Without a shortCode, a cold start passes title, moduleId and url to the
                        // splash screen under thirdOpen. A running app opens the module when
                        // moduleId is set, and otherwise opens url as a web page with the given
                        // title.
                        if(!isExsitMianActivity(LCNewMainActivity.class,WXEntryActivity.this)) {
                            Intent intent1 = new Intent(WXEntryActivity.this, SplashActivity.class);
                            intent1.putExtra("thirdOpen",true);
                            intent1.putExtra("title", title);
                            intent1.putExtra("moduleId",moduleId);
                            intent1.putExtra("url", url);
                            startActivity(intent1);
                        }else {
                            if(!TextUtils.isEmpty(moduleId)){
                                ModuleNavigator.launchMenu(this,moduleId);
                            }else {
                                ModuleNavigator.openWebPage(this,"",title,url);
                            }
                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached for every request type, including ones not handled above, so the activity closes
        // after each request.
        finish();
    }

    /**
     * Returns true only when the activity resolves to a component that is the base activity of one
     * of up to 10 running tasks. An unresolvable intent returns false without querying tasks.
     */
    private boolean isExsitMianActivity(Class<?>activity,Context context){
        Intent intent = new Intent(context, activity);

        //解析出该Intent对应的ComponentName
        ComponentName cmpName = intent.resolveActivity(context.getPackageManager());
        boolean flag = false;

        //判断ComponentName是否为空
        if (cmpName != null) {
            ActivityManager acm = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskList = acm.getRunningTasks(10);//获得最多10个正在运行的任务
            for (ActivityManager.RunningTaskInfo taskInfo : taskList) {
                if (taskInfo.baseActivity.equals(cmpName)) {
                    flag = true;
                    break;  //跳出循环，优化效率
                }
            }
        }
        return flag;
    }

    private void getAssistInfo(String shortCode){
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // A share's answer goes to the share's callback.
        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            // ERR_OK maps to success, and errStr is passed through as the message.
            WxShareHelper.notifyResult(baseResp.errCode == BaseResp.ErrCode.ERR_OK, baseResp.errStr);
        }
        if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) baseResp;
            String extraData = launchMiniProResp.extMsg;

            String tempStr = "onResp   ---   " + "errStr：" + baseResp.errStr + " --- errCode： "+ baseResp.errCode
                    + " --- transaction： " + baseResp.transaction
                    + " --- openId："
                    + baseResp.openId + ""+launchMiniProResp.extMsg;

            try {
                // extMsg is read as JSON with errCode and errStr strings and forwarded to the
                // payment callback; missing keys become empty strings.
                JSONObject obj = new JSONObject(extraData == null ? "" : extraData);
                String errCode = obj.optString("errCode");
                String errStr = obj.optString("errStr");
                PayCallbackManager.getInstance(this).getCallback().onResult(errCode,errStr);

            } catch (JSONException e) {
                // A null or malformed extMsg is reported as code 9999 with a generic payment error
                // message.
                PayCallbackManager.getInstance(this).getCallback().onResult("9999","其他支付错误");
                e.printStackTrace();
            }
        }
        // Finishes for every response type, including ones matching neither branch.
        finish();
    }
}
