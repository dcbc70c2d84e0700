/*
 * Walks UserLocationActivity from province to city to district against the backend, where the
 * title and the list of names show which level is on screen. The right-top button moves down one
 * level, or saves on the last. The test checks the result intent and the SNs sent with EditShop.
 */
package com.melretor.exiubang.module.account.modification;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.melretor.exiubang.R;
import com.melretor.exiubang.TestSupport;
import com.melretor.exiubang.model.LocationEntity;
import com.melretor.exiubang.viewholder.UserLocationHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import backend.Backend;

import static com.melretor.exiubang.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** UserLocationActivity: nothing in the app starts it, so it is started directly. */
@RunWith(RobolectricTestRunner.class)
public class UserLocationTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Joins the location names in adapter order with single spaces and no leading space, e.g. "上海市
     * 江苏省".
     */
    private static String names(ListView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.append(i == 0 ? "" : " ").append(((LocationEntity) list.getAdapter().getItem(i)).getLocationName());
        }
        return names.toString();
    }

    /** Waits for the list to hold `names` under the title, then taps the row named `pick`. */
    private static void choose(Activity a, String title, String names, String pick) throws Exception {
        // Waits for both the title and the exact list, so a level still showing the previous names
        // does not count.
        ListView list = a.findViewById(R.id.location_lv);
        await(() -> title.equals(text(a, R.id.modification_tv)) && names.equals(names(list)));
        // Lets the list lay out its rows; getChildCount covers only rows that have views.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        for (int i = 0; i < list.getChildCount(); i++) {
            // the row's views, as LazyAdapter bound them by id name
            UserLocationHolder row = (UserLocationHolder) list.getChildAt(i).getTag();
            // A null `pick` matches no row, so nothing is tapped and the call only waits for the
            // level to appear.
            if (row.location_name_tv.getText().toString().equals(pick)) {
                row.location_item_root_rl.performClick();
                // Tapping a row ticks its checkbox, which is what marks the choice for the next
                // button press.
                assertTrue(row.select_location_cb.isChecked());
            }
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void choosesProvinceCityAndDistrictAndSavesThem() throws Exception {
        TestSupport.startBackend();
        TestSupport.signIn();
        Activity a = Robolectric.buildActivity(UserLocationActivity.class).setup().get();
        // Pressing next with nothing chosen stays on the province level and shows the
        // choose-province toast.
        choose(a, "选择省份", "上海市 江苏省", null);
        a.findViewById(R.id.bar_right_top_btn).performClick();
        assertEquals("请选择省份", ShadowToast.getTextOfLatestToast());

        choose(a, "选择省份", "上海市 江苏省", "江苏省");
        a.findViewById(R.id.bar_right_top_btn).performClick();
        choose(a, "选择城市", "南京市 苏州市", "南京市");
        a.findViewById(R.id.bar_right_top_btn).performClick();
        choose(a, "选择区县", "玄武区 秦淮区", null);
        // back steps up one level, where another city can be taken
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        choose(a, "选择城市", "南京市 苏州市", "苏州市");
        a.findViewById(R.id.bar_right_top_btn).performClick();
        choose(a, "选择区县", "姑苏区 虎丘区", "虎丘区");
        // On the district level the right-top button reads as save, and it sends EditShop instead
        // of opening a further level.
        assertEquals("保存", text(a, R.id.bar_right_top_btn));
        a.findViewById(R.id.bar_right_top_btn).performClick();

        await(a::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The result intent carries the chosen district entity under key_region; the saved SNs are
        // those of Suzhou and Huqiu, not of the city first picked.
        LocationEntity region = (LocationEntity) shadowOf(a).getResultIntent().getSerializableExtra("key_region");
        assertEquals("虎丘区", region.getLocationName());
        Map<String, String> saved = Backend.lastRequest("EditShop");
        assertEquals("C3205", saved.get("CitySN"));
        assertEquals("R320505", saved.get("SmallRegionSN"));
    }
}
