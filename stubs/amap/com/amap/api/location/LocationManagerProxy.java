// Stand-in for the AMap location 1.x SDK class com.amap.api.location.LocationManagerProxy,
// handing on to Android's own LocationManager.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {

    // Error code reported when Android refuses the request (no permission, no such provider).
    private static final int ERROR_REQUEST_REFUSED = 1;

    private final LocationManager locationManager;
    private final Map<AMapLocationListener, LocationListener> forwarders = new HashMap<>();
    private boolean gpsEnable;

    private LocationManagerProxy(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    /**
     * "lbs" (network-based location) asks Android's network provider when it is enabled, else the
     * GPS provider when setGpsEnable(true) was called and GPS is enabled, else the passive
     * provider (under Robolectric the network provider is off by default, and the passive provider
     * hears every location set through ShadowLocationManager). Any other name is taken as an
     * Android provider name. Each fix reaches the listener
     * as an AMapLocation; a refused request reaches it as an AMapLocation with a non-zero error code.
     */
    public void requestLocationData(String provider, long minTime, float minDistance,
                                    final AMapLocationListener listener) {
        String androidProvider = "lbs".equals(provider) ? lbsProvider() : provider;
        removeUpdates(listener);
        LocationListener forwarder = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(new AMapLocation(location));
            }

            @Override
            public void onProviderEnabled(String provider) {
                listener.onProviderEnabled(provider);
            }

            @Override
            public void onProviderDisabled(String provider) {
                listener.onProviderDisabled(provider);
            }
        };
        try {
            locationManager.requestLocationUpdates(androidProvider, minTime, minDistance, forwarder);
            forwarders.put(listener, forwarder);
        } catch (SecurityException | IllegalArgumentException e) {
            listener.onLocationChanged(
                    new AMapLocation(androidProvider, ERROR_REQUEST_REFUSED, e.getMessage()));
        }
    }

    private String lbsProvider() {
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return LocationManager.NETWORK_PROVIDER;
        }
        if (gpsEnable && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return LocationManager.GPS_PROVIDER;
        }
        return LocationManager.PASSIVE_PROVIDER;
    }

    // Lets later "lbs" requests fall back on GPS when the network provider is off.
    public void setGpsEnable(boolean enable) {
        gpsEnable = enable;
    }

    public void removeUpdates(AMapLocationListener listener) {
        LocationListener forwarder = forwarders.remove(listener);
        if (forwarder != null) {
            locationManager.removeUpdates(forwarder);
        }
    }

    public void destroy() {
        for (LocationListener forwarder : forwarders.values()) {
            locationManager.removeUpdates(forwarder);
        }
        forwarders.clear();
    }

    // The SDK's misspelt name, which the code also calls.
    public void destory() {
        destroy();
    }
}
