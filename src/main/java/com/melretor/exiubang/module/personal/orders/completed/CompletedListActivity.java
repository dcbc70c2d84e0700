/*
 * Lists the shop's completed orders page by page. The first page is requested from onResume, which
 * clears the adapter and drops the paging cursor lastSN. Pulling down does the same, while pulling
 * up sends the serial of the last loaded order as lastsn and appends the page that comes back.
 * Tapping a row stores the order serial in Constants and opens OrderDetailActivity with it.
 */
package com.melretor.exiubang.module.personal.orders.completed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.melretor.exiubang.Constants;
import com.melretor.exiubang.EActivity;
import com.melretor.exiubang.R;
import com.melretor.exiubang.model.ShopOrderList;
import com.melretor.exiubang.module.personal.orders.OrderDetailActivity;
import com.melretor.exiubang.module.personal.orders.all.AllOrderAdapter;
import com.melretor.exiubang.util.SharedPreferencesTools;
import com.melretor.exiubang.util.http.HttpUtils;
import com.melretor.exiubang.util.http.JsonResponseHandler;
import com.melretor.exiubang.viewholder.AllOrderHolder;
import com.melretor.mframework.http.RequestParams;
import com.melretor.mframework.widget.pulltorefresh.PullToRefreshBase;
import com.melretor.mframework.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 
 * 已完成订单列表
 */
public class CompletedListActivity extends EActivity {

	private List<ShopOrderList> listData = new ArrayList<ShopOrderList>();

	private TextView bar_title_tv;
	private ImageButton top_back_btn;
	private CompletedListAdapter order_Adapter;
	private Button bar_right_top_btn;
	/**
	 * Serial of the last loaded order; when it is null, requireWeb omits "lastsn" and asks for the
	 * first page.
	 */
	private String lastSN;
	private AllOrderAdapter adapter;
	private TextView all_order_ing_tv;
	private ImageView QDimageView;
	private View item_all_list_line;
	private List<ShopOrderList> tlistData = new ArrayList<ShopOrderList>();
	private PullToRefreshListView all_order_lv;
	private int currentNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activiy_all_order_list);
		initView();

	}

	private void initView() {
		item_all_list_line = findViewById(R.id.item_all_list_line);
		all_order_ing_tv = (TextView) this
				.findViewById(R.id.all_order_status_tv);
		top_back_btn = (ImageButton) this.findViewById(R.id.top_back_btn);
		all_order_lv = (PullToRefreshListView) this
				.findViewById(R.id.all_order_lv);

		// BOTH enables pull-down to refresh and pull-up to load more.
		all_order_lv.setMode(PullToRefreshBase.Mode.BOTH);

		all_order_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {

				refreshList();

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				ShopOrderList lastOrder = (ShopOrderList) adapter.getLastItem();
				// When getLastItem returns null the cursor is cleared, so the request starts again
				// from the first page.
				lastSN = lastOrder == null ? null : lastOrder.getSN(); // 空列表时从第一页请求
				requireWeb();
			}
		});

		bar_title_tv = (TextView) this.findViewById(R.id.bar_title_tv);
		adapter = new AllOrderAdapter(CompletedListActivity.this, listData,
				R.layout.item_all_order_list, AllOrderHolder.class);
		all_order_lv.setAdapter(adapter);

		bar_title_tv.setText("已完成");

		top_back_btn = (ImageButton) this.findViewById(R.id.top_back_btn);
		top_back_btn.setVisibility(View.VISIBLE);
		top_back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CompletedListActivity.this.finish();

			}
		});

		all_order_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Subtracts one from the row position before indexing listData: a tap that reports
				// position 3 opens listData.get(2).
				Constants.ORDERCOMPLETED_ORDERSN = listData.get(position - 1)
						.getSN();
				Intent intent = new Intent(CompletedListActivity.this,
						OrderDetailActivity.class);
				intent.putExtra("sn_key", listData.get(position - 1)
						.getSN());
				intent.putExtra("detail_title", "已完成");
				startActivity(intent);
			}
		});
	}

	private void refreshList() {
		adapter.clear();
		// Clearing the cursor makes the next request fetch the first page into the now-empty
		// adapter.
		if (lastSN != null) {
			lastSN = null;
		}
		requireWeb();
	}

	private void requireWeb() {
		RequestParams data = new RequestParams();
		data.put("shopsn", SharedPreferencesTools.getSN(this));
		data.put("password", SharedPreferencesTools.getPassword(this));
		data.put("OrderStatus", "completed");
		if (lastSN != null)
			data.put("lastsn", lastSN);
		data.put("action", "ShopOrderList");
		HttpUtils.post("https://www.repairapp.example/appservice/Order.aspx", data, new JsonResponseHandler() {

			public void onSuccess(JSONObject data) {
				// A response without a "list" array changes nothing and leaves the adapter as it
				// was, which is empty after a refresh.
				if (data.optJSONArray("list") == null)
					return;

				tlistData = JSONArray.parseArray(
						data.optJSONArray("list").toString(),
						ShopOrderList.class);
				// 当前页面数量
				currentNum = tlistData.size();

				// New orders are appended after those already shown; on a refresh the adapter was
				// cleared first, so only the new page remains.
				adapter.addAll(tlistData);
			}

			public void onFinished() {
				super.onFinished();
				// Stops the pull indicator once the request finishes.
				all_order_lv.onRefreshComplete();
			}
		});

	}

	@Override
	protected void onResume() {
		// Runs on every return to the screen, including right after onCreate, so the list reloads
		// from the first page each time.
		refreshList();
		super.onResume();
	}

}
