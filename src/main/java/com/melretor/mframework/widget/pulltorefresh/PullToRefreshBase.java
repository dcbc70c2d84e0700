/*
 * A vertical LinearLayout wraps a content view made by the subclass and turns edge drags into a
 * pull-to-refresh gesture. Touch events go through onInterceptTouchEvent, or through onTouchEvent
 * when no child takes the press. startPullIfReady picks a direction once the finger passes the
 * touch slop, and updatePull resizes the header or footer while the finger moves. releasePull then
 * either collapses the layout or pins it and calls the listener. The refreshing flag blocks
 * further pulls until the owner calls onRefreshComplete.
 */
package com.melretor.mframework.widget.pulltorefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.melretor.mframework.R;

/**
 * 下拉刷新、上拉加载的容器。内容视图到顶时向下拖动露出头部，到底时向上拖动露出底部，
 * 拖过头部（底部）内容的高度后松开即开始刷新，刷新完后调用 {@link #onRefreshComplete()} 收起。
 *
 * @param <T> 可刷新的内容视图
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** 拖动距离与露出高度之比 */
    private static final float FRICTION = 2.0f;

    /**
     * Direction of the pull in progress. PULL_NONE means no pull has started for the current
     * gesture.
     */
    private static final int PULL_NONE = 0;
    private static final int PULL_START = 1;
    private static final int PULL_END = 2;

    /**
     * 允许的拉动方向，顺序与 XML 属性 ptrMode 的取值一致
     */
    public enum Mode {
        /** 不能拉动 */
        DISABLED,
        /** 只能下拉 */
        PULL_FROM_START,
        /** 只能上拉 */
        PULL_FROM_END,
        /** 下拉、上拉都可以 */
        BOTH,
        /** 不响应手势 */
        MANUAL_REFRESH_ONLY;

        /**
         * DISABLED and MANUAL_REFRESH_ONLY both answer false here and in permitsPullFromEnd, so
         * canPull rejects every gesture for them.
         */
        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /**
     * 下拉和上拉的刷新回调
     */
    public interface OnRefreshListener2<V extends View> {

        /** 下拉刷新 */
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        /** 上拉加载 */
        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final LoadingLayout headerLayout;
    private final LoadingLayout footerLayout;
    private final T refreshableView;
    private final int touchSlop;

    /**
     * Without a ptrMode attribute, only pulling down from the top is allowed.
     */
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> refreshListener;

    /**
     * Set in releasePull when a refresh starts and cleared only by onRefreshComplete. While it is
     * true, canPull is false, so no new pull can begin.
     */
    private boolean refreshing;
    private int pulling = PULL_NONE;
    /**
     * Holds the press position on DOWN. Once a pull starts it moves to the point where the slop
     * was crossed, and the pull distance is measured from there.
     */
    private float initialY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
            int value = a.getInt(R.styleable.PullToRefresh_ptrMode, mode.ordinal());
            // A value outside the enum's range keeps the default PULL_FROM_START instead of
            // throwing.
            if (value >= 0 && value < Mode.values().length) {
                mode = Mode.values()[value];
            }
            a.recycle();
        }
        // The header and footer must exist before createRefreshableView runs, because the subclass
        // adds them to its content view. This call runs during the superclass constructor, before
        // any subclass fields are initialized.
        headerLayout = new LoadingLayout(context, true);
        footerLayout = new LoadingLayout(context, false);
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 创建内容视图，头部、底部布局（{@link #getHeaderLayout()}、{@link #getFooterLayout()}）由它放置
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** 内容已到顶，可以下拉 */
    protected abstract boolean isReadyForPullStart();

    /** 内容已到底，可以上拉 */
    protected abstract boolean isReadyForPullEnd();

    /**
     * 头部或底部露出的高度改变后调用，子类可在此让它保持可见
     */
    protected void onLoadingLayoutResized(boolean fromStart) {
    }

    LoadingLayout getHeaderLayout() {
        return headerLayout;
    }

    LoadingLayout getFooterLayout() {
        return footerLayout;
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        // Null is stored as DISABLED, so mode is never null in the touch code.
        this.mode = mode == null ? Mode.DISABLED : mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        refreshListener = listener;
    }

    /**
     * 刷新完成，收起头部和底部
     */
    public final void onRefreshComplete() {
        // Calling this while not refreshing does nothing, so repeated or stray calls are harmless.
        // It does not touch a pull that is still being dragged.
        if (refreshing) {
            refreshing = false;
            headerLayout.reset();
            footerLayout.reset();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The check is made on every event, so disabling the view or starting a refresh stops this
        // method from stealing events mid-gesture.
        if (!canPull()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = ev.getY();
                pulling = PULL_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pulling == PULL_NONE) {
                    startPullIfReady(ev.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = PULL_NONE;
                break;
        }
        // Returning true once a pull has started takes the rest of the gesture away from the
        // child. The child gets a CANCEL, and later events come to onTouchEvent.
        return pulling != PULL_NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A pull that has already started is carried through to UP or CANCEL even if canPull turns
        // false during it.
        if (!canPull() && pulling == PULL_NONE) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 按在空白处（没有子视图接收）时由这里判断拉动
                initialY = ev.getY();
                pulling = PULL_NONE;
                // Claiming DOWN only when a pull could start lets an empty area still receive the
                // MOVE events that follow. Otherwise the press is left to the parent.
                return (mode.permitsPullFromStart() && isReadyForPullStart())
                        || (mode.permitsPullFromEnd() && isReadyForPullEnd());
            case MotionEvent.ACTION_MOVE:
                if (pulling == PULL_NONE) {
                    startPullIfReady(ev.getY());
                } else {
                    updatePull(ev.getY());
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (pulling != PULL_NONE) {
                    releasePull();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (pulling != PULL_NONE) {
                    pulling = PULL_NONE;
                    headerLayout.reset();
                    footerLayout.reset();
                }
                return true;
        }
        return true;
    }

    private boolean canPull() {
        return isEnabled() && !refreshing
                && (mode.permitsPullFromStart() || mode.permitsPullFromEnd());
    }

    /**
     * 拖动超过 touchSlop 时，按方向和内容位置决定是否开始拉动；拉动距离从这里算起
     */
    private void startPullIfReady(float y) {
        float dy = y - initialY;
        // Small movements up to the touch slop are ignored, so taps and slight jitters never start
        // a pull.
        if (Math.abs(dy) <= touchSlop) {
            return;
        }
        // The direction comes from the sign of dy. Moving the finger down at the top pulls the
        // header, and moving it up at the bottom pulls the footer.
        if (dy > 0 && mode.permitsPullFromStart() && isReadyForPullStart()) {
            pulling = PULL_START;
        } else if (dy < 0 && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
            pulling = PULL_END;
        } else {
            return;
        }
        // Rebasing the start point here makes the header grow from 0 instead of jumping by the
        // slop distance.
        initialY = y;
        if (getParent() != null) {
            // This keeps scrolling parents from intercepting the rest of this gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private void updatePull(float y) {
        boolean fromStart = pulling == PULL_START;
        LoadingLayout layout = fromStart ? headerLayout : footerLayout;
        // The distance is always positive in the pull direction. For example, a 300px drag down
        // gives a visible height of round(300 / 2) = 150. With a content height of 120, that is
        // past the threshold, so the layout shows release-to-refresh.
        float distance = fromStart ? y - initialY : initialY - y;
        layout.setVisibleHeight(Math.round(distance / FRICTION));
        if (layout.getVisibleHeight() >= layout.getContentHeight()) {
            layout.releaseToRefresh();
        } else {
            layout.pullToRefresh();
        }
        // The header or footer is reported on every move so the subclass can keep it in view as
        // its height changes.
        onLoadingLayoutResized(fromStart);
    }

    /**
     * 松手：拉够了就停在内容高度开始刷新，否则收起
     */
    private void releasePull() {
        boolean fromStart = pulling == PULL_START;
        // The pull is cleared first, so the next gesture starts fresh whatever the listener does.
        pulling = PULL_NONE;
        LoadingLayout layout = fromStart ? headerLayout : footerLayout;
        if (layout.getVisibleHeight() < layout.getContentHeight()) {
            layout.reset();
            return;
        }
        // Refreshing is set before the listener runs, so a listener that calls onRefreshComplete
        // synchronously does collapse the layout.
        refreshing = true;
        // An over-pulled layout snaps back to exactly its content height while refreshing.
        layout.setVisibleHeight(layout.getContentHeight());
        layout.refreshing();
        onLoadingLayoutResized(fromStart);
        if (refreshListener != null) {
            if (fromStart) {
                refreshListener.onPullDownToRefresh(this);
            } else {
                refreshListener.onPullUpToRefresh(this);
            }
        }
    }
}
