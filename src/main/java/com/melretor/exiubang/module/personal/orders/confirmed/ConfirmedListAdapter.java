/*
 * Builds rows from a list of ShopOrderList entries in the confirmed-order layout. Each row marks
 * its order as confirmed in red and shows the user name, creation time, class name, tip amount,
 * order number and avatar.
 */
package com.melretor.exiubang.module.personal.orders.confirmed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melretor.exiubang.R;
import com.melretor.exiubang.model.ShopOrderList;
import com.melretor.mframework.widget.RoundImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ConfirmedListAdapter extends BaseAdapter{
	private Context context;
	private List<ShopOrderList> data;
	private PopupWindow pop = null;
	private PopupWindow pop2 = null;
	private LayoutInflater inflater;

	/**
	 * Keeps the caller's list by reference, so changes to it show after notifyDataSetChanged.
	 */
	public ConfirmedListAdapter(Context context, List<ShopOrderList> data) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.data = data;
		
	}

	@Override
	public int getCount() {
		
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		// The row id is simply the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call; convertView is never reused.
		View grid = inflater.inflate(R.layout.item_afterconfirm_list, null);
		View item_all_list_line1 = grid.findViewById(R.id.item_all_list_line6);// 背景
		TextView all_order_name_tv1 = (TextView) grid.findViewById(R.id.all_order_name_tv6);// 用户名
		TextView all_order_time_tv1 = (TextView) grid.findViewById(R.id.all_order_time_tv6);// 下单时间
		TextView all_order_job_tv1 = (TextView) grid.findViewById(R.id.all_order_job_tv6);// 工作项目类别
		TextView all_order_xiaofei_tv1 = (TextView) grid.findViewById(R.id.all_order_xiaofei_tv6);
	
		TextView OrderNum2=(TextView)grid.findViewById(R.id.OrderNum2);// 订单编号

		TextView all_order_yuan_tv1 = (TextView) grid.findViewById(R.id.all_order_yuan_tv6);
		TextView all_order_jine_tv1 = (TextView) grid.findViewById(R.id.all_order_jine_tv6);// 金额
		TextView all_order_ing_tv1 = (TextView) grid.findViewById(R.id.all_order_ing_tv6);// 状态
		RoundImageView all_order_name_iv1 = (RoundImageView) grid.findViewById(R.id.all_order_name_iv6);// 用户头像

		ShopOrderList map = data.get(position);
		all_order_name_tv1.setText(map.getUserName());

		// The creation time is shown as its raw value, without formatting.
		all_order_time_tv1.setText(String.valueOf(map.getCreateTime()));
		all_order_job_tv1.setText(map.getClassName());
		// Tip cash is truncated to a whole number, so 20.75 shows as 20.
		all_order_jine_tv1.setText(""+(int)map.getOrderTipCash());
		all_order_ing_tv1.setText("已确认");
		OrderNum2.setText(map.getOrderNum());
		all_order_ing_tv1.setTextColor(Color.parseColor("#fe0000"));// 已确认
		item_all_list_line1.setBackgroundResource(R.drawable.item_all_tiem33);
		// Picasso loads the avatar from the image host plus the logo path and shows ch_photo while
		// loading and on failure.
		Picasso.with(context).load("http://img.media-host.example/" + map.getUserLogo()).placeholder(R.mipmap.ch_photo)
				.error(R.mipmap.ch_photo).into(all_order_name_iv1);
		return grid;

	}
}
