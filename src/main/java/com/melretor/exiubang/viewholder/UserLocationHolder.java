/*
 * Holds the selection checkbox, name label and root layout of one location list row as public
 * fields for list code to set and read.
 */
package com.melretor.exiubang.viewholder;

import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melretor.mframework.adapter.BaseViewHolder;

public class UserLocationHolder extends BaseViewHolder {
    public CheckBox select_location_cb;
    public TextView location_name_tv;
    public RelativeLayout location_item_root_rl;
}
