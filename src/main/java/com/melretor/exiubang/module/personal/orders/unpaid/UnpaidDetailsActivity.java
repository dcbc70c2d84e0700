/*
 * Screen that shows one unpaid order. It reads the order serial from the launching intent, wires
 * up the views, then posts one request carrying the stored shop credentials and that serial. The
 * success callback parses the order item and its photo list, binds the photos to the grid and
 * fills the text fields. The address, phone and photo click handlers all read state that only that
 * callback sets, so clicks before the reply arrives do nothing or open an empty gallery.
 */
package com.melretor.exiubang.module.personal.orders.unpaid;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.melretor.exiubang.util.SharedPreferencesTools;
import com.melretor.exiubang.util.http.HttpUtils;
import com.melretor.exiubang.util.http.JsonResponseHandler;
import com.melretor.mframework.http.RequestParams;
import com.melretor.mframework.widget.PickView;
import com.melretor.mframework.widget.RoundImageView;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UnpaidDetailsActivity extends EActivity{
	private TextView bar_title_tv;
	private ImageButton top_back_btn;
	public static Bitmap bitmip;
	private ArrayList<String> mSelectPath;
//拍照的popupWindow
	private Button item_popupwindows_camera, item_popupwindows_Photo;
	private View myview;

	private ImageView imageView;

	private GridView gridView;

	private static final int REQUEST_IMAGE = 60;
	private ArrayList<String> mSelectPath1;
	PubSelectedImgsAdapter pubSelectedImgsAdapter;
	private Button go_next;
	private PickView minute_pv;

	private TextView activity_worker_qiangdanlist_t1;
	private TextView activity_worker_qiangdanlist_t2;
	private TextView activity_worker_qiangdanlist_t3;
	private TextView activity_worker_qiangdanlist_t7;
	private RoundImageView activity_worker_qiangdanlist_image1;
	private TextView OrderAddress;
	private TextView OrderContent2;
	private TextView OrderGoodsCash1;
	private TextView OrderSendCash1;
	private TextView OrderTipCash1;
	private TextView ServiceTime1;
	private TextView phoneNumber;
	private ImageView call_phone_iv;
	private GridView grid;
	private UnpaidConstructionPhotoAdapter gridAdapter = null;

	private ShopOrderItem shopOrderItem;
	private String sn;
	private View parentView;
	private TextView order_sn_tv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The inflated root is kept in parentView as well as being set as the content view.
		parentView = getLayoutInflater().inflate(R.layout.activity_paid_details, null);
		setContentView(parentView);

		// Order matters: sn must be read before requestDetail sends it, and the views must be
		// looked up before the callback writes into them.
		getDataFromIntent();
		initView();
		requestDetail();

	}

   /**
    * sn stays null when the intent carries no "sn_key" extra, and that null is then sent as the
    * request's sn field.
    */
   private void getDataFromIntent(){
	   Intent intent = getIntent();
	   if(intent != null){
           sn = intent.getStringExtra("sn_key");
	   }
   }

	private void initView(){
		initCommon();
		initBody();
	}

	private void initCommon() {
		bar_title_tv = (TextView) findViewById(R.id.bar_title_tv);
		bar_title_tv.setText(R.string.unpaid_title);
		top_back_btn = (ImageButton) findViewById(R.id.top_back_btn);
		top_back_btn.setVisibility(View.VISIBLE);
		top_back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initBody(){
		order_sn_tv = $(R.id.order_sn_tv);
		OrderContent2 = (TextView)findViewById(R.id.OrderContent2);
		OrderTipCash1 = (TextView)findViewById(R.id.OrderTipCash1);
		OrderSendCash1 = (TextView)findViewById(R.id.OrderSendCash1);
		OrderGoodsCash1 = (TextView)findViewById(R.id.OrderGoodsCash1);
		ServiceTime1 = (TextView)findViewById(R.id.ServiceTime1);
		OrderAddress = (TextView)findViewById(R.id.OrderAddress);
		OrderAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// shopOrderItem is null until requestDetail succeeds, so taps before that are
				// ignored.
				if(shopOrderItem == null) {
					return;
				}
				LatLng latLng = new LatLng(shopOrderItem.getOrderLat(), shopOrderItem.getOrderLng());
				// The map screen opens only when LatLngUtil.isAllZero returns false for the
				// order's coordinates; otherwise the tap has no effect.
				if(!LatLngUtil.isAllZero(latLng)){
					Intent intent = new Intent(UnpaidDetailsActivity.this, AMapActivity.class);
					intent.putExtra("amap_lat_lng", latLng);
					startActivity(intent);
				}
			}
		});
		phoneNumber = (TextView)findViewById(R.id.phoneNumber);
		activity_worker_qiangdanlist_t3 = (TextView)findViewById(R.id.activity_worker_qiangdanlist_t3);
		activity_worker_qiangdanlist_t7 = (TextView)findViewById(R.id.activity_worker_qiangdanlist_t7);
		activity_worker_qiangdanlist_image1 = (RoundImageView)findViewById(R.id.activity_worker_qiangdanlist_image1);
		activity_worker_qiangdanlist_t1 = (TextView)findViewById(R.id.activity_worker_qiangdanlist_t1);
		activity_worker_qiangdanlist_t2 = (TextView)findViewById(R.id.activity_worker_qiangdanlist_t2);
		call_phone_iv = (ImageView)findViewById(R.id.call_phone_iv);
		call_phone_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The call is placed only when an order is loaded and canCallPhone() returns true;
				// the number used is the order telephone shown in phoneNumber.
				if(shopOrderItem!=null && canCallPhone()) {
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + shopOrderItem.getOrderTelephone()));
					startActivity(intent);
				}
			}
		});
		grid = (GridView) findViewById(R.id.grid);


		// The gallery receives the whole photo list plus the tapped index, so it can open on that
		// photo and page through the rest.
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent goToGallery = new Intent(UnpaidDetailsActivity.this, ViewPagerGalleryActivity.class);
				goToGallery.putExtra("gallery_data_key", (Serializable)orderImgEntities);
				goToGallery.putExtra("gallery_position_key",position);
				startActivity(goToGallery);
			}
		});
	}


	/**
	 * Sends the shop serial and password from SharedPreferencesTools together with this order's
	 * sn, under the action "ShopOrderItem".
	 */
	private void requestDetail() {
		RequestParams data = new RequestParams();
		data.put("shopsn", SharedPreferencesTools.getSN(this));
		data.put("password", SharedPreferencesTools.getPassword(this));
		data.put("sn", sn);
		data.put("action", "ShopOrderItem");
		HttpUtils.post("https://www.repairs.example/appservice/Order.aspx", this, data, new JsonResponseHandler() {
			@Override
			public void onSuccess(JSONObject data) {
				// fastjson maps the "item" object onto ShopOrderItem, and every field set below
				// comes from this one object.
				shopOrderItem = com.alibaba.fastjson.JSONObject.parseObject(
						data.optJSONObject("item").toString(),
						ShopOrderItem.class);
                // Replaces the field's initial empty list, so the gallery click handler now passes
                // the loaded photos.
                orderImgEntities = com.alibaba.fastjson.JSONObject.parseArray(
						data.optJSONArray("orderimglist").toString(),
						OrderImgEntity.class);
                // A new adapter is made on every successful reply, bound to the freshly parsed
                // list.
                gridAdapter = new UnpaidConstructionPhotoAdapter(UnpaidDetailsActivity.this, orderImgEntities);
				grid.setAdapter(gridAdapter);
				gridAdapter.notifyDataSetChanged();
				// The same placeholder image is shown while the user logo loads and kept if the
				// load fails.
				Picasso.with(UnpaidDetailsActivity.this).load("http://www.repairs.example/" + shopOrderItem.getUserLogo()).placeholder(R.mipmap.ch_photo).error(R.mipmap.ch_photo).into(activity_worker_qiangdanlist_image1);
				activity_worker_qiangdanlist_t1.setText(shopOrderItem.getUserName());
				activity_worker_qiangdanlist_t2.setText(shopOrderItem.getGoodsClassName());
				OrderAddress.setText(shopOrderItem.getOrderAddress());
				phoneNumber.setText(shopOrderItem.getOrderTelephone());

				// The cast applies to the distance before the integer division, so 2500.7 becomes
				// 2500, then 2, and the text reads "距离 2km"; anything under 1000 shows as 0km.
				activity_worker_qiangdanlist_t3.setText("距离 "+ String.valueOf((int)shopOrderItem.getDistanceToUser()/1000)+"km");
				activity_worker_qiangdanlist_t7.setText(shopOrderItem.getCreateTime());
				// The cash amounts are cut to whole numbers, not rounded, so 12.9 is shown as
				// "12".
				OrderTipCash1.setText(""+(int)shopOrderItem.getOrderTipCash());
				OrderSendCash1.setText(""+(int)shopOrderItem.getOrderSendCash());
				OrderGoodsCash1.setText(""+(int)shopOrderItem.getOrderGoodsCash());
				ServiceTime1.setText(String.valueOf(shopOrderItem.getServiceTime()));
				OrderContent2.setText(shopOrderItem.getOrderContent());
				order_sn_tv.setText(shopOrderItem.getOrderNum());

			}

			@Override
			public void onFinished() {
				super.onFinished();
			}
		});
	}

  /**
   * Starts as an empty list so the gallery click handler always has a non-null list to pass.
   */
  private List<OrderImgEntity> orderImgEntities = new ArrayList<OrderImgEntity>();

	/**
	 *  获取施工图片
	 */
	private void getPhoto() {
		RequestParams data = new RequestParams();
		data.put("shopsn", SharedPreferencesTools.getSN(this));
		data.put("password", SharedPreferencesTools.getPassword(this));
		data.put("sn", sn);
		data.put("action", "ShopOrder_GetImg");
		HttpUtils.post("https://www.repairs.example/appservice/Order.aspx", this, data, new JsonResponseHandler() {
			@Override
			public void onSuccess(JSONObject data) {

				JSONArray.parseArray(
						data.optJSONArray("orderimglist").toString(),
						OrderImgList.class);
				gridAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFinished() {
				super.onFinished();
			}
		});
	}


    ArrayList<String> data = new ArrayList<String>();
}
