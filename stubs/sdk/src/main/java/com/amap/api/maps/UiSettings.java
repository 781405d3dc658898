// Stand-in for the AMap map SDK (not the vendor's code): the map's controls, kept as set.
package com.amap.api.maps;

public class UiSettings {
    public boolean zoomControlsEnabled = true, compassEnabled, myLocationButtonEnabled;
    public int zoomPosition;

    public void setZoomControlsEnabled(boolean b) { zoomControlsEnabled = b; }
    public void setCompassEnabled(boolean b) { compassEnabled = b; }
    public void setMyLocationButtonEnabled(boolean b) { myLocationButtonEnabled = b; }
    public void setZoomPosition(int position) { zoomPosition = position; }
}
