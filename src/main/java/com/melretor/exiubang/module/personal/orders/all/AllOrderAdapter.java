/*
 * Binds ShopOrderList entries to AllOrderHolder rows for a LazyAdapter-backed list. onControlView
 * fills the text fields and the logo image for one position, then picks a status color, label and
 * line drawable from the order's enum status. The holder field is shared state: it is assigned at
 * the start of each onControlView call and read by changeViewByOrderStatus, so that helper only
 * ever styles the row currently being bound.
 */
package com.melretor.exiubang.module.personal.orders.all;

import android.content.Context;

import com.melretor.exiubang.R;
import com.melretor.exiubang.model.ShopOrderList;
import com.melretor.exiubang.util.MathUtil;
import com.melretor.exiubang.viewholder.AllOrderHolder;
import com.melretor.mframework.adapter.BaseViewHolder;
import com.melretor.mframework.adapter.LazyAdapter;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AllOrderAdapter extends LazyAdapter {

	private Context context;
	/**
	 * The same list is handed to the superclass, and onControlView indexes it directly by
	 * position, so it must hold exactly the rows the list shows.
	 */
	private List<ShopOrderList> data;
	
	public AllOrderAdapter(Context context, List data, int layoutId, Class holderClazz){
		super(context, data, layoutId, holderClazz);
		
		this.context = context;
		this.data = data;
	}

	private AllOrderHolder holder;

	@Override
	public void onControlView(BaseViewHolder viewHolder, int position) {
		
		// This must be assigned before the status switch, because changeViewByOrderStatus reads
		// this field rather than taking the holder as a parameter.
		holder = (AllOrderHolder) viewHolder;
		
		ShopOrderList order = data.get(position);
		holder.all_order_name_tv.setText(order.getClassName());
		holder.all_order_time_tv.setText(order.getCreateTime());
		// Appending an empty string makes the argument a String, so the CharSequence overload of
		// setText runs rather than the one that takes a resource id.
		holder.all_order_job_tv.setText(order.getUserName() +"");
		holder.order_sn_tv.setText(order.getOrderNum() + "");
		holder.all_order_tips_tv.setText(MathUtil.getFloat2Decimal(order.getOrderTipCash()));
		// The logo path is appended to the fixed host, and ch_photo is shown while the image loads
		// and if the load fails.
		Picasso.with(context).load("http://www.repairshop.example/"+ order.getGoodsClassLogo()).placeholder(R.mipmap.ch_photo).error(R.mipmap.ch_photo).into(holder.all_order_name_iv);
		
		switch (order.getOrderEnumStatus()) {
		case COMPLETED:
			changeViewByOrderStatus(R.color.completed_flag_color, R.string.completed_flag_name, R.drawable.item_all_tiem11);
			break;
		case UNCONFIRMED:
			changeViewByOrderStatus(R.color.unconfirmed_flag_color, R.string.unconfirmed_flag_name, R.drawable.shape_sign_line);
			break;
		case UNPAID:
			changeViewByOrderStatus(R.color.unpaid_flag_color, R.string.unpaid_flag_name, R.drawable.item_all_tiem22);
			break;
		case CONFIRMED:
			changeViewByOrderStatus(R.color.confirmed_flag_color, R.string.confirmed_flag_name, R.drawable.item_all_tiem33);
			break;
		case CANCELED:
			changeViewByOrderStatus(R.color.canceled_flag_color, R.string.canceled_flag_name, R.drawable.item_all_item44);
			break;
		// Timeout reuses the canceled color and line drawable and differs only in its label, while
		// the default branch leaves the status views as they were.
		case TIMEOUT:
			changeViewByOrderStatus(R.color.canceled_flag_color, R.string.timeout_flag_name, R.drawable.item_all_item44);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 根据订单状态改变控件的颜色
	 * @param textColorId
	 * @param statusNameId
	 * @param lineSourceId
	 */
	private void changeViewByOrderStatus(int textColorId, int statusNameId, int lineSourceId){
		holder.all_order_status_tv.setText(statusNameId);
		holder.all_order_status_tv.setTextColor(context.getResources().getColor(textColorId));
		holder.item_all_list_line.setBackgroundResource(lineSourceId);
	}
}
