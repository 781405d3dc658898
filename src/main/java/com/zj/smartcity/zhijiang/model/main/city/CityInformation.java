/*
 * Keeps the city information items and replaces them whenever load finds a list it can parse.
 */
package com.zj.smartcity.zhijiang.model.main.city;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/** The city information list (100004). */
public class CityInformation {
    public List<CityInfomationItem> informationList = new ArrayList<CityInfomationItem>();

    /** Takes the reply "data": an array of items, or an object holding one under "list". */
    public void load(Object data) {
        // listIn accepts data as the array itself or as an object whose "list" member is the
        // array; any other shape, a missing member or a parse error gives null.
        List<CityInfomationItem> items = CityBanner.listIn(data, "list", new TypeToken<List<CityInfomationItem>>() {
        }.getType());
        // On null the previous list stays, so a bad reply never empties what was already loaded.
        if (items != null) {
            informationList = items;
        }
    }

    public List<CityInfomationItem> getInformationList() { return informationList; }

    public static class CityInfomationItem {
        public String id;
        public String title;
        public String sourceLabel;
        public String createTime;
        public String url;

        public String getId() { return id; }
        public String getTitle() { return title; }
        public String getSourceLabel() { return sourceLabel; }
        public String getCreateTime() { return createTime; }
        public String getUrl() { return url; }
    }
}
