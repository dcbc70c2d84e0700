/*
 * Turns a list of ShopOrderDeliverList entries into rows of the grab list. Each row shows the
 * customer's name and avatar, the class name, address, elapsed time, tip and distance. The adapter
 * holds the caller's list by reference, so its count, items and rows always follow that list's
 * current contents.
 */
package com.melretor.exiubang.module.rushorder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melretor.exiubang.R;
import com.melretor.exiubang.model.ShopOrderDeliverList;
import com.melretor.exiubang.util.PrettyTimeUtil;
import com.melretor.mframework.widget.RoundImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RushOrderListAdapter extends BaseAdapter
{

	private Context					context;
	private LayoutInflater			inflater;
	private List<ShopOrderDeliverList> data;
	private PopupWindow													pop	= null;
	private PopupWindow													pop2	= null;
	

	/**
	 * Keeps the given list itself, not a copy, so the caller can change it and then refresh the
	 * list through notifyDataSetChanged.
	 */
	public RushOrderListAdapter(Context context, List<ShopOrderDeliverList> data)
	{

		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.data = data;
	}

	@Override public int getCount()
	{
		return data.size();
	}

	@Override public Object getItem(int position)
	{
		return data.get(position);
	}

	@Override public long getItemId(int position)
	{
		// The row id is simply the position, so it changes whenever items shift.
		return position;
	}

	@Override public View getView(int position, View convertView, ViewGroup parent)
	{

		// A fresh row is inflated on every call and any recycled convertView is discarded, so no
		// row keeps text left over from an earlier item.
		convertView = inflater.inflate(R.layout.item_worker_qiangpaperlist, null);
		TextView UserName = (TextView)convertView.findViewById(R.id.activity_worker_qiangdanlist_t1);
		TextView ClassName = (TextView)convertView.findViewById(R.id.activity_worker_qiangdanlist_t2);
		TextView OrderAddress = (TextView) convertView.findViewById(R.id.OrderAddress);
		TextView DistanceToUser = (TextView)convertView.findViewById(R.id.activity_worker_qiangdanlist_t3);
		TextView distance_title = (TextView)convertView.findViewById(R.id.activity_worker_qiangdanlist_t4);
		TextView OrderTipCash = (TextView)convertView.findViewById(R.id.activity_worker_qiangdanlist_t5);
		TextView OrderCardIndex = (TextView)convertView.findViewById(R.id.activity_worker_qiangdanlist_t6);
		TextView activity_worker_qiangdanlist_t7 = (TextView) convertView.findViewById(R.id.activity_worker_qiangdanlist_t7);
		RoundImageView UserLogo =(RoundImageView) convertView.findViewById(R.id.activity_worker_qiangdanlist_image1);
		ImageView MasterAdapter = (ImageView) convertView.findViewById(R.id.activity_worker_qiangdanlist_image2);

		ShopOrderDeliverList sodl = data.get(position);
		UserName.setText(sodl.getUserName());// 用户昵称

		// Appending "" turns the creation time into a string before it is formatted as time
		// elapsed.
		activity_worker_qiangdanlist_t7.setText(PrettyTimeUtil.timeBeforeNow(sodl.getCreateTime()+""));
		// The tip is truncated to a whole number, so 12.8 shows as "12".
		OrderTipCash.setText(String.valueOf((int)sodl.getOrderTipCash())); // 总计小费

		ClassName.setText(sodl.getClassName());



		OrderAddress.setText(sodl.getOrderAddress());
		// Uses the same whole-unit rule as the detail screen: 2500 gives 2, and anything below
		// 1000 gives 0, which leaves the layout text unchanged.
		int distance = (int) sodl.getDistanceToUser() / 1000;

		if (distance != 0) {
			DistanceToUser.setText("距离 " + distance + "km");

		}

		// The avatar path is appended to the server base address, and the placeholder image is
		// shown while loading and on error.
		Picasso.with(context).load("http://www.service-shop.example/" + sodl.getUserLogo()).placeholder(R.mipmap.ch_photo)
				.error(R.mipmap.ch_photo)
				.into(UserLogo);
		


		return convertView;
	}

}
