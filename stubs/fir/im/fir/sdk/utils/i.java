// Stand-in for the fir.im SDK logger im.fir.sdk.utils.i, logging through android.util.Log.
package im.fir.sdk.utils;

import android.util.Log;

public class i {

    private static final String TAG = "FIR";

    // Debug flag (FIR.setDebug): debug messages are logged only while it is true.
    public static boolean a;

    // Error message, always logged.
    public static void c(String message) {
        Log.e(TAG, message);
    }

    // Debug message.
    public static void b(String message) {
        if (a) {
            Log.d(TAG, message);
        }
    }
}
