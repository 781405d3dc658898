package com.zj.smartcity.zhijiang.model.main.city;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The city information list (100004). */
public class CityInformation {
    public List<CityInfomationItem> informationList = new ArrayList<CityInfomationItem>();

    /** Takes the reply "data": an array of items, or an object holding one under "list". */
    public void load(Object data) {
        try {
            JSONArray array = null;
            if (data instanceof JSONArray) {
                array = (JSONArray) data;
            } else if (data instanceof JSONObject) {
                array = ((JSONObject) data).optJSONArray("list");
            }
            if (array != null) {
                List<CityInfomationItem> items = new Gson().fromJson(array.toString(), new TypeToken<List<CityInfomationItem>>() {
                }.getType());
                if (items != null) {
                    informationList = items;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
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
