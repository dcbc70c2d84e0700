/*
 * Shows one order's details. The intent supplies a status title and an order number, the layout is
 * bound once, and a POST to the order service returns the order item and its image list, which
 * updateUI paints. updateGeneral fills the fields every status shares and resets widgets an
 * earlier order may have changed; updateSpecial then picks one status painter that overrides the
 * phone, colours, fees and images. Clicks route through onClick to the call, map and
 * add-working-hours actions, and all of them read orderItem from the response. onNewIntent lets
 * the same screen be reused: it refreshes the title and number and requests again.
 */
package com.melretor.exiubang.module.personal.orders;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.melretor.exiubang.EActivity;
import com.melretor.exiubang.R;
import com.melretor.exiubang.external.amap.AMapActivity;
import com.melretor.exiubang.model.OrderImgEntity;
import com.melretor.exiubang.model.ShopOrderItem;
import com.melretor.exiubang.module.personal.gallery.ViewPagerGalleryActivity;
import com.melretor.exiubang.module.personal.orders.confirmed.workinghour.WorkingHourActivity;
import com.melretor.exiubang.util.LatLngUtil;
import com.melretor.exiubang.util.MathUtil;
import com.melretor.exiubang.util.SharedPreferencesTools;
import com.melretor.exiubang.util.http.HttpUtils;
import com.melretor.exiubang.util.http.JsonResponseHandler;
import com.melretor.exiubang.viewholder.OrderWorkImageHolder;
import com.melretor.mframework.http.RequestParams;
import com.melretor.mframework.widget.RoundImageView;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Description: 订单详情页面.
 */
public class OrderDetailActivity extends EActivity {

	/** 列表项带过来的标题*/
	public static final String ORDER_DETAIL_TITLE = "detail_title";

	/** 返回按钮*/
	private ImageButton top_back_btn;

	/** 顶部标题*/
	private TextView bar_title_tv;

	/** 状态线*/
	private View status_line_v;

	/** 服务类型 */
	private RoundImageView detail_order_type_riv;

	/** 订单服务类型*/
	private TextView order_detail_name_tv;

	/** 订单sn码*/
	private TextView order_detail_sn_tv;

	/** 订单状态*/
	private TextView order_status_name_tv;

	/** 订单创建时间*/
	private TextView order_detail_create_time_tv;

	/** 预约师傅 */
	private TextView order_detail_service_maker_tv;

	/** 拨打电话:1XXXXXXXXX */
	private TextView order_detail_phone_tv;

	/** 拨打电话按钮图片*/
	private ImageView order_detail_make_call_iv;

	/** 服务时间 */
	private TextView order_detail_service_time_tv;

	/** 服务地址*/
	private TextView order_detail_service_address_tv;

	/** 用户预约附加的信息*/
	private TextView order_detail_service_content_tv;

	/** 小费 */
	private TextView order_detail_tips_tv;

	/** 上门费 */
	private TextView order_detail_service_cash_tv;

	/** 工时费*/
	private TextView order_detail_work_fee_tv;

	/** 总计 */
	private TextView order_detail_total_tv;

	/** 订单图片 */
	private LinearLayout work_images_ll;

	/** 界面订单，数据将加载到界面上*/
	private ShopOrderItem orderItem;

	/** 总计布局 */
	private LinearLayout total_ll;

	/** 订单详情中的图片区域*/
	private GridView work_image_gv;

	/** 手动添加工时*/
	private Button order_detail_add_btn;

	/** 列表传递过来的标题将加载到界面上*/
	private String title = "";

	/** 定义用于传递给工时对象的订单编号*/
	private String sn;

	/** 添加工时的请求码*/
	private final int RQUESET_CODE_WORK_HOUR = 0x111;

	/** 订单类型的适配器*/
	private OrderWorkImageAdapter adapter;

	/** 订单的图片列表*/
	private List<OrderImgEntity> orderImgEntities;

