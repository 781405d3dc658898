/*
 * Holds one search hit as plain strings (id, title, url, content and createTime), readable through
 * getters only, with no setters.
 */
package com.zj.smartcity.zhijiang.model.main.city;

/** One "other information" hit of the service search. */
public class MatchedInfo {
    public String id;
    public String title;
    public String url;
    public String content;
    public String createTime;

    public String getId() { return id; }
    public String getTitle() { return title; }
    public String getUrl() { return url; }
    public String getContent() { return content; }
    public String getCreateTime() { return createTime; }
}
