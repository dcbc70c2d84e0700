/*
 * Shows the shop's profile and order counts, and opens another screen from each row.
 * requestUserData posts GetShopInfo with the stored SN and password. On success it parses the
 * shopmodel and orderstats objects into shopModel and orderStatus, and updateView copies them into
 * the views. initView has to run before any response arrives, because updateView writes to views
 * that initView binds. The request goes out from onCreate and from every onResume, so the figures
 * refresh whenever the user returns from a screen opened here.
 */
package com.melretor.exiubang.module.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.melretor.exiubang.EActivity;
import com.melretor.exiubang.R;
import com.melretor.exiubang.model.OrderStatus;
import com.melretor.exiubang.model.ShopModel;
import com.melretor.exiubang.module.account.consummate.ConsummateActivity;
import com.melretor.exiubang.module.bankcard.BankCardActivity;
import com.melretor.exiubang.module.bills.BillsListActivity;
import com.melretor.exiubang.module.personal.orders.all.AllOrderListActivity;
import com.melretor.exiubang.module.personal.orders.completed.CompletedListActivity;
import com.melretor.exiubang.module.personal.orders.confirmed.ConfirmedListActivity;
import com.melretor.exiubang.module.personal.orders.unconfirmed.UnconfirmedListActivity;
import com.melretor.exiubang.module.personal.orders.unpaid.UnpaidListActivity;
import com.melretor.exiubang.module.settings.SettingsActivity;
import com.melretor.exiubang.module.withdraw.WithdrawActivity;
import com.melretor.exiubang.util.MathUtil;
import com.melretor.exiubang.util.SharedPreferencesTools;
import com.melretor.exiubang.util.http.HttpUtils;
import com.melretor.exiubang.util.http.JsonResponseHandler;
import com.melretor.mframework.http.RequestParams;
import com.melretor.mframework.widget.RoundImageView;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

