/*
 * Holds the menu version and the list of module entities. Gson fills the list from either JSON
 * name, and getMenuList repairs a null list in place.
 */
package com.zj.smartcity.zhijiang.model.main.city;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/** Reply of the menu list request (100031), also kept as the "menu" cache. */
public class MenuBean {
    public String menuVersion;
    @SerializedName(value = "menuList", alternate = {"zjsyCityModuleEntities"})
    public List<ZjsyCityModuleEntity> menuList = new ArrayList<ZjsyCityModuleEntity>();

    public String getMenuVersion() { return menuVersion; }
    public void setMenuVersion(String menuVersion) { this.menuVersion = menuVersion; }

    /**
     * The new empty list is stored in the field, so items added through the getter stay in the
     * bean.
     */
    public List<ZjsyCityModuleEntity> getMenuList() {
        if (menuList == null) {
            menuList = new ArrayList<ZjsyCityModuleEntity>();
        }
        return menuList;
    }

    /**
     * Alias under the other JSON name; it shares getMenuList's null handling.
     */
    public List<ZjsyCityModuleEntity> getZjsyCityModuleEntities() { return getMenuList(); }
    public void setMenuList(List<ZjsyCityModuleEntity> menuList) { this.menuList = menuList; }
}
