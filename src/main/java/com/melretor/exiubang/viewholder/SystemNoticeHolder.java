/*
 * Holds two date text views, a title text view and a body container layout for one system-notice
 * item.
 */
package com.melretor.exiubang.viewholder;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.melretor.mframework.adapter.BaseViewHolder;

public class SystemNoticeHolder extends BaseViewHolder {
    public TextView system_notice_date_0_tv;
    public TextView system_notice_date_1_tv;
    public TextView system_notice_title;
    public LinearLayout system_notice_body_ll;
}
