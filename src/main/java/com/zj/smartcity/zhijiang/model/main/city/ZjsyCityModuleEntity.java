/*
 * Holds one module entry as public string fields with getters and setters. Most fields start null.
 * isLogin and authorizationGrantTypes start as the empty string, and their getters also turn a
 * stored null into "". Callers can therefore compare those two values without a null check, even
 * after null was assigned later.
 */
package com.zj.smartcity.zhijiang.model.main.city;

/** One menu / module as the server lists it (Gson: field names are the JSON keys). */
public class ZjsyCityModuleEntity {
    public String id;
    public String menuCode;
    public String menuName;
    public String menuHref;
    public String menuType;
    public String menuModule;
    public String androidIcon;
    public String iosIcon2x;
    public String iosIcon3x;
    public String isPassword;
    /**
     * The "" start covers the case where nothing ever assigns this field; authorizationGrantTypes
     * below follows the same rule.
     */
    public String isLogin = "";
    public String authorizationGrantTypes = "";
    public String sponsorName;
    public String enableSharing;
    public String backIcon;
    public String backIcon2;

    public String getId() { return id; }
    public String getMenuCode() { return menuCode; }
    public String getMenuName() { return menuName; }
    public String getMenuHref() { return menuHref; }
    public String getMenuType() { return menuType; }
    public String getMenuModule() { return menuModule; }
    public String getAndroidIcon() { return androidIcon; }
    public String getIosIcon2x() { return iosIcon2x; }
    public String getIosIcon3x() { return iosIcon3x; }
    public String getIsPassword() { return isPassword; }
    /**
     * Example: after setIsLogin(null) the field is null, but this getter returns ""; by contrast
     * getMenuName and the other plain getters pass null straight through.
     */
    public String getIsLogin() { return isLogin == null ? "" : isLogin; }
    /**
     * Same guard as getIsLogin, so an unset or nulled grant-type value reads as "" rather than
     * null.
     */
    public String getAuthorizationGrantTypes() { return authorizationGrantTypes == null ? "" : authorizationGrantTypes; }
    public String getSponsorName() { return sponsorName; }
    public String getEnableSharing() { return enableSharing; }
    public String getBackIcon() { return backIcon; }
    public String getBackIcon2() { return backIcon2; }

    public void setId(String id) { this.id = id; }
    public void setMenuCode(String menuCode) { this.menuCode = menuCode; }
    public void setMenuName(String menuName) { this.menuName = menuName; }
    public void setMenuHref(String menuHref) { this.menuHref = menuHref; }
    public void setMenuType(String menuType) { this.menuType = menuType; }
    public void setMenuModule(String menuModule) { this.menuModule = menuModule; }
    public void setAndroidIcon(String androidIcon) { this.androidIcon = androidIcon; }
    public void setIsPassword(String isPassword) { this.isPassword = isPassword; }
    public void setIsLogin(String isLogin) { this.isLogin = isLogin; }
    public void setAuthorizationGrantTypes(String authorizationGrantTypes) { this.authorizationGrantTypes = authorizationGrantTypes; }
    public void setSponsorName(String sponsorName) { this.sponsorName = sponsorName; }
    public void setEnableSharing(String enableSharing) { this.enableSharing = enableSharing; }
    public void setBackIcon(String backIcon) { this.backIcon = backIcon; }
    public void setBackIcon2(String backIcon2) { this.backIcon2 = backIcon2; }
}
