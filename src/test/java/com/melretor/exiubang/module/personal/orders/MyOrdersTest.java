/*
 * Exercises the order lists, the order detail screens, the image gallery and the work-hours
 * screens against the backend. setUp starts it, signs in and grants CALL_PHONE. The helpers cover
 * the rest: settle runs the main looper while waiting, start builds a screen with string extras,
 * order reads stored state straight from the backend over HTTP, and rows renders list rows to
 * text. Tests compare what screens show with that stored state and with the requests Backend
 * records.
 */
package com.melretor.exiubang.module.personal.orders;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps2d.model.LatLng;
import com.melretor.exiubang.R;
import com.melretor.exiubang.TestSupport;
import com.melretor.exiubang.external.amap.AMapActivity;
import com.melretor.exiubang.model.OrderImgEntity;
import com.melretor.exiubang.module.personal.gallery.ViewPagerGalleryActivity;
import com.melretor.exiubang.module.personal.gallery.ViewPagerGalleryAdapter;
import com.melretor.exiubang.module.personal.orders.all.AllOrderListActivity;
import com.melretor.exiubang.module.personal.orders.completed.CompletedDetailsActivity;
import com.melretor.exiubang.module.personal.orders.completed.CompletedListActivity;
import com.melretor.exiubang.module.personal.orders.confirmed.ConfirmedDetailActivity;
import com.melretor.exiubang.module.personal.orders.confirmed.ConfirmedListActivity;
import com.melretor.exiubang.module.personal.orders.confirmed.WorkerHoursActivity;
import com.melretor.exiubang.module.personal.orders.confirmed.workinghour.WorkingHourActivity;
import com.melretor.exiubang.module.personal.orders.deprecated.DeprecatedDetailActivity;
import com.melretor.exiubang.module.personal.orders.unconfirmed.UnconfirmedDetailsActivity;
import com.melretor.exiubang.module.personal.orders.unconfirmed.UnconfirmedListActivity;
import com.melretor.exiubang.module.personal.orders.unpaid.UnpaidDetailsActivity;
import com.melretor.exiubang.module.personal.orders.unpaid.UnpaidListActivity;
import com.melretor.mframework.widget.pulltorefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import backend.Backend;

