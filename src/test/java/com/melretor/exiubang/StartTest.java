/*
 * The launch path is checked against the backend replacement. With no stored account the splash
 * leads to sign-in, and with a stored account it leads to the main screen. A simulated location
 * fix is saved to shared preferences. Each test resets the backend first, so the request counts
 * and last requests seen come from that test only.
 */
package com.melretor.exiubang;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.melretor.exiubang.module.SplashActivity;
import com.melretor.exiubang.module.account.signin.SignInActivity;
import com.melretor.exiubang.module.rushorder.MainActivity;
import com.melretor.exiubang.util.SharedPreferencesTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import backend.Backend;

import static com.melretor.exiubang.TestSupport.await;
import static com.melretor.exiubang.TestSupport.launchSplash;
import static com.melretor.exiubang.TestSupport.next;
import static com.melretor.exiubang.TestSupport.passSplash;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
    }

    @Test
    public void withNothingStoredTheSplashEndsOnSignIn() throws Exception {
        int before = Backend.requests().size();
        ActivityController<SplashActivity> splash = launchSplash();
        // The count is taken before launch, so the two new requests come from this splash: a
        // device binding and a version check. The assertions below name those two.
        await(() -> Backend.requests().size() >= before + 2);
        assertTrue(Backend.lastRequest("ShopBandDevice") != null);
        assertEquals("shop", Backend.lastRequest("VersionAndroid").get("APKType"));

        // passSplash advances the main looper by three seconds, which the test relies on to end
        // the splash and start the next activity.
        passSplash();
        assertTrue(splash.get().isFinishing());
        // The splash is paused before the next screen is built and then stopped and destroyed,
        // following the lifecycle order that Android uses.
        splash.pause();
        Activity shown = next(splash.get());
        assertTrue(shown instanceof SignInActivity);
        splash.stop().destroy();
        // Once sign-in is in front and the splash is destroyed, the app must not consider itself
        // running in the background.
        assertFalse(SharedPreferencesTools.isAppRunningBackground(shown));
    }

    @Test
    public void withAStoredAccountTheSplashOpensMain() throws Exception {
        TestSupport.signIn();
        ActivityController<SplashActivity> splash = launchSplash();
        passSplash();
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLocationFixIsStored() {
        ActivityController<SplashActivity> splash = launchSplash();
        Location fix = new Location(LocationManager.PASSIVE_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        Bundle extras = new Bundle();
        extras.putString("city", "上海市");
        fix.setExtras(extras);
        LocationManager manager = (LocationManager) splash.get().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(fix);
        // The location callback is posted to the main looper, so the fix is stored only after the
        // looper is idled.
        ShadowLooper.idleMainLooper();

        assertEquals(31.23, SharedPreferencesTools.getLocationLat(splash.get()), 1e-9);
        assertEquals(121.47, SharedPreferencesTools.getLocationLng(splash.get()), 1e-9);
        // The city name comes from the fix's extras bundle and is stored as given.
        assertEquals("上海市", SharedPreferencesTools.getLocationCityName(splash.get()));
    }
}
