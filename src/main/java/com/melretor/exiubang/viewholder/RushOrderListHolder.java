/*
 * Holds the view fields for one rush-order row: six text views, a round icon and an image view.
 */
package com.melretor.exiubang.viewholder;

import android.widget.ImageView;
import android.widget.TextView;

import com.melretor.mframework.adapter.BaseViewHolder;
import com.melretor.mframework.widget.RoundImageView;

public class RushOrderListHolder extends BaseViewHolder
{
	public TextView order_name_tv,order_type_tv,order_tips_tv,order_address_tv,distance_tv,order_create_time_tv;
	public RoundImageView order_icon_riv;
	public ImageView order_rush_iv;
}
