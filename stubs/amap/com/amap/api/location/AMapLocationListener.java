// Stand-in for the AMap location 1.x SDK interface com.amap.api.location.AMapLocationListener:
// an Android LocationListener that also takes the wrapped AMapLocation fixes.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

    void onLocationChanged(AMapLocation aMapLocation);
}
