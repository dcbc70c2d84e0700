// Stand-in for the Getui push SDK class com.igexin.sdk.PushManager. There is no push service
// and no network: initialize registers nothing, so no client id is ever handed out. Push messages
// reach the app only as the broadcasts that a test or run sends in the push service's place.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
    }

    // No registration took place, so there is no client id.
    public String getClientid(Context context) {
        return null;
    }
}
