/*
 * Holds one shop and its goods as Gson reads them from JSON. The open flag accepts two key names,
 * and the two list getters never return null.
 */
package com.zj.smartcity.zhijiang.model.main.city;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/** One shop of the shop list (1001579 "body" items). */
public class DelicacyInfo {
    public String shopId;
    public String shopName;
    public String link;
    public String picture;
    /**
     * distance, sales and minimumOrderAmount stay strings as received; starRating is a double and
     * reads 0.0 when absent.
     */
    public String distance;
    public String minimumOrderAmount;
    public String sales;
    public double starRating;
    /**
     * Gson fills open from either "open" or "isOpen"; when neither is present it stays false.
     */
    @SerializedName(value = "open", alternate = {"isOpen"})
    public boolean open;
    public List<String> brief = new ArrayList<String>();
    public List<GoodsBean> goods = new ArrayList<GoodsBean>();

    public String getShopId() { return shopId; }
    public String getShopName() { return shopName; }
    public String getLink() { return link; }
    public String getPicture() { return picture; }
    public String getDistance() { return distance; }
    public String getMinimumOrderAmount() { return minimumOrderAmount; }
    public String getSales() { return sales; }
    public double getStarRating() { return starRating; }
    public boolean isOpen() { return open; }
    /**
     * If a list field has become null, the getter returns a fresh empty list that is not stored,
     * so items added to it are lost.
     */
    public List<String> getBrief() { return brief == null ? new ArrayList<String>() : brief; }
    public List<GoodsBean> getGoods() { return goods == null ? new ArrayList<GoodsBean>() : goods; }

    public static class GoodsBean {
        public String name;
        public String presentPrice;
        public String picture;

        public String getName() { return name; }
        public String getPresentPrice() { return presentPrice; }
        public String getPicture() { return picture; }
    }
}
