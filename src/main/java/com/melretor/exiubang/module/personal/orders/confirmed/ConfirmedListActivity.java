/*
 * Lists the shop's confirmed orders in a pull-to-refresh list that pages by the serial of the last
 * order shown. Pulling down, and every onResume, clears the adapter, forgets lastSN and requests
 * the first page. Pulling up takes the serial of the adapter's last item as lastSN and requests
 * the following page, whose rows are appended. Tapping a row stores its serial in
 * Constants.ORDERCONFIRMED_ORDERSN and opens OrderDetailActivity for that order.
 */
package com.melretor.exiubang.module.personal.orders.confirmed;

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

public class ConfirmedListActivity extends EActivity{

	private Button bar_right_top_btn;
	private ImageButton top_back_btn;
	private TextView bar_title_tv;
	private View item_all_list_line;
	private TextView all_order_ing_tv;
	/**
	 * Serial of the last loaded order, sent as "lastsn" to page past it; null means the first
	 * page.
	 */
	private String lastSN;
	private AllOrderAdapter adapter;
	private PullToRefreshListView confirmed_order_lv6;
	private ConfirmedListAdapter order_Adapter;
	private ImageView QDimageView;// 钱袋图标
	private int currentNum;
	/**
	 * Backing list given to the adapter; item clicks index into it, so the adapter's clear and
	 * addAll must change this same list.
	 */
	private List<ShopOrderList> listData = new ArrayList<ShopOrderList>();
	private List<ShopOrderList> tlistData = new ArrayList<ShopOrderList>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_afterconfirm);
		initView();
	}
	private void initView() {

		item_all_list_line = findViewById(R.id.item_all_list_line);
		all_order_ing_tv = (TextView)findViewById(R.id.all_order_status_tv);
		top_back_btn = (ImageButton)findViewById(R.id.top_back_btn);

		confirmed_order_lv6 = (PullToRefreshListView) findViewById(R.id.confirmed_order_lv6);
		// 设置PullToRefresh的模式为同时支持下拉和上拉操作
		confirmed_order_lv6.setMode(PullToRefreshBase.Mode.BOTH);
		confirmed_order_lv6.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// getLastItem's result is cast to ShopOrderList, and the next page is requested
				// from its serial.
				ShopOrderList lastOrder = (ShopOrderList)adapter.getLastItem();
				lastSN = lastOrder == null ? null : lastOrder.getSN(); // 空列表时从第一页请求
				requireWeb();
			}
		});

		bar_title_tv = (TextView) findViewById(R.id.bar_title_tv);
		bar_title_tv.setText("已确认");



		adapter = new AllOrderAdapter(this,listData, R.layout.item_all_order_list, AllOrderHolder.class);
		confirmed_order_lv6.setAdapter(adapter);

		top_back_btn = (ImageButton)findViewById(R.id.top_back_btn);
		top_back_btn.setVisibility(View.VISIBLE);
		top_back_btn.setOnClickListener(new View.OnClickListener() {							
			@Override
			public void onClick(View v) {
				finish();							
			}
		});
		confirmed_order_lv6.setOnItemClickListener(new AdapterView.OnItemClickListener() {			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click position runs one ahead of the data index, so position 1 reads
				// listData[0]; the serial is also written to the static Constants field before the
				// detail screen starts.
				Constants.ORDERCONFIRMED_ORDERSN=listData.get(position-1).getSN();
				Intent intent = new Intent(ConfirmedListActivity.this, OrderDetailActivity.class);
				intent.putExtra("sn_key", listData.get(position-1).getSN());
				intent.putExtra("detail_title","已确认");
				startActivity(intent);

			}
		});

	}

	/**
	 * Clearing before the request makes the first page replace the rows rather than extend them;
	 * resetting lastSN keeps "lastsn" out of the request.
	 */
	private void refreshList() {
		adapter.clear();
		if(lastSN != null) {
			lastSN = null;
		}
		requireWeb();
	}

	private void requireWeb() {
		RequestParams data = new RequestParams();
		data.put("shopsn", SharedPreferencesTools.getSN(this));
		data.put("password", SharedPreferencesTools.getPassword(this));			
		data.put("OrderStatus", "confirmed");
		// lastsn is sent only when paging, so a reset lastSN asks for the first page.
		if(lastSN != null) {
			data.put("lastsn", lastSN);
		}
		data.put("action", "ShopOrderList");

		HttpUtils.post("https://www.app-backend.example/appservice/Order.aspx",data, new JsonResponseHandler() {

			@Override
			public void onSuccess(JSONObject data) {
				// A response with no "list" array leaves the rows unchanged.
				if(data.optJSONArray("list") == null) {
					return;
				}
				tlistData = JSONArray.parseArray(data.optJSONArray("list").toString(),ShopOrderList.class);
				// Appends, so each page lands after the rows already shown.
				adapter.addAll(tlistData);
			}
			@Override
			public void onFinished() {
				super.onFinished();
				// Stops the pull-to-refresh indicator once the request ends.
				confirmed_order_lv6.onRefreshComplete();
			}
		});
		
	}

	@Override
	protected void onResume() {
		adapter.clear();
		if(lastSN != null) {
			lastSN = null;
		}
		requireWeb();
		super.onResume();
	}

}
