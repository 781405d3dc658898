// Stand-in for the JPush client SDK's JPushMessage (tag/alias/mobile results). Not the vendor's code;
// the app only passes it on, and this stand-in never produces one (no tag/alias calls are made).
package cn.jpush.android.api;

public class JPushMessage {
}
