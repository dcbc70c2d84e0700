/*
 * Shows the details of one order chosen by its serial number. onCreate reads the title and serial
 * from the launching Intent, binds the header and body views, then posts a ShopOrderItem request.
 * On success the JSON "item" object is parsed and pushed into the views by updateUI. The title and
 * serial are filled before any view or request uses them, so that order of calls in onCreate must
 * be kept. The back button is the only click handled.
 */
package com.melretor.exiubang.module.personal.orders.deprecated;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melretor.exiubang.EActivity;
import com.melretor.exiubang.R;
import com.melretor.exiubang.model.ShopOrderItem;
import com.melretor.exiubang.util.PrettyTimeUtil;
import com.melretor.exiubang.util.SharedPreferencesTools;
import com.melretor.exiubang.util.http.HttpUtils;
import com.melretor.exiubang.util.http.JsonResponseHandler;
import com.melretor.mframework.http.RequestParams;
import com.melretor.mframework.widget.RoundImageView;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

/**
 * <p/>
 * <strong>功能描述:</strong> 已弃单详情 </br>
 * <strong>使用场景:</strong> 当获取未接单列表用户选择其中一条记录后，点击跳转到这里来<br/>
 */
public class DeprecatedDetailActivity extends EActivity implements View.OnClickListener {

    /**
     * 标题(订单状态) 约定key
     */
    public static final String TITLE_KEY = "title_key_dep";
    /**
     * 标题 textview
     */
    private TextView bar_title_tv;
    private ImageButton top_back_btn;
    private String title = "";//标题名称
    private String orderSn = "";//未接单的订单编号，可以根据它来获取他的信息
    private RoundImageView deprecated_icon_rim;
    private TextView order_name_tv, order_time_tv,
            address_tv, order_distance_tv, order_sn_tv,
            order_tips_tv, order_service_cash_tv, order_service_time_tv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deprecated_details);

        // Must run first: initCommon reads title and requestOrderDetail reads orderSn, and both
        // would otherwise see only the "" defaults.
        getDataFromIntent();

        initView();

        requestOrderDetail();
    }

    private void getDataFromIntent() {
        Intent intent = getIntent();
        title = intent.getStringExtra(TITLE_KEY);
        // A missing extra becomes "", so setText and the request parameters never receive null
        // here.
        title = title == null ? "" : title;
        orderSn = intent.getStringExtra("sn_key");
        orderSn = orderSn == null ? "" : orderSn;
    }

    private void initView() {

        initCommon();

        initBody();
    }

    private void initCommon() {
        bar_title_tv =  $(R.id.bar_title_tv);
        bar_title_tv.setText(title);

        top_back_btn =  $(R.id.top_back_btn);
        top_back_btn.setVisibility(View.VISIBLE);//只有返回，没有菜单
        top_back_btn.setOnClickListener(this);
    }

    private void initBody() {
        deprecated_icon_rim =  $(R.id.deprecated_icon_rim);
        order_name_tv =  $(R.id.order_name_tv);
        address_tv =  $(R.id.address_tv);
        order_distance_tv =  $(R.id.order_distance_tv);
        order_time_tv =  $(R.id.order_time_tv);
        order_sn_tv =  $(R.id.order_sn_tv);
        order_tips_tv =  $(R.id.order_tips_tv);
        order_service_cash_tv =  $(R.id.order_service_cash_tv);
        order_service_time_tv =  $(R.id.order_service_time_tv);
    }


    /**
     * 请求网络，找到这个用户的详细信息
     */

    public void requestOrderDetail() {
        // Sends the shop's stored serial and password together with the order serial. The views
        // stay empty until the response arrives and updateUI fills them.
        RequestParams data = new RequestParams();
        data.put("shopsn", SharedPreferencesTools.getSN(this));
        data.put("password", SharedPreferencesTools.getPassword(this));
        data.put("sn", orderSn);
        data.put("action", "ShopOrderItem");
        HttpUtils.post("https://www.shop-service.example/appservice/Order.aspx", this, data, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject data) {
                // fastjson maps the fields of the "item" object onto ShopOrderItem properties by
                // name.
                ShopOrderItem soi = com.alibaba.fastjson.JSONObject.parseObject(data.optJSONObject("item").toString(), ShopOrderItem.class);
                updateUI(soi);
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
    }

    public void updateUI(ShopOrderItem shopOrderItem) {
        // The logo path is appended to the site root. The placeholder shows while the image loads
        // and stays if loading fails.
        Picasso.with(this)
                .load("http://www.shop-service.example/" + shopOrderItem.getUserLogo())
                .placeholder(R.mipmap.ch_photo)
                .error(R.mipmap.ch_photo)
                .into(deprecated_icon_rim);

        order_name_tv.setText(shopOrderItem.getUserName());
        address_tv.setText(shopOrderItem.getOrderAddress());
        order_sn_tv.setText(shopOrderItem.getOrderNum());
        // The cast applies before the integer division by 1000, so 2750 becomes 2 and shows
        // "距离2km", and any distance under 1000 shows "距离0km".
        order_distance_tv.setText("距离" + (int) (shopOrderItem.getDistanceToUser()) / 1000 + "km");

        order_time_tv.setText(PrettyTimeUtil.timeBeforeNow(shopOrderItem.getCreateTime()));

        // The cast drops any fraction, so a tip of 12.8 shows as "12".
        order_tips_tv.setText((int) shopOrderItem.getOrderTipCash() + "");
        order_service_cash_tv.setText((int) shopOrderItem.getOrderGoodsCash() + "");
        order_service_cash_tv.setText((int) shopOrderItem.getOrderSendCash() + "");
        order_service_time_tv.setText(shopOrderItem.getServiceTime() + "");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the back button is registered with this listener, and it closes the screen.
        switch (id) {
            case R.id.top_back_btn:
                finish();
                break;
        }
    }
}
