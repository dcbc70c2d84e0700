// Stand-in for the fir.im SDK callback im.fir.sdk.b, which would take the server's answer to the
// resume report. The server is a plain stand-in that never answers, so it holds nothing.
package im.fir.sdk;

import android.content.Context;

public class b {

    public b(Context context, String json) {
    }
}
