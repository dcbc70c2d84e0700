/*
 * Runs a demo of a worker's order-grabbing screen, filled with five hard-coded sample orders.
 * Tapping the round image animates the intro, opens a full-screen countdown popup, starts reading
 * a fixed order aloud through the iFlytek synthesizer, and after 2 s swaps the intro for the
 * pull-to-refresh list. MyCount drives the popup's two countdown phases. A tap in the second
 * phase, or on a list row, opens RushOderDetailSampleActivity for a result, and result code 50
 * then leads through a confirm popup to ConfirmedSampleActivity. The popups and the synthesizer
 * are shared fields released in onStop and onDestroy, and a guide overlay is added in onStart.
 */
package com.melretor.exiubang.module.sample.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.melretor.exiubang.EActivity;
import com.melretor.exiubang.R;
import com.melretor.exiubang.external.ExternalConfiguration;
import com.melretor.exiubang.module.account.signin.SignInActivity;
import com.melretor.exiubang.module.sample.MyPreferences;
import com.melretor.exiubang.module.sample.adapter.ExampleQiangDanAdapter;
import com.melretor.mframework.util.DateUtil;
import com.melretor.mframework.widget.RoundImageView;
import com.melretor.mframework.widget.pulltorefresh.PullToRefreshBase;
import com.melretor.mframework.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
 * 类型: 视图
 * 类的说明: 工人抢单界面
 */

public class MainSampleActivity extends EActivity {
	/**
	 * The tag comes from SignInActivity's simple name, so this screen's init log lines appear
	 * under that tag.
	 */
	private static String TAG = SignInActivity.class.getSimpleName();

	/**
	 * Dismissed in onDestroy if set and showing.
	 */
	private PopupWindow pop;
	/**
	 * Holds the popup created most recently, either the reward popup from onCreate or the confirm
	 * popup from onActivityResult; each creation replaces the reference.
	 */
	private PopupWindow pop1;

