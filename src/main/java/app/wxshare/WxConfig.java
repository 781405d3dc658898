/*
 * Holds the app id, which each WxShareHelper constructor call overwrites.
 */
package app.wxshare;

public class WxConfig {
    // 微信 APPID
    public static String appId = "YOUR_WECHAT_APP_ID";
}
