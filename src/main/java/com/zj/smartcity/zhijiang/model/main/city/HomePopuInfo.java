/*
 * Carries the pop-up's picture URL, a link URL, a title and a menu key, all strings with read-only
 * getters.
 */
package com.zj.smartcity.zhijiang.model.main.city;

/** The picture of the home pop-up. */
public class HomePopuInfo {
    public String imageUrl;
    public String url;
    public String title;
    public String menuKey;

    public String getImageUrl() { return imageUrl; }
    public String getUrl() { return url; }
    public String getTitle() { return title; }
    public String getMenuKey() { return menuKey; }
}
