// Stand-in for the fir.im SDK class im.fir.sdk.version.AppVersion. There is no server to ask:
// the checks report nothing to the callback.
package im.fir.sdk.version;

import android.content.Context;

import im.fir.sdk.callback.VersionCheckCallback;

public class AppVersion {

    public void checkFIRVersion(Context context, String packageName, String apiToken,
                                VersionCheckCallback callback) {
    }

    public void checkStoreVersion(Context context, String packageName, VersionCheckCallback callback) {
    }
}