import static com.melretor.exiubang.TestSupport.await;
import static com.melretor.exiubang.TestSupport.pull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest {

    /**
     * Photos written through photo() land here and are removed after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
        TestSupport.signIn();
        // The dial taps need CALL_PHONE granted to start their tel: intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
    }

    private static void settle(BooleanSupplier condition) throws InterruptedException {
        // Each check first runs 100 ms of main-looper work, so posted and delayed UI updates can
        // land between checks; a plain await would not advance the looper.
        await(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return condition.getAsBoolean();
        });
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Intent intent(Class<?> cls, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        // Extras come in key, value pairs; an odd count throws ArrayIndexOutOfBoundsException on
        // the last key.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    private static <A extends Activity> A start(Class<A> cls, String... extras) {
        return Robolectric.buildActivity(cls, intent(cls, extras)).setup().get();
    }

    /** The replacement's data for an Order.aspx action of the signed-in worker (null on a "no"). */
    private static JSONObject order(String query) throws Exception {
        // Asks the backend directly with the signed-in worker's SN and password; the query is
        // appended as is, so it can carry further parameters after the action.
        URL url = new URL("http://www.repairs.example/appservice/Order.aspx?shopsn=S1001&password=123456&action=" + query);
        // Reads the whole reply as UTF-8 JSON and returns its data object, which is null when the
        // backend refuses.
        return JSON.parseObject(new String(url.openStream().readAllBytes(), "UTF-8")).getJSONObject("data");
    }

    /** Each row as "order number, status text, status colour". */
    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        // The adapter counts the list's header and footer views too, so only the rows between them
        // are read.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            // getView with a null convertView renders a fresh row for every index, including rows
            // that are not on screen.
            View row = list.getAdapter().getView(i, null, list);
            TextView status = row.findViewById(R.id.all_order_status_tv);
            // The colour is the ARGB value in hex, e.g. ff9e9e9e.
            out.add(((TextView) row.findViewById(R.id.order_sn_tv)).getText() + " " + status.getText() + " "
                    + Integer.toHexString(status.getCurrentTextColor()));
        }
        return out;
    }

    private String photo(String name) throws Exception {
        File file = folder.newFile(name);
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.getAbsolutePath();
    }

    @Test
    public void allOrdersListPagesReloadsAndOpensTheDetail() throws Exception {
        AllOrderListActivity all = start(AllOrderListActivity.class);
        PullToRefreshListView ptr = all.findViewById(R.id.all_order_lv);
        ListView list = ptr.getRefreshableView();
        // The first page holds five orders, newest first.
        settle(() -> rows(list).size() == 5);
        assertEquals("所有订单", text(all, R.id.bar_title_tv));
        assertEquals(Arrays.asList("202505022007 已超时 ff9e9e9e", "202505022006 已取消 ff9e9e9e", "202505022005 已完成 ff43a047",
                "202505012004 已完成 ff43a047", "202505012003 已确认 ff1e88e5"), rows(list));

        // A pull up asks for the next page with lastsn set to the SN of the last row shown, O2003
        // for 202505012003.
        pull(ptr, true);
        settle(() -> rows(list).size() == 7);
        assertEquals("O2003", Backend.lastRequest("ShopOrderList").get("lastsn"));
        assertEquals(Arrays.asList("202505012002 待支付 ffe53935", "202505012001 待确认 fffb8c00"), rows(list).subList(5, 7));

        // The list is moved back to the top before the pull down.
        list.setSelection(0);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        pull(ptr, false);
        settle(() -> rows(list).size() == 5);
        // A pull down reloads the first page with no lastsn and replaces the rows, so the count is
        // five again and not twelve.
        assertNull(Backend.lastRequest("ShopOrderList").get("lastsn"));

        // Position 1 is the first order, just below the header.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent detail = shadowOf(all).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("O2007", detail.getStringExtra("sn_key"));
        assertEquals("已超时", detail.getStringExtra("detail_title"));
    }

    @Test
    public void eachStateListShowsOnlyItsOrders() throws Exception {
        // Each entry holds the list screen, its list id, the title, the expected rows joined by
        // commas, and the SN opened by tapping the first row.
        Object[][] lists = {
                {UnconfirmedListActivity.class, R.id.all_order_lv, "待确认", "202505012001 待确认 fffb8c00", "O2001"},
                {ConfirmedListActivity.class, R.id.confirmed_order_lv6, "已确认", "202505012003 已确认 ff1e88e5", "O2003"},
                {UnpaidListActivity.class, R.id.all_order_lv, "待支付", "202505012002 待支付 ffe53935", "O2002"},
                {CompletedListActivity.class, R.id.all_order_lv, "已完成", "202505022005 已完成 ff43a047,202505012004 已完成 ff43a047", "O2005"}};
        for (Object[] l : lists) {
            Activity screen = start(((Class<?>) l[0]).asSubclass(Activity.class));
            ListView list = ((PullToRefreshListView) screen.findViewById((int) l[1])).getRefreshableView();
            settle(() -> !rows(list).isEmpty());
            assertEquals(l[2], text(screen, R.id.bar_title_tv));
            assertEquals(l[3], String.join(",", rows(list)));
            list.performItemClick(list.getChildAt(1), 1, 1);
            Intent detail = shadowOf(screen).getNextStartedActivity();
            assertEquals(l[4], detail.getStringExtra("sn_key"));
            assertEquals(l[2], detail.getStringExtra("detail_title"));
        }
    }

    @Test
    public void detailShowsTheOrderAsItsStateAsks() throws Exception {
        // sn, title, phone, call icon, total, work fee, images, add-hours button, status colour
        Object[][] states = {
                {"O2004", "已完成", "13912340004", true, "150.00元", "10.00元", 3, false, R.color.completed_flag_color},
                {"O2002", "待支付", "13912340002", true, "170.00元", "50.00元", 2, false, R.color.unpaid_flag_color},
                {"O2003", "已确认", "13912340003", true, null, null, 0, true, R.color.confirmed_flag_color},
                {"O2001", "待确认", "**********", false, null, "0.00元", 0, false, R.color.unconfirmed_flag_color},
                {"O2006", "已取消", "**********", false, null, "0.00元", 0, false, R.color.canceled_flag_color}};
        for (Object[] s : states) {
            OrderDetailActivity d = start(OrderDetailActivity.class, "sn_key", (String) s[0], "detail_title", (String) s[1]);
            settle(() -> text(d, R.id.order_detail_name_tv).length() > 0);
            assertEquals(s[1] + "订单", text(d, R.id.bar_title_tv));
            assertEquals(s[1], text(d, R.id.order_status_name_tv));
            assertEquals(d.getResources().getColor((int) s[8]), ((TextView) d.findViewById(R.id.order_status_name_tv)).getCurrentTextColor());
            assertEquals(s[2], text(d, R.id.order_detail_phone_tv));
            // Unconfirmed and cancelled orders mask the phone and hide the call icon.
            assertEquals(s[3], d.findViewById(R.id.order_detail_make_call_iv).isShown());
            // A hidden total or fee is compared as null, so the table can say the row does not
            // show.
            assertEquals(s[4], d.findViewById(R.id.total_ll).isShown() ? text(d, R.id.order_detail_total_tv) : null);
            assertEquals(s[5], d.findViewById(R.id.order_detail_work_fee_tv).isShown() ? text(d, R.id.order_detail_work_fee_tv) : null);
            assertEquals((int) s[6] > 0, d.findViewById(R.id.work_images_ll).isShown());
            assertEquals(s[6], ((GridView) d.findViewById(R.id.work_image_gv)).getAdapter().getCount());
            // Only a confirmed order offers the add-hours button.
            assertEquals(s[7], d.findViewById(R.id.order_detail_add_btn).isShown());
        }
    }

    @Test
    public void detailDialsMapsOpensTheGalleryAndReloadsOnANewIntent() throws Exception {
        // a push opens a masked order, then another for a completed one, then the same again
        ActivityController<OrderDetailActivity> controller = Robolectric.buildActivity(OrderDetailActivity.class,
                intent(OrderDetailActivity.class, "sn_key", "O2001", "detail_title", "待确认")).setup();
        OrderDetailActivity d = controller.get();
        settle(() -> text(d, R.id.order_detail_phone_tv).equals("**********"));
        GridView images = d.findViewById(R.id.work_image_gv);
        for (int i = 0; i < 2; i++) {
            // The same intent is delivered twice. The reload must replace the images each time,
            // which keeps the count at 3 and not 6 after the second pass.
            controller.newIntent(intent(OrderDetailActivity.class, "sn_key", "O2004", "detail_title", "已完成"));
            settle(() -> text(d, R.id.order_detail_phone_tv).equals("13912340004") && images.getAdapter().getCount() > 0);
            // Gives any delayed load 500 ms to land before the count is read, so a late duplicate
            // would show.
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            assertEquals("已完成订单", text(d, R.id.bar_title_tv));
            assertEquals(3, images.getAdapter().getCount());
            assertTrue(d.findViewById(R.id.order_detail_make_call_iv).isShown());
        }

        d.findViewById(R.id.order_detail_make_call_iv).performClick();
        assertEquals("tel:13912340004", shadowOf(d).getNextStartedActivity().getDataString());

        d.findViewById(R.id.order_detail_service_address_tv).performClick();
        Intent map = shadowOf(d).getNextStartedActivity();
        assertEquals(AMapActivity.class.getName(), map.getComponent().getClassName());
        // The map is started with the service address's coordinates as a LatLng extra.
        LatLng at = map.getParcelableExtra("amap_lat_lng");
        assertEquals(31.235, at.latitude, 1e-4);
        assertEquals(121.505, at.longitude, 1e-4);

        // The gallery opens at the tapped position and gets the whole image list.
        images.performItemClick(null, 1, 1);
        Intent gallery = shadowOf(d).getNextStartedActivity();
        assertEquals(1, gallery.getIntExtra("gallery_position_key", -1));
        assertEquals(3, ((List<?>) gallery.getSerializableExtra("gallery_data_key")).size());
    }

    @Test
    public void galleryPagesThroughTheOrdersImagesFromTheTappedOne() throws Exception {
        OrderDetailActivity d = start(OrderDetailActivity.class, "sn_key", "O2002", "detail_title", "待支付");
        GridView images = d.findViewById(R.id.work_image_gv);
        settle(() -> images.getAdapter().getCount() == 2);
        images.performItemClick(null, 1, 1);
        Activity gallery = TestSupport.next(d);
        ViewPager pager = gallery.findViewById(R.id.gallery_vp);
        ViewPagerGalleryAdapter pages = (ViewPagerGalleryAdapter) pager.getAdapter();
        assertEquals(2, pages.getCount());
        // The pager opens on the tapped image, and the title bar is hidden.
        assertEquals(1, pager.getCurrentItem());
        assertFalse(gallery.findViewById(R.id.title_layout).isShown());
        for (int page : new int[]{1, 0}) {
            pager.setCurrentItem(page);
            ImageView image = pages.getItem(page).getView().findViewById(R.id.view_pager_gallery_iv);
            // the image served by the replacement, scaled to the screen width
            settle(() -> image.getDrawable() != null);
            // Each image is as tall as 48/64 of the screen width, within 2 px. A 320 px screen
            // gives 240.
            assertEquals(gallery.getResources().getDisplayMetrics().widthPixels * 48 / 64, image.getLayoutParams().height, 2);
        }

        // a gallery left before its image has arrived: the page, no longer attached, still takes it
        List<OrderImgEntity> o2005 = JSON.parseArray(order("ShopOrderItem&sn=O2005").getString("orderimglist"), OrderImgEntity.class);
        ActivityController<ViewPagerGalleryActivity> left = Robolectric.buildActivity(ViewPagerGalleryActivity.class,
                intent(ViewPagerGalleryActivity.class).putExtra("gallery_data_key", new ArrayList<>(o2005))).setup();
        ViewPager leftPager = left.get().findViewById(R.id.gallery_vp);
        ImageView image = ((ViewPagerGalleryAdapter) leftPager.getAdapter()).getItem(0).getView().findViewById(R.id.view_pager_gallery_iv);
        // The activity is torn down before any image has arrived, so the wait checks that the late
        // load still reaches the detached view.
        left.pause().stop().destroy();
        settle(() -> image.getDrawable() != null);
        assertTrue(left.get().isDestroyed());
    }

    @Test
    public void workHoursNeedAFeeThenPostItWithThePhotosAndCloseTheDetail() throws Exception {
        OrderDetailActivity detail = start(OrderDetailActivity.class, "sn_key", "O2003", "detail_title", "已确认");
        settle(() -> detail.findViewById(R.id.order_detail_add_btn).isShown());
        detail.findViewById(R.id.order_detail_add_btn).performClick();
        Intent toHours = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals("O2003", toHours.getStringExtra("sn_key"));
        WorkingHourActivity hours = Robolectric.buildActivity(WorkingHourActivity.class, toHours).setup().get();

        // two photos, then two more: the picker is asked for what is left of 4, and the add cell goes at 4
        GridView grid = hours.findViewById(R.id.grid);
        // The last grid cell is the add cell. Each pick asks the picker for the photos still
        // allowed out of 4, first 4 and then 2.
        for (int i = 0; i < 2; i++) {
            grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
            Intent pick = shadowOf(hours).getNextStartedActivity();
            assertEquals(4 - 2 * i, pick.getIntExtra("1", 0));
            ArrayList<String> picked = new ArrayList<>(Arrays.asList(photo(i + "a.png"), photo(i + "b.png")));
            shadowOf(hours).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        }
        // With four photos the count is 4, with no add cell left.
        assertEquals(4, grid.getAdapter().getCount());

        hours.findViewById(R.id.go_next).performClick();
        assertEquals("请输入工时费", ShadowToast.getTextOfLatestToast());
        // Without a fee the screen only toasts, and no confirm dialog is shown.
        assertNull(hours.getSupportFragmentManager().findFragmentByTag("SimpleDialogFragment"));

        ((EditText) hours.findViewById(R.id.et_1)).setText("50");
        hours.findViewById(R.id.go_next).performClick();
        // Runs the pending fragment transaction so the confirm dialog can be found by its tag.
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) hours.getSupportFragmentManager().findFragmentByTag("SimpleDialogFragment");
        assertEquals("确认添加工时费50元?", ((TextView) dialog.getDialog().findViewById(R.id.dialog_msg_tv)).getText().toString());
        dialog.getDialog().findViewById(R.id.positive_btn).performClick();
        settle(hours::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(hours).getResultCode());
        // A RESULT_OK from the hours screen makes the detail finish itself.
        shadowOf(detail).receiveResult(toHours, Activity.RESULT_OK, null);
        assertTrue(detail.isFinishing());

        // the order awaits payment, with the fee in its total and the four photos
        settle(() -> Backend.requests().stream().filter(r -> "ShopOrder_AddImg".equals(r.get("action"))).count() == 4);
        JSONObject item = order("ShopOrderItem&sn=O2003").getJSONObject("item");
        // The stored order has moved to status 40 with a total of 120, and a fresh detail shows it
        // as awaiting payment with the four photos.
        assertEquals("40", item.getString("OrderStatus"));
        assertEquals(120f, item.getFloatValue("OrderTotalCash"), 0.001);
        OrderDetailActivity unpaid = start(OrderDetailActivity.class, "sn_key", "O2003", "detail_title", "待支付");
        settle(() -> ((GridView) unpaid.findViewById(R.id.work_image_gv)).getAdapter().getCount() == 4);
        assertEquals("120.00元", text(unpaid, R.id.order_detail_total_tv));

        // no confirmed order is left: a pull up on the empty list asks for the first page again
        ConfirmedListActivity confirmed = start(ConfirmedListActivity.class);
        settle(() -> Backend.lastRequest("ShopOrderList") != null);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // The request count before the pull lets the wait detect the new request even though the
        // list stays empty.
        int asked = Backend.requests().size();
        pull(confirmed.findViewById(R.id.confirmed_order_lv6), true);
        settle(() -> Backend.requests().size() > asked);
        // With nothing shown there is no last SN to send, so the pull up asks for the first page.
        assertNull(Backend.lastRequest("ShopOrderList").get("lastsn"));
    }

    @Test
    public void theFeeIsOnlyTakenOnAConfirmedOrder() throws Exception {
        // O2001 is not confirmed, so the backend refuses the fee and the screen stays open with
        // the backend's toast.
        WorkingHourActivity hours = start(WorkingHourActivity.class, "sn_key", "O2001");
        ((EditText) hours.findViewById(R.id.et_1)).setText("30");
        hours.findViewById(R.id.go_next).performClick();
        ShadowLooper.idleMainLooper();
        ((DialogFragment) hours.getSupportFragmentManager().findFragmentByTag("SimpleDialogFragment"))
                .getDialog().findViewById(R.id.positive_btn).performClick();
        settle(() -> "只有已确认的订单可以添加工时费".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(hours.isFinishing());
        // The order keeps status 30; the refused fee changed nothing.
        assertEquals("30", order("ShopOrderItem&sn=O2001").getJSONObject("item").getString("OrderStatus"));
        // The backend also refuses images for a completed order and a list filter it does not
        // accept; both come back with no data.
        assertNull(order("ShopOrder_AddImg&ordersn=O2004&file=upload/x.jpg"));
        assertNull(order("ShopOrderList&OrderStatus=open"));
    }

    @Test
    public void olderDetailScreensShowTheOrderWhenStartedDirectly() throws Exception {
        CompletedDetailsActivity completed = start(CompletedDetailsActivity.class, "sn_key", "O2004");
        // Both the image adapter and the ShopOrder_GetImg request must be in place before the grid
        // count is read.
        settle(() -> ((GridView) completed.findViewById(R.id.grid3)).getAdapter() != null && Backend.lastRequest("ShopOrder_GetImg") != null);
        assertEquals("陈先生", text(completed, R.id.activity_worker_qiangdanlist_t1));
        assertEquals(3, ((GridView) completed.findViewById(R.id.grid3)).getAdapter().getCount());
        completed.findViewById(R.id.call_phone_iv).performClick();
        assertEquals("tel:13912340004", shadowOf(completed).getNextStartedActivity().getDataString());

        ConfirmedDetailActivity confirmed = start(ConfirmedDetailActivity.class, "sn_key", "O2003");
        settle(() -> text(confirmed, R.id.ex_godoor_tv).equals("10"));
        confirmed.findViewById(R.id.increase_job_btn).performClick();
        Intent toHours = shadowOf(confirmed).getNextStartedActivityForResult().intent;
        assertEquals("O2003", toHours.getStringExtra("sn_key"));
        shadowOf(confirmed).receiveResult(toHours, Activity.RESULT_OK, null);
        // The confirmed detail also finishes once the hours screen returns RESULT_OK.
        assertTrue(confirmed.isFinishing());

        UnconfirmedDetailsActivity unconfirmed = start(UnconfirmedDetailsActivity.class, "sn_key", "O2001");
        settle(() -> text(unconfirmed, R.id.OrderTipCash2).equals("80"));
        assertFalse(unconfirmed.findViewById(R.id.call_phone_iv).isShown());

        UnpaidDetailsActivity unpaid = start(UnpaidDetailsActivity.class, "sn_key", "O2002");
        GridView grid = unpaid.findViewById(R.id.grid);
        settle(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        assertEquals("50", text(unpaid, R.id.OrderGoodsCash1));
        grid.performItemClick(null, 1, 1);
        assertEquals(1, shadowOf(unpaid).getNextStartedActivity().getIntExtra("gallery_position_key", -1));

        // This screen takes its title from title_key_dep, not from detail_title.
        DeprecatedDetailActivity deprecated = start(DeprecatedDetailActivity.class, "sn_key", "O2006", "title_key_dep", "已取消");
        settle(() -> text(deprecated, R.id.order_sn_tv).equals("202505022006"));
        assertEquals("已取消", text(deprecated, R.id.bar_title_tv));

        // the older hours screen: the fee is required, then posted with the chosen photos for the order it was started with
        WorkerHoursActivity older = start(WorkerHoursActivity.class, "sn_key", "O2003");
        GridView cells = older.findViewById(R.id.grid);
        // Tapping the first cell, then its image view, starts the picker with a plain start, so
        // the result is fed back against getNextStartedActivity.
        cells.performItemClick(cells.getChildAt(0), 0, 0);
        cells.getChildAt(0).findViewById(R.id.imageView).performClick();
        ArrayList<String> picked = new ArrayList<>(Arrays.asList(photo("c.png"), photo("d.png")));
        shadowOf(older).receiveResult(shadowOf(older).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", picked));
        older.findViewById(R.id.go_next).performClick();
        assertEquals("请填写工时费", ShadowToast.getTextOfLatestToast());
        ((EditText) older.findViewById(R.id.et_1)).setText("30");
        older.findViewById(R.id.go_next).performClick();
        // Unlike WorkingHourActivity, this screen closes at once without a dialog; its requests
        // land after it has finished.
        assertTrue(older.isFinishing());
        settle(() -> Backend.lastRequest("ShopOrder_ShopInPrice") != null);
        assertEquals("O2003", Backend.lastRequest("ShopOrder_ShopInPrice").get("ordersn"));
        settle(() -> {
            try {
                return order("ShopOrderItem&sn=O2003").getJSONArray("orderimglist").size() == 2;
            } catch (Exception e) {
                // BooleanSupplier cannot throw checked exceptions, so an HTTP failure is rethrown
                // as an AssertionError.
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void detailTapsStartNothingWhileTheOrderIsNotThere() throws Exception {
        // the detail of an order that is gone is refused, and the taps that need the order do nothing
        Object[][] screens = {
                {OrderDetailActivity.class, new int[]{R.id.order_detail_make_call_iv, R.id.order_detail_service_address_tv}},
                {ConfirmedDetailActivity.class, new int[]{R.id.OrderAddress, R.id.increase_job_btn, R.id.call_phone_iv}},
                {CompletedDetailsActivity.class, new int[]{R.id.OrderAddress, R.id.call_phone_iv}},
                {UnconfirmedDetailsActivity.class, new int[]{R.id.OrderAddress}}};
        for (Object[] s : screens) {
            // The toast count is taken before starting, so the wait needs a new toast and not one
            // left by the previous screen.
            int shown = ShadowToast.shownToastCount();
            Activity d = start(((Class<?>) s[0]).asSubclass(Activity.class), "sn_key", "O2999", "detail_title", "已确认");
            settle(() -> ShadowToast.shownToastCount() > shown);
            assertEquals("没有这个订单", ShadowToast.getTextOfLatestToast());
            for (int id : (int[]) s[1]) {
                d.findViewById(id).performClick();
            }
            // None of the taps may start anything while no order has loaded.
            assertNull(shadowOf(d).getNextStartedActivity());
        }
    }
}
