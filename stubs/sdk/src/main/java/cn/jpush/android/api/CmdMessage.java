// Stand-in for the JPush client SDK's CmdMessage. Not the vendor's code; the app only logs it.
package cn.jpush.android.api;

public class CmdMessage {
}