public class UserCenterActivity extends EActivity
{
	private TextView bar_title_tv;
	private Button bar_right_top_btn;
	private RoundImageView customer_detail_icon_riv;
	private TextView customer_name_tv;
	private Button activity_worker_user_center_getmoney;
	private ImageButton top_back_btn;
	private RelativeLayout activity_worker_user_center_my_bank;
	private RelativeLayout all_order_rl;
	private RelativeLayout all_order_rl2;
	private RelativeLayout all_order_rl3;
	private RelativeLayout all_order_rl4;
	private RelativeLayout activity_worker_user_center_mycount;
	private TextView user_center_updata_photo_tv;
	private String shopsn;
	private String password;
	/**
	 * shopModel and orderStatus stay null until the first successful GetShopInfo response fills
	 * both at once; updateView reads the two together.
	 */
	private ShopModel shopModel;
	private OrderStatus orderStatus;
	private String phone;
	private TextView OrderTotalCount;
	private TextView OrderUnconfirmedCount;
	private TextView OrderConfirmedCount;
	private TextView OrderUnpaidCount;
	private TextView OrderCompletedCount;
	private Bundle bundle = new Bundle();
	private RelativeLayout all_order_confirmed;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_worker_user_center);
		initView();
		requestUserData();
	}

	/**
	 * Sets only the title; the back button and the settings button are set up later in initView.
	 */
	private void initCommon()
	{
		bar_title_tv = $(R.id.bar_title_tv);
		bar_title_tv.setText("用户中心");
	}

	private void initView()
	{
		initCommon();
		OrderTotalCount = (TextView) findViewById(R.id.OrderTotalCount);
		OrderUnconfirmedCount = (TextView) findViewById(R.id.OrderUnconfirmedCount);
		OrderConfirmedCount = (TextView) findViewById(R.id.OrderConfirmedCount);
		OrderUnpaidCount = (TextView) findViewById(R.id.OrderUnpaidCount);
		OrderCompletedCount = (TextView) findViewById(R.id.OrderCompletedCount);

		// The order rows go by code, not by their ids: all_order_rl4 opens confirmed orders,
		// all_order_rl3 completed, all_order_rl2 unpaid, all_order_confirmed unconfirmed and
		// all_order_rl all orders.
		all_order_rl4 = (RelativeLayout) findViewById(R.id.all_order_rl4);
		all_order_rl4.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(UserCenterActivity.this, ConfirmedListActivity.class);
				UserCenterActivity.this.startActivity(intent);

			}
		});

		all_order_rl3 = (RelativeLayout) findViewById(R.id.all_order_rl3);
		all_order_rl3.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(UserCenterActivity.this, CompletedListActivity.class);
				UserCenterActivity.this.startActivity(intent);

			}
		});
		all_order_rl2 = (RelativeLayout) findViewById(R.id.all_order_rl2);
		all_order_rl2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(UserCenterActivity.this, UnpaidListActivity.class);
				UserCenterActivity.this.startActivity(intent);

			}
		});
		all_order_confirmed = (RelativeLayout) findViewById(R.id.all_order_confirmed);
		all_order_confirmed.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(UserCenterActivity.this, UnconfirmedListActivity.class);
				UserCenterActivity.this.startActivity(intent);
			}
		});
		// Opens UpdatePhoneActivity; when that screen closes, onResume here sends GetShopInfo
		// again.
		user_center_updata_photo_tv = (TextView) findViewById(R.id.user_center_updata_photo_tv);
		user_center_updata_photo_tv.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(UserCenterActivity.this, UpdatePhoneActivity.class);
				UserCenterActivity.this.startActivity(intent);
			}
		});
		bar_right_top_btn = (Button) findViewById(R.id.bar_right_top_btn);
		bar_right_top_btn.setText("设置");
		bar_right_top_btn.setVisibility(View.VISIBLE);
		customer_name_tv = (TextView) findViewById(R.id.customer_name_tv);
		// The name and the avatar both open ConsummateActivity with registeredNum set to
		// isUserCentern; only the avatar also passes shopModel under user_info_key.
		customer_name_tv.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(UserCenterActivity.this, ConsummateActivity.class);
				intent.putExtra("registeredNum", "isUserCentern");
				UserCenterActivity.this.startActivity(intent);
			}
		});
		customer_detail_icon_riv = (RoundImageView) findViewById(R.id.customer_detail_icon_riv);
		customer_detail_icon_riv.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(UserCenterActivity.this, ConsummateActivity.class);
				intent.putExtra("registeredNum", "isUserCentern");
				// shopModel holds whatever the last GetShopInfo response gave, and is null if no
				// response has arrived yet.
				intent.putExtra("user_info_key", shopModel);
				UserCenterActivity.this.startActivity(intent);
			}
		});
		bar_right_top_btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(UserCenterActivity.this, SettingsActivity.class);
				UserCenterActivity.this.startActivity(intent);
			}
		});
		activity_worker_user_center_my_bank = (RelativeLayout) findViewById(R.id.activity_worker_user_center_my_bank);
		activity_worker_user_center_getmoney = (Button) findViewById(R.id.activity_worker_user_center_getmoney);
		top_back_btn = (ImageButton) findViewById(R.id.top_back_btn);
		top_back_btn.setVisibility(View.VISIBLE);
		top_back_btn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});
		activity_worker_user_center_getmoney.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				//提现
				Intent intent = new Intent(UserCenterActivity.this, WithdrawActivity.class);
				UserCenterActivity.this.startActivity(intent);
			}
		});
		activity_worker_user_center_my_bank.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				//我的银行卡
				Intent intent = new Intent(UserCenterActivity.this, BankCardActivity.class);

				UserCenterActivity.this.startActivity(intent);
			}
		});
		all_order_rl = (RelativeLayout) findViewById(R.id.all_order_rl);
		all_order_rl.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(UserCenterActivity.this, AllOrderListActivity.class);
				UserCenterActivity.this.startActivity(intent);

			}
		});
		// This row opens BillsListActivity; it is separate from the user_center_mycount text view,
		// which updateView fills with the account balance.
		activity_worker_user_center_mycount = (RelativeLayout) findViewById(R.id.activity_worker_user_center_mycount);
		activity_worker_user_center_mycount.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				//我的账单
				Intent intent = new Intent(UserCenterActivity.this, BillsListActivity.class);
				UserCenterActivity.this.startActivity(intent);
			}
		});
	}

	private void requestUserData()
	{
		RequestParams data = new RequestParams();
		data.put("shopsn", SharedPreferencesTools.getSN(this));
		data.put("password", SharedPreferencesTools.getPassword(this));
		data.put("action", "GetShopInfo");
		// Only onSuccess is overridden, so errors and failures go to JsonResponseHandler's default
		// handling and the views keep their earlier values.
		HttpUtils.post("https://www.app-host.example/appservice/Shop.aspx", data, new JsonResponseHandler()
		{
			@Override
			public void onSuccess(JSONObject data)
			{
				// Both objects are parsed before updateView runs, since updateView reads shopModel
				// and orderStatus together.
				shopModel = JSON.parseObject(data.optJSONObject("shopmodel").toString(), ShopModel.class);
				orderStatus = JSON.parseObject(data.optJSONObject("orderstats").toString(), OrderStatus.class);
				updateView();
			}
		});
	}

	private void updateView()
	{
		// The phone view is looked up here rather than in initView, and the same telephone is also
		// kept in the phone field.
		TextView customer_phone_tv = (TextView) findViewById(R.id.customer_phone_tv);
		customer_phone_tv.setText(shopModel.getTelephone());
		phone = shopModel.getTelephone();
		customer_name_tv.setText(shopModel.getShopname());
		// The logo path from the server is added to the site root to form the image URL; ch_photo
		// shows while loading and on error, and fit() scales the image to the view.
		Picasso.with(this).load("http://www.app-host.example/" + shopModel.getLogo()).placeholder(R.mipmap.ch_photo).error(R.mipmap.ch_photo).fit().into(customer_detail_icon_riv);
		TextView user_center_jifeng = (TextView) findViewById(R.id.user_center_jifeng);
		// The integral is shown in its plain String.valueOf form, while the account balance goes
		// through MathUtil.getFloat2Decimal before display.
		String integral = String.valueOf(shopModel.getIntegral());
		user_center_jifeng.setText(integral);
		TextView user_center_mycount = (TextView) findViewById(R.id.user_center_mycount);
		String account = MathUtil.getFloat2Decimal(shopModel.getAccount());
		user_center_mycount.setText(account);
		// Each count is wrapped in parentheses, so a total of 12 shows as (12).
		OrderTotalCount.setText("(" + String.valueOf(orderStatus.getOrderTotalCount()) + ")");
		OrderUnconfirmedCount.setText("(" + String.valueOf(orderStatus.getOrderUnconfirmedCount()) + ")");
		OrderUnpaidCount.setText("(" + String.valueOf(orderStatus.getOrderUnpaidCount()) + ")");
		OrderCompletedCount.setText("(" + String.valueOf(orderStatus.getOrderCompletedCount()) + ")");
		OrderConfirmedCount.setText("(" + String.valueOf(orderStatus.getOrderConfirmedCount()) + ")");
	}

	@Override
	protected void onResume()
	{
		// This runs on every resume, including the first one right after onCreate, so the first
		// showing of the screen sends GetShopInfo twice.
		requestUserData();
		super.onResume();
	}
}
