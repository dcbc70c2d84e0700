/*
 * Lists the shop's unconfirmed orders in a pull-to-refresh list that pages by order serial.
 * onResume triggers refreshList, which clears the adapter, resets lastSN and calls requireWeb.
 * Pulling up takes the last shown order's serial as lastSN and calls requireWeb again to append
 * the next page. Each response's "list" array is parsed into ShopOrderList items and added to the
 * AllOrderAdapter built over listData. Tapping a row opens OrderDetailActivity for that order.
 */
package com.melretor.exiubang.module.personal.orders.unconfirmed;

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

public class UnconfirmedListActivity extends EActivity {

    private UnconfirmedListAdapter order_Adapter;
    private View item_all_list_line;

    private ImageView QDimageView;


    private TextView all_order_ing_tv;

    private PullToRefreshListView all_order_lv;
    private Button bar_right_top_btn;

    private TextView bar_title_tv;
    private ImageButton top_back_btn;

    /**
     * Passed to the adapter at construction. Item clicks read orders from it by position.
     */
    private List<ShopOrderList> listData = new ArrayList<>();//列表的数据
    private AllOrderAdapter adapter;
    /**
     * 当前加载到第几页
     */
    private int currentNum;

    /**
     * 加载更多的操作
     */
    private String lastSN;
    /**
     * Holds only the page parsed from the most recent response.
     */
    private List<ShopOrderList> conListData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activiy_all_order_list);

        initBody();

    }


    private void initBody() {
        item_all_list_line = findViewById(R.id.item_all_list_line);

        all_order_ing_tv = (TextView) findViewById(R.id.all_order_status_tv);
        top_back_btn = (ImageButton) findViewById(R.id.top_back_btn);

        all_order_lv = (PullToRefreshListView) findViewById(R.id.all_order_lv);
        // BOTH enables pull-down, which reloads from the first page, and pull-up, which fetches
        // the next page.
        all_order_lv.setMode(PullToRefreshBase.Mode.BOTH);
        all_order_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //获取当前最后一条数据对应的SN作为下次请求的起始位置
                ShopOrderList lastOrder = (ShopOrderList) adapter.getLastItem();
                lastSN = lastOrder == null ? null : lastOrder.getSN(); // 空列表时从第一页请求
                requireWeb();
            }
        });
        bar_title_tv = (TextView) findViewById(R.id.bar_title_tv);
        // The adapter displays listData using the item_all_order_list layout and AllOrderHolder.
        adapter = new AllOrderAdapter(this, listData, R.layout.item_all_order_list, AllOrderHolder.class);
        all_order_lv.setAdapter(adapter);
        bar_title_tv.setText("待确认");

        top_back_btn = (ImageButton) findViewById(R.id.top_back_btn);
        top_back_btn.setVisibility(View.VISIBLE);
        top_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        all_order_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position counts the list's header row, so position - 1 is the index into
                // listData. The serial is also stored in Constants.ORDERUNCONFIRMED_ORDERSN before
                // the detail screen opens.
                Constants.ORDERUNCONFIRMED_ORDERSN = listData.get(position - 1).getSN();
                Intent intent = new Intent(UnconfirmedListActivity.this, OrderDetailActivity.class);
                intent.putExtra("sn_key", listData.get(position - 1).getSN());// 订单详情要求的id
                intent.putExtra("detail_title", "待确认");
                startActivity(intent);
            }
        });
    }

    private void refreshList() {
        // Clearing first and resetting lastSN makes requireWeb fetch the first page, so a refresh
        // replaces the shown orders instead of appending to them.
        adapter.clear();//清空当前数据
        if (lastSN != null) {
            lastSN = null;
        }
        requireWeb();
    }

    private void requireWeb() {
        RequestParams data = new RequestParams();
        data.put("shopsn", SharedPreferencesTools.getSN(this));
        data.put("password", SharedPreferencesTools.getPassword(this));
        data.put("OrderStatus", "unconfirmed");// OrderStatus:订单状态
        // lastsn is sent only when paging. With lastSN null the request carries no position and
        // asks from the start.
        if (lastSN != null) {
            data.put("lastsn", lastSN);// lastsn:上次请求返回的最后sn
        }
        data.put("action", "ShopOrderList");
        HttpUtils.post("https://www.shop-service.example/appservice/Order.aspx", data, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject data) {
                // A response without a "list" array leaves the shown orders untouched.
                if (data.optJSONArray("list") == null) {
                    return;
                }
                conListData = JSONArray.parseArray(data.optJSONArray("list").toString(), ShopOrderList.class);

                // Appends, so pages accumulate until the next refreshList clears them.
                adapter.addAll(conListData);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Ends the pull indicator once the request finishes, whichever pull started it.
                all_order_lv.onRefreshComplete();
            }
        });
    }

    @Override
    protected void onResume() {
        // Runs on every return to the screen, including the first start, because onCreate sends no
        // request itself.
        refreshList();
        super.onResume();
    }
}
