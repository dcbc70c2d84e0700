/*
 * Starts the push extension service when a broadcast arrives: once explicitly when the user
 * unlocks, then again inside the rotation check and the screen check, which each start it on both
 * branches. A single unlock broadcast therefore sends up to three start commands to the same
 * service. The two helpers also report the auto-rotate setting and the screen state, but onReceive
 * discards those results.
 */
package com.melretor.exiubang;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.provider.Settings;

import com.igexin.getuiext.service.GetuiExtService;

//实现自动唤醒
 public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // 用户解锁后启动个推服务
        if (intent != null && Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
            Intent i = new Intent(context, GetuiExtService.class);
            context.startService(i);
        }

         screenIsOpenRotate(context);
        isScreenOn(context);
    }

    /*
    实现个推通知，判断屏幕是否旋转
     */
    public boolean screenIsOpenRotate(Context context) {
        int flag = 0;
        try {
            // If the auto-rotate setting is missing, the exception is caught and flag stays 0, so
            // the method reports rotation off.
            flag = Settings.System.getInt(context.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        if (flag == 1) {// 开启了 重力旋转来改变屏幕方向-
            flag=1;
            Intent i = new Intent(context, GetuiExtService.class);
            context.startService(i);
        } else {// 关闭了
            flag=0;
            Intent i = new Intent(context, GetuiExtService.class);
            context.startService(i);
        }
        // Returns true only when the setting read exactly 1; any other value yields false.
        if (flag == 0) {
            return false;
        } else {
            return true;
        }

    }


//判断屏幕是是否点亮

    public boolean isScreenOn(Context context) {
        PowerManager manager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        // The service is started on both branches, so only the return value depends on the screen
        // state.
        if (manager.isScreenOn()) {
            Intent i = new Intent(context, GetuiExtService.class);
            context.startService(i);
            return true;
        } else {
            Intent i = new Intent(context, GetuiExtService.class);
            context.startService(i);
            return false;
        }

    }
}
