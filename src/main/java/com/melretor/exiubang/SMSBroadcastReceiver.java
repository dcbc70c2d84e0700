/*
 * Starts the push extension service on every broadcast it receives; the intent is never inspected,
 * so any registered action has the same effect.
 */
package com.melretor.exiubang;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.igexin.getuiext.service.GetuiExtService;

//实现消息个推唤醒应用
public class SMSBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
            Intent i = new Intent(context, GetuiExtService.class);
            context.startService(i);
        }

}
