/*
 * Shows one order that the shop can try to grab, and lets the shop claim it. onCreate inflates the
 * layout, reads the order serial number and source from the Intent, binds the views, and then
 * posts a request that loads the order into them. If the loaded order's status is neither "10" nor
 * "30", a toast explains why and the screen closes. Otherwise the grab button posts the shop's
 * credentials, the serial number and an optional amount, and on success shows a commission popup
 * before leaving. The source string decides how the screen is left: "fast_order" restarts at the
 * splash screen and calls Manager.exit, while any other value just finishes.
 */
package com.melretor.exiubang.module.rushorder;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.melretor.exiubang.EActivity;
import com.melretor.exiubang.R;
import com.melretor.exiubang.external.amap.AMapActivity;
import com.melretor.exiubang.model.OrderImgEntity;
import com.melretor.exiubang.model.ShopOrderItem;
import com.melretor.exiubang.util.LatLngUtil;
import com.melretor.exiubang.util.MathUtil;
import com.melretor.exiubang.util.PrettyTimeUtil;
import com.melretor.exiubang.util.SharedPreferencesTools;
import com.melretor.exiubang.util.http.HttpUtils;
import com.melretor.exiubang.util.http.JsonResponseHandler;
import com.melretor.mframework.http.RequestParams;
import com.melretor.mframework.widget.RoundImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 抢单订单详情界面
 */
public class RushOrderDetailActivity extends EActivity
{
	/**
	 * Serial number of the order, read once from the Intent and sent with both the load request
	 * and the grab request; it stays null when the Intent lacks the extra.
	 */
	private String			orderSN;
	/**
	 * Source of the order. The starting value "common_order" survives only when getIntent returns
	 * null, because an Intent without the extra turns it into "fast_order".
	 */
	private String intentType = "common_order";

	/** 通过Intent传递过来的数据标识 (sortof：订单来源 ; sn：订单编号) */
	private final static String	INTENT_ORDER_SORTOF_KEY		= "ori_key";
	private final static String	INTENT_ORDER_SN_KEY			= "sn_key";

	private TextView			customer_name_tv;				// 用户名
	private TextView			order_job_type__tv;				// 工种
	private TextView			order_address_tv;				// 地址
	private TextView			order_distance_tv;				// 距离
	private TextView			order_time_tv;					// 订单时间
	private RoundImageView		order_type_riv;					// 工种图标
	private TextView			all_order_tips_tv;				// 总计小费 多少
	/**
	 * Order filled in by requireWeb; it stays null until that request succeeds, which is why the
	 * address click handler checks it.
	 */
	private ShopOrderItem		soi;
	private TextView			qiang_ServiceTime,qiang_OrderRemark;	// 服务时间、订单备注

	private TextView			bar_title_tv;
	private ImageButton			top_back_btn;
	/**
	 * Root of the inflated layout, kept so the success popup can be anchored to it.
	 */
	private View											parentView;
	private PopupWindow										pop;
	private EditText										avtivity_worker_new_edit;
	private Button										avtivity_worker_new_quickqiang;
    /** 订单的图片列表 */
    private List<OrderImgEntity>                            orderImgList;


