/*
 * Gives code that has no Context of its own a static application Context field; it stays null
 * until assigned.
 */
package com.melretor.mframework.base;

import android.app.Application;
import android.content.Context;

public class BaseApplication extends Application {

    /** 应用的 Context，由子类在 onCreate 中设置 */
    public static Context mApplicationContext;
}
