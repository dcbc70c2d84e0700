/*
 * Records, for each screen, whether its guide has been shown, using the class name as the key in
 * one private preferences file.
 */
package com.melretor.exiubang.module.sample;

import android.content.Context;

/**
 * 记录演示页面的引导是否已经看过，以页面的类名为键
 */
public class MyPreferences {

    private static final String NAME = "guide";

    public static boolean activityIsGuided(Context context, String className) {
        // A class name that was never stored reads as false.
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean(className, false);
    }

    public static void setIsGuided(Context context, String className) {
        // commit writes to disk synchronously; nothing here sets a flag back to false.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putBoolean(className, true).commit();
    }
}
