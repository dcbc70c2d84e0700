// Stand-in for the fir.im SDK manifest helper im.fir.sdk.utils.m: reads the application's
// meta-data and package name through the PackageManager.
package im.fir.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class m {

    // The application's meta-data string under the key, or null when absent.
    public static String a(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    // The app's identity: "package_Name" = its package name.
    public static Bundle b(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("package_Name", context.getPackageName());
        return bundle;
    }
}
