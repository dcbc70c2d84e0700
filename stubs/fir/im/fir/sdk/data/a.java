// Stand-in for the fir.im SDK sender im.fir.sdk.data.a. The fir.im server is a plain stand-in:
// nothing is sent anywhere, and the callbacks handed in are never called back.
package im.fir.sdk.data;

import android.content.Context;

import org.apache.http.entity.StringEntity;

public class a {

    // Would set up the connection to the server; there is none.
    public static void a() {
    }

    // Install report: not sent, no callback.
    public static void b(Context context, StringEntity entity, im.fir.sdk.a callback) {
    }

    // Resume report: not sent, no callback.
    public static void c(Context context, StringEntity entity, im.fir.sdk.b callback) {
    }
}
