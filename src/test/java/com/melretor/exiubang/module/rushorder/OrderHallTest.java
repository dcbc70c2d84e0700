/*
 * Tests the main order hall: the closed state with its service totals, switching business on and
 * off, the order list with paging, the row links to the detail and map screens, and the empty
 * list's refresh view. It also holds helpers that the other tests in this package share. post
 * sends a form straight to the backend, and settle polls a condition while advancing the main
 * looper. Tests set up the backend's state first, by posting business state, location or grabs.
 * They then open the hall, let its start-up requests finish, and check the views and the last
 * request recorded for each action.
 */
package com.melretor.exiubang.module.rushorder;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps2d.model.LatLng;
import com.melretor.exiubang.MyService;
import com.melretor.exiubang.R;
import com.melretor.exiubang.TestSupport;
import com.melretor.exiubang.external.amap.AMapActivity;
import com.melretor.exiubang.module.personal.UserCenterActivity;
import com.melretor.mframework.util.DateUtil;
import com.melretor.mframework.widget.pulltorefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.Backend;

import static com.melretor.exiubang.TestSupport.await;
import static com.melretor.exiubang.TestSupport.pull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderHallTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
        TestSupport.signIn();
    }

    /** Posts a form to the replacement as the app would and answers the envelope's data (null on a "no"). */
    static JSONObject post(String page, String form) throws Exception {
        // Every form gets the shop number and credentials appended, so the backend treats the call
        // as coming from shop S1001. Callers pass only the action and its fields.
        HttpURLConnection c = (HttpURLConnection) new URL("http://www.service.example/appservice/" + page).openConnection();
        c.setDoOutput(true);
        // Try-with-resources closes the body stream before the response is read.
        try (OutputStream out = c.getOutputStream()) {
            out.write((form + "&shopsn=S1001&password=123456").getBytes(StandardCharsets.UTF_8));
        }
        // A false or missing success yields null instead of data. A caller that chains
        // getJSONObject onto a refused call therefore fails with a NullPointerException.
        JSONObject envelope = JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        return envelope.getBooleanValue("success") ? envelope.getJSONObject("data") : null;
    }

    /** Lets time pass on the main looper (animations, delays) until the condition holds. */
    static void settle(BooleanSupplier condition) throws InterruptedException {
        // The looper is idled inside the condition, so each check that await makes also moves
        // main-thread time forward by 100 ms.
        await(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return condition.getAsBoolean();
        });
    }

    /** Lets the hall's start-up requests (its state twice, the list after each) all be answered. */
    private static void quiet() throws InterruptedException {
        // Repeats rounds of five real 100 ms sleeps, each followed by a looper idle, until a whole
        // round adds no request. The sleeps give the backend time to answer, and the idles let the
        // answers be handled and trigger follow-up requests. If requests never stop, the loop
        // never ends.
        int seen;
        do {
            seen = Backend.requests().size();
            for (int i = 0; i < 5; i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            }
        } while (seen != Backend.requests().size());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private MainActivity openHall() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // setup() takes the activity through creation to a resumed, visible state, so its start-up
        // requests begin here.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void closedHallShowsTheTotalsAndOpensAndClosesForBusiness() throws Exception {
        MainActivity hall = openHall();
        View off = hall.findViewById(R.id.biz_state_off_ll);
        View list = hall.findViewById(R.id.main_rush_order_list_ptrlv);
        View close = hall.findViewById(R.id.biz_state_switch_btn);
        // The start-up requests settle first, so answers still in flight cannot change the totals
        // or the last EditShop request that is checked later.
        quiet();
        settle(() -> text(off, R.id.main_service_time_tv).length() > 0);
        assertEquals(DateUtil.getDateWithoutYear(), text(off, R.id.date_tv));
        assertEquals(DateUtil.getWeek(), text(off, R.id.week_tv));
        // seeded: two completed orders of 150 and 100
        assertEquals("您已成功服务：2家", text(off, R.id.main_service_time_tv));
        // 250 is the sum of the two seeded orders.
        assertEquals("您已获：250元", text(off, R.id.main_obtained_money_tv));
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.GONE, close.getVisibility());

        // Opening for business sends EditShop with BizState 1 and swaps the closed view for the
        // list and the close button.
        hall.findViewById(R.id.biz_state_on_riv).performClick();
        settle(() -> off.getVisibility() == View.GONE);
        assertEquals("1", Backend.lastRequest("EditShop").get("BizState"));
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.VISIBLE, close.getVisibility());
        // Seven seeded open orders are expected once the list loads after the switch.
        settle(() -> ((PullToRefreshListView) list).getRefreshableView().getAdapter().getCount() == 7);

        close.performClick();
        settle(() -> off.getVisibility() == View.VISIBLE);
        assertEquals("0", Backend.lastRequest("EditShop").get("BizState"));
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.GONE, close.getVisibility());
        // Confirms on the backend itself that the closed state was stored, not only that the
        // screen changed.
        assertFalse(post("Shop.aspx", "action=GetShopInfo").getJSONObject("shopmodel").getBooleanValue("bizstate"));
    }

    @Test
    public void openHallListsOrdersLoadsMoreAndLeadsOn() throws Exception {
        // Business is switched on and a location stored before the hall opens, so the hall starts
        // in the list state and rows can show a distance.
        post("Shop.aspx", "action=EditShop&BizState=1");
        post("Shop.aspx", "action=ShopBandDevice&Lat=31.23&Lng=121.47");
        MainActivity hall = openHall();
        PullToRefreshListView ptr = hall.findViewById(R.id.main_rush_order_list_ptrlv);
        ListView list = ptr.getRefreshableView();
        quiet();
        settle(() -> ptr.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 7);
        // The same index 1 is used for the child view here and as the position and id of the click
        // below.
        View row = list.getChildAt(1);
        // newest first: O1007
        assertEquals("电路维修", text(row, R.id.order_name_tv));
        assertEquals("吴女士", text(row, R.id.order_type_tv));
        assertEquals("70.00", text(row, R.id.order_tips_tv));
        assertEquals("上海市杨浦区国定路300号", text(row, R.id.order_address_tv));
        assertEquals("距离8km", text(row, R.id.distance_tv));
        assertTrue(text(row, R.id.order_create_time_tv).length() > 0);

        // The click must hand the detail screen the row's order number and the "common_order"
        // origin that GrabOrderTest's open mimics.
        list.performItemClick(row, 1, 1);
        Intent detail = shadowOf(hall).getNextStartedActivity();
        assertEquals(RushOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("O1007", detail.getStringExtra("sn_key"));
        assertEquals("common_order", detail.getStringExtra("ori_key"));

        // Tapping a row's address opens the map at that order's stored coordinates, compared to
        // within 1e-4.
        row.findViewById(R.id.order_address_tv).performClick();
        Intent map = shadowOf(hall).getNextStartedActivity();
        assertEquals(AMapActivity.class.getName(), map.getComponent().getClassName());
        LatLng at = map.getParcelableExtra("amap_lat_lng");
        assertEquals(31.30, at.latitude, 1e-4);
        assertEquals(121.51, at.longitude, 1e-4);

        // Pulling up loads more: the count grows from 7 to 9, and the request carries the lastsn
        // paging value.
        pull(ptr, true);
        settle(() -> list.getAdapter().getCount() == 9);
        assertEquals("O1003", Backend.lastRequest("ShopOrderDeliverList").get("lastsn"));

        hall.findViewById(R.id.user_center_btn).performClick();
        assertEquals(UserCenterActivity.class.getName(), shadowOf(hall).getNextStartedActivity().getComponent().getClassName());
        // Two seconds of idling let the hall's delayed start of MyService happen before it is
        // asserted.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(MyService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        // back twice exits, as the framework does on this screen
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        hall.dispatchKeyEvent(back);
        // The first back press only shows the exit toast and keeps the screen open.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(hall.isFinishing());
        hall.dispatchKeyEvent(back);
        assertTrue(hall.isFinishing());
    }

    @Test
    public void anEmptyHallShowsItsRefreshView() throws Exception {
        // Grabs all seven seeded orders, O1001 to O1007, so the open list comes back empty.
        for (int sn = 1001; sn <= 1007; sn++) {
            post("Order.aspx", "action=UserOrder_ShopGrab&SendMoney=0&ordersn=O" + sn);
        }
        post("Shop.aspx", "action=EditShop&BizState=1");
        MainActivity hall = openHall();
        PullToRefreshListView ptr = hall.findViewById(R.id.main_rush_order_list_ptrlv);
        View refresh = ptr.findViewById(R.id.refresh_ll);
        // The refresh view belongs to the pull-to-refresh widget and shows only when the list is
        // empty.
        settle(() -> ptr.getVisibility() == View.VISIBLE && refresh.isShown());
        // The count is taken before the click, so index asked is the first request the tap causes.
        int asked = Backend.requests().size();
        refresh.performClick();
        await(() -> Backend.requests().size() > asked);
        assertEquals("ShopOrderDeliverList", Backend.requests().get(asked).get("action"));
    }
}
