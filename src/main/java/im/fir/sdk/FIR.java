/*
 * Static entry point of a crash and update-check SDK, where init must run first. A successful
 * first init reads and validates a general key, keeps a weak reference to the context, sends
 * install and resume reports, builds the crash component and creates the shared custom-value map.
 * The update checks, request sending and manual crash logging all read the context back from that
 * weak reference. The key passes when its characters 16–31 equal characters 16–31 of k.a applied
 * to its first 16 characters plus "block". ALREADY_INIT makes sure this setup happens only once.
 */
package im.fir.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import im.fir.sdk.callback.VersionCheckCallback;
import im.fir.sdk.utils.i;
import im.fir.sdk.utils.k;
import im.fir.sdk.utils.m;
import im.fir.sdk.version.AppVersion;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.http.entity.StringEntity;

public class FIR {
	public static String SDK_VERSION = "1.3.2";
	/**
	 * Filled by m.a under the name BUG_HD_SDK_GENERAL_KEY when it is still null at init, so a
	 * value assigned before init is kept and validated instead.
	 */
	public static String GENERAL_KEY;

	static boolean ALREADY_INIT = false;

	/**
	 * Weak, so the SDK does not hold the context alive; each reader casts get() back to Context.
	 */
	private static WeakReference mContexts;
	public static String OID;
	/**
	 * Raw map of custom string pairs, which stays null until the first successful init.
	 */
	private static Map globalMap;

	private static im.fir.sdk.crash.a handler;

	/**
	 * 
	 * This must add to your MainActivity,and try/catch is not necessary.
	 * 
	 * @param context
	 *            The Context of the Application or Activity.
	 */
	public static void init (Context context) {
		// A failed init is only logged through i.c, and the method returns normally either way.
		if (!initSdk(context)) {
			i.c("init sdk error");
		}
	}

	/**
	 * In order to check for the latest version in FIR.im platform
	 * 
	 * @param apiToken
	 *            apiToken is the token of developer of app in the FIR.im
	 * 
	 * @param callback
	 *            VersionCheckCallback
	 */
	public static void checkForUpdateInFIR (String apiToken,
			VersionCheckCallback callback) {
		Context context = (Context) mContexts.get();
		AppVersion versionCheckStrategy = new AppVersion();
		// The package name is read under the key package_Name from whatever m.b returns for the
		// context.
		String packageName = m.b(context).getString("package_Name");
		versionCheckStrategy
				.checkFIRVersion(context, packageName, apiToken, callback);
	}

	/**
	 * In order to check the latest version in App Store,If you had opened this
	 * app in App Store,this method will help check this
	 * 
	 * @param callback
	 *            VersionCheckCallback
	 */
	public static void checkForUpdateInAppStore (VersionCheckCallback callback) {
		Context context = (Context) mContexts.get();
		AppVersion versionCheckStrategy = new AppVersion();
		String packageName = m.b(context).getString("package_Name");
		versionCheckStrategy.checkStoreVersion(context, packageName, callback);
	}

	private static boolean initSdk (Context context) {
		boolean isSuccess = true;
		String general_key;
		if (GENERAL_KEY == null) {
			GENERAL_KEY = m.a(context, "BUG_HD_SDK_GENERAL_KEY");
		}
		if (GENERAL_KEY == null || GENERAL_KEY.equals("")
				|| GENERAL_KEY.equals("YOUR_GENERAL_KEY")) {
			i.c("Please enter your general_key,init error!");
			isSuccess = false;
		} else {
			// 校验general_key是否合法
			if (GENERAL_KEY == null) {
				i.c("Please enter your general_key,init error!");
				isSuccess = false;
			} else {
				general_key = GENERAL_KEY;
				boolean mark = false;
				// Keys shorter than 32 characters leave mark false and fail. For a 40-character
				// key, characters 0–15 plus "block" go through k.a, characters 16–31 must match
				// that result's 16–31, and characters 32–39 are ignored.
				if (general_key.length() >= 32) {
					String first = general_key.substring(0, 16);
					String second = general_key.substring(16, 32);
					// 校验
					String third = k.a(first + "block");
					third = third.substring(16, 32);
					mark = second.equals(third);
				}
				if (!mark) {
					isSuccess = false;
					i.c("invaild general_key,init error!");
				} else {
					// Later successful calls return true without replacing the context, resending
					// reports or recreating the map.
					if (!ALREADY_INIT) {
						ALREADY_INIT = true;
						// This is set before sendRequest, because sendRequest reads the context
						// back from this reference.
						mContexts = new WeakReference(context);

						// 通知服务器
						sendRequest(GENERAL_KEY);

						// register exception handler
						handler = new im.fir.sdk.crash.a(context);

						// custom data
						globalMap = new HashMap();
					}
				}
			}
		}
		return isSuccess;
	}

