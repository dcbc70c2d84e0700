/*
 * Starts the push extension service for any broadcast it receives, ignoring the intent's contents,
 * so each delivery only wakes the push connection.
 */
package com.melretor.exiubang;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.igexin.getuiext.service.GetuiExtService;

public class KJBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        //启动SERVICE
        Intent i = new Intent(context, GetuiExtService.class);
        context.startService(i);
    }
}
