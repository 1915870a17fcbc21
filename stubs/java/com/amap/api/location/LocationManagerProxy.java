// Stand-in for the AMap location SDK (com.amap.api.location.LocationManagerProxy): gives the fix in System properties fendaza.location.lat/lng.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationManagerProxy {

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<AMapLocationListener> mListeners = new ArrayList<AMapLocationListener>();

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy();
    }

    /** Delivers one fix to the listener on the main thread, unless it is removed first. */
    public void requestLocationData(final String provider, long minTime, float minDistance, final AMapLocationListener listener) {
        mListeners.add(listener);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListeners.remove(listener)) {
                    AMapLocation location = new AMapLocation(provider);
                    // minTime and minDistance are ignored. This stub sends one fix, taken from
                    // System properties rather than positioning, whereas AMap with a positive
                    // minTime keeps reporting until removeUpdates.
                    location.setLatitude(Double.parseDouble(System.getProperty("fendaza.location.lat", "39.908722")));
                    location.setLongitude(Double.parseDouble(System.getProperty("fendaza.location.lng", "116.397499")));
                    location.setTime(System.currentTimeMillis());
                    listener.onLocationChanged(location);
                }
            }
        });
    }

    public void removeUpdates(AMapLocationListener listener) {
        mListeners.remove(listener);
    }

    public void destroy() {
        mListeners.clear();
    }
}
