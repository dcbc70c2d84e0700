package com.melretor.exiubang.module.personal.orders.completed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melretor.exiubang.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CompletedConstructionPhotoAdapter extends BaseAdapter {

	private List<String> mImgIdArr1 = new ArrayList<String>();
	private LayoutInflater inflater1 = null;
	private Context context;

	public CompletedConstructionPhotoAdapter(Context context, List<String> imgId) {
		// Keeps the caller's list itself rather than a copy, so entries the caller adds later are
		// counted by getCount.
		mImgIdArr1 = imgId;
		inflater1 = LayoutInflater.from(context);
		this.context = context;

	}

	@Override
	public int getCount() {

		return mImgIdArr1.size();
	}

	@Override
	public Object getItem(int position) {

		return mImgIdArr1.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = inflater1.inflate(R.layout.after_grid_item, null);
		ImageView image1 = (ImageView) view.findViewById(R.id.gridview_img1);

		Picasso.with(context).load("file://" + mImgIdArr1.get(position))
				.placeholder(R.mipmap.empty_dingdan) .into(image1);

		return view;
	}

	private class ViewHolder {
		ImageView image1;

	}

}
