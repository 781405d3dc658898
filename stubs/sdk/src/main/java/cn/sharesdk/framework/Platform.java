// Stand-in for ShareSDK's Platform (cn.sharesdk.framework). Not the vendor's code. The app only names
// the types (app.share.listener.ShareListener.prepareShare); no share is ever started through it.
package cn.sharesdk.framework;

public class Platform {
    public static class ShareParams {
    }
}
