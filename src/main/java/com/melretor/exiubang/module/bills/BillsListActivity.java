/*
 * Shows the shop's account statement in a pull-to-refresh list that is paged by the sn of the last
 * bill received. onCreate builds the views and then requests the first page. Pulling down clears
 * the list and lastSN and loads from the start, while pulling up sends the last bill's sn as
 * lastsn. Each response replaces temp and is appended to billList, which the adapter shares.
 * onFinished ends the refresh indicator.
 */
package com.melretor.exiubang.module.bills;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.melretor.exiubang.EActivity;
import com.melretor.exiubang.R;
import com.melretor.exiubang.model.BillEntity;
import com.melretor.exiubang.util.SharedPreferencesTools;
import com.melretor.exiubang.util.http.HttpUtils;
import com.melretor.exiubang.util.http.JsonResponseHandler;
import com.melretor.mframework.http.RequestParams;
import com.melretor.mframework.widget.pulltorefresh.PullToRefreshBase;
import com.melretor.mframework.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

// 商户中心--账户明细
public class BillsListActivity extends EActivity {

	private PullToRefreshListView activity_worker_mycountlist;

	private BillsListAdapter billsAdapter;

	private List<BillEntity> billList;

	// 分页的时候用的
	private String lastSN = null;

	/**
	 * Size of the latest page, which stays 0 until the first response arrives; a value of 0 makes
	 * pull-up stop instead of requesting more.
	 */
	private int currentNum;

	// for pagin
	private List<BillEntity> temp = new ArrayList<BillEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_worker_mycountlist);
		initView();
		requestBillList();
	}

	private void initView() {
		initCommon();
		initBody();
	}

	private void initCommon() {
		((TextView) findViewById(R.id.bar_title_tv)).setText("账户明细");

		ImageButton top_back_btn = (ImageButton) findViewById(R.id.top_back_btn);
		top_back_btn.setVisibility(View.VISIBLE);
		top_back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initBody() {
		activity_worker_mycountlist = (PullToRefreshListView) findViewById(R.id.activity_worker_mycountlist);
		billList = new ArrayList<BillEntity>();
		billsAdapter = new BillsListAdapter(this, billList);
		activity_worker_mycountlist.setMode(PullToRefreshBase.Mode.BOTH);
		activity_worker_mycountlist
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The list is cleared before the request, so the first page that comes
						// back replaces the old rows rather than being appended to them.
						billList.clear();
						billsAdapter.notifyDataSetChanged();
						// With lastSN null, requestBillList leaves out lastsn and asks for the
						// first page.
						if (lastSN != null) {
							lastSN = null;
						}
						requestBillList();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// An empty last page means no more data, so a toast is shown and the
						// refresh indicator is closed after a 2000 ms delay.
						if (currentNum == 0) {
							showToast("没有更多数据了");
							Handler handler = new Handler();
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									activity_worker_mycountlist
											.onRefreshComplete();
								}
							}, 2000);
						} else {
							// temp holds only the latest page, so its last element is the cursor;
							// for example, after a page of 10 bills, the sn of temp.get(9) is
							// sent.
							BillEntity lastBill = temp.get(temp.size() - 1);
							lastSN = lastBill.getSN();
							requestBillList();
						}
					}
				});
		activity_worker_mycountlist.setAdapter(billsAdapter);
	}

	private void requestBillList() {
		RequestParams data = new RequestParams();
		// Every request carries the stored shop sn and password.
		data.put("shopsn", SharedPreferencesTools.getSN(this));
		data.put("password",
				SharedPreferencesTools.getPassword(this));
		if (lastSN != null) {
			data.put("lastsn", lastSN);
		}
		data.put("action", "GetShopBill");
		HttpUtils.post("https://www.api.example/appservice/Shop.aspx", this, data, new JsonResponseHandler() {
			@Override
			public void onSuccess(JSONObject data) {
				// fastjson parses the "shopbill" array into BillEntity objects, and temp is
				// replaced with the new page before it is appended.
				temp = JSONArray.parseArray(data.optJSONArray("shopbill")
						.toString(), BillEntity.class);
				currentNum = temp.size();
				billList.addAll(temp);
				billsAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFinished() {
				activity_worker_mycountlist.onRefreshComplete();
			}
		});
	}

}
