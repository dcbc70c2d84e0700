/*
 * Wraps SharedPreferences reads and writes across several separate preference files. They hold the
 * last location and city, the shop serial and password, the business state, the device client ID,
 * the phone number and a background-running flag. Each writer opens its file in private mode, puts
 * its values and calls commit, which writes synchronously before returning. Each reader opens the
 * same file and key as its matching writer. It returns null, or a fixed default, when nothing has
 * been stored yet.
 */
package com.melretor.exiubang.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.melretor.exiubang.Constants;

public class SharedPreferencesTools
{
	/**
	 * Coordinates are stored as strings, and the two getters parse them back. A null city name is
	 * stored as the text "null", because String.valueOf turns null into that word.
	 */
	public static void writeLocationXY(Context context,double lat,double lng,String cityname)
	{
		SharedPreferences sp=context.getSharedPreferences(Constants.AMAP_LOCATION_XY, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed=sp.edit();
		ed.putString(Constants.AMAP_LOCATION_LAT, String.valueOf(lat));
		ed.putString(Constants.AMAP_LOCATION_LNG, String.valueOf(lng));
		ed.putString(Constants.AMAP_LOCATION_CITYNANME, String.valueOf(cityname));
		ed.commit();
	}

	/**
	 * Returns null until writeLocationXY has run; otherwise it parses the stored text, e.g. "31.2"
	 * gives 31.2.
	 */
	public static Double getLocationLat(Context context)
	{
		Double m_lat;
		SharedPreferences sp=context.getSharedPreferences(Constants.AMAP_LOCATION_XY, Context.MODE_PRIVATE);
		String m_string=sp.getString(Constants.AMAP_LOCATION_LAT, null);
		m_lat= m_string==null? null : Double.valueOf(m_string);//把String转换成double
		return m_lat;
	}
	
	/**
	 * Same lookup as getLocationLat, but for the longitude key.
	 */
	public static Double getLocationLng(Context context)
	{
		Double m_lng;
		SharedPreferences sp=context.getSharedPreferences(Constants.AMAP_LOCATION_XY, Context.MODE_PRIVATE);
		String m_string=sp.getString(Constants.AMAP_LOCATION_LNG, null);
		m_lng= m_string==null? null : Double.valueOf(m_string);
		return m_lng;
	}
	/**
	 * Returns the stored city text without parsing, or null if it was never written.
	 */
	public static String getLocationCityName(Context context)
	{
		String m_cityname;
		SharedPreferences sp=context.getSharedPreferences(Constants.AMAP_LOCATION_XY, Context.MODE_PRIVATE);
		m_cityname=sp.getString(Constants.AMAP_LOCATION_CITYNANME, null);
		return m_cityname;
	}
	/**
	 * The serial and the password share the COMMON_FACTOR file that getSN and getPassword read.
	 */
	public static void writeSNPassword(Context context, String shopSN,String password) {
		SharedPreferences sp = context.getSharedPreferences(Constants.COMMON_FACTOR, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString(Constants.SHOPSN, shopSN);
		ed.putString(Constants.PASSWORD, password);
		ed.commit();
	}public static void editBizSate(Context context, String bizState) {
		// The business state lives in the SHARED_KEY file, separate from the login values.
		SharedPreferences sp = context.getSharedPreferences(Constants.SHARED_KEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString(Constants.BIZSTATE, bizState);
		ed.commit();
	} public static String getBizState(Context context) {

		SharedPreferences sp = context.getSharedPreferences(Constants.SHARED_KEY, Context.MODE_PRIVATE);
		// Falls back to Constants.BIZ_STATE_OFF when no state has been written.
		String bizstate = sp.getString(Constants.BIZSTATE, Constants.BIZ_STATE_OFF);

		return bizstate;
	}

	/**
	 * Returns null until writeSNPassword has stored a serial.
	 */
	public static String getSN(Context context) {
		SharedPreferences sp = context.getSharedPreferences(Constants.COMMON_FACTOR, Context.MODE_PRIVATE);
		return sp.getString(Constants.SHOPSN, null);
	}
	public static String getPassword(Context context)
	{
		SharedPreferences sp=context.getSharedPreferences(Constants.COMMON_FACTOR,Context.MODE_PRIVATE);
		return sp.getString(Constants.PASSWORD,null);
	}
	/**
	 * The client ID has its own file, DEVICE_CLIENT_ID, which getClientID reads back.
	 */
	public static void writeClientID(Context context, String clientID) {
		SharedPreferences sp = context.getSharedPreferences(Constants.DEVICE_CLIENT_ID, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString(Constants.CLIENTID, clientID);
		ed.commit();
	}
	/**
	 * The phone number is kept in the COMMON_PHONE file and read back by getPhone.
	 */
	public static void writePhone(Context context, String phone) {
		SharedPreferences sp = context.getSharedPreferences(Constants.COMMON_PHONE, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString(Constants.PHONE, phone);
		ed.commit();
	}
	public static String getPhone(Context context) {
		SharedPreferences sp = context.getSharedPreferences(Constants.COMMON_PHONE, Context.MODE_PRIVATE);
		String phone = sp.getString(Constants.PHONE, null);
		return phone;
	}
	public static String getClientID(Context context) {
		SharedPreferences sp = context.getSharedPreferences(Constants.DEVICE_CLIENT_ID, Context.MODE_PRIVATE);
		return sp.getString(Constants.CLIENTID, null);
	}

	/**
	 * One constant serves as both the file name and the key inside it.
	 */
	public static void writeAppRunningBackground(Context context, boolean isBackground) {
		SharedPreferences sp = context.getSharedPreferences(Constants.SP_IS_RUNNING_BACKGROUND, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putBoolean(Constants.SP_IS_RUNNING_BACKGROUND, isBackground);
		ed.commit();
	}

	public static boolean isAppRunningBackground(Context context) {
		SharedPreferences sp = context.getSharedPreferences(Constants.SP_IS_RUNNING_BACKGROUND, Context.MODE_PRIVATE);
		// Defaults to false, so the app reads as not in the background before any write.
		return sp.getBoolean(Constants.SP_IS_RUNNING_BACKGROUND, false);
	}
}
