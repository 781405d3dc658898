// Stand-in for the AMap location SDK (not the vendor's code): the callback for each fix.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
