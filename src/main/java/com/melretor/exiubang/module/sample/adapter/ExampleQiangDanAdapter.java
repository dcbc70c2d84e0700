/*
 * Binds a list of string-keyed maps to the rows of a list view, one map per row, and reuses
 * inflated rows through a view holder. getView inflates the row layout only when no recycled view
 * is passed in. It caches the nine child views in a Holder stored as the row's tag, then fills
 * every child from the map at that position. Each map must carry the keys t1 to t7 for the texts
 * and iconPath1 and iconPath2 for the images. The list is kept by reference, not copied.
 */
package com.melretor.exiubang.module.sample.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melretor.exiubang.R;
import com.melretor.mframework.widget.RoundImageView;

import java.util.HashMap;
import java.util.List;

public class ExampleQiangDanAdapter extends BaseAdapter {
	
	private LayoutInflater inflater; //获取动态布局
	private Context context;
	private List<HashMap<String, Object>> data;
	private PopupWindow pop=null;
	private PopupWindow pop2=null;
	
	public ExampleQiangDanAdapter(Context context,List<HashMap<String, Object>> data) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.data = data;
	}
	@Override
	public int getCount() {
		// The count follows the live size of the caller's list, because the adapter holds that
		// list itself.
		return this.data.size();
	 
	}
	@Override
	public Object getItem(int position) {
		return this.data.get(position);
		
	}
	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids shift whenever entries are inserted or removed.
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Only a freshly inflated row pays for the findViewById lookups. A recycled row already
		// carries its Holder as its tag, so both branches must keep setting and reading that tag.
		if (convertView==null) {
			convertView = inflater.inflate(R.layout.item_worker_qiangpaperlist, null);
			holder = new Holder();
			
			holder.tvName = (TextView) convertView.findViewById(R.id.activity_worker_qiangdanlist_t1);
			holder.tvJobType = (TextView) convertView.findViewById(R.id.activity_worker_qiangdanlist_t2);
			holder.tvDistance = (TextView) convertView.findViewById(R.id.activity_worker_qiangdanlist_t3);
			holder.tvTipLabel = (TextView) convertView.findViewById(R.id.activity_worker_qiangdanlist_t4);
			holder.tvTip = (TextView) convertView.findViewById(R.id.activity_worker_qiangdanlist_t5);
			holder.tvTipUnit = (TextView) convertView.findViewById(R.id.activity_worker_qiangdanlist_t6);
			holder.tvTime = (TextView) convertView.findViewById(R.id.activity_worker_qiangdanlist_t7);
			holder.im1 = (RoundImageView) convertView.findViewById(R.id.activity_worker_qiangdanlist_image1);
			holder.im2 = (ImageView) convertView.findViewById(R.id.activity_worker_qiangdanlist_image2);
			convertView.setTag(holder);	
		}else{
			holder = (Holder) convertView.getTag();
		}
		
		HashMap<String, Object> map = this.data.get(position);
		// Every key is read with toString, so a missing key or a null value throws
		// NullPointerException while binding that row.
		holder.tvName.setText(map.get("t1").toString());
		holder.tvJobType.setText(map.get("t2").toString());
		holder.tvDistance.setText(map.get("t3").toString());
		holder.tvTipLabel.setText(map.get("t4").toString());
		holder.tvTip.setText(map.get("t5").toString());
		holder.tvTipUnit.setText(map.get("t6").toString());
		holder.tvTime.setText(map.get("t7").toString());
		// Icon entries must print as a decimal drawable resource id, for example an Integer id or
		// its digit string. Anything else makes Integer.valueOf throw NumberFormatException.
		holder.im1.setImageResource(Integer.valueOf(map.get("iconPath1").toString()));
		holder.im2.setImageResource(Integer.valueOf(map.get("iconPath2").toString()));
		
		return convertView;
	}
	/**
	 * Caches a row's child views and is kept as the row's tag, so a recycled row skips the
	 * lookups.
	 */
	class Holder{
		TextView tvName,tvJobType,tvDistance,tvTipLabel,tvTip,tvTipUnit,tvTime;
		RoundImageView im1;
		ImageView im2;
	}
}
