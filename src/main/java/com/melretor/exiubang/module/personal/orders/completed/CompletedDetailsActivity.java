/*
 * Shows one completed order. onCreate reads the order serial from the launching intent, binds the
 * views and the photo grid's click handler, then sends two independent POST requests with the
 * shop's stored credentials. The first fetches the order item and its image list, fills the text
 * views through updateUI and installs CompletedPhotoAdapter on the grid; the second collects image
 * file paths into imgArr1. The parsed order in soi and the image list in orderImgEntities stay
 * null until the first response arrives, so the address, phone and grid handlers all depend on it.
 */
package com.melretor.exiubang.module.personal.orders.completed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.amap.api.maps2d.model.LatLng;
import com.melretor.exiubang.EActivity;
import com.melretor.exiubang.R;
import com.melretor.exiubang.external.amap.AMapActivity;
import com.melretor.exiubang.model.OrderImgEntity;
import com.melretor.exiubang.model.OrderImgList;
import com.melretor.exiubang.model.ShopOrderItem;
import com.melretor.exiubang.module.personal.gallery.ViewPagerGalleryActivity;
import com.melretor.exiubang.photos.adapters.PubSelectedImgsAdapter;
import com.melretor.exiubang.util.LatLngUtil;
import com.melretor.exiubang.util.PrettyTimeUtil;
import com.melretor.exiubang.util.SharedPreferencesTools;
import com.melretor.exiubang.util.http.HttpUtils;
import com.melretor.exiubang.util.http.JsonResponseHandler;
import com.melretor.mframework.http.RequestParams;
import com.melretor.mframework.widget.RoundImageView;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 已完成订单详情页
 * 
 */
public class CompletedDetailsActivity extends EActivity {

	private TextView activity_worker_qiangdanlist_t1; // 姓名
	private TextView activity_worker_qiangdanlist_t2; // 分类
	private RoundImageView activity_worker_qiangdanlist_image1; // 头像
	private TextView activity_worker_qiangdanlist_t7; // 时间
	private TextView activity_worker_qiangdanlist_t3; // 距离
	private TextView bar_title_tv;
	/**
	 * Null until the ShopOrderItem response is parsed; the address and call handlers return early
	 * while it is null.
	 */
	private ShopOrderItem soi;
	private TextView OrderGoodsCash;
	private TextView OrderSendCash;
	private TextView OrderTipCash;

	/**
	 * Order serial taken from the intent and sent as "sn" by both requests, so it must be set
	 * before they are issued.
	 */
	private String sn;
	private ImageButton top_back_btn;// 返回按钮
	private TextView conteant3;// 文字描述
	private TextView ServiceTime; // 服务时间
	private TextView OrderAddress;// 地址
	private ImageView call_phone_iv;// 拨打电话按钮
	private TextView phoneNumber;// 电话号码
	private View parentView;

	// 还没有用到 以下
	private View myview;
	private GridView gridView;
	public static Bitmap bitmip;
	private static final int REQUEST_IMAGE = 60;

	List<String> data = new ArrayList<String>();
	private CompletedPhotoAdapter completedPhotoAdapter;
	private GridView grid;
	private CompletedConstructionPhotoAdapter gridAdapter1;

	private GridView grid1;
	private List<String> imgArr1 = new ArrayList<String>();
	/**
	 * Assigned only in the item response, just before the grid gets its adapter, so a grid click
	 * always finds it filled.
	 */
	private List<OrderImgEntity> orderImgEntities;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		parentView = getLayoutInflater().inflate(
				R.layout.activity_completed_details, null);
		setContentView(parentView);

		// The order matters: sn must come from the intent before the requests go out, and initView
		// and initAdapter must bind the views and grid1 before any response writes to them.
		getDataFromIntent();

		initView();

		initAdapter();

		requireWeb();// 接受服务器返回的数据

