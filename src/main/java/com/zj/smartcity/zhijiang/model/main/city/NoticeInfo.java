/*
 * Carries one pushed notice as public string fields with getters only. Nothing in the class
 * assigns or validates them, so every field stays null until filled from outside.
 */
package com.zj.smartcity.zhijiang.model.main.city;

/** One pushed notice / message of the server (homeData.pushInfo items). */
public class NoticeInfo {
    public String id;
    public String msgId;
    public String msgType;
    public String msgStatus;
    public String title;
    public String topTitle;
    public String context;
    public String pushTime;
    public String url;
    public String moudleKey;
    public String iconUrl;

    /**
     * Each getter returns the raw field, null included, so callers must check before use.
     */
    public String getId() { return id; }
    public String getMsgId() { return msgId; }
    public String getMsgType() { return msgType; }
    public String getMsgStatus() { return msgStatus; }
    public String getTitle() { return title; }
    public String getTopTitle() { return topTitle; }
    public String getContext() { return context; }
    public String getPushTime() { return pushTime; }
    public String getUrl() { return url; }
    public String getMoudleKey() { return moudleKey; }
    public String getIconUrl() { return iconUrl; }
}
