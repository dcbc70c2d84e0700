/*
 * Drives the order alert screen end to end against the test backend. Each test starts from a
 * signed-in worker and opens RushRightNowActivity in one of three ways: from a simulated push,
 * from a notification, or directly with an order number. It then waits until the order's fields
 * have loaded. The helpers share one pattern: build the activity through Robolectric, poll with
 * await until a text view fills, then move the main looper's clock to step through the countdown.
 * The tests check the shown fields and the read-out text, the locked first seconds and the grab,
 * replacement by a newer push, closing and timing out, and refusal of orders that are no longer
 * open.
 */
package com.melretor.exiubang.module.rushorder;

import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;

import com.melretor.exiubang.R;
import com.melretor.exiubang.TestSupport;
import com.melretor.exiubang.module.SplashActivity;
import com.melretor.exiubang.util.SharedPreferencesTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static com.melretor.exiubang.TestSupport.await;
import static com.melretor.exiubang.external.getui.PushTest.inFront;
import static com.melretor.exiubang.external.getui.PushTest.notification;
import static com.melretor.exiubang.external.getui.PushTest.opens;
import static com.melretor.exiubang.external.getui.PushTest.push;
import static com.melretor.exiubang.module.rushorder.OrderHallTest.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs under Robolectric, so activities, the main looper, toasts and TextToSpeech are all shadowed
 * in the test process.
 */
@RunWith(RobolectricTestRunner.class)
public class RushRightNowTest {

