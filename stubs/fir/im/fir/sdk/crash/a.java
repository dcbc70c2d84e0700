// Stand-in for the fir.im SDK crash handler im.fir.sdk.crash.a: installed as the default
// uncaught-exception handler, it writes the crash log through im.fir.sdk.utils.b and then hands
// the crash on to the handler that was there before.
package im.fir.sdk.crash;

import android.content.Context;

import im.fir.sdk.utils.b;
import im.fir.sdk.utils.i;

import java.util.UUID;

public class a implements Thread.UncaughtExceptionHandler {

    // Set by FIR around its reports; the stand-in handler writes the log whatever its value.
    public static boolean a;

    private final Context context;
    private final Thread.UncaughtExceptionHandler previous;

    public a(Context context) {
        this.context = context;
        previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            String oid = UUID.randomUUID().toString();
            String crashText = b.a(context, throwable, oid, 0);
            b.a(context.getFilesDir() + "/crashLog/", oid, crashText);
        } catch (RuntimeException e) {
            i.c("crash log not made: " + e);
        }
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
