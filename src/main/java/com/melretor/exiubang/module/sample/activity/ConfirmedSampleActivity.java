/*
 * Shows an order confirmation screen whose text comes from the "godoor1" intent extra. Its buttons
 * either pass that text on to the hours screen, place a phone call, or close the screen. On each
 * start, addGuideImage lays a full-screen guide picture over the content until a tap records this
 * activity class in MyPreferences as guided. onCreate sets the picture id before onStart reads it,
 * and the guideShown flag keeps a restart from adding a second overlay while the first is still
 * up.
 */
package com.melretor.exiubang.module.sample.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melretor.exiubang.EActivity;
import com.melretor.exiubang.R;
import com.melretor.exiubang.module.personal.orders.completed.CompletedConstructionPhotoAdapter;
import com.melretor.exiubang.module.sample.MyPreferences;
import com.melretor.exiubang.photos.adapters.PubSelectedImgsAdapter;
import com.melretor.mframework.widget.PickView;
import com.melretor.mframework.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 确认订单页面
 */
public class ConfirmedSampleActivity extends EActivity {

    private View parentView;
    private ImageButton top_back_btn;
    private RoundImageView customer_detail_icon_ri;
    private RelativeLayout activity_worker_sign_ID;
    private RelativeLayout activity_worker_sign_age;
    private Button btn_next2;
    private RelativeLayout activity_worker_sign_photo;
    private TextView age_tv;
    private Button go_next;
    private PubSelectedImgsAdapter pubSelectedImgsAdapter;
    private ImageView imageView;
    private PopupWindow pop1;
    private PopupWindow pop2;
    private Button item_popupwindows_Photo;
    private Button item_popupwindows_camera;
    private PickView minute_pv;
    private TextView pv_tv_yes;
    private View myview;
    List<String> data = new ArrayList<String>();
    private GridView grid1;
    private ImageView call_phone_iv;
    private TextView ex_godoor_tv;
    private Button increase_job_btn;
    private TextView bar_title_tv;
    private GridView gridView;
    private ArrayList<String> mSelectPath;
    private ArrayList<String> mSelectPath1;
    private List<Object> imgArr1 = new ArrayList<Object>();
    private CompletedConstructionPhotoAdapter gridAdapter1 = null;
    /**
     * 选择照片的requestCode
     */
    private final static int REQUEST_IMAGE = 0x3c;

    public static Bitmap bitmip;
    /**
     * Guide picture id. Zero means no overlay is added, and the field stays zero until
     * setGuideResId runs in onCreate.
     */
    private int guideResourceId = 0;
    /**
     * Set once the overlay is attached, so a later onStart in the same instance adds no second
     * copy while the preference still says not guided.
     */
    private boolean guideShown;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parentView = getLayoutInflater().inflate(R.layout.confrimed_sample, null);
        setContentView(parentView);
        // Must run before onStart, because addGuideImage reads guideResourceId. If this line ran
        // later, the first start would see zero and show no guide.
        setGuideResId(R.mipmap.ex_querendingdan);
        initView();
    }

    /**
     * @Description: 初始化控件
     */

    private void initView() {
        ex_godoor_tv = (TextView) findViewById(R.id.ex_godoor_tv);
        Intent intent = getIntent();
        // A missing extra gives null, and TextView shows null as empty text, so the value
        // forwarded as "godoor3" would then be "".
        ex_godoor_tv.setText(intent.getStringExtra("godoor1"));
        increase_job_btn = (Button) findViewById(R.id.increase_job_btn);
        increase_job_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ConfirmedSampleActivity.this,
                        ExampleWorkerHoursActivity.class);
                // Forwards the text as shown on screen, not the intent extra itself, so the next
                // screen receives exactly what the user saw here.
                intent.putExtra("godoor3", ex_godoor_tv.getText().toString());
                startActivity(intent);
                // Finishing removes this screen from the back stack, so going back from the hours
                // screen skips it.
                finish();
            }
        });

        call_phone_iv = (ImageView) findViewById(R.id.call_phone_iv);
        call_phone_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String string_phoneNum = "12345678901";
                // ACTION_CALL places the call straight away rather than opening the dialer, and it
                // needs the CALL_PHONE permission, asked for first when it is not granted yet.
                if (!canCallPhone()) {
                    return;
                }
                Intent call_Phone_Intent = new Intent(
                        Intent.ACTION_CALL, Uri.parse("tel:"
                        + string_phoneNum));
                startActivity(call_Phone_Intent);

            }
        });
        bar_title_tv = (TextView) findViewById(R.id.bar_title_tv);
        bar_title_tv.setText("来自王女士的订单");
        top_back_btn = (ImageButton) findViewById(R.id.top_back_btn);
        top_back_btn.setVisibility(View.VISIBLE);
        top_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        addGuideImage();
    }

    public void addGuideImage() {
        // 判断是否是第一次加载应用（根据sp保存的数据）
        View decorView = getWindow().getDecorView();
        // 可以强转为framelayout
        final View view = decorView.findViewById(R.id.my_content_view);
        // The lookup gives null when the current layout has no view with this id, and then no
        // guide is shown.
        if (view == null) {
            return;
        }
        // 被第一次加载应用
        if (!MyPreferences.activityIsGuided(this, getClass().getName())) {
            // 获取R.id.my_content_view的父布局
            ViewParent viewParent = view.getParent();
            // The overlay only stacks on top of the content inside a FrameLayout with MATCH_PARENT
            // size, so any other parent skips the guide.
            if (!(viewParent instanceof FrameLayout)) {
                return;
            }
            final FrameLayout parent = (FrameLayout) viewParent;
            // 添加引导图到父布局
            if (guideResourceId != 0 && !guideShown) {
                final ImageView iv = new ImageView(this);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                iv.setLayoutParams(params);
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                iv.setImageResource(guideResourceId);
                // The half-transparent black background dims whatever the guide picture leaves
                // uncovered.
                iv.setBackgroundColor(Color.parseColor("#80000000"));

                // The class name is the preference key, so each activity class is marked as guided
                // on its own, independent of the other screens.
                iv.setOnClickListener(new View.OnClickListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onClick(View v) {
                        // 移除引导图
                        parent.removeView(iv);
                        // 修改数据保存，不是第一次加载应用
                        MyPreferences.setIsGuided(
                                ConfirmedSampleActivity.this.getApplicationContext(),
                                ConfirmedSampleActivity.this.getClass().getName());
                    }
                });
                parent.addView(iv);
                guideShown = true;
            }
        }

    }

    /**
     * Callers must set this before onStart, because the value is read only in addGuideImage.
     */
    protected void setGuideResId(int resId) {
        this.guideResourceId = resId;
    }


}
