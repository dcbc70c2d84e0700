/*
 * Shows one incoming order as a full-screen prompt. It reads the order number and origin from the
 * launching intent, reports push status to the order service, then fetches the order; only when
 * its status is 10 or 30 does it fill the views, speak a summary through the iFlytek synthesizer
 * and start a 19-second countdown. The countdown shows a disabled gray 3-2-1 lead-in, then turns
 * the timer view into a blue grab button that opens RushOrderDetailActivity, and the screen closes
 * when time runs out. A new intent reuses this instance, cancels a running countdown and repeats
 * the fetch, while soi and mTts1 are shared by the HTTP callback, speech listeners, click handlers
 * and onStop.
 */
package com.melretor.exiubang.module.rushorder;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.melretor.exiubang.EActivity;
import com.melretor.exiubang.R;
import com.melretor.exiubang.external.ExternalConfiguration;
import com.melretor.exiubang.model.ShopOrderItem;
import com.melretor.exiubang.module.SplashActivity;
import com.melretor.exiubang.util.MathUtil;
import com.melretor.exiubang.util.SharedPreferencesTools;
import com.melretor.exiubang.util.http.HttpUtils;
import com.melretor.exiubang.util.http.JsonResponseHandler;
import com.melretor.mframework.http.RequestParams;
import com.melretor.mframework.widget.RoundImageView;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

public class RushRightNowActivity extends EActivity {
    // 倒计时19s
    private final long TIMER_LENGTH = 19000;
    /**
     * Tick interval in ms; onTick works in whole remaining seconds, so one-second ticks step the
     * shown number by one.
     */
    private final long TIMER_SEQUENCE = 1000;
    // 倒计时15s
    private final long TIMER_LENGTH1 = 15000;
    private final long TIMER_SEQUENCE1 = 1000;

    // 讯飞语音合成对象
    private SpeechSynthesizer mTts1;

    private int FlyCode = 0x0F0F0F0F;
    private TextView activity_worker_timepop_timedata1;
    private ImageView activity_worker_timepop_close;
    /**
     * Order parsed from the fetch response; it stays null until that request succeeds, yet the
     * timer click, onInit and showRushNowData all dereference it.
     */
    private ShopOrderItem soi;
    private TextView device_goodsClassName;
    private RoundImageView device_logo;
    private TextView device_className;
    private TextView device_orderTipCash;
    private TextView device_orderAddress;
    private TextView activity_worker_qiangdanlist_t3;

    private TextView activity_worker_timepop_timedata2;

    private TextView activity_worker_timepop_timedata3;

    private LinearLayout activity_worker_timepop_timedatall;
    /**
     * Order number sent in both requests; onNewIntent replaces it before fetching again.
     */
    private String sn;
    /**
     * Countdown created on each accepted fetch; onNewIntent cancels it only while its isRunning
     * flag is set.
     */
    private MyCount my;
    private TextView timer_tv;
    /**
     * Counts successful synthesizer inits; the local named time in onTick is a different variable.
     */
    private int time = 0;
    /**
     * Only the exact value fast_order is forwarded as such, and any other value, including null
     * from a missing extra, is sent on as common_order.
     */
    private String intentType="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rush_right_now);

        // The order number must be read before showRushOrderRightNow uses it, and the views bound
        // in initBody before the response callback writes to them.
        getDataFromIntent();

        initBody();

