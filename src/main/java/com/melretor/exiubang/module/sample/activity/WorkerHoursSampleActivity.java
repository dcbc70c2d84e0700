/*
 * Collects the worker's hours fee and optional photos, then hands both on to the unpaid-details
 * screen. The grid starts with a single placeholder entry "a". Tapping a cell opens
 * MultiImageSelectorActivity with request code 66. A successful result replaces the list with the
 * chosen paths plus a trailing "a". The next button rejects an empty fee and otherwise shows a
 * confirmation dialog. Confirming packs the hours fee, the door fee read from the incoming
 * "godoor3" extra and the photo list into an "allInfo" bundle, starts UnpaidDetailsSampleActivity
 * and finishes this screen. The same one-time guide overlay as the rush-order screen is shown on
 * start.
 */
package com.melretor.exiubang.module.sample.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melretor.exiubang.EActivity;
import com.melretor.exiubang.R;
import com.melretor.exiubang.module.sample.MyPreferences;
import com.melretor.exiubang.photos.activities.MultiImageSelectorActivity;
import com.melretor.exiubang.photos.adapters.PubSelectedImgsAdapter;
import com.melretor.mframework.widget.PickView;
import com.melretor.mframework.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class WorkerHoursSampleActivity  extends EActivity{
    private TextView bar_title_tv;
    private ImageButton top_back_btn;
    private View myview;
    private View parentView;
    private PopupWindow pop1,pop2;
    private Button go_next;
    private EditText et_1;//存放工时费金额

    /**
     * Dialog id passed to showDialog and matched in onCreateDialog.
     */
    public static final int LISTITEM_DIALOG_TWO = 3;
    private static final int REQUEST_IMAGE = 60;
    public static Bitmap bitmip;

    private GridView gridView;
    private Button item_popupwindows_camera,btn_next2,item_popupwindows_Photo;
    private RoundImageView customer_detail_icon_ri;
    private ImageView call_phone_iv,imageView;
    private RelativeLayout activity_worker_sign_photo,activity_worker_sign_ID,activity_worker_sign_age;
    private TextView age_tv;//出生日期信息
    private PickView minute_pv;
    private TextView pv_tv_yes;
    private ArrayList<String> mSelectPath1;
    /**
     * The list forwarded on confirm; it stays empty until the picker returns a result.
     */
    private ArrayList<String> mSelectPath;

    List<String> data = new ArrayList<String>();
    private GridView grid;

    PubSelectedImgsAdapter pubSelectedImgsAdapter;

    private int guideResourceId = 0;
    /**
     * Per-instance flag so repeated onStart calls add the overlay at most once.
     */
    private boolean guideShown;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parentView = getLayoutInflater().inflate(R.layout.worker_hours, null);

        setContentView(parentView);
        // Must run before onStart, or addGuideImage sees 0 and shows nothing.
        setGuideResId(R.mipmap.ex_gongshifei);
        // Order matters: initView assigns grid, initAdapter then sets its adapter, and
        // initGridView attaches the click listener.
        initView();
        initAdapter();
        initGridView();

    }
    private void initAdapter() {
        mSelectPath1 = new ArrayList<String>();
        // The lone placeholder gives the grid one cell to tap before any photo is chosen.
        mSelectPath1.add("a");
        pubSelectedImgsAdapter = new PubSelectedImgsAdapter(getApplicationContext(), mSelectPath1,null);
        grid.setAdapter(pubSelectedImgsAdapter);
    }
    private void initView() {
        // Starts empty, so confirming without picking forwards an empty list and
        // UnpaidDetailsSampleActivity keeps its photo section hidden.
        mSelectPath = new ArrayList<String>();
        go_next = (Button)findViewById(R.id.go_next);
        go_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty field is rejected; text that is not a whole number passes here but
                // fails Integer.valueOf on the unpaid-details screen.
                if(et_1.getText().toString().equals(""))
                {
                    Toast.makeText(WorkerHoursSampleActivity.this,"请填写工时费",Toast.LENGTH_SHORT).show();
                } else {
                    // onCreateDialog returns the default result instead of the dialog it builds,
                    // so nothing is cached and each tap builds a new dialog showing the current
                    // fee.
                    showDialog(LISTITEM_DIALOG_TWO);
                }
            }
        });
        // Assigned after the click listener is set, which is fine because the listener reads et_1
        // only when tapped.
        et_1 = (EditText)findViewById(R.id.et_1);
        bar_title_tv = (TextView)findViewById(R.id.bar_title_tv);
        bar_title_tv.setText("工时费");
        top_back_btn = (ImageButton)findViewById(R.id.top_back_btn);
        top_back_btn.setVisibility(View.VISIBLE);
        top_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WorkerHoursSampleActivity.this.finish();
            }
        });

        grid = (GridView)findViewById(R.id.grid);
        // A transparent selector removes the grid's default press highlight.
        grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }
    // grid 布局的监听事件
    private void initGridView() {
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The first tap on a cell opens the picker and attaches the image's listener, which
                // then takes the later taps on the image.
                imageView = (ImageView) view.findViewById(R.id.imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Asks the picker to offer a camera entry and to use select mode 1.
                        Intent intent = new Intent(WorkerHoursSampleActivity.this, MultiImageSelectorActivity.class);
                        intent.putExtra("show_camera", true);
                        intent.putExtra("1", 4);
                        intent.putExtra("select_count_mode", 1);
                        // Request code 66 is the one onActivityResult checks.
                        startActivityForResult(intent, 66);
                    }
                });
                // Fires the listener just attached, so the same tap opens the picker straight
                // away.
                imageView.performClick();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode ==66 ){
            // The picker reports success with RESULT_OK and the paths under "select_result"; any
            // other result leaves the grid as it was.
            if (resultCode == RESULT_OK) {
                // Replaces the earlier selection rather than adding to it; e.g. the picker returns
                // [p1, p2] and the list becomes [p1, p2, "a"].
                mSelectPath = data.getStringArrayListExtra("select_result");//资源信息回调
                mSelectPath.add("a");//自定义加一个 字符 作为grid布局的占位项
                // A new adapter is built on the new list and set on the grid; mSelectPath is also
                // what the confirm dialog forwards.
                pubSelectedImgsAdapter = new PubSelectedImgsAdapter(getApplicationContext(),mSelectPath,null);
                pubSelectedImgsAdapter.notifyDataSetChanged();
                grid.setAdapter(pubSelectedImgsAdapter);
            }
        }
    }
    @Override
    protected void onStart (){
        super.onStart();
        addGuideImage();
    }
    /**
     * 添加引导图片
     */
    public void addGuideImage() {
        // Same guide overlay as the other sample screens. It is shown only when my_content_view
        // sits in a FrameLayout, a resource is set, this class is not yet marked guided and this
        // screen does not show it already.
        View addView = getWindow().getDecorView().findViewById(
                R.id.my_content_view);
        if (addView != null) {
            if (!MyPreferences.activityIsGuided(this, this.getClass().getName())) {
                ViewParent parent = addView.getParent();
                if (parent instanceof FrameLayout) {
                    final FrameLayout frameLayout = (FrameLayout) parent;

                    if (guideResourceId != 0 && !guideShown) {
                        final ImageView guideImage = new ImageView(this);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                        );
                        guideImage.setLayoutParams(params);
                        guideImage.setScaleType(ImageView.ScaleType.FIT_XY);
                        guideImage.setImageResource(guideResourceId);
                        guideImage.setBackgroundColor(Color.parseColor("#80000000"));
                        guideImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                frameLayout.removeView(guideImage);
                                // Marked guided only on tap; leaving without tapping shows the
                                // guide again the next time this screen opens.
                                MyPreferences.setIsGuided(getApplicationContext(), WorkerHoursSampleActivity.this.getClass().getName());
                            }
                        });
                        frameLayout.addView(guideImage);
                        guideShown = true;
                    }

                }
            }
        }
    }
    protected void setGuideResId(int resId) {
        this.guideResourceId = resId;
    }

    /**
     * 确认工时费的对话框
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case LISTITEM_DIALOG_TWO:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                // The title repeats the entered fee so the user can check it before confirming.
                builder.setTitle("工时费为："+et_1.getText().toString()+"元，确定吗")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //接收方法
                                Intent intent5 = getIntent();
                                Intent intent = new Intent(WorkerHoursSampleActivity.this,UnpaidDetailsSampleActivity.class);
                                Bundle bundle = new Bundle();
                                //存放字符串
                                bundle.putString("hourstext",et_1.getText().toString());
                                bundle.putString("godoor4",intent5.getStringExtra("godoor3"));
                                //存放集合
                                bundle.putStringArrayList("worker_ptoho_list",mSelectPath);
                                intent.putExtra("allInfo",bundle);
                                startActivity(intent);
                                // Closes this screen, so going back from the unpaid details skips
                                // the fee entry.
                                finish();
                            }
                        }).setNegativeButton("取消",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
                break;
        }
        // Returns Activity's default, so showDialog keeps no dialog for this id.
        return super.onCreateDialog(id);
    }

}
