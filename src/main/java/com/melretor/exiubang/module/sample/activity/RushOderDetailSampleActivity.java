/*
 * Shows a fixed sample order in detail and lets the user type a fee and tap a rush button. The tap
 * opens a centred popup, and three seconds later, if that popup is still showing, the screen
 * returns result code 50 with the fee under "godoorfei" and closes. On each start, addGuideImage
 * lays a full-screen guide image over the content. It does this only while MyPreferences has not
 * marked this class as guided and only when setGuideResId has already supplied a resource. Tapping
 * the guide removes it and records this class as guided, so later visits skip it.
 */
package com.melretor.exiubang.module.sample.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melretor.exiubang.EActivity;
import com.melretor.exiubang.R;
import com.melretor.exiubang.module.sample.MyPreferences;

/**
 * Subclass of EActivity whose body text is hard-coded sample data; nothing is loaded or sent
 * except the fee returned through setResult.
 */
public class RushOderDetailSampleActivity  extends EActivity{
    private TextView bar_title_tv;
    private ImageButton top_back_btn;
    private TextView activity_worker_qiangdanlist_item_t1;//昵称
    private TextView activity_worker_qiangdanlist_item_t7;//订单  ***时间前
    private TextView activity_worker_qiangdanlist_item_t2;//订单  工种
    private TextView activity_worker_qiangdanlist_item_t3;//订单  距离
    private TextView activity_worker_qiangdanlist_item_t5;
    private TextView qiang_ServiceTime;//订单   服务时间
    private TextView qiang_OrderRemark;//订单    备注
    private TextView activity_worker_qiangdanlist_item_OrderAddress;//订单 地址
    private EditText avtivity_worker_new_edit;
    private Button avtivity_worker_new_quickqiang;
    private View parentView;
    private PopupWindow pop;

