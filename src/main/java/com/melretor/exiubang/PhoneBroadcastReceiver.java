/*
 * Starts the push extension service for any broadcast it receives, ignoring the intent, so each
 * delivery acts only as a wake-up for the push service.
 */
package com.melretor.exiubang;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.igexin.getuiext.service.GetuiExtService;

public class PhoneBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent i = new Intent(context, GetuiExtService.class);
        context.startService(i);
    }
}
