package com.melretor.exiubang;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.melretor.exiubang.module.SplashActivity;
import com.melretor.exiubang.util.SharedPreferencesTools;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.Backend;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the backend replacement and waits for the app's callbacks, which arrive on the main looper. */
public class TestSupport {

    /** Starts the backend replacement (once) and puts its state back to the seed's. */
    public static void startBackend() throws Exception {
        Backend.start();
        Backend.reset();
    }

    /** Stores the seeded worker's account, as a sign-in does. */
    public static void signIn() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferencesTools.writeSNPassword(context, "S1001", "123456");
        SharedPreferencesTools.writePhone(context, "13800138000");
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Launches the launcher activity as Android would and waits out the splash. */
    public static ActivityController<SplashActivity> launchSplash() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.melretor.exiubang", SplashActivity.class.getName());
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup();
    }

    /** Starts the activity that the given one started last, as Android would. */
    public static Activity next(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    public static void passSplash() {
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }
}
