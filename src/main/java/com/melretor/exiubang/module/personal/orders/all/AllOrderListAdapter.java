/*
 * A plain BaseAdapter that builds order rows from item_all_order_list without a holder. getView
 * inflates a fresh row on every call and fills the name, time, job, order number and tip from the
 * ShopOrderList at that position. It then styles the status text and side line by matching the
 * order's status string. Count, item and id all come straight from the backing list, and the id
 * equals the position.
 */
package com.melretor.exiubang.module.personal.orders.all;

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

public class AllOrderListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private List<ShopOrderList> data;
	private PopupWindow pop = null;
	private PopupWindow pop2 = null;

	public AllOrderListAdapter(Context context, List<ShopOrderList> data) {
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
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		// The recycled view passed in is ignored and a new row is inflated each time, so no
		// styling from an earlier order can carry over, even when no status branch matches.
		view = inflater.inflate(R.layout.item_all_order_list, null);
		View item_all_list_line = view.findViewById(R.id.item_all_list_line);
		TextView all_order_name_tv = (TextView) view.findViewById(R.id.all_order_name_tv);
		TextView OrderNum = (TextView) view.findViewById(R.id.order_sn_tv);
		TextView all_order_time_tv = (TextView) view.findViewById(R.id.all_order_time_tv);
		TextView all_order_job_tv = (TextView) view.findViewById(R.id.all_order_job_tv);
		TextView all_order_xiaofei_tv = (TextView) view.findViewById(R.id.all_order_xiaofei_tv);
		TextView all_order_yuan_tv = (TextView) view.findViewById(R.id.all_order_yuan_tv);
		TextView all_order_jine_tv = (TextView) view.findViewById(R.id.all_order_tips_tv);
		TextView all_order_ing_tv = (TextView) view.findViewById(R.id.all_order_status_tv);
		RoundImageView all_order_name_iv = (RoundImageView) view.findViewById(R.id.all_order_name_iv);
		
		ShopOrderList map = data.get(position);
		
		// Here the name view shows the user name and the job view shows the class name.
		all_order_name_tv.setText(map.getUserName());
		all_order_time_tv.setText(String.valueOf(map.getCreateTime()));
		all_order_job_tv.setText(map.getClassName());
		OrderNum.setText(map.getOrderNum());
		// The tip is cast to int before it is printed, which drops the fraction: 12.9 shows as 12.
		all_order_jine_tv.setText((int)map.getOrderTipCash()+"");
		
		// Each status code picks a text color, a label and a line drawable, and a code that
		// matches no branch keeps the layout's defaults.
		if (map.getOrderStatus().equals("80")) {
			all_order_ing_tv.setTextColor(Color.parseColor("#528413"));
			item_all_list_line.setBackgroundResource(R.drawable.item_all_tiem11);
			all_order_ing_tv.setText("已完成");
				
		}else if (map.getOrderStatus().equals("30")) {
			all_order_ing_tv.setTextColor(Color.parseColor("#00aff0"));
			all_order_ing_tv.setText("待确认");
			item_all_list_line.setBackgroundResource(R.drawable.shape_sign_line);
		}else if (map.getOrderStatus().equals("40")) {
			all_order_ing_tv.setTextColor(Color.parseColor("#f29d76"));
			all_order_ing_tv.setText("待支付");
			item_all_list_line.setBackgroundResource(R.drawable.item_all_tiem22);
		}else if (map.getOrderStatus().equals("50")) {
			all_order_ing_tv.setTextColor(Color.parseColor("#fe0000"));
			all_order_ing_tv.setText("已确认");
			item_all_list_line.setBackgroundResource(R.drawable.item_all_tiem33);
		}else if (map.getOrderStatus().equals("11")) {
			all_order_ing_tv.setTextColor(Color.parseColor("#c8c8c8"));
			all_order_ing_tv.setText("已取消");
			item_all_list_line.setBackgroundResource(R.drawable.item_all_item44);
		}else if(map.getOrderStatus().equals("32")){
			all_order_ing_tv.setTextColor(Color.parseColor("#c8c8c8"));
			all_order_ing_tv.setText("已超时");
			item_all_list_line.setBackgroundResource(R.drawable.item_all_item44);
		}
		
		// Loads the user's logo from the fixed host, with ch_photo shown while the image loads and
		// if the load fails.
		Picasso.with(context).load("http://www.repairshop.example/"+map.getUserLogo()).placeholder(R.mipmap.ch_photo).error(R.mipmap.ch_photo).into(all_order_name_iv);

		return view;

	}
}
