package app.util2;

import android.content.Context;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.wxshare.WxConfig;

public class MiniProgramLauncher {
    public static void openMiniProgram(Context context, String userName, String path, String miniprogramType) {
        // Initialize WeChat API with your app ID
        IWXAPI api = WXAPIFactory.createWXAPI(context, WxConfig.appId);
        api.registerApp(WxConfig.appId);

        // Create request object to launch mini program
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // Use the provided userName
        req.path = path;         // Use the provided path
        // Convert miniprogramType from String to int
        int miniprogramTypeInt;
        try {
            // A null or non-numeric type falls back to 0 instead of aborting the launch.
            miniprogramTypeInt = Integer.parseInt(miniprogramType);
        } catch (Exception e) {
            e.printStackTrace();
            miniprogramTypeInt = 0; // Default miniprogramType (release version)
        }
        req.miniprogramType = miniprogramTypeInt;

        // The result is only printed, so the caller cannot tell whether the request was sent.
        boolean res = api.sendReq(req);
        System.out.println("-------openWeiXin-------" + res);
    }
}