	@Override protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		// Inflated by hand rather than by layout id so the root view can be kept in parentView.
		parentView = getLayoutInflater().inflate(R.layout.activity_rush_order_detail,
		                                         null);
		setContentView(parentView);
		// Must run before initView, because initCommon reads intentType to decide whether the back
		// button is shown.
		getDataFromIntent();
		initView();
		// Posted only after initBody has bound every view that onSuccess writes into.
		requireWeb();
	}

	private void getDataFromIntent()
	{
		Intent intent = getIntent();
		if (intent != null)
		{
			orderSN = intent.getStringExtra(INTENT_ORDER_SN_KEY);
			intentType = intent.getStringExtra(INTENT_ORDER_SORTOF_KEY);
			// A missing source extra is treated as a fast order, so both the back key and a
			// successful grab restart the app instead of only closing this screen.
			intentType = (intentType == null) ? "fast_order" : intentType;
		}
	}

	private void initView()
	{
		initCommon();
		initBody();
	}

	private void initCommon()
	{
		bar_title_tv = (TextView) findViewById(R.id.bar_title_tv);
		bar_title_tv.setText(R.string.rush_order_detail_title);

		top_back_btn = (ImageButton) findViewById(R.id.top_back_btn);

		// Only a common order gets a visible back button with a click handler; for any other
		// source the button keeps its layout state.
		if (intentType.equals("common_order"))
		{
			top_back_btn.setVisibility(View.VISIBLE);
			top_back_btn.setOnClickListener(new View.OnClickListener()
			{

				@Override public void onClick(View arg0)
				{
					finish();
				}
			});
		}
	}

	private void initBody()
	{
		qiang_ServiceTime = (TextView) findViewById(R.id.qiang_ServiceTime);
		qiang_OrderRemark = (TextView) findViewById(R.id.qiang_OrderRemark);
		order_address_tv = $(R.id.order_address_tv);
		order_address_tv.setOnClickListener(new View.OnClickListener()
		{

			@Override public void onClick(View view)
			{
				// Taps that come before the order has loaded are ignored.
				if (soi == null)
				{
					return;
				}
				LatLng latLng = new LatLng(soi.getOrderLat(), soi.getOrderLng());
				// A coordinate pair that is entirely zero is treated as no location, so no map
				// screen opens.
				if (!LatLngUtil.isAllZero(latLng))
				{
					Intent i = new Intent(RushOrderDetailActivity.this, AMapActivity.class);
					i.putExtra("amap_lat_lng", latLng);
					startActivity(i);
				}
			}
		});
		order_time_tv = $(R.id.order_time_tv);
		order_type_riv = $(R.id.order_type_riv);

		all_order_tips_tv = $(R.id.all_order_tips_tv);
		customer_name_tv = $(R.id.customer_name_tv);
		order_job_type__tv = $(R.id.order_job_type__tv);
		order_distance_tv = $(R.id.order_distance_tv);
		
		avtivity_worker_new_edit = (EditText) findViewById(R.id.avtivity_worker_new_edit);
		// Places the cursor after any preset text in the amount field.
		avtivity_worker_new_edit.setSelection(avtivity_worker_new_edit.getText().length());
		avtivity_worker_new_quickqiang = (Button) findViewById(R.id.avtivity_worker_new_quickqiang);
		avtivity_worker_new_quickqiang.setOnClickListener(new View.OnClickListener()
		{

			@Override public void onClick(View view)
			{
				// 请求网络
				postShopCash(); // 抢单功能
			}
		});

	}

	/**
	 * 通过订单sn,请求网络数据 填充数据
	 */
	private void requireWeb()
	{
		RequestParams params = new RequestParams();
		params.put("shopsn", SharedPreferencesTools.getSN(this));
		params.put("password", SharedPreferencesTools.getPassword(this));
		params.put("sn", orderSN);
		params.put("action","ShopOrderItem");
		HttpUtils.post("https://www.service-shop.example/appservice/Order.aspx", this, params, new JsonResponseHandler()
		{
			@Override public void onSuccess(JSONObject data)
			{

				// Converts the "item" object into a ShopOrderItem through its JSON text; every
				// successful load replaces soi.
				soi = com.alibaba.fastjson.JSONObject.parseObject(data.optJSONObject("item").toString(), ShopOrderItem.class);

				// Only status "10" or "30" counts as open. For example, status "20" with isInHand
				// true shows the already-rushed toast, and with isInHand false shows the disabled
				// toast.
				if (!(soi.getOrderStatus().equals("10")) && !(soi.getOrderStatus().equals("30")))
				{
					if(soi.isInHand()){
						showToast(R.string.order_already_rushed);
					}else {
						showToast(R.string.order_disabled);
					}
					// 比如被派或者取消订单，核对订单状态
					new Handler().postDelayed(new Runnable()
					{


						@Override
						public void run() {
							finish();
						}

					}, 500);


					// Returns before any view is filled; the posted Runnable closes the screen 500
					// ms later.
					return;
				}

                JSONArray arrImg = data.optJSONArray("orderimglist");
                orderImgList = com.alibaba.fastjson.JSONObject.parseArray(arrImg.toString(), OrderImgEntity.class);

				// The order's class logo path is appended to the server base address, and the
				// placeholder image is shown both while loading and on error.
				Picasso.with(RushOrderDetailActivity.this).load("http://www.service-shop.example/"+soi.getGoodsClassLogo()).placeholder(R.mipmap.ch_photo)
						.error(R.mipmap.ch_photo)
						.into(order_type_riv);

				customer_name_tv.setText(soi.getUserName());// 用户昵称

				order_job_type__tv.setText(soi.getGoodsClassName()); // 工种

				// Formatted by MathUtil.getFloat2Decimal, the same formatter the grab popup uses
				// for the commission.
				String tip = MathUtil.getFloat2Decimal(soi.getOrderTipCash());

				all_order_tips_tv.setText(tip); // 总计小费 多少

				order_address_tv.setText(soi.getOrderAddress());

				// The cast applies to the distance before the integer division, so 2500 gives 2
				// and 999 gives 0.
				int distance = (int) soi.getDistanceToUser() / 1000;

				// Below one whole unit the distance view keeps whatever text the layout gives it.
				if (distance != 0) {

					order_distance_tv.setText("距离 " + distance + "km");
				}


				order_time_tv.setText(PrettyTimeUtil.timeBeforeNow(soi.getCreateTime()));

				qiang_ServiceTime.setText(soi.getServiceTime());
				qiang_OrderRemark.setText(soi.getOrderContent());

			}

			@Override public void onFinished()
			{
				super.onFinished();
			}
		});
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the back key is handled here. For fast orders the splash screen is started before
		// Manager.exit; otherwise Manager.finishCurrActivity closes this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (intentType.equals("fast_order"))
			{
				restartAPP();
				Manager.exit();
			}
			else
			{
				Manager.finishCurrActivity(this);
			}
		}
		// Returns false for every key, including back.
		return false;
	}

	private void restartAPP()
	{
		Intent intent = new Intent();
		// Names the splash activity by explicit package and class strings instead of a class
		// reference.
		intent.setClassName("com.melretor.exiubang", "com.melretor.exiubang.module.SplashActivity");
		startActivity(intent);
	}

	// 抢单功能
	private void postShopCash()
	{

		RequestParams params = new RequestParams();
		params.put("shopsn", SharedPreferencesTools.getSN(this));
		params.put("password", SharedPreferencesTools.getPassword(this));
		params.put("ordersn", orderSN);
		// An empty amount field is sent as "0"; any other text is sent exactly as typed.
		if(avtivity_worker_new_edit.getText().toString().equals("")){

			params.put("SendMoney", "0");
		}else {

			params.put("SendMoney", avtivity_worker_new_edit.getText().toString());
		}
		params.put("action", "UserOrder_ShopGrab");

		HttpUtils.post("https://www.service-shop.example/appservice/Order.aspx", this, params, new JsonResponseHandler()
		{

			// JSON解析
			@Override public void onSuccess(JSONObject data)
			{
				
				// Stored in the field so that the delayed Runnable can check and dismiss this
				// popup.
				RushOrderDetailActivity.this.pop = new PopupWindow(RushOrderDetailActivity.this);
				View view = getLayoutInflater().inflate(R.layout.popup_rush_order_suceess, null);

				float money = (float)data.optDouble("brokerage");
				String moneyStr = MathUtil.getFloat2Decimal(money);
				String contentStr = "本次订单扣除佣金" + moneyStr + "元";
				SpannableStringBuilder style=new SpannableStringBuilder(contentStr);
				// Colours only the amount. With moneyStr "1.50", 金 sits at index 7 and 元 at index
				// 12, so characters 8 to 11 are coloured.
				style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange_01)),
				              contentStr.indexOf("金") + 1,contentStr.indexOf("元"),
				              Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置指定位置文字的颜色
				TextView money_tv = $(view, R.id.rush_order_money_tv);
				money_tv.setText(style);

				// 显示popWindows
				showPopupWindow(pop, parentView, view, Gravity.CENTER, 0);
				// After 1.5 s the popup is closed and the screen is left the same way the back key
				// would leave it.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable()
				{

					public void run()
					{

						// If the popup is no longer showing by then, nothing happens and the
						// screen stays open.
						if (pop != null && pop.isShowing())
						{
							pop.dismiss();
							if (intentType.equals("fast_order"))
							{
								restartAPP();
								Manager.exit();
							}
							else
							{
								finish();
							}
						}
					}
				}, 1500);
			}

			@Override public void onFinished()
			{
				super.onFinished();
			}
		});
	}
}
