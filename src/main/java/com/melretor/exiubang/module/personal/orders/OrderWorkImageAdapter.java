/*
 * Fills the image grid on the order detail screen. LazyAdapter supplies an OrderWorkImageHolder
 * for each cell, and onControlView loads that entry's file path, prefixed with the server address,
 * into the holder's ImageView through Picasso.
 */
package com.melretor.exiubang.module.personal.orders;

import android.content.Context;

import com.melretor.exiubang.model.OrderImgEntity;
import com.melretor.exiubang.viewholder.OrderWorkImageHolder;
import com.melretor.mframework.adapter.BaseViewHolder;
import com.melretor.mframework.adapter.LazyAdapter;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Description: 订单详情中的图片.
 */
public class OrderWorkImageAdapter extends LazyAdapter{

	/** 服务器端的订单图片*/
	private List<OrderImgEntity> data;

	/** 预览订单的图片*/
	private OrderWorkImageHolder holder;

	/** 上下文对象*/
	private Context context;

	public OrderWorkImageAdapter(Context context, List data, int layoutResId, Class clazz) {
		super(context, data, layoutResId, clazz);
		// Kept so that onControlView can index the same list the base adapter was given.
		this.data = data;
		this.context = context;
	}

	@Override
	public void onControlView(BaseViewHolder viewHolder, int position) {
		// Overwritten on every call, so it only ever holds the cell currently being bound.
		holder = (OrderWorkImageHolder)viewHolder;
		Picasso.with(context).load("http://www.repairs.example/" + data.get(position).getFilePath()).into(holder.work_image_iv);
	}
}
