// Stand-in for the AMap location 1.x SDK class com.amap.api.location.AMapLocation: an Android
// Location with an error part and a city name.
package com.amap.api.location;

import android.location.Location;
import android.os.Bundle;

public class AMapLocation extends Location {

    private final AMapException aMapException;

    // A fix from Android's LocationManager: error code 0.
    AMapLocation(Location location) {
        super(location);
        aMapException = new AMapException(0, "");
    }

    // No fix could be asked for: a non-zero error code with its reason.
    AMapLocation(String provider, int errorCode, String errorMessage) {
        super(provider);
        aMapException = new AMapException(errorCode, errorMessage);
    }

    public AMapException getAMapException() {
        return aMapException;
    }

    // Kept small: no Geocoder lookup. The city is the "city" string of the location's extras
    // Bundle (so a test or mock provider can supply it), or null when there is none.
    public String getCity() {
        Bundle extras = getExtras();
        return extras == null ? null : extras.getString("city");
    }

    public static class AMapException {

        private final int errorCode;
        private final String errorMessage;

        AMapException(int errorCode, String errorMessage) {
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public String getErrorMessage() {
            return errorMessage;
        }
    }
}
