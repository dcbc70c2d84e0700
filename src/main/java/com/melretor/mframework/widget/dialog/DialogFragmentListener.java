package com.melretor.mframework.widget.dialog;

/**
 *  弹窗点击按钮的回调方法
 */
public interface DialogFragmentListener {

    /**
     * 确定按钮回调
     */
    public void onPositive();

    /**
     * 取消按钮回调
     */
    public void onNegative();
}
