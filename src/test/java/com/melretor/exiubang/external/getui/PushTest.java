/*
 * Broadcasts from the push service are sent to GetuiPushReceiver with a stored, signed-in account.
 * The tests check the device binding each broadcast posts, the activity started when the app is in
 * front, and the notification and its intent stack when it is behind. inFront controls foreground
 * state through the shadow ActivityManager's process list. broadcast waits until the backend has
 * seen a new request, so each push is fully handled before the checks run. The final test covers
 * the system broadcasts that should start the push extension service.
 */
package com.melretor.exiubang.external.getui;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.igexin.getuiext.service.GetuiExtService;
import com.melretor.exiubang.TestSupport;
import com.melretor.exiubang.module.personal.UserCenterActivity;
import com.melretor.exiubang.module.personal.orders.OrderDetailActivity;
import com.melretor.exiubang.module.personal.orders.completed.CompletedListActivity;
import com.melretor.exiubang.module.personal.orders.confirmed.ConfirmedListActivity;
import com.melretor.exiubang.module.rushorder.MainActivity;
import com.melretor.exiubang.module.rushorder.RushRightNowActivity;
import com.melretor.exiubang.module.settings.SystemNoticeActivity;
import com.melretor.exiubang.util.SharedPreferencesTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import backend.Backend;