	/** 从服务器获取的图片数据*/
	private List<OrderImgEntity> temp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		// Order matters: initCommon shows the title read here, and requestOrderDetail sends the sn
		// read here.
		getDataFromIntent();
		initView();
		// Runs last so the response callback finds every view already bound.
		requestOrderDetail();
	}

	private void getDataFromIntent() {
		Intent intent = getIntent();
		// A missing title makes the header read "null订单", because string concatenation turns null
		// into that text.
		title = intent.getStringExtra(ORDER_DETAIL_TITLE);
		// The same "sn_key" key is used when the number is passed on to WorkingHourActivity.
		sn = intent.getStringExtra("sn_key");
	}

	private void initView() {
		initCommon();
		initBody();
	}

	private void initCommon() {
		top_back_btn = $(R.id.top_back_btn);
		top_back_btn.setVisibility(View.VISIBLE);
		top_back_btn.setOnClickListener(this);
		bar_title_tv = $(R.id.bar_title_tv);
		bar_title_tv.setText(title + "订单");
	}

	private void initBody() {
		total_ll = $(R.id.total_ll);
		status_line_v = $(R.id.status_line_v);
		detail_order_type_riv = $(R.id.detail_order_type_riv);
		order_detail_name_tv = $(R.id.order_detail_name_tv);
		order_detail_sn_tv = $(R.id.order_detail_sn_tv);
		order_status_name_tv = $(R.id.order_status_name_tv);
		order_detail_create_time_tv = $(R.id.order_detail_create_time_tv);
		order_detail_service_maker_tv = $(R.id.order_detail_service_maker_tv);
		order_detail_phone_tv = $(R.id.order_detail_phone_tv);
		order_detail_make_call_iv = $(R.id.order_detail_make_call_iv);
		order_detail_make_call_iv.setOnClickListener(this);
		order_detail_service_time_tv = $(R.id.order_detail_service_time_tv);
		order_detail_service_address_tv = $(R.id.order_detail_service_address_tv);
		order_detail_service_address_tv.setOnClickListener(this);
		order_detail_service_content_tv = $(R.id.order_detail_service_content_tv);
		order_detail_tips_tv = $(R.id.order_detail_tips_tv);
		order_detail_service_cash_tv = $(R.id.order_detail_service_cash_tv);
		order_detail_work_fee_tv = $(R.id.order_detail_work_fee_tv);
		order_detail_work_fee_tv.setClickable(false);
		order_detail_total_tv = $(R.id.order_detail_total_tv);

		// 订单图片
		work_images_ll = $(R.id.work_images_ll);
		work_image_gv = $(R.id.work_image_gv);
		// The same list object is given to the adapter and later sent to the gallery when a cell
		// is tapped.
		orderImgEntities = new ArrayList<>();
		adapter = new OrderWorkImageAdapter(this,
				orderImgEntities, R.layout.item_order_detail_work_images, OrderWorkImageHolder.class);
		work_image_gv.setAdapter(adapter);
		work_image_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(OrderDetailActivity.this, ViewPagerGalleryActivity.class);
				// The cast holds because orderImgEntities is the ArrayList created in initBody,
				// and ArrayList is Serializable. The tapped grid position becomes the gallery's
				// starting page.
				intent.putExtra(ViewPagerGalleryActivity.KEY_GALLERY_DATA, (Serializable) orderImgEntities);
				intent.putExtra(ViewPagerGalleryActivity.KEY_GALLERY_POSITION, position);
				startActivity(intent);
			}
		});

		order_detail_add_btn = $(R.id.order_detail_add_btn);
		order_detail_add_btn.setOnClickListener(this);
	}

	/*<------------------------------ 网络数据申请区----------------------------->*/

	/**
	 * description: 获取数据.
	 */
	private void requestOrderDetail() {
		RequestParams data = new RequestParams();
		// Every request carries the shop number and password kept through SharedPreferencesTools,
		// while sn selects the order.
		data.put("shopsn", SharedPreferencesTools.getSN(this));
		data.put("password", SharedPreferencesTools.getPassword(this));
		data.put("sn", sn);
		data.put("action", "ShopOrderItem");
		HttpUtils.post("https://www.repairs.example/appservice/Order.aspx", this, data, new JsonResponseHandler() {
			@Override
			public void onSuccess(JSONObject data) {
				// fastjson parses the text of the org.json objects: "item" becomes the
				// ShopOrderItem and "orderimglist" becomes the image list.
				orderItem = com.alibaba.fastjson.JSONObject.parseObject(data.optJSONObject("item").toString(), ShopOrderItem.class);
				temp = 	com.alibaba.fastjson.JSONObject.parseArray(data.optJSONArray("orderimglist").toString(), OrderImgEntity.class);
				// Shows the image area only for a non-empty list; the status painters may hide it
				// again or show it regardless.
				if (temp != null && temp.size() != 0) {
					work_images_ll.setVisibility(View.VISIBLE);
				}
				// orderItem and temp must both be set before this call, because every painter
				// reads them.
				updateUI();
			}
		});
	}

	/*<-------------------------- 更新界面文本视图 --------------------------->*/

	private void updateUI() {
		// The general pass runs first and the status pass second, because the status painter
		// overrides texts and visibilities that the general pass resets. Swapping the two calls
		// would undo the status view.
		updateGeneral();
		updateSpecial();

	}

	/**
	 * description: 更新普通信息.
	 */
	private void updateGeneral() {
		// Restores the defaults that confirmedUI, canceledUI and unconfirmedUI change, so a reused
		// screen does not keep the previous order's state.
		order_detail_work_fee_tv.setVisibility(View.VISIBLE);
		order_detail_add_btn.setVisibility(View.GONE);
		// 新的 intent 重新加载时，不留上一单隐藏的电话图标和图片
		order_detail_make_call_iv.setVisibility(View.VISIBLE);
		// Empties the image grid before a status painter adds this order's images.
		adapter.clear();
		// 服务类型icon
		Picasso.with(this).load("http://www.repairs.example/" + orderItem.getGoodsClassLogo()).into(detail_order_type_riv);
		// 服务类型名称
		order_detail_name_tv.setText(orderItem.getGoodsClassName());
		// 订单编号
		order_detail_sn_tv.setText("No." + orderItem.getOrderNum());
		// Keeps the first 16 characters of the creation time; the server string must be at least
		// that long, or substring throws.
		String time = orderItem.getCreateTime().substring(0, 16);
		order_detail_create_time_tv.setText(time);
		// Prefixing "" turns the value into a String, so a null shows as the text "null".
		order_detail_service_maker_tv.setText("" + orderItem.getUserName());

		order_detail_service_time_tv.setText("" + orderItem.getServiceTime());

		order_detail_service_address_tv.setText("" + orderItem.getOrderAddress());

		order_detail_service_content_tv.setText("" + orderItem.getOrderContent());

		order_detail_tips_tv.setText(MathUtil.getFloat2Decimal(orderItem.getOrderTipCash())+"元");

		order_detail_service_cash_tv.setText(MathUtil.getFloat2Decimal(orderItem.getOrderSendCash())+"元");

		// The total row appears only when the list title is "已完成", although unpaidUI shows it
		// again whatever the title.
		total_ll.setVisibility(View.GONE);
		if("已完成".equals(title)){
			total_ll.setVisibility(View.VISIBLE);
		}
		// Uses the server's total by default; unconfirmedUI replaces it with its own sum.
		String total = MathUtil.getFloat2Decimal(orderItem.getOrderTotalCash())+"元";
		order_detail_total_tv.setText(total);
	}

	private void updateSpecial() {
		// CANCELED and TIMEOUT share one painter; every other status has its own.
		switch (orderItem.getOrderEnumStatus()) {
			case COMPLETED:
				completedUI();
				break;
			case CANCELED:
			case TIMEOUT:
				canceledUI();
				break;
			case UNCONFIRMED:
				unconfirmedUI();
				break;
			case UNPAID:
				unpaidUI();
				break;
			case CONFIRMED:
				confirmedUI();
				break;
		}
	}

	/**
	 * Completed orders show the real phone number, show the goods cash as the working-hour fee,
	 * and fill the image grid from temp.
	 */
	private void completedUI(){
		// 状态线
		status_line_v.setBackgroundResource(R.drawable.shape_order_status_line_completed);
		// 拨打电话
		order_detail_phone_tv.setText("" + orderItem.getOrderTelephone());
		order_detail_make_call_iv.setClickable(true);
		// 订单状态
		order_status_name_tv.setText(title);
		order_status_name_tv.setTextColor(getResources().getColor(R.color.completed_flag_color));
		// 工时费
		String fee_work = MathUtil.getFloat2Decimal(orderItem.getOrderGoodsCash())+"元";
		order_detail_work_fee_tv.setText(fee_work);
		work_images_ll.setVisibility(View.VISIBLE);
		// temp always holds the list from the latest response.
		adapter.addAll(temp);
	}

	/**
	 * Unconfirmed orders mask the phone number and hide the call icon with INVISIBLE, which keeps
	 * its space in the layout. The image area is hidden.
	 */
	private void unconfirmedUI(){
		// 状态线
		status_line_v.setBackgroundResource(R.drawable.shape_order_status_line_unconfirmed);

		order_detail_phone_tv.setText("**********");
		order_detail_make_call_iv.setVisibility(View.INVISIBLE);
		order_detail_make_call_iv.setClickable(false);
		// 订单状态
		order_status_name_tv.setText(title);
		order_status_name_tv.setTextColor(getResources().getColor(R.color.unconfirmed_flag_color));
		// 工时费
		String fee_work = MathUtil.getFloat2Decimal(orderItem.getOrderGoodsCash())+"元";
		order_detail_work_fee_tv.setText(fee_work);
		// 总计
		float fee_total = orderItem.getOrderTipCash() + orderItem.getOrderSendCash() + orderItem.getOrderGoodsCash();
		String total = MathUtil.getFloat2Decimal(fee_total)+"元";
		order_detail_total_tv.setText(total);
		work_images_ll.setVisibility(View.GONE);
	}

	private void unpaidUI(){
		// Shows the total row whatever the title, overriding updateGeneral.
		total_ll.setVisibility(View.VISIBLE);
		// 状态线
		status_line_v.setBackgroundResource(R.drawable.shape_order_status_line_unpaid);
		// 拨打电话
		order_detail_phone_tv.setText("" + orderItem.getOrderTelephone());
		order_detail_make_call_iv.setClickable(true);
		// 订单状态
		order_status_name_tv.setText(title);
		order_status_name_tv.setTextColor(getResources().getColor(R.color.unpaid_flag_color));
		// 工时费
		String fee_work = MathUtil.getFloat2Decimal(orderItem.getOrderGoodsCash())+"元";
		order_detail_work_fee_tv.setText(fee_work);
		// Fills the grid but does not force the area visible; onSuccess shows it only when temp
		// has entries.
		adapter.addAll(temp);
	}

	/**
	 * Confirmed orders hide the working-hour fee and show the add button, which opens
	 * WorkingHourActivity. No images are added to the grid.
	 */
	private void confirmedUI(){
		// 状态线
		status_line_v.setBackgroundResource(R.drawable.shape_order_status_line_confirmed);
		// 拨打电话
		order_detail_phone_tv.setText("" + orderItem.getOrderTelephone());
		order_detail_make_call_iv.setClickable(true);
		// 订单状态
		order_status_name_tv.setText(title);
		order_status_name_tv.setTextColor(getResources().getColor(R.color.confirmed_flag_color));
		// 工时费
		order_detail_work_fee_tv.setVisibility(View.GONE);
		// 添加工时
		order_detail_add_btn.setVisibility(View.VISIBLE);
	}

	/**
	 * Cancelled and timed-out orders mask the phone number and hide the call icon like unconfirmed
	 * ones. They leave the image area as onSuccess set it and add no images.
	 */
	private void canceledUI(){
		// 状态线
		status_line_v.setBackgroundResource(R.drawable.shape_order_status_line_canceled);

		order_detail_phone_tv.setText("**********");
		order_detail_make_call_iv.setVisibility(View.INVISIBLE);
		order_detail_make_call_iv.setClickable(false);
		// 订单状态
		order_status_name_tv.setText(title);
		order_status_name_tv.setTextColor(getResources().getColor(R.color.canceled_flag_color));
		// 工时费
		String fee_work = MathUtil.getFloat2Decimal(orderItem.getOrderGoodsCash())+"元";
		order_detail_work_fee_tv.setText(fee_work);
	}


	/*<------------------------------ 事件响应区 ----------------------------->*/

	/**
	 * description: 拨打电话
	 */
	private void makeCall() {
		// orderItem stays null until the first response arrives, so an early tap does nothing.
		// canCallPhone, from EActivity, can also stop the call.
		if (orderItem == null || !canCallPhone()) {
			return;
		}
		// ACTION_CALL places the call directly rather than opening the dialer, using the number
		// from the response.
		Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + orderItem.getOrderTelephone()));
		startActivity(intent);
	}

	/**
	 * description: 进行工时添加页面的响应.
	 */
	private void jumpToWorkHour(){
		Intent intent = new Intent(OrderDetailActivity.this, WorkingHourActivity.class);
		// Passes the order number from the response, not the one from the intent.
		intent.putExtra("sn_key", orderItem.getSN());
		// The request code lets onActivityResult recognise this return.
		startActivityForResult(intent, RQUESET_CODE_WORK_HOUR);
	}

	/**
	 * 界面响应，跳转到amap中去.
	 */
	private void jumpToAMap() {
		// There is nothing to show before the response arrives.
		if (orderItem == null) {
			return;
		}
		LatLng latLng = new LatLng(orderItem.getOrderLat(), orderItem.getOrderLng());
		// Opens the map only when LatLngUtil.isAllZero returns false for the order's point.
		if (!LatLngUtil.isAllZero(latLng)) {
			Intent intent = new Intent(OrderDetailActivity.this, AMapActivity.class);
			intent.putExtra("amap_lat_lng", latLng);
			startActivity(intent);
		}

	}

	@Override
	public void onClick(View v) {
		// The back button, call icon, address text and add button all registered this activity as
		// their listener in initCommon and initBody.
		switch (v.getId()) {
			case R.id.top_back_btn:
				finish();
				break;
			case R.id.order_detail_make_call_iv:
				makeCall();
				break;
			case R.id.order_detail_service_address_tv:
				jumpToAMap();
				break;
			case R.id.order_detail_add_btn:
				jumpToWorkHour();
				break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// getIntent keeps returning the first intent unless setIntent is called, so the new extras
		// are copied into the fields directly before requesting again.
		title = intent.getStringExtra(ORDER_DETAIL_TITLE);
		sn = intent.getStringExtra("sn_key");
		bar_title_tv.setText(title + "订单");
		requestOrderDetail();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 添加工时成功后关闭本页面
		if(resultCode == RESULT_OK){
			switch (requestCode) {
				case RQUESET_CODE_WORK_HOUR:
					finish();
					break;
			}
		}
	}
}