	/**
	 * This will help you add more customize data
	 */
	public static void addCustomizeValue (String key, String value) {
		// Before a successful init globalMap is null, so the exception is caught and printed and
		// the pair is dropped. A null value is stored as the text "null".
		try {
			if (value == null) {
				value = "null";
			}
			globalMap.put(key, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This will help remove the customize data
	 */
	public static void removeCustomizeValue (String key) {
		// The null checks make a call before init, or with a null key, do nothing.
		if (key != null && globalMap != null && globalMap.keySet().contains(key)) {
			getCustomizeValue().remove(key);
		}
	}

	/**
	 * This will help remove ALL the customize data
	 */
	public static void removeAllCustomizeValue () {
		getCustomizeValue().clear();
	}

	/**
	 * This will help get the customize data
	 * 
	 * @return Map<String,String>
	 */
	public static Map getCustomizeValue () {
		return globalMap;
	}

	private static void sendRequest (String general_key) {
		Context context = (Context) mContexts.get();
		try {
			// The default is a Boolean, so only the Boolean branch runs. It reads the flag stored
			// under the general key in the BUGHD preferences and gets true when nothing is stored.
			Object defVal = Boolean.valueOf(true);
			String type = defVal.getClass().getSimpleName();
			SharedPreferences sp = context.getSharedPreferences("BUGHD" , 0);
			Object defValTemp = defVal;

			if ("String".equals(type)) {
				if (defValTemp == null)
					defValTemp = "";
				String strValue = sp.getString(general_key , (String) defValTemp);
				defVal = strValue;
			} else if ("Integer".equals(type)) {
				if (defValTemp == null)
					defValTemp = Integer.valueOf(0);
				int intValue = sp.getInt(general_key ,
						((Integer) defValTemp).intValue());
				defVal = Integer.valueOf(intValue);
			} else if ("Boolean".equals(type)) {
				if (defValTemp == null)
					defValTemp = Boolean.valueOf(false);
				boolean boolValue = sp.getBoolean(general_key ,
						((Boolean) defValTemp).booleanValue());
				defVal = Boolean.valueOf(boolValue);
			} else if ("Float".equals(type)) {
				if (defValTemp == null)
					defValTemp = Float.valueOf(0.0F);
				float floatValue = sp.getFloat(general_key ,
						((Float) defValTemp).floatValue());
				defVal = Float.valueOf(floatValue);
			} else if ("Long".equals(type)) {
				if (defValTemp == null)
					defValTemp = Long.valueOf(0L);
				long longValue = sp.getLong(general_key ,
						((Long) defValTemp).longValue());
				defVal = Long.valueOf(longValue);
			} else {
				defVal = null;
			}

			Boolean isFirstInstall = (Boolean) defVal;
			im.fir.sdk.crash.a.a = true;

			// One random id is shared by the install and resume payloads built below.
			String oid = UUID.randomUUID().toString();
			im.fir.sdk.data.a.a();
			// The install report is sent only while the stored flag is true, with callback a given
			// the context and key.
			if (isFirstInstall.booleanValue()) {
				String installJson = im.fir.sdk.utils.b.a(context, oid);
				im.fir.sdk.data.a.b(context , new StringEntity(installJson) ,
						new a(context , general_key));
			}

			im.fir.sdk.utils.b.b(context);
			String resumeJson = im.fir.sdk.utils.b.b(context, oid);
			// The resume report is sent on every call, whatever the flag.
			im.fir.sdk.data.a.c(context , new StringEntity(resumeJson) ,
					new b(context , resumeJson));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public static void setDebug (boolean isDebug) {
		i.a = isDebug;
	}

	/**
	 * 
	 * 手动记录异常到本地崩溃日志
	 * 
	 * @param throwable 需要记录的异常
	 */
	public static void sendCrashManually (Throwable throwable) {
		Context context = (Context) mContexts.get();
		// crash.a.a stays true while the crash text is built and written, then goes back to false.
		im.fir.sdk.crash.a.a = true;
		String oid = UUID.randomUUID().toString();
		new im.fir.sdk.utils.b();
		String crashText = im.fir.sdk.utils.b.a(context, throwable, oid, 1);
		i.b("crash---> " + crashText);
		// Writes the crash text into crashLog/ under the app's files directory, passing the oid
		// with it.
		im.fir.sdk.utils.b.a(context.getFilesDir() + "/crashLog/", oid, crashText);
		im.fir.sdk.crash.a.a = false;
	}
}
