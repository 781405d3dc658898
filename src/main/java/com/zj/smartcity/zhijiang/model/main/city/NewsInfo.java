/*
 * Holds one news search hit as public string fields with getters only; nothing in this class
 * assigns them, so each stays null until set from outside.
 */
package com.zj.smartcity.zhijiang.model.main.city;

/** One news hit of the service search. */
public class NewsInfo {
    public String id;
    public String title;
    public String url;
    public String source;
    public String createTime;

    public String getId() { return id; }
    public String getTitle() { return title; }
    public String getUrl() { return url; }
    public String getSource() { return source; }
    public String getCreateTime() { return createTime; }
}
