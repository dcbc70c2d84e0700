// Stand-in for the fir.im SDK callback im.fir.sdk.a, which would take the server's answer to the
// install report. The server is a plain stand-in that never answers, so it holds nothing.
package im.fir.sdk;

import android.content.Context;

public class a {

    public a(Context context, String generalKey) {
    }
}
