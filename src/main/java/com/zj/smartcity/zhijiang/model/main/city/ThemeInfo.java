package com.zj.smartcity.zhijiang.model.main.city;

/** One picture of the "themeData" top / center lists. */
public class ThemeInfo {
    public String url;

    public String getUrl() { return url; }
}
