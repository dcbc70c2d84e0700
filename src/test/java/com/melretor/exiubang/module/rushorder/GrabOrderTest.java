/*
 * Drives the order detail screen under Robolectric against the backend that setUp starts and signs
 * into, checking what the screen shows, what a grab sends and how the screen closes. Every test
 * opens the screen through open, which waits only until the screen has sent its first request, so
 * later view checks poll with settle instead of reading at once. The commission popup is read from
 * the application's latest popup window. A grab's effect is checked by posting straight to the
 * backend through OrderHallTest.post.
 */
package com.melretor.exiubang.module.rushorder;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melretor.exiubang.R;
import com.melretor.exiubang.TestSupport;
import com.melretor.exiubang.module.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import backend.Backend;

import static com.melretor.exiubang.TestSupport.await;
import static com.melretor.exiubang.module.rushorder.OrderHallTest.post;
import static com.melretor.exiubang.module.rushorder.OrderHallTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GrabOrderTest {

    /**
     * Runs before every test, so each one starts with the backend running and the shop signed in.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
        TestSupport.signIn();
    }

    /** Opens the order as the hall does (ori_key "common_order"), or as a pushed fast order (no ori_key). */
    private RushOrderDetailActivity open(String sn, String origin) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RushOrderDetailActivity.class).putExtra("sn_key", sn);
        if (origin != null) {
            intent.putExtra("ori_key", origin);
        }
        // The count is taken before the activity is built, so the wait below ends only once this
        // screen has asked the backend for something; counting afterwards could miss a request
        // sent during setup.
        int asked = Backend.requests().size();
        RushOrderDetailActivity detail = Robolectric.buildActivity(RushOrderDetailActivity.class, intent).setup().get();
        await(() -> Backend.requests().size() > asked);
        // A short idle runs main-thread callbacks that are already queued. The answer may still be
        // in flight, so the screen's text can be empty here.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return detail;
    }

    /**
     * Casts the found view to TextView. An id missing from the layout gives a null view and so a
     * NullPointerException.
     */
    private static String text(RushOrderDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String popupText() {
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Returns an empty string when no popup has shown or the latest one is dismissed, so
        // callers can wait for a non-empty result and the last test can assert that none appeared.
        return pop != null && pop.isShowing() ? ((TextView) pop.getContentView().findViewById(R.id.rush_order_money_tv)).getText().toString() : "";
    }

    @Test
    public void grabbingAnOrderShowsTheCommissionAndCloses() throws Exception {
        // Opened as the hall opens it, so the screen just finishes on success instead of
        // restarting the app.
        RushOrderDetailActivity detail = open("O1004", "common_order");
        settle(() -> text(detail, R.id.customer_name_tv).length() > 0);
        assertEquals("陈先生", text(detail, R.id.customer_name_tv));
        assertEquals("家电清洗", text(detail, R.id.order_job_type__tv));
        assertEquals("120.00", text(detail, R.id.all_order_tips_tv));
        assertEquals("上海市浦东新区世纪大道88号", text(detail, R.id.order_address_tv));
        assertEquals("2025-06-14 12:00", text(detail, R.id.qiang_ServiceTime));
        assertEquals("家电清洗，请尽快上门", text(detail, R.id.qiang_OrderRemark));

        ((EditText) detail.findViewById(R.id.avtivity_worker_new_edit)).setText("30");
        detail.findViewById(R.id.avtivity_worker_new_quickqiang).performClick();
        settle(() -> popupText().length() > 0);
        // seeded rate 0.1 of the 120 price
        assertEquals("本次订单扣除佣金12.00元", popupText());
        // The typed fee is sent as SendMoney exactly as entered.
        assertEquals("30", Backend.lastRequest("UserOrder_ShopGrab").get("SendMoney"));
        // The screen closes itself some time after the popup, so the test waits for isFinishing
        // rather than asserting at once.
        settle(detail::isFinishing);

        // Reads the order back from the backend. The total of 150 is the 120 price plus the 30 fee
        // sent with the grab, and the shop number matches the one OrderHallTest.post sends.
        JSONObject item = post("Order.aspx", "action=ShopOrderItem&sn=O1004").getJSONObject("item");
        assertEquals("30", item.getString("OrderStatus"));
        assertEquals("S1001", item.getString("ShopSN"));
        assertEquals(150f, item.getFloatValue("OrderTotalCash"), 0.001);
    }

    @Test
    public void aFastOrderSendsAnEmptyFeeAsZeroAndRestartsTheApp() throws Exception {
        RushOrderDetailActivity detail = open("O1001", null);
        settle(() -> text(detail, R.id.customer_name_tv).length() > 0);
        // No fee is typed, so the empty field has to be sent as "0".
        detail.findViewById(R.id.avtivity_worker_new_quickqiang).performClick();
        settle(() -> popupText().length() > 0);
        assertEquals("0", Backend.lastRequest("UserOrder_ShopGrab").get("SendMoney"));
        // At the seeded rate of 0.1, a commission of 6.00 means this order is priced at 60.
        assertEquals("本次订单扣除佣金6.00元", popupText());
        settle(detail::isFinishing);
        // A fast order ends by starting SplashActivity, where the hall order in the test above
        // only finished.
        assertEquals(SplashActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backClosesAHallOrderAndRestartsTheAppForAFastOne() throws Exception {
        // Only an ACTION_DOWN event is dispatched. The screen is expected to act on it without a
        // matching ACTION_UP.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        RushOrderDetailActivity common = open("O1002", "common_order");
        common.dispatchKeyEvent(back);
        assertTrue(common.isFinishing());
        // A hall order only finishes, handing back to whatever started it, so no activity is
        // launched.
        assertEquals(null, shadowOf(common).getNextStartedActivity());

        // The same order, opened without an origin; only the missing ori_key changes the outcome.
        RushOrderDetailActivity fast = open("O1002", null);
        fast.dispatchKeyEvent(back);
        assertTrue(fast.isFinishing());
        assertEquals(SplashActivity.class.getName(), shadowOf(fast).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anOrderNoLongerOpenIsRefused() throws Exception {
        // the worker's own confirmed order is taken; a cancelled one is void
        RushOrderDetailActivity taken = open("O2003", "common_order");
        // Each refusal is checked first by its toast text and then by the screen finishing on its
        // own.
        settle(() -> "该订单已被抢".equals(ShadowToast.getTextOfLatestToast()));
        settle(taken::isFinishing);
        RushOrderDetailActivity cancelled = open("O2006", "common_order");
        settle(() -> "该订单已失效".equals(ShadowToast.getTextOfLatestToast()));
        settle(cancelled::isFinishing);
        // one that is gone: its address leads nowhere
        RushOrderDetailActivity gone = open("O9999", "common_order");
        settle(() -> "没有这个订单".equals(ShadowToast.getTextOfLatestToast()));
        // The order failed to load, so tapping its address must not start the map or anything
        // else.
        gone.findViewById(R.id.order_address_tv).performClick();
        assertEquals(null, shadowOf(gone).getNextStartedActivity());

        // grabbed meanwhile: the grab is refused and the screen stays
        RushOrderDetailActivity late = open("O1005", "common_order");
        settle(() -> text(late, R.id.customer_name_tv).length() > 0);
        // Grabs the order directly on the backend after the screen has loaded it, so the screen
        // still shows it as open when the button is clicked.
        post("Order.aspx", "action=UserOrder_ShopGrab&SendMoney=0&ordersn=O1005");
        late.findViewById(R.id.avtivity_worker_new_quickqiang).performClick();
        settle(() -> "该订单已不能抢".equals(ShadowToast.getTextOfLatestToast()));
        // Two seconds of idling gives any delayed finish or popup time to happen before the test
        // asserts that neither did.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(late.isFinishing());
        assertEquals("", popupText());
    }
}
