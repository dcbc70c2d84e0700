/*
 * Shared test helpers build on the backend replacement and Robolectric's main looper. Calls the
 * app posts are run by idling that looper: await polls a condition, and passSplash advances the
 * clock. launchSplash and next follow an activity's start requests as Android would. pull scrolls
 * a PullToRefreshListView to one end and sends a synthetic drag through dispatchTouchEvent.
 */
package com.melretor.exiubang;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.view.View;
import android.view.MotionEvent;
import android.os.SystemClock;

import com.melretor.exiubang.module.SplashActivity;
import com.melretor.exiubang.util.SharedPreferencesTools;
import com.melretor.mframework.widget.pulltorefresh.PullToRefreshListView;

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
        // reset runs on every call, so each test starts from the seeded state even though start
        // only starts the backend once.
        Backend.reset();
    }

    /** Stores the seeded worker's account, as a sign-in does. */
    public static void signIn() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferencesTools.writeSNPassword(context, "S1001", "123456");
        SharedPreferencesTools.writePhone(context, "13800138000");
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        // The deadline is ten seconds of real time. Between checks, the sleep lets backend threads
        // progress and idling runs any replies they posted to the main thread.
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
        // setup drives the activity through create, start and resume and makes it visible.
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup();
    }

    /** Starts the activity that the given one started last, as Android would. */
    public static Activity next(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        // The target class comes from the intent's component name, so an implicit intent without a
        // component fails here with a NullPointerException.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    public static void passSplash() {
        // Queued tasks due within the next three seconds of looper time are run.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    /** Scrolls to the list's end (or start), then drags on: a pull up (or down). */
    public static void pull(PullToRefreshListView ptr, boolean up) {
        ListView list = ptr.getRefreshableView();
        // Each step scrolls half a screen, and the looper is idled so the list relays out before
        // the position is checked again.
        while (up ? list.getLastVisiblePosition() < list.getCount() - 1 : list.getFirstVisiblePosition() > 0) {
            list.scrollListBy((up ? 1 : -1) * list.getHeight() / 2);
            ShadowLooper.idleMainLooper();
        }
        // A pull up drags from y=400 to y=50 (finger moving up), and a pull down drags from 50 to
        // 400. Both drags are 350px, which is 175px of visible height after PullToRefreshBase's
        // friction of 2.
        drag(ptr, up ? 400 : 50, up ? 50 : 400);
    }

    private static void drag(View view, float fromY, float toY) {
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Steps 1 to 10 move evenly toward toY, and the UP at step 11 stays at toY. For a pull
            // up, step 5 is 400 + (50 - 400) * 5 / 10 = 225.
            float y = i == 0 ? fromY : fromY + (toY - fromY) * Math.min(i, 10) / 10;
            // All events share the DOWN time as their gesture start, a fixed x of 100 and no meta
            // state.
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 100, y, 0);
            view.dispatchTouchEvent(event);
            // Each event goes back to the pool after dispatch, and the looper is idled so that
            // posted work runs between steps.
            event.recycle();
            ShadowLooper.idleMainLooper();
        }
    }
}
