/*
 * Binds completed-order summaries to rows of item_completed_order_list. getView inflates a new row
 * on each call, looks up its views and fills them from the ShopOrderList at that position:
 * customer name, raw creation time, class name, order number and tip amount. Each row also gets a
 * fixed completed status with a fixed color and background, and the customer's avatar loaded by
 * Picasso.
 */
package com.melretor.exiubang.module.personal.orders.completed;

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

public class CompletedListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<ShopOrderList> data;
	private PopupWindow pop = null;
	private PopupWindow pop2 = null;

	/**
	 * Keeps the caller's list itself, so getCount and getView follow any changes the caller makes
	 * to it.
	 */
	public CompletedListAdapter(Context context, List<ShopOrderList> data) {
		this.context = context;
		inflater = LayoutInflater.from(context);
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

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View itemView = inflater.inflate(R.layout.item_completed_order_list,
				null);

		View item_all_list_line = itemView
				.findViewById(R.id.item_all_list_line3);

		TextView all_order_name_tv1 = (TextView) itemView
				.findViewById(R.id.all_order_name_tv3);
		TextView all_order_time_tv1 = (TextView) itemView
				.findViewById(R.id.all_order_time_tv3);
		TextView OrderNum4 = (TextView) itemView.findViewById(R.id.OrderNum4);

		TextView all_order_job_tv1 = (TextView) itemView
				.findViewById(R.id.all_order_job_tv3);
		TextView all_order_xiaofei_tv1 = (TextView) itemView
				.findViewById(R.id.all_order_xiaofei_tv3);
		TextView all_order_yuan_tv1 = (TextView) itemView
				.findViewById(R.id.all_order_yuan_tv3);
		TextView all_order_jine_tv1 = (TextView) itemView
				.findViewById(R.id.all_order_jine_tv3);
		TextView all_order_ing_tv1 = (TextView) itemView
				.findViewById(R.id.all_order_ing_tv3);
		RoundImageView all_order_name_iv1 = (RoundImageView) itemView
				.findViewById(R.id.all_order_name_iv3);

		ShopOrderList map = data.get(position);

		all_order_name_tv1.setText(map.getUserName());
		// createTime is shown as its plain string value, without formatting.
		all_order_time_tv1.setText(String.valueOf(map.getCreateTime()));
		all_order_job_tv1.setText(map.getClassName());
		// The tip is cast to int, so 15.8 is shown as 15.
		all_order_jine_tv1.setText((int) map.getOrderTipCash() + "");
		all_order_ing_tv1.setText("已完成");
		OrderNum4.setText(map.getOrderNum());
		// Every row gets the same status text, color and line background whatever the order's
		// data.
		all_order_ing_tv1.setTextColor(Color.parseColor("#518413"));
		item_all_list_line.setBackgroundResource(R.drawable.item_all_tiem11);

		// The logo path is appended to the files host root; ch_photo is shown while loading and
		// when loading fails.
		Picasso.with(context)
				.load("http://files.repairapp.example/" + map.getUserLogo())
				.placeholder(R.mipmap.ch_photo).error(R.mipmap.ch_photo)
				.into(all_order_name_iv1);

		return itemView;
	}
}
