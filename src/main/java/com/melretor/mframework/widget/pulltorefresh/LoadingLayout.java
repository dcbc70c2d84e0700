/*
 * Implements the header or footer of a pull-to-refresh view as a frame whose height is only the
 * pulled distance, while its content keeps its full height. The owning view sets the visible
 * height as the user pulls, and calls pullToRefresh, releaseToRefresh, refreshing and reset as the
 * pull crosses the threshold from getContentHeight and as refreshing starts and ends. The
 * ILoadingLayout label setters store the new text and swap it in at once if the old text is on
 * screen.
 */
package com.melretor.mframework.widget.pulltorefresh;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melretor.mframework.R;

/**
 * 刷新时显示的头部（或底部）布局。拉动时只露出 visibleHeight 那么高，
 * 内容贴着靠近列表的一边：头部贴底，底部贴顶。
 */
class LoadingLayout extends FrameLayout implements ILoadingLayout {

    /**
     * Decides which edge the content sticks to and which way the arrow points.
     */
    private final boolean fromStart;
    private final View inner;
    private final ImageView image;
    private final ProgressBar progress;
    private final TextView text;
    private final TextView subText;

    private CharSequence pullLabel;
    private CharSequence releaseLabel;
    private CharSequence refreshingLabel;

    private int visibleHeight;

    /**
     * @param fromStart true 为头部（下拉），false 为底部（上拉）
     */
    LoadingLayout(Context context, boolean fromStart) {
        super(context);
        this.fromStart = fromStart;
        LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_vertical, this);
        inner = findViewById(R.id.fl_inner);
        ((LayoutParams) inner.getLayoutParams()).gravity = fromStart ? Gravity.BOTTOM : Gravity.TOP;
        image = (ImageView) findViewById(R.id.pull_to_refresh_image);
        progress = (ProgressBar) findViewById(R.id.pull_to_refresh_progress);
        text = (TextView) findViewById(R.id.pull_to_refresh_text);
        subText = (TextView) findViewById(R.id.pull_to_refresh_sub_text);
        pullLabel = context.getString(R.string.pull_to_refresh_pull_label);
        releaseLabel = context.getString(R.string.pull_to_refresh_release_label);
        refreshingLabel = context.getString(R.string.pull_to_refresh_refreshing_label);
        // Called last, after the labels are loaded, so pullToRefresh has text to show.
        reset();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 内容按自身高度测量，自己只占露出的高度
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // Children get an unspecified height and keep their natural size; the frame reports only
        // visibleHeight, so content beyond it is cut off.
        setMeasuredDimension(getMeasuredWidth(), visibleHeight);
    }

    /**
     * 内容的完整高度，也是松开即刷新的拉动距离
     */
    int getContentHeight() {
        // Measures the content on demand when no layout has happened yet, so the threshold is
        // known before the first pull.
        if (inner.getMeasuredHeight() == 0) {
            int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            inner.measure(unspecified, unspecified);
        }
        return inner.getMeasuredHeight();
    }

    int getVisibleHeight() {
        return visibleHeight;
    }

    void setVisibleHeight(int height) {
        // Negative pulls clamp to 0, and layout is requested only when the height changes.
        height = Math.max(0, height);
        if (height != visibleHeight) {
            visibleHeight = height;
            requestLayout();
        }
    }

    /** 拉动中，未到刷新距离 */
    void pullToRefresh() {
        text.setText(pullLabel);
        // While pulling, the header arrow is at 0 and the footer arrow at 180; releaseToRefresh
        // flips both.
        image.setRotation(fromStart ? 0 : 180);
    }

    /** 拉动中，已到刷新距离 */
    void releaseToRefresh() {
        text.setText(releaseLabel);
        image.setRotation(fromStart ? 180 : 0);
    }

    /** 正在刷新 */
    void refreshing() {
        text.setText(refreshingLabel);
        // The spinner replaces the arrow until reset swaps them back.
        image.setVisibility(View.INVISIBLE);
        progress.setVisibility(View.VISIBLE);
    }

    /** 收起并恢复初始状态 */
    void reset() {
        setVisibleHeight(0);
        image.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);
        pullToRefresh();
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        subText.setText(label);
        // A null or empty label hides the sub text.
        subText.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setLoadingDrawable(Drawable imageDrawable) {
        image.setImageDrawable(imageDrawable);
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        // The comparison needs the old value, so updateLabel runs before the field is replaced.
        updateLabel(this.pullLabel, pullLabel);
        this.pullLabel = pullLabel;
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        updateLabel(this.refreshingLabel, refreshingLabel);
        this.refreshingLabel = refreshingLabel;
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        updateLabel(this.releaseLabel, releaseLabel);
        this.releaseLabel = releaseLabel;
    }

    @Override
    public void setTextTypeface(Typeface tf) {
        text.setTypeface(tf);
        subText.setTypeface(tf);
    }

    /** 正显示的标签被替换时，立即换上新的 */
    private void updateLabel(CharSequence oldLabel, CharSequence newLabel) {
        // E.g. while the pull label is showing, setPullLabel replaces it at once; if the
        // refreshing label is showing, the new pull label waits for the next pullToRefresh.
        if (TextUtils.equals(text.getText(), oldLabel)) {
            text.setText(newLabel);
        }
    }
}
