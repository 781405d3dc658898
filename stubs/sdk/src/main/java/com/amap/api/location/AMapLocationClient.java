// Stand-in for the AMap location SDK (not the vendor's code): takes its fixes from the device's
// android.location.LocationManager (GPS and network providers) instead of the vendor's services,
// and hands each one to the listener as an AMapLocation (error code 0); with the location cache on,
// the last known fix is reported at start. As the SDK does, a client
// can only be made after the privacy notice was shown and agreed to (updatePrivacyShow/Agree).
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    static boolean privacyShown, privacyAgreed;

    private final LocationManager manager;
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final LocationListener fixes = new LocationListener() {
        @Override public void onLocationChanged(Location fix) { deliver(fix); }
        @Override public void onStatusChanged(String provider, int status, Bundle extras) { }
        @Override public void onProviderEnabled(String provider) { }
        @Override public void onProviderDisabled(String provider) { }
    };

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyShown = isContains && isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }

    public AMapLocationClient(Context context) throws Exception {
        if (!privacyShown || !privacyAgreed) {
            throw new Exception("please invoke AMapLocationClient.updatePrivacyShow & updatePrivacyAgree first");
        }
        manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) { this.listener = listener; }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (this.listener == listener) this.listener = null;
    }

    public void setLocationOption(AMapLocationClientOption option) { this.option = option; }

    public boolean isStarted() { return started; }

    public void startLocation() {
        stopLocation();
        started = true;
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (manager.isProviderEnabled(provider)) {
                    manager.requestLocationUpdates(provider, option.getInterval(), 0f, fixes, Looper.getMainLooper());
                }
            }
            // With the cache enabled the device's last known fix is reported at once.
            final Location last = option.locationCacheEnable ? lastKnown() : null;
            if (last != null) main.post(() -> { if (started) deliver(last); });
        } catch (SecurityException e) {
            stopLocation();
            final AMapLocation failed = new AMapLocation("");
            failed.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
            failed.setErrorInfo("no location permission");
            main.post(() -> { if (listener != null) listener.onLocationChanged(failed); });
        }
    }

    private Location lastKnown() {
        Location gps = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        return gps != null ? gps : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }

    private void deliver(Location fix) {
        if (option.isOnceLocation()) stopLocation();
        AMapLocation location = new AMapLocation(fix);
        location.setErrorCode(AMapLocation.LOCATION_SUCCESS);
        if (listener != null) listener.onLocationChanged(location);
    }

    public void stopLocation() {
        started = false;
        main.removeCallbacksAndMessages(null);
        manager.removeUpdates(fixes);
    }

    public void stopAssistantLocation() { }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
