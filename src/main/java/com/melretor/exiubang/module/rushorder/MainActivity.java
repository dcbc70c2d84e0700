/*
 * Runs the order-grabbing hall screen, which shows either a closed panel with today's date and the
 * shop's totals or a pull-to-refresh list of orders. On creation it fetches the shop's info and,
 * from its business flag, animates into the open or closed view. Opening the shop loads the first
 * page of orders, and pulling up appends the page after the last item's SN. The round image and
 * the title switch button post a change of business state, and only a successful reply swaps the
 * view. Every request sends the SN and password read from SharedPreferencesTools.
 */
package com.melretor.exiubang.module.rushorder;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melretor.exiubang.EActivity;
import com.melretor.exiubang.MyService;
import com.melretor.exiubang.R;
import com.melretor.exiubang.model.OrderStatus;
import com.melretor.exiubang.model.ShopModel;
import com.melretor.exiubang.model.ShopOrderDeliverList;
import com.melretor.exiubang.module.personal.UserCenterActivity;
import com.melretor.exiubang.util.JSONObjectResponse;
import com.melretor.exiubang.util.SharedPreferencesTools;
import com.melretor.exiubang.viewholder.RushOrderListHolder;
import com.melretor.mframework.okhttp.Jerry;
import com.melretor.mframework.okhttp.RequestParams;
import com.melretor.mframework.util.DateUtil;
import com.melretor.mframework.widget.RoundImageView;
import com.melretor.mframework.widget.pulltorefresh.PullToRefreshBase;
import com.melretor.mframework.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 抢单大厅主界面
 */
public class MainActivity extends EActivity implements View.OnClickListener {

    /**
     * 抢单列表
     */
    private PullToRefreshListView main_rush_order_list_ptrlv;
    /**
     * Backing list handed to the adapter; later changes go through adapter.clear and
     * adapter.addAll.
     */
    private RushOrderAdapter adapter;
    private List<ShopOrderDeliverList> data;
    private WebView download_wv;
    /**
     * 营业状态切换
     */
    private Button biz_state_switch_btn;
    /**
     * 未营业状态
     */
    private LinearLayout biz_state_off_ll;
    /**
     * 日期
     */
    private TextView date_tv;
    /**
     * 星期
     */
    private TextView week_tv;
    /**
     * 已获金额
     */
    private TextView main_obtained_money_tv;
    /**
     * 服务次数
     */
    private TextView main_service_time_tv;
    /**
     * 营业开关
     */
    private RoundImageView biz_state_on_riv;

