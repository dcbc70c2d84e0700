package com.melretor.mframework.widget.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * 刷新布局
 */
public interface ILoadingLayout {

    /**
     * 设置最后更新标签
     */
    public void setLastUpdatedLabel(CharSequence label);

    /**
     * 设置进度图片
     *
     * @param imageDrawable 加载时显示的图片
     */
    public void setLoadingDrawable(Drawable imageDrawable);

    /**
     * 设置下拉标签
     */
    public void setPullLabel(CharSequence pullLabel);

    /**
     * 设置刷新标签
     */
    public void setRefreshingLabel(CharSequence refreshingLabel);

    /**
     * 设置释放刷新标签
     */
    public void setReleaseLabel(CharSequence releaseLabel);

    /**
     * 设置字体类型
     */
    public void setTextTypeface(Typeface tf);

}
