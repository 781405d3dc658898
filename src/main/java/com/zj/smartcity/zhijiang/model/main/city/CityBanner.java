package com.zj.smartcity.zhijiang.model.main.city;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The banner list of the ad request (100003); its items are also read from the home template. */
public class CityBanner {
    public List<CityBannerItem> bannerList = new ArrayList<CityBannerItem>();

    /** Takes the reply "data": an array of banners, or an object holding one. */
    public void load(Object data) {
        List<CityBannerItem> items = listIn(data, "banner", new TypeToken<List<CityBannerItem>>() {
        }.getType());
        if (items != null) {
            bannerList = items;
        }
    }

    /** The list that Gson reads from data: data itself when it is an array, else its member key; null if neither. */
    static <T> List<T> listIn(Object data, String key, java.lang.reflect.Type type) {
        try {
            JSONArray array = data instanceof JSONArray ? (JSONArray) data
                    : data instanceof JSONObject ? ((JSONObject) data).optJSONArray(key) : null;
            return array == null ? null : new Gson().<List<T>>fromJson(array.toString(), type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public List<CityBannerItem> getBannerList() { return bannerList; }

    public static class CityBannerItem {
        public String title;
        public String image_url;
        public String redirect_url;
        public String menu_key;
        public String enableSharing;
        public String isMiniProgram;
        public String path;
        public String miniProgramType;
        public String userName;

        public String getTitle() { return title; }
        public String getImage_url() { return image_url; }
        public String getRedirect_url() { return redirect_url; }
        public String getMenu_key() { return menu_key; }
        public String getEnableSharing() { return enableSharing; }
        public String getIsMiniProgram() { return isMiniProgram; }
        public String getPath() { return path; }
        public String getMiniProgramType() { return miniProgramType; }
        public String getUserName() { return userName; }
    }
}