        //设置实时抢单信息
        showRushOrderRightNow();
    }

    private void getDataFromIntent() {
        Intent intent=getIntent();
        if (intent!=null) {
            //订单号
            sn=intent.getStringExtra("sn_key");

            //订单来源
            intentType = intent.getStringExtra("ori_key");
        }
    }


    private void initBody() {
        device_goodsClassName = (TextView) findViewById(R.id.device_goodsClassName);
        device_logo = (RoundImageView) findViewById(R.id.device_logo);
        device_className = (TextView) findViewById(R.id.device_className);
        device_orderTipCash = (TextView) findViewById(R.id.device_orderTipCash);
        device_orderAddress = (TextView) findViewById(R.id.device_orderAddress);
        activity_worker_qiangdanlist_t3 = (TextView) findViewById(R.id.activity_worker_qiangdanlist_t3);
        activity_worker_timepop_timedata2= (TextView) findViewById(R.id.activity_worker_timepop_timedata2);
        activity_worker_timepop_timedata3= (TextView) findViewById(R.id.activity_worker_timepop_timedata3);
        activity_worker_timepop_timedatall = (LinearLayout) findViewById(R.id.activity_worker_timepop_timedatall);
        activity_worker_timepop_close = (ImageView) findViewById(R.id.activity_worker_timepop_close);
        //抢单，详情
        timer_tv = $(R.id.timer_tv);
        timer_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(RushRightNowActivity.this,RushOrderDetailActivity.class);
                // Uses the fetched order's own SN rather than the sn field, so it needs soi to be
                // set.
                intent.putExtra("sn_key",soi.getSN());
                intent.putExtra("定单","快捷单");
                //快捷单
                if("fast_order".equals(intentType)){
                    intent.putExtra("ori_key", "fast_order");
                } else {
                    intent.putExtra("ori_key", "common_order");
                }

                startActivity(intent);

                //停止讯飞语音
                if (mTts1!=null && mTts1.isSpeaking()) {
                    mTts1.stopSpeaking();
                } 

                finish();
            }
        });
        activity_worker_timepop_timedata2= (TextView) findViewById(R.id.activity_worker_timepop_timedata2);
        activity_worker_timepop_timedata3= (TextView) findViewById(R.id.activity_worker_timepop_timedata3);
        activity_worker_timepop_timedatall = (LinearLayout) findViewById(R.id.activity_worker_timepop_timedatall);
        // This is the only place timedata1 is bound.
        activity_worker_timepop_timedata1= (TextView) findViewById(R.id.activity_worker_timepop_timedata1);
        activity_worker_timepop_close = (ImageView) findViewById(R.id.activity_worker_timepop_close);

        // Plain close; showRushNowData later replaces this listener with one that also stops
        // speech.
        activity_worker_timepop_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭
                finish();
            }
        });
    }

    /**
     * 及时抢单
     */
    private void showRushOrderRightNow() {
        //设置推送状态
        RequestParams pushParams = new RequestParams();
        // Fire-and-forget request: its callbacks do nothing, and it runs independently of the
        // order fetch below with no ordering between them.
        pushParams.put("action", "setpushstatus");
        pushParams.put("Type", "Android");
        pushParams.put("ShopSN", SharedPreferencesTools.getSN(RushRightNowActivity.this));
        pushParams.put("OrderSN", sn);
        String pushUrl = "https://www.service-host.example/appservice/Order.aspx";
        HttpUtils.post(pushUrl, this, pushParams, new JsonResponseHandler(){
            @Override
            public void onSuccess(JSONObject data) {
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable) {
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });

        RequestParams data = new RequestParams();
        data.put("shopsn", SharedPreferencesTools.getSN(this));
        data.put("password", SharedPreferencesTools.getPassword(this));
        data.put("sn", sn);
        data.put("action", "ShopOrderItem");
        String orderUrl = "https://www.service-host.example/appservice/Order.aspx";
        HttpUtils.post(orderUrl, this, data, new JsonResponseHandler(){
            @Override
            public void onSuccess(JSONObject data) {
                // The order sits under the item key and is re-parsed with fastjson into
                // ShopOrderItem.
                JSONObject jsonObject1 = data.optJSONObject("item");
                soi = com.alibaba.fastjson.JSONObject.parseObject(jsonObject1.toString(), ShopOrderItem.class);

                //只有状态为10或30的订单才能显示
                if (soi.getOrderStatus().equals("10") || soi.getOrderStatus().equals("30")) {
                    showRushNowData();
                    //开启倒计时
                    my = new MyCount(TIMER_LENGTH, TIMER_SEQUENCE);

                    //语音播报基本信息
                    mTts1 = SpeechSynthesizer.createSynthesizer(RushRightNowActivity.this, mTtsInitListener);
                    ExternalConfiguration.IFlyTek.configSpeechSynthesizer(mTts1);
                    // Spoken text is the label, goods class, address and the optional tip phrase
                    // from handleTipCash.
                    mTts1.startSpeaking("实时，   " + soi.getGoodsClassName() + "，" + soi.getOrderAddress() + handleTipCash(soi.getOrderTipCash()), mSynListener1);
                    my.start();
                } else {
                    //已被抢或已失效
                    if (soi.isInHand()) {
                        // isInHand picks which of the two messages explains why the order cannot
                        // be taken.
                        showToast(R.string.order_already_rushed);
                    } else {
                        showToast(R.string.order_disabled);
                    }

                    // Closing is delayed 500 ms while SplashActivity is started immediately.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable(){
                        public void run() {
                            finish();
                        }
                    }, 500);
                    Intent myIntent = new Intent(RushRightNowActivity.this, SplashActivity.class);
                    startActivity(myIntent);
                }
            }
            @Override
            public void onFailure(int statusCode, Throwable throwable) {
                // A failed fetch leaves nothing to show, so the screen closes.
                finish();
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
    }
    /**
     * 处理小费
     * @param orderTipCash 小费金额
     * @return 播报用的小费文字，小费为0时为空
     */
    private String handleTipCash(float orderTipCash){
        // The tip is truncated, not rounded, so 5.8 gives "，小费5元" and 0.6 gives 0 and an empty
        // string.
        int tip=(int)orderTipCash;
        String tipCash="";
        if (tip==0) {
            tipCash="";
        } else {
            tipCash="，小费"+tip+"元";
        }
        return tipCash;

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only sn is refreshed; intentType keeps the value from the first launch.
        sn=intent.getStringExtra("sn_key");

        // isRunning is set only from onTick, so a timer started but not yet ticked is not
        // cancelled here.
        if (my!=null && my.isRunning == true) {
            my.cancel();
        }
        showRushOrderRightNow();
        super.onNewIntent(intent);
    }

    /**
     * 讯飞播报初始化
     */
    private InitListener mTtsInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            // On a zero code the same summary is spoken again and the init counter is bumped.
            if (code == 0) {
                FlyCode = 0x00000000;
                mTts1.startSpeaking("实时，   " + soi.getGoodsClassName() + "，" + soi.getOrderAddress()+handleTipCash(soi.getOrderTipCash()), mSynListener1);
                time++;
            }
        }
    };

    /**
     *语音播报监听器。
     */
    private SynthesizerListener mSynListener1 = new SynthesizerListener() {
        @Override
        public void onSpeakBegin() {
        }
        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
        }
        @Override
        public void onSpeakPaused() {
        }
        @Override
        public void onSpeakResumed() {
        }
        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos,
                                     String info) {
            // 合成进度
        }

        @Override
        public void onCompleted(SpeechError error) {
            //播报成功时error为null
            if (error != null) {
                // On failure the toast shows the SDK description followed directly by the numeric
                // code.
                showToast(error.getErrorDescription()+error.getErrorCode());
            }
        }
        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    @Override
    protected void onStop() {
        // Stops narration whenever the screen leaves the foreground, not only when it finishes.
        if (mTts1!=null && mTts1.isSpeaking()) {
            mTts1.stopSpeaking();
        }
        super.onStop();
    }
    /**
     * 显示订单的详情
     */
    private void showRushNowData() {
            //显示抢单信息
            device_className.setText(soi.getUserName());
            device_orderTipCash.setText(MathUtil.getFloat2Decimal(soi.getOrderTipCash()));
            device_orderAddress.setText(soi.getOrderAddress());
            // The cast binds before the division, so 2500 becomes 2 and shows "距离 2km", while
            // anything under 1000 gives 0 and leaves the label as laid out.
            int km = (int) soi.getDistanceToUser()/1000;
            if ( km != 0) {
                activity_worker_qiangdanlist_t3.setText("距离 " + km + "km");
            }
            device_goodsClassName.setText(soi.getGoodsClassName());
            // The logo field is a relative path appended to the service host; the same placeholder
            // covers loading and load errors.
            Picasso.with(this).load("http://www.service-host.example/" + soi.getGoodsClassLogo()).placeholder(R.mipmap.ch_photo).error(R.mipmap.ch_photo).into(device_logo);
        // This replaces the close listener from initBody; mTts1 is assigned right after this
        // method returns on the same success path.
        activity_worker_timepop_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTts1.stopSpeaking();
                finish();
            }
        });
    }


    /**
     * Drives both the visible countdown and the screen's lifetime; isRunning tells onNewIntent
     * whether there is a timer to cancel.
     */
    class MyCount extends CountDownTimer {
        public boolean isRunning = false ;

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onTick(long millisUntilFinished) {
            // With under one second left the timer ends itself early by calling onFinish, which
            // closes the screen.
            if (millisUntilFinished / 1000 ==0) {
                onFinish();
            } else {
                isRunning = true;
                // Lead-in phase: 18 s left gives 19-18=1, shown as 3s; 17 gives 2, shown as 2s; 16
                // gives 3, shown as 1s. The timer view is disabled so it cannot be tapped yet.
                if (millisUntilFinished / 1000 >= 16) {
                    //控制倒数时间变色
                    timer_tv.setEnabled(false);
                    timer_tv.setTextColor(getResources().getColor(R.color.orange_01));
                    timer_tv.setBackgroundResource(R.drawable.shape_time_circle_gray);
                    int time = (int)(19 - millisUntilFinished / 1000);
                    switch (time) {
                        case 1:
                            time=3;
                            break;
                        case 2:
                            time=2;
                            break;
                        case 3:
                            time=1;
                            break;
                    }
                    timer_tv.setText(time + "s");
                } else {
                    //控制倒数时间变色
                    timer_tv.setTextColor(Color.WHITE);
                    timer_tv.setEnabled(true);
                    timer_tv.setBackgroundResource(R.drawable.shape_time_circle_blue);
                    // From 15 s down, the enabled blue button shows the grab label over the
                    // remaining seconds, for example "抢单\n15s".
                    timer_tv.setText("抢单\n"+millisUntilFinished / 1000 + "s");
                }
            }
        }
        @Override
        public void onFinish() {
            // Clears the flag so onNewIntent will not cancel a finished timer, then closes the
            // screen.
            isRunning = false;
            finish();
        }
    }
}
