/*
 * The activity is given a service address in its intent. The map should centre on that point with
 * a titled marker. After a simulated location fix, the distance to the address should appear as
 * text and the fix should become the map's own location.
 */
package com.melretor.exiubang.external.amap;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.melretor.exiubang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AMapActivityTest {

    @Test
    public void theMapCentresOnTheAddressAndShowsTheDistanceOnceAFixArrives() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AMapActivity.class)
                .putExtra("amap_lat_lng", new LatLng(31.238, 121.48));
        AMapActivity activity = Robolectric.buildActivity(AMapActivity.class, intent).setup().get();
        assertEquals("服务地址", ((TextView) activity.findViewById(R.id.bar_title_tv)).getText().toString());
        AMap map = ((MapView) activity.findViewById(R.id.common_map_mv)).getMap();
        // A tolerance of 1e-4 degrees allows small rounding in the camera position.
        assertEquals(31.238, map.getCameraPosition().target.latitude, 1e-4);
        assertEquals(121.48, map.getCameraPosition().target.longitude, 1e-4);
        Marker marker = map.getMapScreenMarkers().get(0);
        assertEquals("服务地址", marker.getTitle());
        assertEquals(31.238, marker.getPosition().latitude, 1e-4);

        Location fix = new Location(LocationManager.PASSIVE_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(fix);
        ShadowLooper.idleMainLooper();
        String distance = ((TextView) activity.findViewById(R.id.distance_tv)).getText().toString();
        // From (31.23, 121.47) to (31.238, 121.48), the north-south leg is about 0.89 km and the
        // east-west leg about 0.95 km, giving a straight line of about 1.30 km. The pattern
        // accepts any number of decimals after 1.3.
        assertTrue(distance, distance.matches("当前客户距您1\\.3\\d*km"));
        assertEquals(31.23, map.getMyLocation().getLatitude(), 1e-6);
    }
}