import static com.melretor.exiubang.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
        TestSupport.signIn();
    }

    /** Puts the app's process in front or behind, where SystemManager.isBackgroundRunning reads it. */
    public static void inFront(boolean front) {
        // A single process entry with this app's package name and pid is registered. Its
        // importance is FOREGROUND or CACHED, depending on front.
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(app().getPackageName(), Process.myPid(), null);
        p.importance = front ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(p));
    }

    /** Sends the push service's broadcast to the receiver, and waits for the device binding it posts. */
    private static void broadcast(Bundle extras) throws InterruptedException {
        int asked = Backend.requests().size();
        app().sendBroadcast(new Intent(app(), GetuiPushReceiver.class).putExtras(extras));
        ShadowLooper.idleMainLooper();
        // The wait ends at the first new request, whichever it is. This assumes every handled
        // broadcast posts at least one.
        await(() -> Backend.requests().size() > asked);
    }

    /** A payload message (action 10001). */
    public static void push(String json) throws InterruptedException {
        Bundle extras = new Bundle();
        extras.putInt("action", 10001);
        extras.putByteArray("payload", json.getBytes());
        broadcast(extras);
    }

    public static Notification notification() {
        // Only the notification with id 0 is read, so each check sees the latest notification
        // posted under that id, or null if none exists.
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
    }

    /** The intents the notification starts: the parent stack, then the screen. */
    public static Intent[] opens(Notification n) {
        // The first saved intents are the parent screens, and the last is the screen that opens.
        return shadowOf(n.contentIntent).getSavedIntents();
    }

    @Test
    public void theClientIdIsStoredAndTheNextBindingCarriesIt() throws Exception {
        Bundle extras = new Bundle();
        // Action 10002 carries the client id issued by the push service.
        extras.putInt("action", 10002);
        extras.putString("clientid", "cid-7f3a");
        broadcast(extras);
        assertEquals("cid-7f3a", Backend.lastRequest("ShopBandDevice").get("ClientID"));
        assertEquals("cid-7f3a", SharedPreferencesTools.getClientID(app()));

        // This push produces a second binding, which shows that the stored client id is reused
        // together with the signed-in account's shop number.
        push("{\"type\":\"tip\",\"sn\":\"\"}");
        assertEquals("cid-7f3a", Backend.lastRequest("ShopBandDevice").get("ClientID"));
        assertEquals("S1001", Backend.lastRequest("ShopBandDevice").get("shopsn"));
    }

    @Test
    public void aNewOrderOpensAtOnceInFrontAndThroughANotificationBehind() throws Exception {
        inFront(true);
        push("{\"type\":\"order\",\"status\":\"10\",\"sn\":\"O1001\"}");
        Intent direct = shadowOf(app()).getNextStartedActivity();
        assertEquals(RushRightNowActivity.class.getName(), direct.getComponent().getClassName());
        assertEquals("O1001", direct.getStringExtra("sn_key"));
        assertEquals("common_order", direct.getStringExtra("ori_key"));
        // In front, the screen opens directly and no notification is posted.
        assertNull(notification());

        inFront(false);
        push("{\"type\":\"order\",\"status\":\"10\",\"sn\":\"O1002\"}");
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertEquals("您有一个新订单，快去抢单吧", shadowOf(notification()).getContentText().toString());
        Intent[] stack = opens(notification());
        assertEquals(MainActivity.class.getName(), stack[0].getComponent().getClassName());
        assertEquals(RushRightNowActivity.class.getName(), stack[1].getComponent().getClassName());
        assertEquals("O1002", stack[1].getStringExtra("sn_key"));
        // The same order status carries a different origin key depending on the path: common_order
        // when opened directly, fast_order from a notification.
        assertEquals("fast_order", stack[1].getStringExtra("ori_key"));
    }

    @Test
    public void eachOrderStateOpensTheDetailWithItsTitle() throws Exception {
        // Each row holds the status code, order number, detail title, notification text and the
        // parent activity at the bottom of the notification's stack.
        Object[][] states = {
                {"40", "O2002", "待支付", "您有一个订单待支付", ConfirmedListActivity.class},
                {"50", "O2003", "已确认", "您有一个订单已确认", ConfirmedListActivity.class},
                {"80", "O2004", "已完成", "您有一个订单已完成", CompletedListActivity.class},
                {"11", "O2006", "已取消", "您有一个订单已取消", UserCenterActivity.class},
                {"12", "O2007", "已取消", "您有一个订单已取消", UserCenterActivity.class}};
        for (Object[] s : states) {
            String payload = "{\"type\":\"order\",\"status\":\"" + s[0] + "\",\"sn\":\"" + s[1] + "\"}";
            inFront(true);
            push(payload);
            Intent direct = shadowOf(app()).getNextStartedActivity();
            assertEquals(OrderDetailActivity.class.getName(), direct.getComponent().getClassName());
            assertEquals(s[1], direct.getStringExtra("sn_key"));
            assertEquals(s[2], direct.getStringExtra("detail_title"));

            inFront(false);
            push(payload);
            assertNull(shadowOf(app()).getNextStartedActivity());
            assertEquals(s[3], shadowOf(notification()).getContentText().toString());
            Intent[] stack = opens(notification());
            assertEquals(((Class<?>) s[4]).getName(), stack[0].getComponent().getClassName());
            // The last intent in the stack is the detail screen itself, whatever the number of
            // parents.
            Intent opened = stack[stack.length - 1];
            assertEquals(OrderDetailActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(s[1], opened.getStringExtra("sn_key"));
            assertEquals(s[2], opened.getStringExtra("detail_title"));
            // Android then replaces the whole stack of the shared PendingIntent; Robolectric only the last extras
            notification().contentIntent.cancel();
        }
    }

    @Test
    public void aSystemNoticeIsANotificationEvenInFront() throws Exception {
        inFront(true);
        push("{\"type\":\"sys\",\"sn\":\"N1002\"}");
        // Unlike orders, a system notice never opens directly, even with the app in front.
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertEquals("系统通知", shadowOf(notification()).getContentTitle().toString());
        assertEquals("您有一条新的系统通知", shadowOf(notification()).getContentText().toString());
        Intent[] stack = opens(notification());
        Intent opened = stack[stack.length - 1];
        assertEquals("N1002", opened.getStringExtra("notice_sn_key"));

        // Opening the notice screen with the notification's last intent should make it fetch the
        // message list from the backend.
        Robolectric.buildActivity(SystemNoticeActivity.class, opened).setup();
        await(() -> Backend.lastRequest("MassageList") != null);
    }

    @Test
    public void keepAliveBroadcastsStartThePushService() {
        Settings.System.putInt(app().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        for (String action : new String[]{Intent.ACTION_USER_PRESENT, Intent.ACTION_BOOT_COMPLETED,
                TelephonyManager.ACTION_PHONE_STATE_CHANGED, "android.provider.Telephony.SMS_RECEIVED"}) {
            // Cleared on every loop so the next started service is the one started by this action.
            shadowOf(app()).clearStartedServices();
            app().sendBroadcast(new Intent(action));
            ShadowLooper.idleMainLooper();
            assertEquals(action, GetuiExtService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        }
    }
}
