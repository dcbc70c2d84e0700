/*
 * Runs RushOderListActivity started directly. Tapping its icon moves it from the resting view to
 * an open list of the seven seeded orders, shown in its own row layout. Rows link to the detail
 * screen, the top bar to the user center, and closing returns to the resting view with the seeded
 * totals. There is no @Before, so the backend is started and signed into at the top of the test.
 */
package com.melretor.exiubang.module.rushorder;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melretor.exiubang.R;
import com.melretor.exiubang.TestSupport;
import com.melretor.exiubang.module.personal.UserCenterActivity;
import com.melretor.mframework.widget.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

import static com.melretor.exiubang.module.rushorder.OrderHallTest.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RushOderListActivityTest {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void theOlderHallWorksWhenStartedDirectly() throws Exception {
        TestSupport.startBackend();
        TestSupport.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RushOderListActivity.class);
        RushOderListActivity hall = Robolectric.buildActivity(RushOderListActivity.class, intent).setup().get();
        View rest = hall.findViewById(R.id.rest_photo_ll1);
        PullToRefreshListView ptr = hall.findViewById(R.id.activity_worker_qiangdanlist);
        ListView list = ptr.getRefreshableView();
        // Waiting for the start-up device binding to reach the backend keeps it from landing among
        // the requests that the checks below read.
        TestSupport.await(() -> Backend.lastRequest("ShopBandDevice") != null);

        // Tapping the icon opens for business, which sends BizState 1 and reveals the close button
        // once the list has loaded.
        hall.findViewById(R.id.customer_detail_icon_riv).performClick();
        View close = hall.findViewById(R.id.wang_top_back_btn_out);
        settle(() -> close.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 7);
        assertEquals(View.GONE, rest.getVisibility());
        assertEquals("1", Backend.lastRequest("EditShop").get("BizState"));
        View row = list.getChildAt(1);
        assertEquals("吴女士", text(row, R.id.activity_worker_qiangdanlist_t1));
        assertEquals("电路维修", text(row, R.id.activity_worker_qiangdanlist_t2));
        // This layout shows the tip as "70", where the newer hall's row shows "70.00" for the same
        // order.
        assertEquals("70", text(row, R.id.activity_worker_qiangdanlist_t5));
        list.performItemClick(row, 1, 1);
        assertEquals("O1007", shadowOf(hall).getNextStartedActivity().getStringExtra("sn_key"));

        hall.findViewById(R.id.wang_bar_right_top_btn).performClick();
        assertEquals(UserCenterActivity.class.getName(), shadowOf(hall).getNextStartedActivity().getComponent().getClassName());

        // Closing sends BizState 0, and the resting view then shows the seeded totals: 250 earned
        // across 2 served orders.
        close.performClick();
        settle(() -> text(rest, R.id.service_total_tv).length() > 0);
        assertEquals("0", Backend.lastRequest("EditShop").get("BizState"));
        assertEquals(View.VISIBLE, rest.getVisibility());
        assertEquals(View.GONE, close.getVisibility());
        assertEquals("250", text(rest, R.id.total_obtained_tv));
        assertEquals("2", text(rest, R.id.service_total_tv));
    }
}
