// Stand-in for the AMap map SDK (not the vendor's code): how the location layer is drawn.
package com.amap.api.maps.model;

public class MyLocationStyle {
    public BitmapDescriptor myLocationIcon;
    public int strokeColor, radiusFillColor;

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) { myLocationIcon = icon; return this; }

    public MyLocationStyle strokeColor(int color) { strokeColor = color; return this; }

    public MyLocationStyle radiusFillColor(int color) { radiusFillColor = color; return this; }
}
