/*
 * Adapter that builds one row per unpaid order from a list of ShopOrderList entries. getView
 * inflates a fresh row layout, fills the user name, order number, creation time, class name and
 * tip amount, sets a fixed status label and colour, and has Picasso load the user logo.
 */
package com.melretor.exiubang.module.personal.orders.unpaid;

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

/**
 * 待支付订单
 */
public class UnpaidListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private List<ShopOrderList> data;
	private PopupWindow pop = null;
	private PopupWindow pop2 = null;

	/**
	 * Keeps the caller's list itself, so changes made to it appear after notifyDataSetChanged.
	 */
	public UnpaidListAdapter(Context context, List<ShopOrderList> data) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.data = data;
	}

	@Override
	public int getCount() {
		// One row per entry; a null list would make this throw.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the ShopOrderList entry, so callers can cast the result directly.
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new row is inflated on every call, with no parent attached at inflate time.
		View view = inflater.inflate(R.layout.item_paid_order_list, null);
		View item_all_list_line=view.findViewById(R.id.item_all_list_line2);
		TextView all_order_name_tv1 = (TextView) view
				.findViewById(R.id.all_order_name_tv2);//用户名称
		TextView OrderNum3 = (TextView) view
				.findViewById(R.id.OrderNum3);//订单编号
		TextView all_order_time_tv1 = (TextView) view
				.findViewById(R.id.all_order_time_tv2);//创建时间
		TextView all_order_job_tv1 = (TextView) view
				.findViewById(R.id.all_order_job_tv2);//用户行业
		TextView all_order_xiaofei_tv1 = (TextView) view
				.findViewById(R.id.all_order_xiaofei_tv2);
		TextView all_order_yuan_tv1 = (TextView) view
				.findViewById(R.id.all_order_yuan_tv2);
		TextView all_order_jine_tv1 = (TextView) view
				.findViewById(R.id.all_order_jine_tv2);
		TextView all_order_ing_tv1 = (TextView) view
				.findViewById(R.id.all_order_ing_tv2);
		RoundImageView all_order_name_iv1 = (RoundImageView) view
				.findViewById(R.id.all_order_name_iv2);
		ShopOrderList shopOrder = data.get(position);
		all_order_name_tv1.setText(shopOrder.getUserName());
		// Appending "" turns the creation time into text whatever its type.
		all_order_time_tv1.setText(shopOrder.getCreateTime()+"");
		all_order_job_tv1.setText(shopOrder.getClassName());
		// The tip amount is cut to a whole number, so 30.5 is shown as "30".
		all_order_jine_tv1.setText(""+(int)shopOrder.getOrderTipCash());
		// Every row shows the same status text and colour, since this adapter only lists unpaid
		// orders.
		all_order_ing_tv1.setText("待支付");
		OrderNum3.setText(shopOrder.getOrderNum());
		all_order_ing_tv1.setTextColor(Color.parseColor("#ea6b48"));
		item_all_list_line.setBackgroundResource(R.drawable.item_all_tiem22);
		// The logo path is joined to a fixed base address; the same placeholder covers both
		// loading and a failed load.
		Picasso.with(context)
				.load("http://media.service.example/" + shopOrder.getUserLogo())
				.placeholder(R.mipmap.ch_photo).error(R.mipmap.ch_photo)
				.into(all_order_name_iv1);
		return view;
	}

}
