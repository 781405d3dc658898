package com.zj.smartcity.zhijiang.model.main.city;

/** One entry of the home template's "city_top" list. */
public class HomeTopInfo {
    public String title;
    public String pic;
    public String key;

    public String getTitle() { return title; }
    public String getPic() { return pic; }
    public String getKey() { return key; }
}
