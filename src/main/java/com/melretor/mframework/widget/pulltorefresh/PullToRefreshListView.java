/*
 * A ListView is supplied as the refreshable content, with the shared header added as its first
 * header view and the footer as its last footer view. The pull-readiness checks look at the first
 * and last child positions. When a header or footer is resized, onLoadingLayoutResized marks it in
 * the inner list's keepInView field and requests a layout. The next layoutChildren scrolls the
 * list so that layout stays fully visible. Empty views set on either the outer or inner list are
 * moved into this container.
 */
package com.melretor.mframework.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.melretor.mframework.widget.pulltorefresh.internal.EmptyViewMethodAccessor;

/**
 * 可下拉刷新、上拉加载的 ListView。
 * 刷新头部是列表的第一个 header，所以列表项的 position 从 1 开始；刷新底部是最后一个 footer。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    /**
     * These tell InternalListView.layoutChildren which loading layout to scroll fully into view
     * after the next layout pass.
     */
    private static final int KEEP_NONE = 0;
    private static final int KEEP_HEADER = 1;
    private static final int KEEP_FOOTER = 2;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // 布局里写在本控件上的 ListView 属性（divider 等）交给内部的 ListView，
        // id、可见性、背景和内边距只留给本控件
        ListView listView = new InternalListView(context, attrs);
        listView.setId(View.NO_ID);
        listView.setVisibility(View.VISIBLE);
        listView.setBackground(null);
        listView.setPadding(0, 0, 0, 0);
        // The header and footer are added here, before any adapter is set, and are not selectable.
        // The header takes adapter position 0 and the footer the last position.
        listView.addHeaderView(getHeaderLayout(), null, false);
        listView.addFooterView(getFooterLayout(), null, false);
        return listView;
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    /**
     * 点击回调的 position 含刷新头部，第一项数据为 1
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    /**
     * 设置列表为空时显示的视图。它会从原来的父视图移到本控件里，占据列表的位置
     */
    public void setEmptyView(View emptyView) {
        // An empty view already inside this container is not moved again. One held by another
        // ViewGroup is detached first, because a view can have only one parent.
        if (emptyView != null) {
            ViewParent parent = emptyView.getParent();
            if (parent != this) {
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(emptyView);
                }
                addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }
        ((EmptyViewMethodAccessor) getRefreshableView()).setEmptyViewInternal(emptyView);
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView listView = getRefreshableView();
        if (listView.getVisibility() != View.VISIBLE || listView.getChildCount() == 0) {
            return false;
        }
        // 头部高度为 0 时可能不在子视图里，第一项数据在顶部也算到顶
        return listView.getFirstVisiblePosition() <= listView.getHeaderViewsCount()
                && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView listView = getRefreshableView();
        if (listView.getVisibility() != View.VISIBLE || listView.getChildCount() == 0) {
            return false;
        }
        // 最后一项数据（没有数据时是头部）完整可见即到底
        int last = listView.getCount() - 1 - listView.getFooterViewsCount();
        // The index is relative to the first visible position. getChildAt returns null when the
        // last data row is off screen, so the check then fails.
        View lastView = listView.getChildAt(last - listView.getFirstVisiblePosition());
        return lastView != null
                && lastView.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
    }

    @Override
    protected void onLoadingLayoutResized(boolean fromStart) {
        InternalListView listView = (InternalListView) getRefreshableView();
        // The request is consumed by the next layoutChildren. A layout is requested because
        // resizing a header that is not attached as a child would not trigger one.
        listView.keepInView = fromStart ? KEEP_HEADER : KEEP_FOOTER;
        // 不在子视图里的头部（底部）改变高度时不会让列表重新布局
        listView.requestLayout();
    }

    /**
     * 内部 ListView：直接设置空视图时也交给外层处理
     */
    private class InternalListView extends ListView implements EmptyViewMethodAccessor {

        /** 下次布局后要完整显示的刷新布局 */
        int keepInView = KEEP_NONE;

        InternalListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected void layoutChildren() {
            super.layoutChildren();
            // The flag is cleared before any early return, so one request causes at most one
            // adjustment.
            int keep = keepInView;
            keepInView = KEEP_NONE;
            int childCount = getChildCount();
            if (childCount == 0) {
                return;
            }
            // 高度为 0 的头部（底部）可能不在子视图里，此时按相邻一项推算它的位置
            if (keep == KEEP_HEADER) {
                View first = getChildAt(0);
                int top;
                if (getFirstVisiblePosition() == 0) {
                    top = first.getTop();
                } else if (getFirstVisiblePosition() == 1) {
                    // The header's top is derived from the row below it. For example, if the first
                    // data row's top is 5, the divider is 2 and the header shows 40, then top = 5
                    // - 2 - 40 = -37. With zero padding, scrollListBy(-37) brings the header fully
                    // into view.
                    top = first.getTop() - getDividerHeight() - getHeaderLayout().getVisibleHeight();
                } else {
                    // When the header is further off screen than the adjacent row, no adjustment
                    // is made.
                    return;
                }
                if (top < getPaddingTop()) {
                    scrollListBy(top - getPaddingTop());
                }
            } else if (keep == KEEP_FOOTER) {
                View last = getChildAt(childCount - 1);
                int bottom;
                if (getLastVisiblePosition() == getCount() - 1) {
                    bottom = last.getBottom();
                } else if (getLastVisiblePosition() == getCount() - 2) {
                    // This mirrors the header case: the footer's bottom is the last visible row's
                    // bottom plus the divider and the footer's visible height.
                    bottom = last.getBottom() + getDividerHeight() + getFooterLayout().getVisibleHeight();
                } else {
                    return;
                }
                int end = getHeight() - getPaddingBottom();
                if (bottom > end) {
                    // A positive difference scrolls the content up so that the footer's bottom
                    // sits at the bottom padding edge.
                    scrollListBy(bottom - end);
                }
            }
        }

        @Override
        public void setEmptyView(View emptyView) {
            // Empty views set directly on the inner list are sent to the outer method, so they are
            // moved into the container like any other.
            PullToRefreshListView.this.setEmptyView(emptyView);
        }

        @Override
        public void setEmptyViewInternal(View emptyView) {
            super.setEmptyView(emptyView);
        }
    }
}
