/*
 * Plain holder of public view fields for one order-list row: a round image, several text views and
 * a divider view. Nothing in this class assigns them.
 */
package com.melretor.exiubang.viewholder;

import android.view.View;
import android.widget.TextView;

import com.melretor.mframework.adapter.BaseViewHolder;
import com.melretor.mframework.widget.RoundImageView;

public class AllOrderHolder extends BaseViewHolder {
    public RoundImageView all_order_name_iv;
    public TextView all_order_name_tv;
    public TextView all_order_job_tv;
    public TextView all_order_tips_tv;
    public TextView all_order_time_tv;
    public TextView all_order_status_tv;
    public TextView all_order_xiaofei_tv;
    public View item_all_list_line;
    public TextView order_sn_tv;
}
