/*
 * Groups catalog tiles under a title, with an icon, an image and a classify value; gridModuleList
 * holds the tiles as ZjsyCityMainName items.
 */
package com.zj.smartcity.zhijiang.model.main.city;

import java.util.ArrayList;
import java.util.List;

/** One titled group of tiles in a catalog screen. */
public class AllInfo {
    public String title;
    public String icon;
    public String image;
    public String classify;
    /**
     * Starts as an empty list so a new group can be filled with add; setGridModuleList replaces it
     * outright, and passing null makes the getter return null.
     */
    public List<ZjsyCityMainName> gridModuleList = new ArrayList<ZjsyCityMainName>();

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
    public String getClassify() { return classify; }
    public void setClassify(String classify) { this.classify = classify; }
    public List<ZjsyCityMainName> getGridModuleList() { return gridModuleList; }
    public void setGridModuleList(List<ZjsyCityMainName> gridModuleList) { this.gridModuleList = gridModuleList; }
}