		requestPhotos();

	}

	/**
	 * 从另一个Activity拿数据
	 */
	private void getDataFromIntent() {
		Intent intent = getIntent();

		if (intent != null) {
			// Left null when the intent carries no "sn_key" extra.
			sn = intent.getStringExtra("sn_key");
		}

	}

	private void initAdapter() {

		grid1 = (GridView) findViewById(R.id.grid3);

		// Hands the whole image list and the tapped index to the gallery, which opens at that
		// photo; for example, tapping the third cell sends position 2.
		grid1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent(CompletedDetailsActivity.this,
						ViewPagerGalleryActivity.class);
				intent.putExtra("gallery_data_key",
						(Serializable) orderImgEntities);
				intent.putExtra("gallery_position_key", position);
				startActivity(intent);

			}
		});
	}

	PubSelectedImgsAdapter pubSelectedImgsAdapter;

	private void initView() {

		conteant3 = (TextView) findViewById(R.id.conteant3);

		OrderTipCash = (TextView) findViewById(R.id.OrderTipCash);
		OrderSendCash = (TextView) findViewById(R.id.OrderSendCash);
		OrderGoodsCash = (TextView) findViewById(R.id.OrderGoodsCash);

		ServiceTime = (TextView) findViewById(R.id.ServiceTime);

		OrderAddress = (TextView) findViewById(R.id.OrderAddress);

		OrderAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (soi == null) {
					return;
				}
				// Coordinates come straight from the loaded order; the map screen opens only when
				// LatLngUtil.isAllZero returns false for them, so the tap does nothing when it
				// returns true.
				LatLng latLng = new LatLng(soi.getOrderLat(), soi.getOrderLng());
				if (!LatLngUtil.isAllZero(latLng)) {
					Intent intent = new Intent(CompletedDetailsActivity.this,
							AMapActivity.class);
					intent.putExtra("amap_lat_lng", latLng);
					startActivity(intent);
				}
			}
		});

		phoneNumber = (TextView) findViewById(R.id.phoneNumber);

		activity_worker_qiangdanlist_t3 = (TextView) findViewById(R.id.activity_worker_qiangdanlist_t3);
		activity_worker_qiangdanlist_t7 = (TextView) findViewById(R.id.activity_worker_qiangdanlist_t7);
		activity_worker_qiangdanlist_image1 = (RoundImageView) findViewById(R.id.activity_worker_qiangdanlist_image1);
		activity_worker_qiangdanlist_t1 = (TextView) findViewById(R.id.activity_worker_qiangdanlist_t1);
		activity_worker_qiangdanlist_t2 = (TextView) findViewById(R.id.activity_worker_qiangdanlist_t2);

		call_phone_iv = (ImageView) this.findViewById(R.id.call_phone_iv);
		call_phone_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Also requires canCallPhone from EActivity to return true; ACTION_CALL then
				// places the call to the order's telephone number directly rather than opening the
				// dialer.
				if (soi == null || !canCallPhone()) {
					return;
				}

				String string_phoneNum = soi.getOrderTelephone();

				Intent intent = new Intent("android.intent.action.CALL", Uri
						.parse("tel:" + string_phoneNum));
				startActivity(intent);
			}
		});

		bar_title_tv = (TextView) findViewById(R.id.bar_title_tv);
		bar_title_tv.setText("已完成订单");

		top_back_btn = (ImageButton) findViewById(R.id.top_back_btn);
		top_back_btn.setVisibility(View.VISIBLE);
		top_back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				CompletedDetailsActivity.this.finish();

			}

		});

	}

	/**
	 * 这个方法是与服务器联网 之后需要设置 先把数据拿到现在的页面
	 */

	private void requireWeb() {
		RequestParams data = new RequestParams();
		data.put("shopsn", SharedPreferencesTools.getSN(this));
		data.put("password", SharedPreferencesTools.getPassword(this));
		data.put("sn", sn);
		data.put("action", "ShopOrderItem");

		// onSuccess uses fastjson to parse "item" into a ShopOrderItem and "orderimglist" into
		// OrderImgEntity objects, then builds the grid adapter from that list before updateUI
		// writes the text fields.
		HttpUtils.post("https://www.repairapp.example/appservice/Order.aspx", this, data,
				new JsonResponseHandler() {

					@Override
					public void onSuccess(JSONObject data) {
						soi = com.alibaba.fastjson.JSONObject.parseObject(data
								.optJSONObject("item").toString(),
								ShopOrderItem.class);

						orderImgEntities = com.alibaba.fastjson.JSONObject.parseArray(data
								.optJSONArray("orderimglist").toString(),
								OrderImgEntity.class);

						// The adapter is given CompletedPhotoViewHolder and the after_grid_item
						// layout; CompletedPhotoAdapter casts each holder to that class, so the
						// two must match.
						completedPhotoAdapter = new CompletedPhotoAdapter(
								CompletedDetailsActivity.this,
								orderImgEntities, R.layout.after_grid_item,
								CompletedPhotoViewHolder.class);

						grid1.setAdapter(completedPhotoAdapter);

						updateUI(soi);

					}

					@Override
					public void onFinished() {
						super.onFinished();
					}

				});

	}

	/*
	 * 设置数据到界面
	 */
	public void updateUI(ShopOrderItem soi) {

		// The avatar path from the order is appended to the site root; ch_photo shows while
		// loading and also if loading fails.
		Picasso.with(this).load("http://www.repairapp.example/" + soi.getUserLogo())
				.placeholder(R.mipmap.ch_photo).error(R.mipmap.ch_photo)
				.into(activity_worker_qiangdanlist_image1);

		activity_worker_qiangdanlist_t1.setText(soi.getUserName());
		activity_worker_qiangdanlist_t2.setText(soi.getGoodsClassName());
		OrderAddress.setText(soi.getOrderAddress());
		phoneNumber.setText(soi.getOrderTelephone());
		// The cast applies before the division, so the value is truncated twice: 2750.6 becomes
		// 2750, then 2750 / 1000 gives 2, shown as 距离 2km; any distance under 1000 shows 0km.
		activity_worker_qiangdanlist_t3.setText("距离 "
				+ String.valueOf((int) soi.getDistanceToUser() / 1000) + "km");
		// The creation time is turned into text by string concatenation before PrettyTimeUtil
		// formats it relative to now.
		activity_worker_qiangdanlist_t7.setText(PrettyTimeUtil
				.timeBeforeNow(soi.getCreateTime() + ""));

		// Cash amounts are cast to int, which drops the fraction: 12.9 is shown as 12.
		OrderTipCash.setText((int) soi.getOrderTipCash() + "");
		OrderSendCash.setText((int) soi.getOrderSendCash() + "");
		OrderGoodsCash.setText((int) soi.getOrderGoodsCash() + "");
		ServiceTime.setText(String.valueOf(soi.getServiceTime()));
		conteant3.setText(soi.getOrderContent());

	}

	private void requestPhotos() {
		RequestParams data = new RequestParams();
		data.put("shopsn", SharedPreferencesTools.getSN(this));
		data.put("password", SharedPreferencesTools.getPassword(this));
		data.put("sn", sn);
		data.put("action", "ShopOrder_GetImg");

		// Runs alongside requireWeb with the same credentials and serial but with action
		// ShopOrder_GetImg; neither request waits for the other.
		HttpUtils.post("https://www.repairapp.example/appservice/Order.aspx", this, data,
				new JsonResponseHandler() {

					public void onSuccess(JSONObject data) {

						// This local list named soi shadows the order field, so the order item
						// loaded by requireWeb is left untouched.
						List<OrderImgList> soi = JSONArray
								.parseArray(data.optJSONArray("orderimglist")
										.toString(), OrderImgList.class);

						if (soi.size() == 0) {

							imgArr1.add(String.valueOf(R.mipmap.empty_dingdan));
						} else
							for (int i = 0; i < soi.size(); i++) {
								OrderImgList orderImg = soi.get(i);

								imgArr1.add(orderImg.getFilePath());
							}

					}

					public void onFinished() {
						super.onFinished();
					}

				});

	}

}
