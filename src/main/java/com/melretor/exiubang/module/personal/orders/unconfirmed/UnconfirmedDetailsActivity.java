/*
 * Shows one unconfirmed order. onCreate inflates the layout, reads the order serial from the
 * Intent, binds the views and posts a ShopOrderItem request. The parsed result is kept in soi and
 * rendered by updateUI. Tapping the address text opens a map screen at the order's coordinates,
 * but only after soi has arrived. onActivityResult handles an image selection result by building a
 * new grid adapter from the returned paths.
 */
package com.melretor.exiubang.module.personal.orders.unconfirmed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.melretor.exiubang.EActivity;
import com.melretor.exiubang.R;
import com.melretor.exiubang.external.amap.AMapActivity;
import com.melretor.exiubang.model.ShopOrderItem;
import com.melretor.exiubang.photos.adapters.PubSelectedImgsAdapter;
import com.melretor.exiubang.util.LatLngUtil;
import com.melretor.exiubang.util.PrettyTimeUtil;
import com.melretor.exiubang.util.SharedPreferencesTools;
import com.melretor.exiubang.util.http.HttpUtils;
import com.melretor.exiubang.util.http.JsonResponseHandler;
import com.melretor.mframework.http.RequestParams;
import com.melretor.mframework.widget.PickView;
import com.melretor.mframework.widget.RoundImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * <p/>
 * <strong>功能描述: </strong>未确认订单详情类</br>
 * <strong>使用场景: </strong>在未确认订单列表中选中一条订单被触发<br/>
 */
public class UnconfirmedDetailsActivity extends EActivity {


    public static Bitmap bitmip;
    private View parentView;
    private static final int REQUEST_IMAGE = 0x3c;
    private PopupWindow pop1, pop2;
    private View myview;
    private GridView grid;

    private Button item_popupwindows_Photo, item_popupwindows_camera;
    private ImageView imageView;
    private Button go_next;
    private Button btn_next2;
    private PickView minute_pv;
    private EditText et_1, et_2;
    private GridView gridView;
    private ArrayList<String> mSelectPath;
    private ArrayList<String> mSelectPath1;


    private TextView order_sn_tv, OrderContent1, OrderAddress, OrderTipCash, OrderSendCash, ServiceTime;
    private RoundImageView activity_worker_qiangdanlist_image1;
    private TextView activity_worker_qiangdanlist_t1, activity_worker_qiangdanlist_t2, activity_worker_qiangdanlist_t3, activity_worker_qiangdanlist_t7;
    private RelativeLayout activity_worker_sign_ID, activity_worker_sign_photo, activity_worker_sign_age;
    private TextView bar_title_tv;
    private ImageButton top_back_btn;

    /**
     * Stays null until the detail request succeeds. The address click handler reads it and does
     * nothing while it is null.
     */
    private ShopOrderItem soi;
    /**
     * Remains null when the Intent is missing or has no "sn_key", and it is then sent to the
     * server as it is.
     */
    private String sn;
    private ImageView call_phone_iv;
    List<String> data = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parentView = getLayoutInflater().inflate(R.layout.order_details, null);
        setContentView(parentView);

        getDataFromIntent();

        initView();

