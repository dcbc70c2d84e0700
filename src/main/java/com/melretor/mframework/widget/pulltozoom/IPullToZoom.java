package com.melretor.mframework.widget.pulltozoom;

import android.content.res.TypedArray;
import android.view.View;

/**
 * 将下拉缩放功能特性借口类
 */
public interface IPullToZoom<T extends View> {

    /**
     * headerView
     * @return View
     */
    public View getHeaderView();

    /**
     * 获取下拉的根视图
     * @return T
     */
    public T getPullRootView();

    /**
     * 需要zoom的view
     * @return View
     */
    public View getZoomView();

    /**
     * 处理自定义属性
     * @param typedArray 自定义属性
     */
    public void handleStyledAttributes(TypedArray typedArray);

    /**
     * isHideHeader
     * @return boolean
     */
    public boolean isHideHeader();

    /**
     * isParallax
     * @return boolean
     */
    public boolean isParallax();

    /**
     * isPullToZoomEnabled
     * @return boolean
     */
    public boolean isPullToZoomEnabled();

    /**
     * isZooming
     * @return boolean
     */
    public boolean isZooming();

}
