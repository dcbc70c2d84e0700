/*
 * Robolectric tests that feed made-up touch gestures to a PullToRefreshListView with 40 text rows.
 * They check which OnRefreshListener2 callback fires, what the header label shows while
 * refreshing, and which position an item click reports. setUp puts the view in BOTH mode, sets it
 * as content and idles the looper, so the list is laid out before any touch. drag() sends one
 * gesture as down, ten moves and up through touch(). touch() idles the main looper after every
 * event, so work posted in response (scrolls, state changes) runs before the next event.
 */
package com.melretor.mframework.widget.pulltorefresh;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melretor.mframework.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {

    /**
     * Listener callbacks in the order they happened, compared as a whole list by the asserts.
     */
    private final List<String> calls = new ArrayList<>();
    private PullToRefreshListView ptr;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> items = new ArrayList<>();
        // 40 rows are more than the screen holds, so the list starts at its top and reaches its
        // end only after upward drags scroll it there.
        for (int i = 0; i < 40; i++) {
            items.add("item " + i);
        }
        ptr = new PullToRefreshListView(activity);
        ptr.setMode(PullToRefreshBase.Mode.BOTH);
        ptr.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items));
        ptr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                calls.add("down");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                calls.add("up");
            }
        });
        activity.setContentView(ptr);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void pullDownAtTopRefreshesFromStart() {
        // Moves the finger 350 px down while the list is at its top, which counts as a pull from
        // the start.
        drag(50, 400);
        assertEquals(Collections.singletonList("down"), calls);
        TextView label = (TextView) ptr.findViewById(R.id.pull_to_refresh_text);
        // The header label must have switched to the refreshing text from the library's string
        // resources.
        assertEquals(ptr.getContext().getString(R.string.pull_to_refresh_refreshing_label), label.getText().toString());

        // 刷新中不再响应，完成后可以再拉
        drag(50, 400);
        assertEquals(Collections.singletonList("down"), calls);
        ptr.onRefreshComplete();
        drag(50, 400);
        assertEquals(Arrays.asList("down", "down"), calls);
    }

    @Test
    public void pullUpAtBottomRefreshesFromEndWhereModeAllows() {
        // 只许下拉时，拖到底再向上拉也不刷新
        ptr.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Each 400-to-50 drag pushes the content up 350 px; ten of them scroll the 40 rows to the
        // end and then keep pulling there. In PULL_FROM_START mode none of this may call
        // onPullUpToRefresh.
        for (int i = 0; i < 10; i++) {
            drag(400, 50);
        }
        assertEquals(Collections.emptyList(), calls);

        ptr.setMode(PullToRefreshBase.Mode.BOTH);
        // The list is already at its end from the loop, so this single upward drag, now in BOTH
        // mode, counts as a pull from the end.
        drag(400, 50);
        assertEquals(Collections.singletonList("up"), calls);
    }

    @Test
    public void itemPositionsCountTheHeaderRow() {
        final List<Integer> positions = new ArrayList<>();
        final List<Object> items = new ArrayList<>();
        ptr.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                positions.add(position);
                items.add(parent.getItemAtPosition(position));
            }
        });
        ListView listView = ptr.getRefreshableView();
        // The refreshable ListView has a header view at position 0, so adapter item 0 is list
        // position 1. Subtracting the first visible position turns that list position into a child
        // index.
        View firstRow = listView.getChildAt(1 - listView.getFirstVisiblePosition());
        // Centre of that row in the outer view's coordinates: the list's offset within it, plus
        // the row's offset within the list, plus half the row height.
        float y = listView.getTop() + firstRow.getTop() + firstRow.getHeight() / 2f;

        long down = SystemClock.uptimeMillis();
        touch(down, MotionEvent.ACTION_DOWN, y);
        touch(down, MotionEvent.ACTION_UP, y);
        // ListView delivers the click through work posted after the up event, some of it delayed,
        // so idling one second lets it run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(Collections.singletonList(1), positions);
        // The reported position counts the header (1), and getItemAtPosition on the parent maps it
        // back to adapter item "item 0".
        assertEquals(Collections.<Object>singletonList("item 0"), items);
    }

    /** 按下、分十步拖动、松开 */
    private void drag(float fromY, float toY) {
        // Every event gets the same downTime, so they form one gesture.
        long down = SystemClock.uptimeMillis();
        touch(down, MotionEvent.ACTION_DOWN, fromY);
        for (int i = 1; i <= 10; i++) {
            // Ten equal steps. For 50 to 400 the step is 35 px, giving y = 85, 120, …, 400, so the
            // last move lands where ACTION_UP is sent.
            touch(down, MotionEvent.ACTION_MOVE, fromY + (toY - fromY) * i / 10);
        }
        touch(down, MotionEvent.ACTION_UP, toY);
    }

    private void touch(long downTime, int action, float y) {
        // x is fixed at 100 and metaState is 0; only y changes during a drag.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, 100, y, 0);
        ptr.dispatchTouchEvent(event);
        // Returns the event to MotionEvent's pool once it has been dispatched.
        event.recycle();
        // Idles after every single event, so the view's reaction to one event takes effect before
        // the next.
        ShadowLooper.idleMainLooper();
    }
}
