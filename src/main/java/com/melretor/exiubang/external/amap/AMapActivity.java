/*
 * Map screen that marks a service address passed in by intent and shows the straight-line distance
 * from the device to it. onCreate reads the destination, creates the MapView, then configures the
 * map. Registering the activity as the location source makes the map call activate, which starts
 * network location updates every 2 s or every 10 m. Each fix moves the blue dot and refreshes the
 * distance label. onPause calls deactivate, which drops the listener and destroys the location
 * manager, and the MapView is given each lifecycle event.
 */
package com.melretor.exiubang.external.amap;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroupOverlay;
import android.widget.ImageButton;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.melretor.exiubang.Constants;
import com.melretor.exiubang.EActivity;
import com.melretor.exiubang.R;

/**
 * 通用地图界面
 */
public class AMapActivity extends EActivity implements LocationSource, AMapLocationListener {

    private MapView common_map_mv;

    private AMap aMap;
    private MarkerOptions markerOptions;
    private ViewGroupOverlay viewGroupOverlay;
    private TextView bar_title_tv;
    private ImageButton top_back_btn;
    private TextView distance_tv;

    private LatLng endLatlng;
    private LatLng startLatlng;

    private OnLocationChangedListener mListener;
    private LocationManagerProxy mAMapLocationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_amap);
        // Must run before setUpMap, which centers the camera and places the marker at endLatlng;
        // without the extra, endLatlng stays null.
        dataFromIntent();
        initView(savedInstanceState);
        setUpMap();
    }


    /**
     * 根据业务设置：地图相关view
     */
    private void initView(Bundle savedInstanceState) {
        bar_title_tv = (TextView) $(R.id.bar_title_tv);
        bar_title_tv.setText(R.string.activity_amap_title);
        top_back_btn = (ImageButton) $(R.id.top_back_btn);
        top_back_btn.setVisibility(View.VISIBLE);
        top_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AMapActivity.this.finish();
            }
        });
        common_map_mv = (MapView) $(R.id.common_map_mv);
        // The MapView receives onCreate with the saved state before the map is taken from it.
        common_map_mv.onCreate(savedInstanceState);

        aMap = common_map_mv.getMap();
        distance_tv = (TextView) $(R.id.distance_tv);
    }

    /**
     * 当从Activity获取需要呈现的数据时调用
     */
    private void dataFromIntent() {
        Intent intent = getIntent();
        if (null != intent) {
            endLatlng = intent.getParcelableExtra(Constants.AMAP_LAT_LNG);
        }
    }


    /**
     * 设置地图相关配置
     */
    private void setUpMap() {
        aMap.setMapType(AMap.MAP_TYPE_NORMAL); // 矢量地图模式
        // Registering this activity here is what leads the map to call activate and deactivate on
        // it.
        aMap.setLocationSource(this);// 定位来源，开启定位时调用 activate
        aMap.setMyLocationEnabled(true);
        // 自定义系统定位蓝点---不显示周围黄色圈圈
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // 自定义定位蓝点图标
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.
                fromResource(R.mipmap.location_marker));
        // 自定义精度范围的圆形边框颜色
        myLocationStyle.strokeColor(0);
        // 自定义精度范围的圆形填充颜色
        myLocationStyle.radiusFillColor(0);
        // 自定义精度范围的圆形边框宽度
        myLocationStyle.strokeWidth(1);
        aMap.setMyLocationStyle(myLocationStyle);
        // Location display is enabled a second time, after the custom style has been applied.
        aMap.setMyLocationEnabled(true);// 设置为可触发定位并显示当前位置

        UiSettings settings = aMap.getUiSettings();
        //显示默认的定位按钮
        settings.setMyLocationButtonEnabled(true);
        aMap.setMyLocationRotateAngle(0.0f);

        // Zoom 15 is applied first, and then the camera is centered on the destination, which
        // keeps that zoom.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(15));//改变地图视角参数
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(endLatlng));
        aMap.postInvalidate();

        markPosition();
    }

    /**
     * 在地图上标注服务地址
     */
    private void markPosition() {
        markerOptions = new MarkerOptions();
        markerOptions.position(endLatlng)
                .title("服务地址")
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.dingwei));
        aMap.addMarker(markerOptions);
    }

    /**
     * 请求定位
     */
    private void requestLocation() {
        mAMapLocationManager = LocationManagerProxy.getInstance(this);
        // 自动连续定位，使用lbs网络定位
        //参数1：定位的模式
        //参数2：位置发生变化的时间间隔，单位：毫秒
        // 参数3：位置发生变化的最短距离，单位：米
        //参数4：位置发生变化的监听器
        mAMapLocationManager.requestLocationData(
                "lbs", 2000, 10, this);
    }

    /**
     * 生命周期方法
     */
    @Override
    protected void onResume() {
        super.onResume();
        common_map_mv.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        common_map_mv.onPause();

        // Location stops whenever the screen leaves the front. Because mAMapLocationManager is
        // then null, updates start again only when activate is called again.
        deactivate();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        common_map_mv.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        common_map_mv.onDestroy();
    }


    /**
     * 未使用
     */
    @Override
    public void onLocationChanged(Location location) {

    }


    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * 定位结果回调，显示当前位置与服务地址的距离
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (mListener != null && aMapLocation != null) {
            mListener.onLocationChanged(aMapLocation);// 显示系统小蓝点
            // Error code 0 means a usable fix; any other code shows the SDK's message as a toast
            // and leaves the distance label unchanged.
            if (aMapLocation.getAMapException().getErrorCode() == 0) {
                startLatlng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());//当前位置
                // The distance is in metres, so dividing by 1000 gives kilometres; for example,
                // 2350 m is shown as "2.35km".
                float distance = AMapUtils.calculateLineDistance(startLatlng, endLatlng);
                // The label update is queued on a Handler created on the callback's thread instead
                // of being set directly.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        distance_tv.setText("当前客户距您" + (distance / 1000) + "km");
                    }
                });

            } else {
                showToast(aMapLocation.getAMapException().getErrorMessage());
            }
        } else {
            // Picks the toast text according to which of the listener and the location is null.
            if (mListener == null) {
                if (aMapLocation == null) {
                    showToast("all are null");
                } else {
                    showToast("mlistener are null");
                }
            } else {
                showToast("aMapLocation are null");
            }
        }

    }

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        mListener = onLocationChangedListener;
        // A manager is created and updates are requested only when none exists; if one already
        // exists, only the new listener is stored.
        if (mAMapLocationManager == null) {
            mAMapLocationManager = LocationManagerProxy.getInstance(this);
            mAMapLocationManager.requestLocationData(
                    "lbs", 2000, 10, this);
        }
    }


    /**
     * 移除定位请求
     */
    @Override
    public void deactivate() {
        mListener = null;
        if (mAMapLocationManager != null) {
            mAMapLocationManager.removeUpdates(this);
            //此方法为销毁定位，当不需要定位时，需要调用，否则对电池的消耗较大
            mAMapLocationManager.destroy();
        }
        // Clearing the reference lets the next activate create a fresh manager and request updates
        // again.
        mAMapLocationManager = null;
    }
}
