/*
 * Holds the display data of one grid tile. The constructor fixes key, icon resource id and name.
 * Every other field starts at its Java default (null strings, false, 0) until a setter fills it.
 * The getters and setters read and write the public fields directly, so code may also bypass them.
 */
package com.zj.smartcity.zhijiang.model.main.city;

/** One tile of a module grid (built in code, not by Gson). */
public class ZjsyCityMainName {
    public String key;
    public int picId;
    public String name;
    public String moudleUrl;
    public String moudlePicUrl;
    public String moudleType;
    public String cityClassid;
    public String moudlePic;
    public String isPassword;
    public String homeInfo;
    /**
     * Starts false and changes only through setLine or direct assignment.
     */
    public boolean line;
    /**
     * Nothing here derives this index; it holds whatever the caller stores, 0 by default.
     */
    public int position;

    /**
     * Sets only these three; moudleUrl, moudleType, homeInfo and the other strings stay null after
     * construction.
     */
    public ZjsyCityMainName(String key, int picId, String name) {
        this.key = key;
        this.picId = picId;
        this.name = name;
    }

    public String getKey() { return key; }
    public int getPicId() { return picId; }
    public String getName() { return name; }
    public String getMoudleUrl() { return moudleUrl; }
    public String getMoudlePicUrl() { return moudlePicUrl; }
    public String getMoudleType() { return moudleType; }
    public String getCityClassid() { return cityClassid; }
    public String getMoudlePic() { return moudlePic; }
    public String getIsPassword() { return isPassword; }
    public String getHomeInfo() { return homeInfo; }
    public boolean isLine() { return line; }
    public int getPosition() { return position; }

    public void setKey(String key) { this.key = key; }
    public void setName(String name) { this.name = name; }
    public void setPicId(int picId) { this.picId = picId; }
    public void setMoudleUrl(String moudleUrl) { this.moudleUrl = moudleUrl; }
    public void setMoudlePicUrl(String moudlePicUrl) { this.moudlePicUrl = moudlePicUrl; }
    public void setMoudleType(String moudleType) { this.moudleType = moudleType; }
    public void setCityClassid(String cityClassid) { this.cityClassid = cityClassid; }
    public void setMoudlePic(String moudlePic) { this.moudlePic = moudlePic; }
    public void setIsPassword(String isPassword) { this.isPassword = isPassword; }
    public void setHomeInfo(String homeInfo) { this.homeInfo = homeInfo; }
    public void setLine(boolean line) { this.line = line; }
    public void setPosition(int position) { this.position = position; }
}
