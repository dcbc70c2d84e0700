/*
 * An EActivity that drops its window title and acts as a preference-change listener that accepts
 * every change it is given, and exposes the PREFER_NAME string constant.
 */
package com.melretor.exiubang.external.iflytek;

import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.view.Window;

import com.melretor.exiubang.EActivity;

/**
 * 
 * @ClassName: TtsSettings
 * @Description: 语音合成
 */
public class TtsSettings extends EActivity
implements Preference.OnPreferenceChangeListener{

	public final static String PREFER_NAME="com.iflytek.setting";
	
	private EditTextPreference mVolumePreference;
	private EditTextPreference mSpeedPreference;
	private EditTextPreference mPitchPreference;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Requested before super.onCreate because window features must be set before any content
		// view is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}
	
 
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Returning true lets each new value be stored as entered.
		return true;
	}
}
