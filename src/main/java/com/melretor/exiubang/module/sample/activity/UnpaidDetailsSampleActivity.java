/*
 * Shows the unpaid details of a sample order from the "allInfo" bundle: hours fee, door fee, a
 * computed total and any chosen photos. The total is the two fees parsed as integers plus 10.
 * Three delayed callbacks then play a scripted payment sequence. At 2 s a waiting popup opens and
 * at 4 s it closes. At 5 s the title changes and a success popup appears whose button opens
 * SignInActivity and closes this screen. onDestroy cancels any of the three callbacks still
 * pending, so none runs after the screen is gone.
 */
package com.melretor.exiubang.module.sample.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melretor.exiubang.EActivity;
import com.melretor.exiubang.R;
import com.melretor.exiubang.module.account.signin.SignInActivity;
import com.melretor.exiubang.module.sample.adapter.ExampleGridAdapter;
import com.melretor.exiubang.photos.adapters.PubSelectedImgsAdapter;
import com.melretor.mframework.widget.PickView;
import com.melretor.mframework.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class UnpaidDetailsSampleActivity  extends EActivity{
    private TextView bar_title_tv;
    private ImageButton top_back_btn;
    /**
     * The popups use parentView as their anchor; pop1 is shared between the 2 s and 4 s callbacks.
     */
    private View myview;
    private View parentView;
    private PopupWindow pop1,pop2;
    /**
     * One Handler per delayed step, so onDestroy can clear each of them.
     */
    private Handler h9,h10,h11;
    private TextView ex_shangmenfei_tv;//上门费
    private TextView ex_gongshifei_tv;//工时费
    private TextView ex_zongjine_tv;//总金额
    private GridView grid;

    private static final int REQUEST_IMAGE = 60;
    public static Bitmap bitmip;

    private GridView gridView;
    private Button item_popupwindows_camera,btn_next2,item_popupwindows_camer,item_popupwindows_Photo;
    private RoundImageView customer_detail_icon_ri;
    private ImageView call_phone_iv,imageView;
    private RelativeLayout activity_worker_sign_photo,activity_worker_sign_ID,activity_worker_sign_age;
    private TextView age_tv;//出生日期信息
    private PickView minute_pv;
    private TextView pv_tv_yes;
    private ArrayList<String> mSelectPath1;
    private ArrayList<String> mSelectPath;

    List<String> data = new ArrayList<String>();
    private LinearLayout shigong_ll;
    private  List<String> imgArr = new ArrayList<>();
    private ExampleGridAdapter exampleGridAdapter =null;
    PubSelectedImgsAdapter pubSelectedImgsAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parentView = getLayoutInflater().inflate(R.layout.example_paid_details, null);
        setContentView(parentView);
        initView();
    }
    private void initView() {
        shigong_ll = (LinearLayout)findViewById(R.id.shigong_ll);
        ex_shangmenfei_tv = (TextView)findViewById(R.id.ex_shangmenfei_tv);
        ex_zongjine_tv = (TextView)findViewById(R.id.ex_zongjine_tv);
        ex_gongshifei_tv = (TextView)findViewById(R.id.ex_gongshifei_tv);

        // Filled by WorkerHoursSampleActivity's confirm dialog; if the bundle or either fee key is
        // missing, the calls below throw.
        Bundle myBundle = getIntent().getBundleExtra("allInfo");
        ex_gongshifei_tv.setText(myBundle.getString("hourstext"));
        ex_shangmenfei_tv.setText(myBundle.getString("godoor4"));
        // Trimmed before parsing so surrounding spaces are accepted; text that is not a whole
        // number makes Integer.valueOf throw NumberFormatException.
        String doorFeeText = myBundle.getString("godoor4").trim();
        String hoursFeeText =myBundle.getString("hourstext").trim();
        int doorFee = Integer.valueOf(doorFeeText);
        int hoursFee =Integer.valueOf(hoursFeeText);

        // Example: door fee "30" and hours fee "50" give 30 + 50 + 10 = "90".
        ex_zongjine_tv.setText(""+(doorFee+hoursFee+10));

        // All three delays count from this point in onCreate, so their order is fixed at 2 s, then
        // 4 s, then 5 s.
        h9 = new Handler();
        h9.postDelayed(new Runnable() {
            @Override
            public void run() {
                pop1 = new PopupWindow(UnpaidDetailsSampleActivity.this);
                View view = UnpaidDetailsSampleActivity.this.getLayoutInflater().inflate(R.layout.dengdaizhifu, null);
                pop1.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                pop1.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                pop1.setBackgroundDrawable(UnpaidDetailsSampleActivity.this.getResources().getDrawable(R.drawable.pop_phone));
                pop1.setContentView(view);// 设置View
                pop1.showAtLocation(parentView, Gravity.CENTER,0, 0);
                pop1.setFocusable(false);
                pop1.setOutsideTouchable(true);
            }
        }, 2000);

        h10 = new Handler();
        // Depends on the 2 s callback having already created pop1; the 2000 ms gap keeps that
        // order.
        h10.postDelayed(new Runnable() {
            @Override
            public void run() {
               pop1.dismiss();
            }
        }, 4000);

        h11 = new Handler();
        h11.postDelayed(new Runnable() {
            @Override
            public void run() {
                // bar_title_tv is assigned later in initView, but that happens before this delayed
                // callback runs.
                bar_title_tv.setText("已完成订单");
                //弹出支付成功
                pop2 = new PopupWindow(UnpaidDetailsSampleActivity.this);
                View view = getLayoutInflater().inflate(R.layout.example_user_zhifu, null);
                pop2.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                pop2.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                pop2.setBackgroundDrawable(UnpaidDetailsSampleActivity.this.getResources().getDrawable(R.drawable.pop_phone));
                pop2.setContentView(view);// 设置View
                pop2.showAtLocation(parentView, Gravity.CENTER,0, 0);
                pop2.setFocusable(false);
                pop2.setOutsideTouchable(true);

                item_popupwindows_camer = (Button)view.findViewById(R.id.item_popupwindows_camer);
                item_popupwindows_camer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent2 = new Intent(UnpaidDetailsSampleActivity.this,SignInActivity.class);
                        startActivity(intent2);
                        // Finishes first and then dismisses the popup, so it does not outlive the
                        // activity's window.
                        finish();
                        pop2.dismiss();
                    }
                });
            }
        }, 5000);

        grid = (GridView)findViewById(R.id.grid);
        // 接收图片路径列表
        ArrayList<String> myList=myBundle.getStringArrayList("worker_ptoho_list");
        // More than one entry means at least one real photo plus the placeholder, e.g. ["p1","a"]
        // shows the section while ["a"] or an empty list keeps it hidden.
        if(myList.size()>1)
        {
            shigong_ll.setVisibility(View.VISIBLE);
        }
        if(myList.size()>=0)
        {
            for (int i=0;i<myList.size();i++)
            {
                // "a" is only the picker grid's add-cell marker, so it is left out of the
                // displayed images.
                if(myList.get(i).equals("a"))
                {

                }
                else
                {
                    imgArr.add(myList.get(i));
                }
            }

            /**ExampleGridAdapter*/
            exampleGridAdapter = new ExampleGridAdapter(this, imgArr);
            grid.setAdapter(exampleGridAdapter);
            exampleGridAdapter.notifyDataSetChanged();
        }

        bar_title_tv = (TextView)findViewById(R.id.bar_title_tv);
        bar_title_tv.setText("待支付订单");
        top_back_btn = (ImageButton)findViewById(R.id.top_back_btn);
        top_back_btn.setVisibility(View.VISIBLE);
        top_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UnpaidDetailsSampleActivity.this.finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // 页面关闭后，还没到时间的弹窗不再弹出
        h9.removeCallbacksAndMessages(null);
        h10.removeCallbacksAndMessages(null);
        h11.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