    /**
     * Runs before every test, starting the backend first and then signing in, so each test begins
     * in the same signed-in state.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
        TestSupport.signIn();
    }

    /**
     * Reads a view's current text. A view of another kind fails the cast, and an id absent from
     * the layout gives a NullPointerException.
     */
    private static String text(RushRightNowActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Splices sn in unescaped, so it must not contain quotes or backslashes. For example,
     * newOrder("O1004") gives {"type":"order","status":"10","sn":"O1004"}.
     */
    private static String newOrder(String sn) {
        return "{\"type\":\"order\",\"status\":\"10\",\"sn\":\"" + sn + "\"}";
    }

    /** Opens the alert with the intent given, as Android would, and waits for the order to show. */
    private static ActivityController<RushRightNowActivity> open(Intent intent) throws InterruptedException {
        // setup() takes the activity through create, start and resume, so the screen is live
        // before the wait begins.
        ActivityController<RushRightNowActivity> alert = Robolectric.buildActivity(RushRightNowActivity.class, intent).setup();
        // A non-empty customer field is taken as the sign that the order has loaded, and await
        // keeps polling until then.
        await(() -> text(alert.get(), R.id.device_className).length() > 0);
        return alert;
    }

    /**
     * Opens the alert directly as a common order with the given number, bypassing the push path.
     */
    private static ActivityController<RushRightNowActivity> open(String sn) throws InterruptedException {
        return open(new Intent(RuntimeEnvironment.getApplication(), RushRightNowActivity.class)
                .putExtra("sn_key", sn).putExtra("ori_key", "common_order"));
    }

    /** TextToSpeech reports its start (Robolectric never does by itself); answers what it then speaks. */
    private static String spoken() {
        // Takes the newest TextToSpeech instance, which is the one the alert created, so call this
        // only after the alert has opened.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Reports a successful init to the alert's listener so that it goes on to speak.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // Runs queued main-thread work so that speech posted after init has happened before the
        // text is read.
        ShadowLooper.idleMainLooper();
        return shadowOf(tts).getLastSpokenText();
    }

    @Test
    public void aPushedOrderShowsIsReadOutAndOpensTheGrabAfterTheLock() throws Exception {
        // A stored location lets the alert show a distance; for this order the test expects 3 km.
        SharedPreferencesTools.writeLocationXY(RuntimeEnvironment.getApplication(), 31.23, 121.47, "上海市");
        // With the app in front, the push starts the alert at once, and the started intent is
        // taken from the application below.
        inFront(true);
        push(newOrder("O1004"));
        RushRightNowActivity alert = open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).get();
        assertEquals("陈先生", text(alert, R.id.device_className));
        assertEquals("家电清洗", text(alert, R.id.device_goodsClassName));
        assertEquals("120.00", text(alert, R.id.device_orderTipCash));
        assertEquals("上海市浦东新区世纪大道88号", text(alert, R.id.device_orderAddress));
        assertEquals("距离 3km", text(alert, R.id.activity_worker_qiangdanlist_t3));
        assertEquals("实时，   家电清洗，上海市浦东新区世纪大道88号，小费120元", spoken());
        // Opening the alert must leave the order's PushStatus entry for worker S1001 set to
        // Android.
        assertEquals("Android", post("Order.aspx", "action=ShopOrderItem&sn=O1004").getJSONObject("item")
                .getJSONObject("PushStatus").getString("S1001"));

        TextView timer = alert.findViewById(R.id.timer_tv);
        // Each pass checks that the lock is showing and the button is disabled, then advances the
        // clock by one second.
        for (String locked : new String[]{"3s", "2s", "1s"}) {
            assertEquals(locked, timer.getText().toString());
            assertFalse(timer.isEnabled());
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        // After the 3 s lock, the button enables and starts a 15 s grab countdown.
        assertEquals("抢单\n15s", timer.getText().toString());
        assertTrue(timer.isEnabled());
        timer.performClick();
        Intent grab = shadowOf(alert).getNextStartedActivity();
        assertEquals(RushOrderDetailActivity.class.getName(), grab.getComponent().getClassName());
        assertEquals("O1004", grab.getStringExtra("sn_key"));
        assertEquals("common_order", grab.getStringExtra("ori_key"));
        // The grab passes the order number and origin on to the detail screen and closes the
        // alert.
        assertTrue(alert.isFinishing());
    }

    @Test
    public void aNotifiedOrderGrabsAsAFastOrder() throws Exception {
        // With the app in the background, the push posts a notification instead; opens returns the
        // intents a tap starts, with the alert last.
        inFront(false);
        push(newOrder("O1001"));
        Intent[] stack = opens(notification());
        RushRightNowActivity alert = open(stack[stack.length - 1]).get();
        assertEquals("空调维修", text(alert, R.id.device_goodsClassName));
        // Waits out the 3 s lock before tapping.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        alert.findViewById(R.id.timer_tv).performClick();
        Intent grab = shadowOf(alert).getNextStartedActivity();
        assertEquals("O1001", grab.getStringExtra("sn_key"));
        // An order reached through the notification is grabbed as a fast order, not a common one.
        assertEquals("fast_order", grab.getStringExtra("ori_key"));
    }

    @Test
    public void aPushInFrontReplacesTheOrderShown() throws Exception {
        ActivityController<RushRightNowActivity> controller = open("O1001");
        RushRightNowActivity alert = controller.get();
        // Five seconds into the first order's countdown, a newer push arrives while the alert is
        // in front.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        inFront(true);
        push(newOrder("O1002"));
        // singleTop: the alert in front gets the receiver's start as a new intent
        controller.newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        await(() -> text(alert, R.id.device_goodsClassName).equals("水管疏通"));
        assertEquals("Android", post("Order.aspx", "action=ShopOrderItem&sn=O1002").getJSONObject("item")
                .getJSONObject("PushStatus").getString("S1001"));
        // Of these 17 s, 3 are the new lock and 14 the grab time, leaving 1 s of 15. Had the first
        // timer kept running, 22 s would have passed and the alert would be finishing, so this
        // shows the countdown restarted.
        ShadowLooper.idleMainLooper(17, TimeUnit.SECONDS);
        assertEquals("抢单\n1s", text(alert, R.id.timer_tv));
        assertFalse(alert.isFinishing());
    }

    @Test
    public void closeOrTheEndOfTheCountdownClosesTheAlert() throws Exception {
        RushRightNowActivity closed = open("O1001").get();
        // Called first so that a TextToSpeech exists and has started, since closing must then stop
        // it.
        spoken();
        closed.findViewById(R.id.activity_worker_timepop_close).performClick();
        assertTrue(closed.isFinishing());
        assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isStopped());

        RushRightNowActivity timedOut = open("O1003").get();
        // 3 s of lock plus 14 of the 15 grab seconds leaves one second, so the alert is still
        // open.
        ShadowLooper.idleMainLooper(17, TimeUnit.SECONDS);
        assertEquals("抢单\n1s", text(timedOut, R.id.timer_tv));
        assertFalse(timedOut.isFinishing());
        // The last second runs out and the alert finishes without a tap.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(timedOut.isFinishing());
    }

    @Test
    public void anOrderNoLongerOpenIsRefusedAndTheAppStartsAgain() throws Exception {
        // Each case pairs an order number the backend treats as no longer open with the toast
        // expected for it.
        Object[][] cases = {{"O2003", "该订单已被抢"}, {"O2006", "该订单已失效"}};
        for (Object[] c : cases) {
            // Built without ori_key, unlike open(String).
            RushRightNowActivity alert = Robolectric.buildActivity(RushRightNowActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), RushRightNowActivity.class).putExtra("sn_key", (String) c[0])).setup().get();
            await(() -> c[1].equals(ShadowToast.getTextOfLatestToast()));
            // A refused order sends the app back to the splash screen.
            assertEquals(SplashActivity.class.getName(), shadowOf(alert).getNextStartedActivity().getComponent().getClassName());
            // The alert finishes after a short delay, and 500 ms covers it.
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            assertTrue(alert.isFinishing());
            // The fields stay empty because the refused order is never shown.
            assertEquals("", text(alert, R.id.device_className));
        }
    }
}
