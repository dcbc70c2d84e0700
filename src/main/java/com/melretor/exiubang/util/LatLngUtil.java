/*
 * Tests whether a coordinate is exactly zero in both latitude and longitude.
 */
package com.melretor.exiubang.util;

import com.amap.api.maps2d.model.LatLng;

public class LatLngUtil {
    public static boolean isAllZero(LatLng latLng){
        return latLng.latitude == 0 && latLng.longitude == 0;
    }
}
