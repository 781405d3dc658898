/*
 * Holds one template entry: name, data, picture, color and key.
 */
package com.zj.smartcity.zhijiang.model.main.city;

/** One entry of the "my_top" template list. */
public class MyTopInfo {
    public String name;
    public String data;
    public String pic;
    public String color;
    /**
     * key starts as "" and getKey turns a null into "", so callers never see null; data is the
     * only field with a setter, so it alone can change after loading.
     */
    public String key = "";

    public String getName() { return name; }
    public String getData() { return data; }
    public void setData(String data) { this.data = data; }
    public String getPic() { return pic; }
    public String getColor() { return color; }
    public String getKey() { return key == null ? "" : key; }
}
