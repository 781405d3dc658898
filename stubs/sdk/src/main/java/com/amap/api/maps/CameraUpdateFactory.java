// Stand-in for the AMap map SDK (not the vendor's code).
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public final class CameraUpdateFactory {
    public static CameraUpdate zoomTo(float zoom) { return new CameraUpdate(zoom, null); }

    public static CameraUpdate changeLatLng(LatLng target) { return new CameraUpdate(null, target); }
}
