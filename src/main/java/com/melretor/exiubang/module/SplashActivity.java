/*
 * Shows the welcome screen, then saves the push client ID, starts a network-only location request,
 * checks for updates without notice and posts a device-binding request. After three seconds it
 * opens either sign-in or the main screen. Location fixes reach shared preferences through
 * onLocationChanged, and postBindDevice reads them from there. Location updates stop in onPause,
 * and the pending navigation is cancelled in onDestroy.
 */
package com.melretor.exiubang.module;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.iflytek.cloud.SpeechSynthesizer;
import com.igexin.sdk.PushManager;
import com.melretor.exiubang.EActivity;
import com.melretor.exiubang.R;
import com.melretor.exiubang.module.account.signin.SignInActivity;
import com.melretor.exiubang.module.rushorder.MainActivity;
import com.melretor.exiubang.update.CheckUpdate;
import com.melretor.exiubang.util.SharedPreferencesTools;
import com.melretor.mframework.okhttp.Jerry;
import com.melretor.mframework.okhttp.RequestParams;

public class SplashActivity extends EActivity implements AMapLocationListener {
	static private String TAG = SignInActivity.class.getSimpleName();
	
	private LocationManagerProxy mLocationManagerProxy;
	private SpeechSynthesizer mTts;
	private Handler handler;
	
	RequestParams data = new RequestParams();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		 
		// The client ID is saved first because postBindDevice reads it back from preferences.
		SharedPreferencesTools.writeClientID(this, PushManager.getInstance().getClientid(this));
		initLocation();
		checkUpdate();
		postBindDevice();	
		nextActivity();
	}
	
	private void checkUpdate() {
		CheckUpdate.checkWithoutNotice(SplashActivity.this);
	}
	
	private void nextActivity() {
		handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Sign-in opens only when SN, password and phone are all missing; a stored phone
				// alone, for example, leads to MainActivity. finish drops the splash from the back
				// stack.
				if(SharedPreferencesTools.getSN(SplashActivity.this) == null && 
						SharedPreferencesTools.getPassword(SplashActivity.this) == null && 
						SharedPreferencesTools.getPhone(SplashActivity.this) == null) {
					callNewActivity(SignInActivity.class);
				}else{
					callNewActivity(MainActivity.class);
				}
				finish();
			}
		}, 3000);
	}
	
	private void postBindDevice(){
		// Coordinates and city are whatever onLocationChanged last saved, possibly in an earlier
		// run, since the fix requested in initLocation arrives asynchronously.
		data.put("shopsn", SharedPreferencesTools.getSN(this));
		data.put("ClientID", SharedPreferencesTools.getClientID(this));
		data.put("DeviceName", "android");
		data.put("Lng", SharedPreferencesTools.getLocationLng(this));
		data.put("Lat", SharedPreferencesTools.getLocationLat(this));
		data.put("city",SharedPreferencesTools.getLocationCityName(this));//定位的城市名称
		data.put("action", "ShopBandDevice");
		
		Jerry.load("https://www.repairshop.example/appservice/Shop.aspx").post(data).result();
	}

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		// An error code of 0 marks a successful fix; any other result leaves the stored location
		// unchanged.
		if (aMapLocation != null && aMapLocation.getAMapException().getErrorCode() == 0) {
			SharedPreferencesTools.writeLocationXY(SplashActivity.this, aMapLocation.getLatitude(), aMapLocation.getLongitude(), aMapLocation.getCity());
		}
	}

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
	 * 停止定位
	 * */
	private void stopLocation() {
		if (null != mLocationManagerProxy) {
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destory();
		}
		// Nulling the proxy makes a repeated call, such as a second onPause, do nothing.
		mLocationManagerProxy = null;
	}
	
	private void initLocation() {
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		// Requests network-based fixes every 60 000 ms (60 * 1000) with a minimum distance of 15,
		// delivered to this activity; GPS is then switched off.
		mLocationManagerProxy.requestLocationData("lbs", 60 * 1000, 15, this);
		mLocationManagerProxy.setGpsEnable(false);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the delayed navigation if the activity is destroyed within the three seconds.
		handler.removeCallbacksAndMessages(null);
		Jerry.load("https://www.repairshop.example/appservice/Shop.aspx").post(data).result();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		stopLocation();
	}
}