        requestOrderDetail();
    }

    private void getDataFromIntent() {
        Intent intent = getIntent();
        if (intent != null)
            sn = intent.getStringExtra("sn_key");
    }

    private void initView() {

        // The call icon in the inflated layout is hidden on this screen.
        $(R.id.call_phone_iv).setVisibility(View.GONE);

        order_sn_tv = $(R.id.order_sn_tv);
        OrderContent1 = (TextView) findViewById(R.id.OrderContent1);
        OrderTipCash = (TextView) findViewById(R.id.OrderTipCash2);
        OrderSendCash = (TextView) findViewById(R.id.OrderSendCash2);
        ServiceTime = (TextView) findViewById(R.id.ServiceTime2);
        OrderAddress = (TextView) findViewById(R.id.OrderAddress);
        OrderAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before the response arrives is ignored, because there are no coordinates
                // yet.
                if (soi == null) {
                    return;
                }
                LatLng latLng = new LatLng(soi.getOrderLat(), soi.getOrderLng());
                // Opens nothing when LatLngUtil.isAllZero reports the coordinates. Otherwise
                // AMapActivity receives the LatLng under "amap_lat_lng".
                if (!LatLngUtil.isAllZero(latLng)) {
                    Intent intent = new Intent(UnconfirmedDetailsActivity.this, AMapActivity.class);
                    intent.putExtra("amap_lat_lng", latLng);
                    startActivity(intent);
                }
            }
        });
        activity_worker_qiangdanlist_t3 = (TextView) findViewById(R.id.activity_worker_qiangdanlist_t3);
        activity_worker_qiangdanlist_t7 = (TextView) findViewById(R.id.activity_worker_qiangdanlist_t7);

        activity_worker_qiangdanlist_image1 = (RoundImageView) findViewById(R.id.activity_worker_qiangdanlist_image1);
        activity_worker_qiangdanlist_t1 = (TextView) findViewById(R.id.activity_worker_qiangdanlist_t1);
        activity_worker_qiangdanlist_t2 = (TextView) findViewById(R.id.activity_worker_qiangdanlist_t2);

        bar_title_tv = (TextView) findViewById(R.id.bar_title_tv);
        bar_title_tv.setText(R.string.unconfirmed_title);

        top_back_btn = (ImageButton) findViewById(R.id.top_back_btn);
        top_back_btn.setVisibility(View.VISIBLE);
        top_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 66 with result code 1 is handled. The "text" extra carries the
        // selected paths, an extra "a" entry is appended after them, and a new
        // PubSelectedImgsAdapter over that list is set on the grid.
        if (requestCode == 66 && resultCode == 1) {
            mSelectPath = data.getStringArrayListExtra("text");
            mSelectPath.add("a");
            pubSelectedImgsAdapter = new PubSelectedImgsAdapter(getApplicationContext(), mSelectPath, null);
            pubSelectedImgsAdapter.notifyDataSetChanged();
            grid.setAdapter(pubSelectedImgsAdapter);
            return;
        }
    }


    /**
     * 通过网络请求获取详情内容
     */
    private void requestOrderDetail() {
        // Sends the shop's stored serial and password with the order serial. Nothing is shown, and
        // soi stays null, until the response arrives.
        RequestParams data = new RequestParams();
        data.put("shopsn", SharedPreferencesTools.getSN(this));
        data.put("password", SharedPreferencesTools.getPassword(this));
        data.put("sn", sn);
        data.put("action", "ShopOrderItem");
        HttpUtils.post("https://www.shop-service.example/appservice/Order.aspx", this, data, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject data) {
                // Storing the result in the field, not only in a local variable, is what lets the
                // address click handler reach the coordinates later.
                soi = com.alibaba.fastjson.JSONObject.parseObject(data.optJSONObject("item").toString(), ShopOrderItem.class);
                updateUI(soi);
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
    }


    /**
     * The parameter shadows the soi field. requestOrderDetail passes the field's own object, so
     * both refer to the same order.
     */
    private void updateUI(ShopOrderItem soi) {
        // The placeholder shows while the logo loads and stays if loading fails.
        Picasso.with(this)
                .load("http://www.shop-service.example/" + soi.getUserLogo())
                .placeholder(R.mipmap.worker_qiang)
                .error(R.mipmap.worker_qiang)
                .into(activity_worker_qiangdanlist_image1);

        activity_worker_qiangdanlist_t1.setText(soi.getUserName());
        activity_worker_qiangdanlist_t2.setText(soi.getGoodsClassName());// 订单类型

        OrderAddress.setText(soi.getOrderAddress());
        // The distance is cast to int before integer division by 1000, so 1850 shows "距离 1km" and
        // values below 1000 show "距离 0km".
        activity_worker_qiangdanlist_t3.setText("距离 " + String.
                valueOf((int) soi.getDistanceToUser() / 1000) + "km");

        // The create time is turned into a string by concatenation before it is passed to
        // PrettyTimeUtil.timeBeforeNow.
        activity_worker_qiangdanlist_t7.setText(PrettyTimeUtil.timeBeforeNow("" + soi.getCreateTime()));

        // The casts drop fractions, so 5.9 shows as "5". The service time is printed exactly as
        // returned.
        OrderTipCash.setText("" + (int) soi.getOrderTipCash());
        OrderSendCash.setText("" + (int) soi.getOrderSendCash());
        ServiceTime.setText("" + soi.getServiceTime());

        OrderContent1.setText(soi.getOrderContent());

        order_sn_tv.setText(soi.getOrderNum());
    }

    /**
     * Holds the adapter built in onActivityResult for the image grid.
     */
    PubSelectedImgsAdapter pubSelectedImgsAdapter;

}
