/*
 * Draws a circular list of strings as a wheel and turns vertical drags into whole-item steps.
 * onTouchEvent adds the finger movement to offset, and each time it passes half a row, moves
 * selected by one and pulls offset back. onDraw paints the rows around selected shifted by offset,
 * wrapping indices through itemAt. On release, offset is cleared, selected is brought back into
 * range and the listener gets the item. setData copies the list, so later changes to the caller's
 * list have no effect.
 */
package com.melretor.mframework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚动选择器：选中的文字在中间，上下是相邻的项，首尾相接。
 * 上下拖动按整项移动选中项，手指抬起时通过 onSelectListener 报告选中的文字。
 * setData 之后，中间那一项为初始选中项。
 */
public class PickView extends View {

    /** 显示的行数（中间一行为选中项） */
    private static final int VISIBLE_ROWS = 5;
    private static final int DEFAULT_ROW_DP = 40;

    private final List<String> data = new ArrayList<String>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * May go negative or past the end while dragging; itemAt wraps it, and it is normalised on
     * release.
     */
    private int selected;
    /** 手指拖动中不足一项的偏移 */
    private float offset;
    private float lastY;
    private onSelectListener listener;

    public PickView(Context context) {
        this(context, null);
    }

    public PickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * 选中项的回调
     */
    public interface onSelectListener {
        void onSelect(String text);
    }

    public void setData(List<String> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        selected = data.size() / 2;
        offset = 0;
        invalidate();
    }

    public void setOnSelectListener(onSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Before layout the height is 0, so the 40 dp default is used instead.
     */
    private float rowHeight() {
        return getHeight() > 0 ? getHeight() / (float) VISIBLE_ROWS
                : DEFAULT_ROW_DP * getResources().getDisplayMetrics().density;
    }

    /**
     * The double modulo also maps negative indices; with 5 items, -2 gives 3. The list must not be
     * empty, or this divides by zero.
     */
    private String itemAt(int index) {
        int n = data.size();
        return data.get(((index % n) + n) % n);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Wrap-content size is 3 rows wide and 5 rows high, each row being 40 dp.
        int row = (int) (DEFAULT_ROW_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(row * 3, widthMeasureSpec), resolveSize(row * VISIBLE_ROWS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data.isEmpty()) {
            return;
        }
        float row = rowHeight();
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f + offset;
        // With 5 rows this is 3, so 7 rows are drawn; the extra row on each side fills the gap
        // while offset is non-zero.
        int half = VISIBLE_ROWS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            float y = centerY + i * row;
            // 离中间越远，字越小越淡
            float distance = Math.min(1f, Math.abs(y - getHeight() / 2f) / (row * (half)));
            // distance runs from 0 at the centre to 1 at three rows away, so text size falls from
            // 0.55 to 0.35 of a row and alpha from 255 to 76.
            paint.setTextSize(row * (0.55f - 0.2f * distance));
            paint.setColor(Color.argb((int) (255 * (1f - 0.7f * distance)), 0x33, 0x33, 0x33));
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Subtracting half of ascent plus descent centres the glyphs vertically on y.
            canvas.drawText(itemAt(selected + i), centerX, y - (fm.ascent + fm.descent) / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty()) {
            return super.onTouchEvent(event);
        }
        float row = rowHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                if (getParent() != null) {
                    // Stops scrolling parents from taking over the drag once it starts.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                // 向下拖动露出上面的项，向上拖动露出下面的项
                while (offset > row / 2) {
                    // E.g. with a row of 80 and offset 50, offset becomes -30 and the previous
                    // item is selected, so the text stays under the finger.
                    offset -= row;
                    selected--;
                }
                while (offset < -row / 2) {
                    offset += row;
                    selected++;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                offset = 0;
                int n = data.size();
                // The same wrap as itemAt, applied once so that data.get can be used directly.
                selected = ((selected % n) + n) % n;
                invalidate();
                // Cancel resets the wheel but reports no selection.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && listener != null) {
                    listener.onSelect(data.get(selected));
                }
                return true;
            default:
                return true;
        }
    }
}
