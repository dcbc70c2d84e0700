/*
 * Shows one confirmed order fetched by its serial number: onCreate inflates the layout, reads the
 * "sn_key" extra into sn, wires the views, then posts a ShopOrderItem request. The response is
 * parsed with fastjson into soi, which fills every text view and the user avatar. The address,
 * extra-time and call handlers also read soi, and until it arrives they return without acting.
 * Tapping the address opens AMapActivity on the order's coordinates, the call icon dials the
 * order's phone number, and the extra-time button opens WorkingHourActivity for a result; any
 * RESULT_OK coming back closes this screen.
 */
package com.melretor.exiubang.module.personal.orders.confirmed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.melretor.exiubang.EActivity;
import com.melretor.exiubang.R;
import com.melretor.exiubang.external.amap.AMapActivity;
import com.melretor.exiubang.model.ShopOrderItem;
import com.melretor.exiubang.module.personal.orders.completed.CompletedConstructionPhotoAdapter;
import com.melretor.exiubang.module.personal.orders.confirmed.workinghour.WorkingHourActivity;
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

public class ConfirmedDetailActivity extends EActivity {
    public static Bitmap bitmip;
    private TextView order_sn_tv;
    private TextView OrderTipCash;
    private TextView ex_godoor_tv;
    private TextView ServiceTime;
    private TextView conteant;// 订单内容
    private GridView grid1;// 照片
    private TextView OrderAddress;// 用户地址
    private Button increase_job_btn;// 加时
    private TextView activity_worker_qiangdanlist_t3;// 距离
    private TextView activity_worker_qiangdanlist_t7;// 时间
    private RoundImageView activity_worker_qiangdanlist_image1;// 用户图像
    private TextView activity_worker_qiangdanlist_t1;//用户名

    private GridView gridView;
    private ImageButton top_back_btn;// 返回
    private ImageView imageView;
    private View myview;
    private TextView activity_worker_qiangdanlist_t2;// 工作项目类别
    List<String> data = new ArrayList<String>();
    private PickView minute_pv;
    private TextView phoneNumber;
    private String sn;
    private TextView bar_title_tv;
    private PubSelectedImgsAdapter pubSelectedImgsAdapter;
    private ArrayList<String> mSelectPath;
    private View parentView;
    private static final int REQUEST_IMAGE = 60;
    private List<Object> imgArr1 = new ArrayList<Object>();
    private CompletedConstructionPhotoAdapter gridAdapter1 = null;
    private ArrayList<String> mSelectPath1;// 照片
    /**
     * Order returned by the server; it stays null until the request in requireWeb succeeds, which
     * is why every click handler checks it first.
     */
    private ShopOrderItem soi;
    private ImageView call_phone_iv;// 打电话

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parentView = getLayoutInflater().inflate(
                R.layout.activity_paid_details2, null);
        setContentView(parentView);
        // getDataFromIntent must run before requireWeb because the request sends sn; with no
        // intent or no extra, sn stays null.
        getDataFromIntent();
        initView();
        requireWeb();

    }

    private void getDataFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // The key "sn_key" is the same one the extra-time button uses when it starts
            // WorkingHourActivity.
            sn = intent.getStringExtra("sn_key");
        }
    }

    private void initView() {
        order_sn_tv = $(R.id.order_sn_tv);
        OrderTipCash = (TextView) findViewById(R.id.OrderTipCash3);
        ex_godoor_tv = (TextView) findViewById(R.id.ex_godoor_tv);
        ServiceTime = (TextView) findViewById(R.id.ServiceTime3);
        conteant = (TextView) findViewById(R.id.conteant);
        // 用户地址
        OrderAddress = (TextView) findViewById(R.id.OrderAddress);
        OrderAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (soi == null) {
                    return;
                }
                // Coordinates come from the loaded order, and the map opens only when
                // LatLngUtil.isAllZero reports false for them; otherwise the tap does nothing.
                LatLng latLng = new LatLng(soi.getOrderLat(), soi.getOrderLng());
                if(!LatLngUtil.isAllZero(latLng)) {
                    Intent intent = new Intent(ConfirmedDetailActivity.this, AMapActivity.class);
                    // AMapActivity receives the point under the "amap_lat_lng" key.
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
        // 加时
        increase_job_btn = (Button) findViewById(R.id.increase_job_btn);
        increase_job_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (soi == null) {
                    return;
                }
                Intent intent = new Intent(ConfirmedDetailActivity.this, WorkingHourActivity.class);
                // Passes the serial taken from soi rather than the sn extra, under the same
                // "sn_key" name.
                intent.putExtra("sn_key", soi.getSN());
                // Request code 112 is not checked on return: onActivityResult finishes this screen
                // for any RESULT_OK.
                startActivityForResult(intent, 112);
            }
        });
        // 打电话
        call_phone_iv = (ImageView) findViewById(R.id.call_phone_iv);
        call_phone_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // canCallPhone() from the base activity must also allow the call; ACTION_CALL
                // places the call directly instead of only opening the dialer.
                if (soi == null || !canCallPhone()) {
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + soi.getOrderTelephone()));
                startActivity(intent);
            }
        });

        bar_title_tv = (TextView) findViewById(R.id.bar_title_tv);
        bar_title_tv.setText("已确认订单");
        top_back_btn = (ImageButton) findViewById(R.id.top_back_btn);
        top_back_btn.setVisibility(View.VISIBLE);
        top_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void requireWeb() {
        // Sends the shop's stored serial and password together with the order serial and the
        // action "ShopOrderItem"; the order comes back in the response's "item" object.
        RequestParams data = new RequestParams();
        data.put("shopsn", SharedPreferencesTools.getSN(this));
        data.put("password", SharedPreferencesTools.getPassword(this));
        data.put("sn", sn);
        data.put("action", "ShopOrderItem");

        HttpUtils.post("https://www.app-backend.example/appservice/Order.aspx", this, data, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject data) {
                // fastjson maps the "item" object onto ShopOrderItem; from here on the click
                // handlers can act.
                soi = com.alibaba.fastjson.JSONObject.parseObject(data.optJSONObject("item").toString(), ShopOrderItem.class);
                Picasso.with(ConfirmedDetailActivity.this).load("http://www.app-backend.example/" + soi.getUserLogo())
                        .placeholder(R.mipmap.ch_photo).error(R.mipmap.ch_photo).into(activity_worker_qiangdanlist_image1);
                activity_worker_qiangdanlist_t1.setText(soi.getUserName());
                activity_worker_qiangdanlist_t2.setText(soi.getGoodsClassName());
                OrderAddress.setText(soi.getOrderAddress());
                // The cast binds before the division, so the distance is first truncated and then
                // integer-divided: 2750.6 becomes 2750, then 2 km, and anything under 1000 shows 0
                // km.
                activity_worker_qiangdanlist_t3.setText("距离 " + String.valueOf((int) soi.getDistanceToUser() / 1000) + "km");
                // The creation time is turned into a string and handed to PrettyTimeUtil, which
                // renders it relative to now.
                activity_worker_qiangdanlist_t7.setText(PrettyTimeUtil.timeBeforeNow("" + soi.getCreateTime()));
                // Tip and visit fees are cut to whole numbers by the int cast, so 35.8 shows as
                // 35.
                OrderTipCash.setText("" + (int) soi.getOrderTipCash());
                ex_godoor_tv.setText("" + (int) soi.getOrderSendCash());
                ServiceTime.setText(String.valueOf(soi.getServiceTime()));
                conteant.setText(soi.getOrderContent());
                order_sn_tv.setText(soi.getOrderNum());
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            finish();
        }
    }
}
