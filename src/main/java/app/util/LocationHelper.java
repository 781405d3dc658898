/*
 * Wraps one AMap location client that start() builds once and reuses. Each successful fix writes
 * latitude and longitude as strings to IpApplication and calls onLocationAvailable. A failed fix,
 * or an exception while building or starting the client, calls onLocationUnavailable.
 */
package app.util;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.ixlavik.intelligenceportal.IpApplication;

/**
 * Keeps an AMap location client and tells its callback whether a fix is available. The client
 * can only be built after the AMap privacy consent, so start() builds it on first use.
 */
public class LocationHelper implements AMapLocationListener {
    public interface LocationCallback {
        void onLocationAvailable();

        void onLocationUnavailable();
    }

    public Context context;
    public AMapLocationClient client;
    public LocationCallback callback;

    public LocationHelper(Context context) {
        // Keeps the application context rather than the screen that created the helper.
        this.context = context.getApplicationContext();
    }

    public void setCallback(LocationCallback callback) {
        this.callback = callback;
    }

    public void start() {
        try {
            // Built only on the first start(); later calls restart the same client with the same
            // options.
            if (client == null) {
                client = new AMapLocationClient(context);
                AMapLocationClientOption option = new AMapLocationClientOption();
                option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                // Asks for a new fix every 60000 ms (once a minute), so the callback keeps firing
                // while the client runs.
                option.setInterval(60000);
                client.setLocationOption(option);
                client.setLocationListener(this);
            }
            client.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
            // The callback must be set before start() to learn of this failure; otherwise the
            // error is only printed.
            if (callback != null) {
                callback.onLocationUnavailable();
            }
        }
    }

    /**
     * Stops updates but keeps the client, so a later start() resumes without rebuilding it.
     */
    public void stop() {
        if (client != null) {
            client.stopLocation();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // An error code of 0 marks a valid fix; any other code, or a null location, counts as
        // unavailable.
        if (location != null && location.getErrorCode() == 0) {
            // Appending "" stores the coordinate as text in its default double form, for example
            // "30.25".
            IpApplication.getInstance().setLocationLatitude(location.getLatitude() + "");
            IpApplication.getInstance().setLocationLongitude(location.getLongitude() + "");
            if (callback != null) {
                callback.onLocationAvailable();
            }
        } else if (callback != null) {
            callback.onLocationUnavailable();
        }
    }
}