    /**
     * 营业状态
     */
    private final String BIZ_STATE_ON = "1";
    /**
     * Both are final and initialised with literals, so they are constant expressions and can serve
     * as case labels in changeBizState; they are also the values stored through editBizSate and
     * sent as BizState.
     */
    private final String BIZ_STATE_OFF = "0";
    /**
     * 刷新
     */
    private LinearLayout refresh_ll;
    /**
     * 个人中心
     */
    private Button user_center_btn;
    /**
     * 服务次数
     */
    private String serviceTimes = "0";
    /**
     * 已获金额
     */
    private String obtainedMoney = "0";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The Handler is created on the main thread, so the runnable runs there and starts
        // MyService two seconds after onCreate rather than at once.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent startIntent = new Intent(getApplicationContext(), MyService.class);
                startService(startIntent);
            }
        }, 2000);
        initView();
        //获取营业状态
        requestOrderStatus();
        requestOrderStatus();
    }


    /**
     * 初始化
     */
    private void initView() {
        initTitle();

        initBizStateOffView();

        initBizStateOnView();

    }

    /**
     * 初始化标题
     */
    private void initTitle() {
        biz_state_switch_btn = $(R.id.biz_state_switch_btn);
        biz_state_switch_btn.setOnClickListener(this);
        user_center_btn = $(R.id.user_center_btn);
        user_center_btn.setOnClickListener(this);
    }

    /**
     * 初始化未营业状态
     */
    private void initBizStateOffView() {
        biz_state_off_ll = $(R.id.biz_state_off_ll);
        biz_state_off_ll.setOnClickListener(this);

        date_tv = $(R.id.date_tv);
        week_tv = $(R.id.week_tv);
        main_obtained_money_tv = $(R.id.main_obtained_money_tv);
        main_service_time_tv = $(R.id.main_service_time_tv);
        biz_state_on_riv = $(R.id.biz_state_on_riv);
        biz_state_on_riv.setOnClickListener(this);
    }

    /**
     * 初始化营业状态
     */
    private void initBizStateOnView() {
        main_rush_order_list_ptrlv = $(R.id.main_rush_order_list_ptrlv);
        // BOTH enables both gestures: pull-down reloads the first page and pull-up asks for the
        // next page.
        main_rush_order_list_ptrlv.setMode(PullToRefreshBase.Mode.BOTH);
        data = new ArrayList<>();
        adapter = new RushOrderAdapter(this, data, R.layout.item_rush_order_list, RushOrderListHolder.class);
        main_rush_order_list_ptrlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is reduced by one before indexing the adapter; when no item
                // comes back, no detail screen opens. The detail screen receives the order SN and
                // the fixed origin "common_order".
                ShopOrderDeliverList shopOrderDeliverList = adapter.getItem(position - 1);
                if (shopOrderDeliverList != null) {
                    Intent intent = new Intent(MainActivity.this, RushOrderDetailActivity.class);
                    intent.putExtra("sn_key", shopOrderDeliverList.getSN());
                    intent.putExtra("ori_key", "common_order");
                    startActivity(intent);
                }
            }
        });
        //刷新事件
        main_rush_order_list_ptrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestOrderList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Paging is keyed on the SN of the last loaded item. With an empty list there is
                // nothing to page from and no request is made, so nothing would call
                // onRefreshComplete; the delayed call closes the pull-up indicator after 800 ms
                // instead.
                final ShopOrderDeliverList shopOrderDeliverList = adapter.getLastItem();
                if (shopOrderDeliverList != null) {
                    requestOrderList(shopOrderDeliverList.getSN() + "");
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            main_rush_order_list_ptrlv.onRefreshComplete();
                        }
                    }, 800);
                }
            }
        });
        main_rush_order_list_ptrlv.setAdapter(adapter);
        // Must run after setAdapter and after the list field is assigned, because addEmptyView
        // uses both.
        addEmptyView((ViewGroup) main_rush_order_list_ptrlv.getParent());
    }

    /**
     * 添加空列表
     */
    private void addEmptyView(final ViewGroup parentView) {
        View emptyView = getLayoutInflater().inflate(R.layout.empty_view_rush_order_list, null);
        refresh_ll = $(emptyView, R.id.refresh_ll);
        refresh_ll.setOnClickListener(this);
        // Inserted at child index 2 of the list's parent, so the parent must already hold at least
        // two children or addView throws. setEmptyView then lets the widget show this view
        // whenever the adapter has no items.
        parentView.addView(emptyView, 2);
        main_rush_order_list_ptrlv.setEmptyView(emptyView);
    }


    /**
     * 打开营业
     */
    private void onBizStateOnView() {

        // setFillAfter keeps the closed panel at the animation's last frame. The list, the switch
        // button and the first-page request appear only in onAnimationEnd, so the order list is
        // loaded only once the transition has finished.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.qd_entin);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                biz_state_off_ll.setVisibility(View.GONE);
                main_rush_order_list_ptrlv.setVisibility(View.VISIBLE);
                biz_state_switch_btn.setVisibility(View.VISIBLE);
                requestOrderList();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        biz_state_off_ll.startAnimation(animation);
    }

    /**
     * 关闭营业
     */
    private void onBizStateOffView() {
        // The list is hidden at once, while the closed panel's texts are filled only after the
        // exit animation ends. The texts therefore use whatever serviceTimes and obtainedMoney
        // hold at that moment.
        main_rush_order_list_ptrlv.setVisibility(View.GONE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.qd_exit);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                biz_state_off_ll.setVisibility(View.VISIBLE);
                biz_state_switch_btn.setVisibility(View.GONE);
                date_tv.setText(DateUtil.getDateWithoutYear() + "");
                week_tv.setText(DateUtil.getWeek() + "");
                String times = "您已成功服务：" + serviceTimes + "家";
                SpannableStringBuilder style = new SpannableStringBuilder(times);
                // The colour span covers only the number between the full-width colon and the
                // unit. For serviceTimes "12" the text is 您已成功服务：12家, where the colon is at 6 and
                // 家 at 9, so the span is [7, 9) and covers "12".
                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_title_color)), times.indexOf("：") + 1, times.indexOf("家"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                main_service_time_tv.setText(style);
                String money = "您已获：" + obtainedMoney + "元";
                SpannableStringBuilder style2 = new SpannableStringBuilder(money);
                // Same rule for the amount: with obtainedMoney "350" the colon sits at 3 and 元 at
                // 7, so only "350" in [4, 7) is coloured.
                style2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_title_color)), money.indexOf("：") + 1, money.indexOf("元"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                main_obtained_money_tv.setText(style2);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        biz_state_off_ll.startAnimation(animation);
    }

    /**
     * 刷新抢单列表
     */
    private void requestOrderList() {
        // A null lastSn marks a refresh from the top, not a next-page request.
        requestOrderList(null);
    }

    /**
     * 获取抢单列表
     *
     * @param lastSn 列表最后一项的编号，为空时刷新
     */
    private void requestOrderList(final String lastSn) {
        RequestParams params = new RequestParams();
        params.put("shopsn", SharedPreferencesTools.getSN(this));
        params.put("password", SharedPreferencesTools.getPassword(this));
        if (lastSn != null) {
            // lastsn is sent only for paging, so a refresh request carries no position.
            params.put("lastsn", lastSn);
        }
        params.put("action", "ShopOrderDeliverList");
        Jerry.load("https://www.service.example/appservice/Order.aspx").post(params).result(new JSONObjectResponse() {
            @Override
            public void onCorrectData(JSONObject data) {
                // The reply's "list" array is converted back to JSON text and then parsed into
                // ShopOrderDeliverList objects.
                List<ShopOrderDeliverList> temp = JSONArray.parseArray(data.getJSONArray("list").toJSONString(), ShopOrderDeliverList.class);
                if (lastSn == null) {//刷新
                    // A refresh replaces the whole list, while paging keeps existing items and
                    // appends temp after them.
                    adapter.clear();
                }

                adapter.addAll(temp);
            }

            @Override
            public void onFinish() {
                // Called in onFinish so the pull indicator closes after every request through this
                // method, whether it came from a pull-down or a pull-up.
                main_rush_order_list_ptrlv.onRefreshComplete();
            }
        });
    }

    /**
     * 获取营业状态
     */
    private void requestOrderStatus() {

        RequestParams params = new RequestParams();
        params.put("shopsn", SharedPreferencesTools.getSN(this));
        params.put("password", SharedPreferencesTools.getPassword(this));
        params.put("action", "GetShopInfo");
        Jerry.load("https://www.service.example/appservice/Shop.aspx").post(params).result(new JSONObjectResponse() {
            @Override
            public void onCorrectData(JSONObject data) {
                ShopModel sm = JSONObject.parseObject(data.getJSONObject("shopmodel").toJSONString(), ShopModel.class);
                OrderStatus orderStatus = JSONObject.parseObject(data.getJSONObject("orderstats").toJSONString(), OrderStatus.class);
                // Both totals are kept as strings for the closed panel. The casts truncate the
                // amount, so 128.9 becomes "128".
                serviceTimes = orderStatus.getOrderCompletedCount() + "";
                obtainedMoney = (int) orderStatus.getOrderTotalAmount() + "";
                // The server's flag decides both the value saved in preferences ("1" or "0") and
                // which view is animated in.
                if (sm.isBizstate()) {
                    SharedPreferencesTools.editBizSate(MainActivity.this, BIZ_STATE_ON);
                    onBizStateOnView();
                } else {
                    SharedPreferencesTools.editBizSate(MainActivity.this, BIZ_STATE_OFF);
                    onBizStateOffView();
                }
            }

            @Override
            public void onError(String mess) {
                // On failure only a toast appears; neither the view nor the stored state changes.
                showToast(R.string.get_user_info_failed);
            }
        });

    }

    /**
     * 更改用户营业状态
     *
     * @param bizState 营业状态
     */
    private void changeBizState(final String bizState) {
        RequestParams params = new RequestParams();
        params.put("shopsn", SharedPreferencesTools.getSN(this));
        params.put("password", SharedPreferencesTools.getPassword(this));
        params.put("BizState", bizState);
        params.put("action", "EditShop");
        Jerry.load("https://www.service.example/appservice/Shop.aspx").post(params).result(new JSONObjectResponse() {
            @Override
            public void onCorrectData(JSONObject data) {
                ShopModel model = JSONObject.parseObject(data.getJSONObject("shopmodel").toJSONString(), ShopModel.class);
                // The requested value, not a field of the reply, is what gets saved and used to
                // pick the view. Because the swap happens only in onCorrectData, a request that
                // does not succeed leaves the screen as it was.
                SharedPreferencesTools.editBizSate(MainActivity.this, bizState);
                switch (bizState) {
                    case BIZ_STATE_ON:
                        onBizStateOnView();
                        break;
                    case BIZ_STATE_OFF:
                        onBizStateOffView();
                        break;
                    default:
                }
            }

        });
    }

    @Override
    public void onClick(View v) {
        // The round image opens the shop, and the title switch button closes it; that button is
        // visible only in the open view. refresh_ll sits inside the empty-list view and reloads
        // the first page.
        switch (v.getId()) {
            case R.id.biz_state_on_riv:
                changeBizState(BIZ_STATE_ON);
                break;
            case R.id.refresh_ll:
                requestOrderList();
                break;
            case R.id.biz_state_switch_btn:
                changeBizState(BIZ_STATE_OFF);
                break;
            case R.id.user_center_btn:
                callNewActivity(UserCenterActivity.class);
                break;
            default:
        }
    }

    @Override
    protected void onResume() {
        // Refreshes the date and weekday on every resume. It also reloads the first page each
        // time, including the first resume right after onCreate, whatever the business state is.
        date_tv.setText(DateUtil.getDateWithoutYear());
        week_tv.setText(DateUtil.getWeek());
        requestOrderList();
        super.onResume();

    }
}
