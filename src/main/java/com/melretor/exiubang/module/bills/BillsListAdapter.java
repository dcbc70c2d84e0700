/*
 * Draws each BillEntity of the list it shares with BillsListActivity as one row showing the payer
 * name, day, year/month, memo and signed amount. getView inflates a row and stores a BillHolder in
 * its tag only when there is no recycled view. Recycled rows reuse the holder, so lookups by id
 * happen once per inflated view.
 */
package com.melretor.exiubang.module.bills;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melretor.exiubang.R;
import com.melretor.exiubang.model.BillEntity;
import com.melretor.exiubang.util.MathUtil;

import java.util.List;

/**
 * 登录人账户明细
 */
public class BillsListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<BillEntity> data;

	public BillsListAdapter(Context context, List<BillEntity> data) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		BillHolder holder;
		// Only newly inflated rows look up their views; recycled ones get the holder back from the
		// tag.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.activity_worker_mymoneycount, null);
			holder = new BillHolder();
			holder.activity_worker_mymoneycount_t1 = (TextView) convertView
					.findViewById(R.id.activity_worker_mymoneycount_t1);
			holder.activity_worker_mymoneycount_t2 = (TextView) convertView
					.findViewById(R.id.activity_worker_mymoneycount_t2);
			holder.activity_worker_mymoneycount_t3 = (TextView) convertView
					.findViewById(R.id.activity_worker_mymoneycount_t3);
			holder.activity_worker_mymoneycount_t4 = (TextView) convertView
					.findViewById(R.id.activity_worker_mymoneycount_t4);
			holder.activity_worker_mymoneycount_t5 = (TextView) convertView
					.findViewById(R.id.activity_worker_mymoneycount_t5);

			holder.order_origin_tv = (TextView) convertView
					.findViewById(R.id.order_origin_tv);

			convertView.setTag(holder);
		} else {
			holder = (BillHolder) convertView.getTag();
		}

		BillEntity billBean = data.get(position);

		holder.order_origin_tv.setText(billBean.getPaidUserName());

		holder.activity_worker_mymoneycount_t1.setText(billBean.getDay() + "");

		// Year and month are joined with a slash, while the day goes into its own text view.
		String date = billBean.getYear() + "/" + billBean.getMonth();
		holder.activity_worker_mymoneycount_t2.setText(date);

		holder.activity_worker_mymoneycount_t3.setText(billBean.getMemo());

		float cost = billBean.getCost();
		float income = billBean.getIncome();
		String money;
		// A bill with zero cost counts as income: for example, cost 0 and income 12.5 shows "+"
		// followed by MathUtil.getFloat2Decimal(12.5). Any nonzero cost shows "-" followed by the
		// cost, and the income is ignored.
		if (cost == 0) {
			money = "+" + MathUtil.getFloat2Decimal(income);
		} else {
			money = "-" + MathUtil.getFloat2Decimal(cost);
		}
		holder.activity_worker_mymoneycount_t4.setText(money);

		return convertView;
	}
}
