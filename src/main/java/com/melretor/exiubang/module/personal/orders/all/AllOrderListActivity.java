/*
 * Shows every order of the signed-in shop in a pull-to-refresh list that pages by order SN. Each
 * onResume and each pull-down clears the adapter, drops the cursor and fetches the first page.
 * Each pull-up takes the SN of the last loaded order as the cursor and fetches the next page,
 * which is added to the rows. Tapping a row opens the order detail screen with the order's SN and
 * a title chosen by its status.
 */
package com.melretor.exiubang.module.personal.orders.all;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.melretor.exiubang.EActivity;
import com.melretor.exiubang.R;
import com.melretor.exiubang.model.ShopOrderList;
import com.melretor.exiubang.module.personal.orders.OrderDetailActivity;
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

public class AllOrderListActivity extends EActivity {

	/**
	 * This is the Intent extra key under which the tapped order's SN is passed to the next screen.
	 */
	public static final String ORDER_SN_KEY = "sn_key";
	public static final String ORDER_ORI_KEY = "ori_key";
	public static final String FAST_ORDER = "fast_order";

	private List<ShopOrderList> listData = new ArrayList<ShopOrderList>();
	
	private ImageButton top_back_btn;

	private PullToRefreshListView all_order_lv;
	private AllOrderListAdapter order_Adapter;

	private int currentNum ;
	/**
	 * This is the paging cursor: null requests the first page, and any other value is sent as
	 * lastsn and is the SN of the last order already shown.
	 */
	private String lastSN;
	private View item_all_list_line;
	private TextView all_order_ing_tv;
	
	private AllOrderAdapter adapter;
	private List<ShopOrderList> shopOrderLists = new ArrayList<ShopOrderList>();

	private TextView bar_title_tv;
	private Button bar_right_top_btn;

	@Override
	protected void onCreate(Bundle savedInstaceState){
		super.onCreate(savedInstaceState);
		setContentView(R.layout.activiy_all_order_list);
		initBody();
	}

	private void initBody(){

		item_all_list_line = findViewById(R.id.item_all_list_line);
		all_order_ing_tv = (TextView) findViewById(R.id.all_order_status_tv);

		top_back_btn = (ImageButton) findViewById(R.id.top_back_btn);

		all_order_lv = (PullToRefreshListView) findViewById(R.id.all_order_lv);
		// BOTH enables pull-down and pull-up, which the listener below maps to reload and
		// load-more.
		all_order_lv.setMode(PullToRefreshBase.Mode.BOTH);

		all_order_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				
				refreshList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

				// The cursor is read from the adapter at pull time, so it follows whatever rows
				// have been added so far.
				ShopOrderList lastOrder = (ShopOrderList) adapter.getLastItem();
				lastSN = lastOrder == null ? null : lastOrder.getSN(); // 空列表时从第一页请求
				requestAllOrder();
			}
		});
		bar_title_tv = (TextView) findViewById(R.id.bar_title_tv);


		adapter = new AllOrderAdapter(this, shopOrderLists,R.layout.item_all_order_list, AllOrderHolder.class);
		all_order_lv.setAdapter(adapter);

		bar_title_tv.setText("所有订单");
		top_back_btn = (ImageButton) findViewById(R.id.top_back_btn);
		top_back_btn.setVisibility(View.VISIBLE);
		top_back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				finish();
			}
		});

		all_order_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The adapter index is one less than the position the pull-to-refresh ListView
				// reports, so list position 1 reads adapter item 0.
				ShopOrderList  order = (ShopOrderList) adapter.getItem(position - 1);
				String sn = order.getSN();
				
				switch (order.getOrderEnumStatus()) {
				case COMPLETED:
					itemClickToNextActivity(sn, "已完成");
					break;
				case UNCONFIRMED:
					itemClickToNextActivity(sn, "待确认");
					break;
				case UNPAID:
					itemClickToNextActivity(sn, "待支付");
					break;
				case CONFIRMED:
					itemClickToNextActivity(sn, "已确认");
					break;
				case CANCELED:
					itemClickToNextActivity(sn, "已取消");
					break;
				case TIMEOUT:
					itemClickToNextActivity(sn, "已超时");
					break;
				// Statuses outside these six open nothing.
				default:
					break;
				}
			}
		});
	}

	/**
	 * Starts the given screen with the SN extra, and adds a detail_title extra only when title is
	 * non-null.
	 */
	private void itemClickToNextActivity(String sn, Class<? extends EActivity> clazz, String title){
		Intent intent = new Intent(this, clazz);
		intent.putExtra(ORDER_SN_KEY, sn);
		if(title != null){
			intent.putExtra("detail_title", title);
		}
		startActivity(intent);
	}
	/**
	 * 根据订单状态将传递的值不同到订单详情
	 * @param sn
	 * @param title
	 */
	private void itemClickToNextActivity(String sn, String title){
		// This sets the same extras as the class-taking overload, but the target is always
		// OrderDetailActivity.
		Intent intent = new Intent(this, OrderDetailActivity.class);
		intent.putExtra(ORDER_SN_KEY, sn);
		if(title != null){
			intent.putExtra("detail_title", title);
		}
		startActivity(intent);
	}

	private void itemClickToNextActivity(String sn,Class<? extends EActivity> clazz){
		itemClickToNextActivity(sn, clazz, null);
	}

	/**
	 * Posts the shop's stored SN and password with OrderStatus set to all. It adds lastsn only
	 * when a cursor is set, so leaving the cursor out asks for the first page.
	 */
	private void requestAllOrder(){

		RequestParams data = new RequestParams();
		data.put("shopsn", SharedPreferencesTools.getSN(this));
		data.put("password", SharedPreferencesTools.getPassword(this));
		data.put("OrderStatus", "all");

		if(lastSN != null){
			data.put("lastsn", lastSN);
		}

		data.put("action", "ShopOrderList");

		HttpUtils.post("https://www.repairshop.example/appservice/Order.aspx", data, new JsonResponseHandler() {

			@Override
			public void onSuccess(JSONObject data) {
				// A response without a list array changes nothing, and the current rows stay.
				if(data.optJSONArray("list") == null){
					return;
				}

				List<ShopOrderList> tempData = JSONArray.parseArray(data.optJSONArray("list").toString(), ShopOrderList.class);
				// Parsed orders are added to the adapter, so a fresh list relies on refreshList
				// having cleared the adapter first.
				adapter.addAll(tempData);
			}

			@Override
			public void onFinished() {
				super.onFinished();

				// Ends the pull indicator once the request finishes, whether or not rows were
				// added.
				all_order_lv.onRefreshComplete();
			}
		});
	}

	private void refreshList(){
		
		// Clearing first and then nulling the cursor makes the next response fill an empty list
		// starting from the first page.
		adapter.clear();
		if(lastSN != null){
			lastSN = null;
		}
		requestAllOrder();
	}

	@Override
	protected void onResume() {
		
		// Reloading here refetches the list each time the screen returns to the foreground, for
		// example after coming back from the detail screen.
		refreshList();
		super.onResume();
	}
}
