package com.melretor.mframework.widget;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PickViewTest {

    private final List<String> selected = new ArrayList<>();
    private PickView view;

    @Before
    public void setUp() {
        view = new PickView(RuntimeEnvironment.getApplication());
        List<String> ages = new ArrayList<>();
        for (int i = 18; i <= 60; i++) {
            ages.add(String.valueOf(i));
        }
        view.setData(ages); // 43 项，中间一项 "39" 为初始选中项
        view.setOnSelectListener(new PickView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                selected.add(text);
            }
        });
        // 5 行，每行 100 像素
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 500);
    }

    private void drag(float... ys) {
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, down + i * 16, action, 150, ys[i], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    @Test
    public void dragMovesSelectionByWholeItemsAndReportsOnLift() {
        drag(250, 150, 50, 50);           // 上拖两行：下面的第二项到中间
        assertEquals(List.of("41"), selected);

        drag(100, 250, 440, 440);         // 下拖三行多 40 像素（不足半行不算）
        assertEquals(List.of("41", "38"), selected);
    }
}
