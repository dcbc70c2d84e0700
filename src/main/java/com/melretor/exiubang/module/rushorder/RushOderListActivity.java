/*
 * Drives the order hall screen, where a shop opens or closes for business and browses its delivery
 * orders in a pull-to-refresh list. The list is fed by requestOrderList, which pages with a
 * cursor. lastSN holds the SN of the last row, lastPage holds the last response and currentNum
 * holds its size, and together they decide whether a request replaces the list or appends to it.
 * The open/closed state is kept in SharedPreferences as "1"/"0" and pushed to the server by
 * changeBizState. Closing then re-reads shop info and order totals through requestOrderStatus.
 * onResume always starts a fresh first page, so the list reloads every time the screen returns.
 */
package com.melretor.exiubang.module.rushorder;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.melretor.exiubang.EActivity;
import com.melretor.exiubang.R;
import com.melretor.exiubang.model.OrderStatus;
import com.melretor.exiubang.model.ShopModel;
import com.melretor.exiubang.model.ShopOrderDeliverList;
import com.melretor.exiubang.model.ShopOrderItem;
import com.melretor.exiubang.module.personal.UserCenterActivity;
import com.melretor.exiubang.util.SharedPreferencesTools;
import com.melretor.exiubang.util.http.HttpUtils;
import com.melretor.exiubang.util.http.JsonResponseHandler;
import com.melretor.mframework.http.RequestParams;
import com.melretor.mframework.util.DateUtil;
import com.melretor.mframework.widget.RoundImageView;
import com.melretor.mframework.widget.pulltorefresh.PullToRefreshBase;
import com.melretor.mframework.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 接单大厅（接单列表）主界面
 * 
 */
public class RushOderListActivity extends EActivity {

	/**
	 * 订单号
	 */
	public static final String ORDER_SN = "rush_oder_list_order_sn";
	/**
	 * 家务状态
	 */
	private final String BIZ_STATE_ON = "1";
	/**
	 * Status values are stored in SharedPreferences and sent as the BizState parameter;
	 * onBizStateOn/OFF switch the views to match them.
	 */
	private final String BIZ_STATE_OFF = "0";
	/**
	 * Delay in milliseconds between a successful open request and the list refresh.
	 */
	private final long STATE_ON_ANI_TIME = 1000;
	private LayoutInflater inflater;
	private PopupWindow pop;
	private SpeechSynthesizer mTts1;

	private TextView date_tv;
	private TextView week_tv;


	// 抢单列表
	private PullToRefreshListView activity_worker_qiangdanlist;
	/**
	 * Rows shown by the list; only ever changed in place with clear and addAll, never reassigned.
	 */
	private List<ShopOrderDeliverList> listdata = new ArrayList<ShopOrderDeliverList>();
	/**
	 * The most recent response page only; its last entry supplies the cursor for the next pull-up.
	 */
	private List<ShopOrderDeliverList> lastPage = new ArrayList<ShopOrderDeliverList>();
	private TextView activity_worker_timepop_timedata1;
	private TextView activity_worker_timepop_timedata2;
	private TextView activity_worker_timepop_timedata3;
	private LinearLayout activity_worker_timepop_timedatall;
	private ImageView activity_worker_timepop_close;

	private Bundle bundle = new Bundle();

	private TextView activity_worker_emptyqiangdan_update;

	private PopupWindow popupWindow;

	private RushOrderListAdapter qiangDanAdapter;

	private View parentView;

	private Button bb;
	private String usersn;

	private TextView total_obtained_tv;
	private TextView service_total_tv;
	// 当前页的数据
	private int currentNum;
	private ShopOrderItem soi;
	private final long TIMER_LENGTH = 6000;
	private final long TIMER_SEQUENCE = 1000;
	private final long TIMER_LENGTH1 = 10000 + 5000;
	private final long TIMER_SEQUENCE1 = 1000;

    private  RelativeLayout rest_photo_ll1;
    private Button wang_bar_right_top_btn;
    private TextView wang_top_back_btn_go;
    private TextView wang_top_back_btn_out;
    private RoundImageView customer_detail_icon_riv;
    private OrderStatus orderStatus=new OrderStatus();
    /**
     * Paging cursor: null means the next request fetches a fresh first page and leaves out the
     * lastsn parameter.
     */
    private String lastSN;
    private boolean cycleFlag=false;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parentView = getLayoutInflater().inflate(
				R.layout.activity_worker_qinagdanlist, null);
		setContentView(parentView);

		cycleFlag=true;

