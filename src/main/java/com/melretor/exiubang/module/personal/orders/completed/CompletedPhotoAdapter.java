/*
 * Fills grid cells with order photos fetched from the server. LazyAdapter supplies a view holder
 * for each position, and onControlView casts it to CompletedPhotoViewHolder and has Picasso load
 * the site root plus the entity's file path, fitted to the cell.
 */
package com.melretor.exiubang.module.personal.orders.completed;

import android.content.Context;

import com.melretor.exiubang.model.OrderImgEntity;
import com.melretor.mframework.adapter.BaseViewHolder;
import com.melretor.mframework.adapter.LazyAdapter;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CompletedPhotoAdapter extends LazyAdapter {

	private CompletedPhotoViewHolder holder;
	private List<OrderImgEntity> data;
	private Context context;

	public CompletedPhotoAdapter(Context context, List data, int layoutResId,
			Class clazz) {
		super(context, data, layoutResId, clazz);

		this.data = data;
		this.context = context;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onControlView(BaseViewHolder viewHolder, int position) {

		// The cast fails unless the adapter was built with CompletedPhotoViewHolder as its class.
		holder = (CompletedPhotoViewHolder) viewHolder;

		Picasso.with(context)
				.load("http://www.repairapp.example/" + data.get(position).getFilePath())
				.fit()
				.into(holder.gridview_img1);

	}

}
