/*
 * Holds one map place, either a parking lot or a nursing home, with its text fields as they come
 * from JSON plus three runtime fields: distance, a map Marker and an AMap route endpoint pair.
 * Position and count values are all kept as strings, so users of the bean convert them where they
 * need numbers. Each field has a plain getter and setter with no checks.
 */
package com.zj.smartcity.zhijiang.model.main.city;

import com.amap.api.maps.model.Marker;
import com.amap.api.services.route.RouteSearch;

/**
 * A parking lot (allParking of 100037/100088) or a nursing home (allPension of 100081). distance is
 * declared here because FieldComparator reads it by reflection; marker and route are not part of
 * the JSON (the bean is serialised as its marker's title).
 */
public class CommonBean {
    public String name;
    public String address;
    /**
     * Coordinates are strings and must be turned into numbers before they can make a map position.
     */
    public String latitude;
    public String longitude;
    /**
     * Space counts stay strings as sent; the lot uses the above, under and total fields, and the
     * nursing home uses content, tel and contact.
     */
    public String aboveSpace;
    public String underSpace;
    public String carseatsum;
    public String content;
    public String tel;
    public String contact;
    /**
     * Nothing in this class computes distance; it stays 0.0 until setDistance is called.
     */
    public double distance;
    /**
     * Both fields are marked transient, so serialisation leaves them out and they must be set
     * again at runtime.
     */
    public transient Marker marker;
    public transient RouteSearch.FromAndTo fromAndTo;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getLatitude() { return latitude; }
    public void setLatitude(String latitude) { this.latitude = latitude; }
    public String getLongitude() { return longitude; }
    public void setLongitude(String longitude) { this.longitude = longitude; }
    public String getAboveSpace() { return aboveSpace; }
    public void setAboveSpace(String aboveSpace) { this.aboveSpace = aboveSpace; }
    public String getUnderSpace() { return underSpace; }
    public void setUnderSpace(String underSpace) { this.underSpace = underSpace; }
    public String getCarseatsum() { return carseatsum; }
    public void setCarseatsum(String carseatsum) { this.carseatsum = carseatsum; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getTel() { return tel; }
    public void setTel(String tel) { this.tel = tel; }
    public String getContact() { return contact; }
    public void setContact(String contact) { this.contact = contact; }
    public double getDistance() { return distance; }
    public void setDistance(double distance) { this.distance = distance; }
    public Marker getMarker() { return marker; }
    public void setMarker(Marker marker) { this.marker = marker; }
    public RouteSearch.FromAndTo getFromAndTo() { return fromAndTo; }
    public void setFromAndTo(RouteSearch.FromAndTo fromAndTo) { this.fromAndTo = fromAndTo; }
}