		// initList must run before initView because initBody and initCommon call setMode,
		// setVisibility and listeners on the list view that initList looks up.
		initList();
		initView();
		// Registers this device's client id and stored location with the server; the response is
		// ignored.
		postBindDevice();

	}

	private void initView() {
		initCommon();
		initBody();
	}


	private void initList() {

		activity_worker_qiangdanlist = (PullToRefreshListView) findViewById(R.id.activity_worker_qiangdanlist);
		qiangDanAdapter = new RushOrderListAdapter(this,
				listdata);
		activity_worker_qiangdanlist.setAdapter(qiangDanAdapter);

	}

	private void initBody() {

		total_obtained_tv = $(R.id.total_obtained_tv);
		service_total_tv = $(R.id.service_total_tv);
		// 刷新按钮
		activity_worker_emptyqiangdan_update = (TextView) findViewById(R.id.activity_worker_emptyqiangdan_update);
		activity_worker_emptyqiangdan_update
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {

						orderRefresh();
					}
				});

		// 刷新下拉上拉重写

		activity_worker_qiangdanlist.setMode(PullToRefreshBase.Mode.BOTH);

		activity_worker_qiangdanlist
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

						orderRefresh();
					}
					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						// 上拉加载
                        if(currentNum==0){
                            showToast("没有更多数据了");
                            Handler handler=new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    activity_worker_qiangdanlist.onRefreshComplete();
                                }
                            }, 2000);
                        }else{
                            //获取最后条目的sn，作为下一次的参数
                            ShopOrderDeliverList lastOrder = lastPage.get(lastPage.size()-1);
                            lastSN = lastOrder.getSN();
                            //请求更多的数据
                            requestOrderList();
                        }
                    }

                });

		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.activity_worker_emptyqiangdan_liner);
		activity_worker_qiangdanlist.setEmptyView(linearLayout);

		activity_worker_qiangdanlist
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(RushOderListActivity.this,
								RushOrderDetailActivity.class);
						// Item positions are one ahead of listdata indices, so position 1 opens
						// listdata.get(0).
						intent.putExtra("sn_key", listdata.get(position - 1)
								.getSN());
						intent.putExtra("ori_key", "common_order");
						startActivity(intent);
					}
				});

	}

	/**
	 * Clearing and notifying first removes stale rows at once. Resetting lastSN makes
	 * requestOrderList treat the call as a refresh and send no cursor.
	 */
	private void orderRefresh(){
		//清空adapter，在请求数据
		listdata.clear();
		qiangDanAdapter.notifyDataSetChanged();
		if(lastSN!=null){
			lastSN=null;
		}
		requestOrderList();
	}

	private void initCommon() {

		// 当前时间
		date_tv = $(R.id.date_tv);
		date_tv.setText(DateUtil.getDateWithoutYear());

		//当前星期
		week_tv = $(R.id.week_tv);
		week_tv.setText(DateUtil.getWeek());


        //跳到个人中心的按钮
        wang_bar_right_top_btn = (Button) findViewById(R.id.wang_bar_right_top_btn);
        wang_top_back_btn_go = (TextView) findViewById(R.id.wang_top_back_btn_go);
        wang_top_back_btn_go.setVisibility(View.GONE);

        //关门按钮
        wang_top_back_btn_out = (TextView) findViewById(R.id.wang_top_back_btn_out);

        //头像，点击开门
        customer_detail_icon_riv = (RoundImageView) this.findViewById(R.id.customer_detail_icon_riv);

        //休息时显示的图片
        rest_photo_ll1 = (RelativeLayout) findViewById(R.id.rest_photo_ll1);

       //获取家务状态
		if (SharedPreferencesTools.getBizState(this).equals(BIZ_STATE_ON)) {
			onBizStateOn();
		}else {
			date_tv.setText(DateUtil.getDateWithoutYear());
			week_tv.setText(DateUtil.getWeek());
		}

		/**
		 * 开门事件---------->点击图片--》隐藏--》状态改为在忙中
		 */

		customer_detail_icon_riv.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {
				// fillAfter keeps the enter animation's end frame until the 2000 ms delayed task
				// hides the rest image. The list is shown at once, and the server is updated in
				// parallel.
				Animation animation = AnimationUtils.loadAnimation(RushOderListActivity.this, R.anim.qd_entin);
				animation.setFillAfter(true);
				rest_photo_ll1.setAnimation(animation);

				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						rest_photo_ll1.setVisibility(View.GONE);
						wang_top_back_btn_out.setVisibility(View.VISIBLE);
					}
				}, 2000);
				rest_photo_ll1.startAnimation(animation);
				activity_worker_qiangdanlist.setVisibility(View.VISIBLE);
				//家务状态改为在忙
				changeBizState(BIZ_STATE_ON);

			}
		});

		//关门
		wang_top_back_btn_out.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                //点击后--》关门--》显示--》状态改为休息中
                Animation animation = AnimationUtils.loadAnimation(RushOderListActivity.this, R.anim.qd_exit);
                animation.setFillAfter(true);
                rest_photo_ll1.setAnimation(animation);

				// The local views switch to closed before the server confirms; changeBizState then
				// saves the state and reloads shop info.
				onBizStateOFF();
				changeBizState(BIZ_STATE_OFF);


            }
		});
		//跳转到个人中心
		wang_bar_right_top_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(RushOderListActivity.this, UserCenterActivity.class);
				startActivity(intent);
			}
		});



	}


	/**
	 * The list with the close button, and the rest image, are complementary: exactly one group is
	 * visible after either method.
	 */
	private void onBizStateOn() {
		rest_photo_ll1.setVisibility(View.GONE);
		wang_top_back_btn_out.setVisibility(View.VISIBLE);
		activity_worker_qiangdanlist.setVisibility(View.VISIBLE);
	}

	private void onBizStateOFF() {
		wang_top_back_btn_out.setVisibility(View.GONE);
		activity_worker_qiangdanlist.setVisibility(View.GONE);
		rest_photo_ll1.setVisibility(View.VISIBLE);
		// Refreshes the date and weekday shown over the rest image each time the shop closes.
		date_tv.setText(DateUtil.getDateWithoutYear());
		week_tv.setText(DateUtil.getWeek());

	}




    /**
     * 申请订单列表数据接口
     */

    private void requestOrderList() {

		// Captured before the asynchronous call, so the response handler still knows whether this
		// was a refresh even if lastSN changes in the meantime.
		final boolean refresh = lastSN == null;
		RequestParams data = new RequestParams();
        //商户编号
        data.put("shopsn", SharedPreferencesTools.getSN(this));
        //商户密码
        data.put("password", SharedPreferencesTools.getPassword(this));
		//最后一条数据的sn，如果是第一次没有进行任何请求，这个参数可以不传
		if(lastSN!=null){
			data.put("lastsn", lastSN);
		}
        data.put("action", "ShopOrderDeliverList");
        HttpUtils.post("https://www.app.example/appservice/Order.aspx", this, data,
                new JsonResponseHandler() {

                    @Override
                    public void onSuccess(JSONObject data) {

						// The same JSON array is parsed twice, giving lastPage and temp as
						// separate list objects. Appending temp to listdata therefore shares no
						// list with lastPage.
						lastPage = JSONArray.parseArray(data.optJSONArray("list").toString(),ShopOrderDeliverList.class);
						List<ShopOrderDeliverList> temp = JSONArray.parseArray(
                                data.optJSONArray("list").toString(),
                                ShopOrderDeliverList.class);
                        currentNum = lastPage.size();

                        // On refresh the list is cleared again here as well, so rows from an
                        // earlier page cannot stay if another request filled listdata in between.
                        if (refresh) {//刷新，只留这次的数据
                            listdata.clear();
                        }
                        listdata.addAll(temp);
                        //更新数据适配器
                        qiangDanAdapter.notifyDataSetChanged();


                     }
                   @Override
                    public void onFinished() {
                        // Ends the pull-down or pull-up indicator once the request is finished.
                        super.onFinished();
                        //刷新完成
                        activity_worker_qiangdanlist.onRefreshComplete();

                    }

                });

    }

    /**
	 * 申请店家状态数据接口
	 */
	private void requestOrderStatus() {

		RequestParams data = new RequestParams();
		data.put("shopsn", SharedPreferencesTools.getSN(this));
		data.put("password", SharedPreferencesTools.getPassword(this));
		data.put("action", "GetShopInfo");

		HttpUtils.post("https://www.app.example/appservice/Shop.aspx", data,
				new JsonResponseHandler() {

					@Override
					public void onSuccess(JSONObject data) {


                        // The server's shopmodel state overwrites the saved preference and the
                        // visible layout, so a state changed elsewhere is picked up here.
                        ShopModel sm= com.alibaba.fastjson.JSONObject.parseObject(data.optJSONObject("shopmodel").toString(),ShopModel.class);
                        if (sm.isBizstate()) {
                            SharedPreferencesTools.editBizSate(RushOderListActivity.this,BIZ_STATE_ON);
                            onBizStateOn();
                        }else{
                            SharedPreferencesTools.editBizSate(RushOderListActivity.this,BIZ_STATE_OFF);
                            onBizStateOFF();
                        }
                        orderStatus= com.alibaba.fastjson.JSONObject.parseObject(data.optJSONObject("orderstats").toString(),OrderStatus.class);
                        //店家的金额
                        total_obtained_tv.setText(""+(int)orderStatus.getOrderTotalAmount());
                        service_total_tv.setText(""+orderStatus.getOrderCompletedCount());

                    }

				});

	}

	/**
	 * The state is saved to preferences only after the server returns success; a failed request
	 * leaves the saved value unchanged.
	 */
	private void changeBizState(final String bizState) {
		RequestParams data = new RequestParams();
		data.put("shopsn", SharedPreferencesTools.getSN(this));
		data.put("password", SharedPreferencesTools.getPassword(this));
		data.put("BizState", bizState);
		data.put("action", "EditShop");

		HttpUtils.post("https://www.app.example/appservice/Shop.aspx", data,
				new JsonResponseHandler() {

					@Override
					public void onSuccess(JSONObject data) {

						ShopModel model = com.alibaba.fastjson.JSONObject.parseObject(
								data.optJSONObject("shopmodel").toString(),
								ShopModel.class);
						//保存家务状态
						SharedPreferencesTools.editBizSate(RushOderListActivity.this,bizState);
						// 延时刷新接单列表
						if (bizState.equals(BIZ_STATE_ON)) {
							// Waiting STATE_ON_ANI_TIME (1000 ms) before refreshing lets the open
							// animation start before the list is cleared and reloaded.
							Handler handler = new Handler();
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									orderRefresh();
								}
							}, STATE_ON_ANI_TIME);
						} else {
							//关门保存后再请求订单状态接口，先请求会读到开门状态
							requestOrderStatus();
						}
					}
					
					@Override
					public void onFinished() {
						super.onFinished();
					}
			
				});
		
	}

	private void postBindDevice() {
		RequestParams data = new RequestParams();
		data.put("shopsn", SharedPreferencesTools.getSN(this));
		data.put("ClientID", SharedPreferencesTools.getClientID(this));
		data.put("DeviceName", "android");
		data.put("Lng",SharedPreferencesTools.getLocationLng(this));
		data.put("Lat", SharedPreferencesTools.getLocationLat(this));
		data.put("city", SharedPreferencesTools.getLocationCityName(this));
		data.put("action", "ShopBandDevice");

		HttpUtils.post("https://www.app.example/appservice/Shop.aspx", this, data,
				new JsonResponseHandler(){
					@Override
					public void onSuccess(JSONObject data) {
					}
				});
	}
	
	
	 private InitListener mTtsInitListener = new InitListener() {
			@Override
			public void onInit(int code) {
				// A non-zero code is shown in a toast. On 0, speaks a summary of the current order
				// soi: goods class, address and tip amount.
				if (code != 0) {
					showToast("初始化失败,错误码："+code);
				} else {
					// 初始化成功，之后可以调用startSpeaking方法
					mTts1.startSpeaking("实时"+soi.getGoodsClassName()+soi.getOrderAddress()+"小费"+soi.getOrderTipCash()+"元", 
							mSynListener1);	
				}		
			}
		};
		
	  private SynthesizerListener mSynListener1 = new SynthesizerListener() {
			
		  
			@Override
			public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {
			}
			
			@Override
			public void onBufferProgress(int arg0, int arg1, int arg2, String arg3) {
			}
			
			@Override
			public void onCompleted(SpeechError arg0) {
				// Shows the SpeechError description and code when speaking completes.
				showToast(arg0.getErrorDescription()+arg0.getErrorCode());
				
			}
			
			@Override
			public void onSpeakBegin() {
			}
			
			@Override
			public void onSpeakPaused() {
			}
			
			@Override
			public void onSpeakProgress(int arg0, int arg1, int arg2) {
				
			}
			
			@Override
			public void onSpeakResumed() {
			}
		};
	    
		@Override
		protected void onStop() {
			super.onStop();
		}

		@Override
		protected void onDestroy() {
			// 退出时释放语音合成
			if (null != mTts1 && mTts1.isSpeaking()) {
				mTts1.stopSpeaking();
				mTts1.destroy();
			}
			super.onDestroy();
		}

    @Override
    protected void onResume() {
		// Runs on every resume, including the first one after onCreate, so the screen always
		// starts from a fresh first page.
		orderRefresh();
        super.onResume();
    }
}