    /**
     * Zero means no guide, and addGuideImage checks for that before building the overlay; onCreate
     * sets the real resource before the first onStart.
     */
    private int guideResourceId = 0;
    /**
     * Per-instance flag that keeps repeated onStart calls from stacking a second overlay; it is
     * never reset, so once the overlay is tapped away it does not return in this instance.
     */
    private boolean guideShown;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept as a field because the popup uses this inflated root as its anchor.
        parentView = getLayoutInflater().inflate(R.layout.avtivity_worker_newqiang_item, null);
        setContentView(parentView);
        // Must run before onStart, otherwise guideResourceId is still 0 and no guide appears.
        setGuideResId(R.mipmap.go_job23);
        initView();
    }
    private void initView(){
        initCommon();
        initBody();
    }
    private void initCommon(){
        bar_title_tv = (TextView)findViewById(R.id.bar_title_tv);
        bar_title_tv.setText("抢单详细");
        top_back_btn = (ImageButton)findViewById(R.id.top_back_btn);
        top_back_btn.setVisibility(View.VISIBLE);
        top_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RushOderDetailSampleActivity.this.finish();
            }
        });
    }
    private void initBody(){
        avtivity_worker_new_edit = (EditText)findViewById(R.id.avtivity_worker_new_edit);
        // Puts the cursor after any preset text so typing appends to it.
        avtivity_worker_new_edit.setSelection(avtivity_worker_new_edit.getText().length());
        avtivity_worker_new_quickqiang = (Button)findViewById(R.id.avtivity_worker_new_quickqiang);
        avtivity_worker_new_quickqiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击之后3秒钟 返回上门费结果并关闭页面
                pop = new PopupWindow(RushOderDetailSampleActivity.this);
                View view = RushOderDetailSampleActivity.this.getLayoutInflater().inflate(R.layout.item_popwindow_qiangdan, null);
                // Centred over the whole layout with offset 0.
                showPopupWindow(pop, parentView, view, Gravity.CENTER, 0);

                // A Handler created in a click callback is tied to the main looper, so the delayed
                // run can touch views and finish the activity.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The result is sent only if the popup is still up after 3000 ms; if it
                        // was dismissed earlier, the screen stays open and returns nothing.
                        if (pop.isShowing()) {
                            Intent intent3 = new Intent(RushOderDetailSampleActivity.this,MainSampleActivity.class);
                            // An empty field is sent as "0", and any other text is passed through
                            // unchanged, e.g. "25" gives godoorfei = "25".
                            if("".equals(avtivity_worker_new_edit.getText().toString())){
                                intent3.putExtra("godoorfei", "0");
                            }else{
                                intent3.putExtra("godoorfei", avtivity_worker_new_edit.getText().toString());
                            }
                            // The caller has to match result code 50 and read "godoorfei";
                            // setResult only hands back this Intent's extras and does not start
                            // MainSampleActivity.
                            setResult(50, intent3);
                            pop.dismiss();
                            finish();
                        }
                    }
                }, 3000);
            }
        });
        /**
         * TextView
         */
        activity_worker_qiangdanlist_item_t1 = $(R.id.activity_worker_qiangdanlist_item_t1);//订单昵称
        // Fixed demo values with no data source behind them.
        activity_worker_qiangdanlist_item_t1.setText("王女士");
        activity_worker_qiangdanlist_item_t2 = $(R.id.activity_worker_qiangdanlist_item_t2);//订单工种
        activity_worker_qiangdanlist_item_t2.setText("水管维修");
        activity_worker_qiangdanlist_item_t5 = $(R.id.activity_worker_qiangdanlist_item_t5);//订单报价
        activity_worker_qiangdanlist_item_t5.setText("10");
        activity_worker_qiangdanlist_item_OrderAddress = $(R.id.activity_worker_qiangdanlist_item_OrderAddress);//订单地址
        activity_worker_qiangdanlist_item_OrderAddress.setText("大连市高新园区火炬路");
        activity_worker_qiangdanlist_item_t3 = $(R.id.activity_worker_qiangdanlist_item_t3);//订单距离
        activity_worker_qiangdanlist_item_t3.setText("距离200m");
        activity_worker_qiangdanlist_item_t7 = $(R.id.activity_worker_qiangdanlist_item_t7);//订单幾分鐘******時間差
        activity_worker_qiangdanlist_item_t7.setText("2分钟前");
        qiang_ServiceTime = $(R.id.qiang_ServiceTime);//订单服务时间
        qiang_ServiceTime.setText("10:00-15:00");
        qiang_OrderRemark = $(R.id.qiang_OrderRemark);//订单备注
        qiang_OrderRemark.setText("水管坏了");
    }

    @Override
    protected void onStart (){
        super.onStart();
        // Runs on every start, including after returning from another screen; the guide is added
        // once per screen and stays until it is tapped.
        addGuideImage();
    }
    /**
     * 添加引导图片
     */
    public void addGuideImage() {
        // The guide attaches next to my_content_view in the window's decor; a layout without that
        // id gets no guide.
        View addView = getWindow().getDecorView().findViewById(
                R.id.my_content_view);
        if (addView != null) {
            // Guided state is keyed by the fully qualified class name, so each screen is tracked
            // on its own.
            if (!MyPreferences.activityIsGuided(this, this.getClass().getName())) {
                ViewParent parent = addView.getParent();
                // The overlay is added as a later child of the same FrameLayout, so it draws on
                // top of the content; any other parent type gets no guide.
                if (parent instanceof FrameLayout) {
                    final FrameLayout frameLayout = (FrameLayout) parent;

                    if (guideResourceId != 0 && !guideShown) {
                        final ImageView guideImage = new ImageView(this);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                        );
                        guideImage.setLayoutParams(params);
                        // FIT_XY stretches the image to the full screen regardless of its aspect
                        // ratio.
                        guideImage.setScaleType(ImageView.ScaleType.FIT_XY);
                        guideImage.setImageResource(guideResourceId);
                        // ARGB with alpha 0x80, a half-transparent black behind the image that
                        // dims the screen under it.
                        guideImage.setBackgroundColor(Color.parseColor("#80000000"));
                        guideImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                frameLayout.removeView(guideImage);
                                // The application context is used so the stored flag does not
                                // depend on this activity staying alive.
                                MyPreferences.setIsGuided(getApplicationContext(), RushOderDetailSampleActivity.this.getClass().getName());
                            }
                        });
                        frameLayout.addView(guideImage);
                        guideShown = true;
                    }

                }
            }
        }
    }
    /**
     * Only effective before onStart calls addGuideImage; setting 0 turns the guide off.
     */
    protected void setGuideResId(int resId) {
        this.guideResourceId = resId;
    }
}