	private RoundImageView go_qiangdan_riv;
	private RelativeLayout rest_photo_ll1;
	private TextView wang_top_back_btn_go;
	private PullToRefreshListView activity_worker_qiangdanlist;
	private ExampleQiangDanAdapter ExampleqiangDanAdapter;
	private Button wang_bar_right_top_btn;
	private TextView wang_top_back_btn_out;
	private ImageView QDimageView;
	private TextView activity_worker_emptyqiangdan_update;
	private TextView date_tv;
	private TextView week_tv;
	/**
	 * Recreated on every tap of go_qiangdan_riv; delayed runnables and the close listener read
	 * this field when they run, so they act on the newest popup.
	 */
	private PopupWindow pop2;
	private TextView activity_worker_timepop_timedata1;
	private TextView activity_worker_timepop_timedata2;
	private TextView activity_worker_timepop_timedata3;
	private LinearLayout activity_worker_timepop_timedatall;
	private ImageView activity_worker_timepop_close;
	private Button item_popupwindows_camer;
	/**
	 * Phase one of the countdown: 6 s with 1 s ticks, shown in timedata1.
	 */
	private final long TIMER_LENGTH = 6000;
	private final long TIMER_SEQUENCE = 1000;
	/**
	 * Phase two: 15 s with 1 s ticks, shown in timedata3 inside timedatall.
	 */
	private final long TIMER_LENGTH1 = 15000;
	private final long TIMER_SEQUENCE1 = 1000;
	/**
	 * Row maps read by ExampleQiangDanAdapter; rows are added in initBody after the adapter
	 * receives the list, then notifyDataSetChanged is called.
	 */
	private List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
	/**
	 * A second, unattached inflation of the layout; it is only passed as the anchor view to every
	 * showAtLocation call.
	 */
	private View parentView;
	private int conut = 0;
	private SpeechSynthesizer mTts1;
	/**
	 * Zero means no guide overlay is added.
	 */
	private int guideResourceId = 0;
	/**
	 * Set once the overlay is added, so later onStart calls on this instance do not stack a second
	 * one.
	 */
	private boolean guideShown;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.example_qiangdan);
		parentView = getLayoutInflater().inflate(R.layout.example_qiangdan, null);
		// Must run before onStart, because addGuideImage reads guideResourceId there.
		setGuideResId(R.mipmap.goto_job1);
		initCommon();
		initBody();
		// getTime must follow initBody, because date_tv is looked up in initBody.
		getTime();

		//传入参数p为"6"时跳过动画直接显示抢单列表
		Intent intent = getIntent();
		String p = intent.getStringExtra("p");
		if ("6".equals(p)) {

			rest_photo_ll1 = (RelativeLayout) findViewById(R.id.rest_photo_ll1);
			rest_photo_ll1.setVisibility(View.GONE);
			activity_worker_qiangdanlist.setVisibility(View.VISIBLE);
			// Created on the main thread, so the runnable runs on the UI thread 2 s later.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
				//赞赏弹出框
					activity_worker_qiangdanlist.setEnabled(false);
					wang_top_back_btn_go.setEnabled(false);
					pop1 = new PopupWindow(MainSampleActivity.this);
					View view = getLayoutInflater().inflate(R.layout.example_user_zhifu, null);
					pop1.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
					pop1.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
					pop1.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_phone));
					pop1.setContentView(view);
					pop1.showAtLocation(parentView, Gravity.CENTER, 0, 0);
					pop1.setFocusable(false);
					pop1.setOutsideTouchable(true);

					item_popupwindows_camer = (Button) view.findViewById(R.id.item_popupwindows_camer);
					item_popupwindows_camer.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							//签到窗口
							Intent intent = new Intent(MainSampleActivity.this, SignInActivity.class);
							startActivity(intent);
							pop1.dismiss();
							// Finishing means that going back from SignInActivity does not return
							// to this screen.
							finish();

						}
					});
				}
			}, 2000);

		}

	}

	private void getTime() {
		date_tv.setText(DateUtil.getDateWithoutYear());
	}
	private void initBody() {
		activity_worker_qiangdanlist = (PullToRefreshListView) findViewById(R.id.activity_worker_qiangdanlist);
		//抢单界面
		ExampleqiangDanAdapter = new ExampleQiangDanAdapter(this, data);
		activity_worker_qiangdanlist.setAdapter(ExampleqiangDanAdapter);
		//日期显示
		date_tv = (TextView) $(R.id.date_tv);
		week_tv = (TextView) $(R.id.week_tv);
		//示例数据
		for (int i = 0; i < 5; i++) {
			HashMap<String, Object> singleData = new HashMap<String, Object>();
			singleData.put("iconPath1", R.mipmap.worker_qiang);
			singleData.put("iconPath2", R.mipmap.worker_qiang);
			singleData.put("t1", "陈先生");
			singleData.put("t2", "水管维修");
			if (i % 2 == 0) {
				singleData.put("t3", "据您200" + i + "m");
			} else {
				singleData.put("t3", "据您1" + i + "公里");
			}
			singleData.put("t4", "小费:");
			singleData.put("t5", "10");
			singleData.put("t6", "元");
			singleData.put("t7", "2" + i + "分钟前");
			data.add(singleData);
		}
		ExampleqiangDanAdapter.notifyDataSetChanged();
		// Both pull directions are allowed, but both callbacks are empty, so a pull changes no
		// data.
		activity_worker_qiangdanlist.setMode(PullToRefreshBase.Mode.BOTH);
		activity_worker_qiangdanlist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {


			}
		});
		LinearLayout emptyLayout = (LinearLayout) findViewById(R.id.activity_worker_emptyqiangdan_liner);
		// Shown by the list in place of rows when the adapter reports none.
		activity_worker_qiangdanlist.setEmptyView(emptyLayout);
		// 枪单界面列表项点击事件
		activity_worker_qiangdanlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MainSampleActivity.this, RushOderDetailSampleActivity.class);
				// Request code 50; onActivityResult tests the result code instead.
				startActivityForResult(intent, 50);
			}
		});
	}


	//进入详情界面回传抢单赞赏界面
	@Override
	protected void onActivityResult(int requsetCode, int resultCode, Intent data) {
		// Any child that returns result code 50 triggers this, whatever the request code.
		if (resultCode == 50) {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					//抢单完成show窗口
					activity_worker_qiangdanlist.setEnabled(false);
					wang_top_back_btn_go.setEnabled(false);
					pop1 = new PopupWindow(MainSampleActivity.this);
					View view = getLayoutInflater().inflate(R.layout.example_user_confirm, null);
					pop1.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
					pop1.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
					pop1.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_phone));
					pop1.setContentView(view);
					pop1.showAtLocation(parentView, Gravity.CENTER, 0, 0);
					pop1.setFocusable(false);
					pop1.setOutsideTouchable(true);
					// A second 2 s delay after the popup shows, so ConfirmedSampleActivity starts
					// about 4 s after the result arrives.
					Handler handler11 = new Handler();
					handler11.postDelayed(new Runnable() {
						@Override
						public void run() {
							//进入抢单完成界面
							Intent intent = new Intent(MainSampleActivity.this, ConfirmedSampleActivity.class);
							// Here data is the Intent parameter, which shadows the list field; its
							// "godoorfei" extra is forwarded as "godoor1".
							intent.putExtra("godoor1", data.getStringExtra("godoorfei"));
							startActivity(intent);
							pop1.dismiss();
						}
					}, 2000);
				}
			}, 2000);
		}
		// super is called for every result, whether or not it is 50.
		super.onActivityResult(requsetCode, resultCode, data);
	}


	private void initCommon(){
		rest_photo_ll1 = (RelativeLayout) findViewById(R.id.rest_photo_ll1);
		go_qiangdan_riv = (RoundImageView) findViewById(R.id.go_qiangdan_riv);
		wang_bar_right_top_btn = (Button) findViewById(R.id.wang_bar_right_top_btn);
		wang_top_back_btn_go = (TextView) findViewById(R.id.wang_top_back_btn_go);
		wang_top_back_btn_go.setVisibility(View.GONE);
		wang_top_back_btn_out = (TextView) findViewById(R.id.wang_top_back_btn_out);

		//动画图片效果+上班文本讯飞效果实现部分
		go_qiangdan_riv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Animation animation = AnimationUtils.loadAnimation(MainSampleActivity.this, R.anim.qd_entin);
				// Keeps the animation's end state on rest_photo_ll1 after the animation ends.
				animation.setFillAfter(true);
				rest_photo_ll1.setAnimation(animation);
				wang_top_back_btn_out.setVisibility(View.VISIBLE);
				//倒计时弹出窗口
				pop2 = new PopupWindow(MainSampleActivity.this);
				View view = getLayoutInflater().inflate(R.layout.example_worker_timepop, null);
				pop2.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
				pop2.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
				pop2.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_phone));
				pop2.setContentView(view);
				pop2.showAtLocation(parentView, Gravity.CENTER, 0, 0);
				pop2.setFocusable(false);
				pop2.setOutsideTouchable(true);

				// These fields are reassigned on each tap, so MyCount updates the views of the
				// newest popup.
				activity_worker_timepop_timedata2 = (TextView) view.findViewById(R.id.activity_worker_timepop_timedata2);
				activity_worker_timepop_timedata3 = (TextView) view.findViewById(R.id.activity_worker_timepop_timedata3);
				activity_worker_timepop_timedatall = (LinearLayout) view.findViewById(R.id.activity_worker_timepop_timedatall);
				activity_worker_timepop_timedata1 = (TextView) view.findViewById(R.id.activity_worker_timepop_timedata1);
				activity_worker_timepop_close = (ImageView) view.findViewById(R.id.activity_worker_timepop_close);

				// A new synthesizer is created on every tap, the one before it destroyed. Speech
				// starts only in mTtsInitListener once init reports SUCCESS.
				if (mTts1 != null) {
					mTts1.destroy();
				}
				mTts1 = SpeechSynthesizer.createSynthesizer(MainSampleActivity.this, mTtsInitListener);
				ExternalConfiguration.IFlyTek.configSpeechSynthesizer(mTts1);
				// 2 s after the tap, the intro is hidden and the list is shown.
				Handler handler3 = new Handler();
				handler3.postDelayed(new Runnable() {
					@Override
					public void run() {
						//图片闪动结束后进入枪单界面

						rest_photo_ll1.setVisibility(View.GONE);
						activity_worker_qiangdanlist.setVisibility(View.VISIBLE);
					}
				}, 2000);
				// 3 s after the tap, this schedules the auto-close 18 s later (about 21 s after
				// the tap). Only then is the close listener attached, so a tap on the close icon
				// during the first 3 s does nothing.
				Handler handler1 = new Handler();
				handler1.postDelayed(new Runnable() {
					@Override
					public void run() {

						Handler handler8 = new Handler();
						handler8.postDelayed(new Runnable() {
							@Override
							public void run() {
								//窗口定时自动关闭
								if(pop2.isShowing()&&pop2!=null){
									pop2.dismiss();
								}
							}
						}, 18000);
						//手动关闭

						activity_worker_timepop_close.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Stops the synthesizer current at click time, then closes the
								// popup.
								mTts1.stopSpeaking();
								pop2.dismiss();

							}
						});
					}
				}, 3000);

				// Starts phase one; MyCount.onFinish chains phase two.
				MyCount mc = new MyCount(TIMER_LENGTH, TIMER_SEQUENCE);
				mc.start();
			}
		});

	}

	//讯飞语音合成回调
	private SynthesizerListener mSynListener1 = new SynthesizerListener() {
		@Override
		public void onBufferProgress(int percent, int beginPos, int endPos,
									 String info) {
		}

		@Override
		public void onCompleted(SpeechError error) {
			if (error != null) {
				showToast(error.getErrorDescription() + error.getErrorCode());
			}
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}

		@Override
		public void onSpeakBegin() {
		}

		@Override
		public void onSpeakPaused() {
		}

		@Override
		public void onSpeakProgress(int percent, int beginPos, int endPos) {
		}

		@Override
		public void onSpeakResumed() {
		}
	};
	/**
	 * Runs when createSynthesizer finishes init. It reads the mTts1 field, so it speaks with
	 * whichever synthesizer is current at callback time.
	 */
	private InitListener mTtsInitListener = new InitListener() {
		@Override
		public void onInit(int code) {

			Log.d(TAG, "InitListener init() code = " + code);
			if (code != ErrorCode.SUCCESS) {
				showToast("初始化失败,错误码：" + code);
			} else {
				mTts1.startSpeaking("时时，水管维修,示例市示范区样板路1号测试楼101室,小费10元。", mSynListener1);
			}
		}
	};


	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start; guideShown and the preference check keep the overlay from being
		// added repeatedly.
		addGuideImage();
	}
	@Override
	protected void onStop() {
		// Speech stops when the screen leaves view, but the synthesizer is kept until the next tap
		// or onDestroy.
		if(mTts1 != null && mTts1.isSpeaking()){
		mTts1.stopSpeaking();
		}
		if (pop2 != null && pop2.isShowing()) {
			// Only the countdown popup is closed on stop; pop1 stays until onDestroy.
			pop2.dismiss();
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (pop2 != null && pop2.isShowing()) {
			pop2.dismiss();
		}
		if (pop1 != null && pop1.isShowing()) {
			pop1.dismiss();
		}
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
		}
		// Speech is stopped before destroy, so the synthesizer is released idle.
		if(mTts1 != null && mTts1.isSpeaking()){
		mTts1.stopSpeaking();
		}
		if (mTts1 != null) {
			mTts1.destroy();
		}
		super.onDestroy();
	}
	private void addGuideImage() {

		// Found through the decor view; if the layout has no such view, no overlay is added.
		View content = getWindow().getDecorView().findViewById(R.id.my_content_view);

		if (content == null) {return;}

		// With goto_job1 set, the overlay shows until the user taps it once for this class name.
		// Any other non-zero id shows it once on each new screen.
		if (!MyPreferences.activityIsGuided(this, getClass().getName()) || guideResourceId != R.mipmap.goto_job1) {

			// The overlay is added as a sibling inside the content's FrameLayout parent so it
			// covers the content; a parent of any other type gets no overlay.
			ViewParent viewParent = content.getParent();
			if (viewParent instanceof FrameLayout) {
				final FrameLayout frameLayout = (FrameLayout) viewParent;

				if (guideResourceId != 0 && !guideShown) {
					final ImageView imageView = new ImageView(this);

					FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
					imageView.setLayoutParams(layoutParams);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					imageView.setImageResource(guideResourceId);
					// A half-transparent black background dims the screen around the guide image.
					imageView.setBackgroundColor(Color.parseColor("#80000000"));
					imageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							frameLayout.removeView(imageView);
							// Records this class name as guided through MyPreferences, using the
							// application context so the listener does not need the activity's own
							// context.
							MyPreferences.setIsGuided(getApplicationContext(), MainSampleActivity.this.getClass().getName());
						}
					});

					frameLayout.addView(imageView);
					guideShown = true;
				}
			}
		}


	}

	/**
	 * Must be called before onStart; zero disables the overlay.
	 */
	protected void setGuideResId(int resourceId) {
		guideResourceId = resourceId;
	}
	/**
	 * An inner class, so it reads the activity's popup view fields as they stand at each tick.
	 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Only the 6 s timer's first finish, while timedata1 still shows, starts the 15 s timer;
			// a second call (from the last tick) and the 15 s timer's own finish start none.
			boolean firstPhase = activity_worker_timepop_timedata1.getVisibility() == View.VISIBLE;
			activity_worker_timepop_timedata1.setVisibility(View.GONE);
			activity_worker_timepop_timedatall.setVisibility(View.VISIBLE);

			if (firstPhase) {
				MyCount mc = new MyCount(TIMER_LENGTH1, TIMER_SEQUENCE1);

				mc.start();
			}

		}

		@Override
		public void onTick(long millisUntil) {
			// Integer seconds: 1500 ms shows 1, and 999 ms gives 0, which calls onFinish before
			// the timer's own final call.
			if (millisUntil / 1000 == 0) {
				// 倒计时结束
				onFinish();
			} else {
				if (activity_worker_timepop_timedata1.getVisibility() == View.VISIBLE) {
					activity_worker_timepop_timedata1.setText(( millisUntil / 1000) + "");
				} else if (activity_worker_timepop_timedatall.getVisibility() == View.VISIBLE) {
					activity_worker_timepop_timedata3.setText((millisUntil / 1000) + "");
					// The listener is set again on every phase-two tick; each setting replaces the
					// one before, so only the latest takes effect.
					activity_worker_timepop_timedatall.setClickable(true);
					activity_worker_timepop_timedatall.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mTts1.stopSpeaking();
							// If the go button is visible, the tap only shows a toast and closes
							// the popup; otherwise it opens the detail screen with request code
							// 50.
							if (wang_top_back_btn_go.getVisibility() == View.VISIBLE) {
								Toast.makeText(MainSampleActivity.this, "请点击“上班”按钮！", Toast.LENGTH_SHORT).show();
								pop2.dismiss();
							} else {

								Intent intent = new Intent(MainSampleActivity.this, RushOderDetailSampleActivity.class);
								startActivityForResult(intent, 50);
								pop2.dismiss();
							}
						}
					});
				}
			}
		}
	}
}
