package com.melretor.mframework.widget.pulltorefresh.internal;

import android.view.View;

/**
 * 获取刷新内容为空时的视图
 */
public interface EmptyViewMethodAccessor {

    /**
     * 设置内容为空时显示的视图
     * @param emptyView 空视图
     */
    public void setEmptyView(View emptyView);
    
    /**
     * 直接设置内容为空时显示的视图
     */
    public void setEmptyViewInternal(View emptyView);

}
