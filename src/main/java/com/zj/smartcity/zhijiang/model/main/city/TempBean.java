package com.zj.smartcity.zhijiang.model.main.city;

import com.google.gson.JsonElement;

import java.util.List;

/**
 * Old-format template (value of 100032): navigation, moretemp (the "citygrid" cache), myhome (the
 * "homelist" cache) and citytemp. The parts are kept as raw JSON, so re-serialising a part gives
 * back exactly what the server sent, whichever element type the caller names.
 */
public class TempBean {
    public List<JsonElement> navigation;
    public List<JsonElement> moretemp;
    public List<List<JsonElement>> myhome;
    public List<JsonElement> citytemp;

    public List<JsonElement> getNavigation() { return navigation; }
    public List<JsonElement> getMoretemp() { return moretemp; }
    public List<List<JsonElement>> getMyhome() { return myhome; }
    public List<JsonElement> getCitytemp() { return citytemp; }

    public static class City {
        /** One navigation entry. */
        public static class LT {
            public String key;
            public String name;
        }
    }

    /** One group of the catalog: classify / moduleList of {key, name}. */
    public static class MoreTemp {
        public String classify;
        public List<Myhome> moduleList;
    }

    /** One tile of the "my" page. */
    public static class Myhome {
        public String key;
        public String name;
    }

    /** One city page: id, name, children of {url, label, code}. */
    public static class CityTemp {
        public String id;
        public String name;
        public List<Child> children;

        public static class Child {
            public String url;
            public String label;
            public String code;
        }
    }
}
