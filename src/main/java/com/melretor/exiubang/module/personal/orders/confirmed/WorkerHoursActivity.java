/*
 * Collects a labour fee and photos for an order and uploads them when the user confirms. onCreate
 * reads the order number from the intent, binds the views, seeds the grid with a lone "a" cell and
 * hooks the grid clicks. The photo picker's result is merged into mSelectPath, which ends with "a"
 * after every merge. The confirm button calls postMoney to send the fee, then postPhoto compresses
 * every non-"a" path into postListPhoto, turns those paths into files and posts each one. The
 * activity finishes right after posting, without waiting for any reply.
 */
package com.melretor.exiubang.module.personal.orders.confirmed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melretor.exiubang.EActivity;
import com.melretor.exiubang.R;
import com.melretor.exiubang.photos.activities.MultiImageSelectorActivity;
import com.melretor.exiubang.photos.adapters.PubSelectedImgsAdapter;
import com.melretor.exiubang.util.SharedPreferencesTools;
import com.melretor.exiubang.util.http.HttpUtils;
import com.melretor.exiubang.util.http.JsonResponseHandler;
import com.melretor.mframework.http.RequestParams;
import com.melretor.mframework.util.ImageUtil;
import com.melretor.mframework.widget.PickView;
import com.melretor.mframework.widget.RoundImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WorkerHoursActivity extends EActivity {
    /**
     * onCreate中
     * <p/>
     * 1.获取从intent得到的参数，进行初始化
     * 2.初始View（同时初始化监听器）
     * 3.初始Adapter
     * 4.初始GridView（主要为了跳转图片选择界面）
     */

    private EditText et_1, et_2;
    /**
     * Rebuilt and reattached to the grid after each picker result, so it always wraps the latest
     * path list.
     */
    PubSelectedImgsAdapter pubSelectedImgsAdapter;
    private GridView gridView;
    private Button item_popupwindows_Photo, item_popupwindows_camera,
            go_next, btn_next2;
    private View parentView;
    private View myview;
    private PopupWindow pop1, pop2;
    private RoundImageView customer_detail_icon_ri;
    private RelativeLayout activity_worker_sign_photo, activity_worker_sign_age, activity_worker_sign_ID;
    private PickView minute_pv;
    private TextView pv_tv_yes, bar_title_tv, age_tv;
    private ImageView imageView, call_phone_iv;
    private GridView grid;
    /**
     * Picked paths followed by the "a" placeholder; postPhoto reads it and skips the placeholder.
     */
    private ArrayList<String> mSelectPath;
    /**
     * Feeds only the first adapter, holding a single "a" entry so the grid has one cell before any
     * photo is picked.
     */
    private ArrayList<String> mSelectPath1;
    private static final int REQUEST_IMAGE = 0x3c; // 图片选取请求码
    private ImageButton top_back_btn;
    /**
     * Order number from the "sn_key" extra; when it is null, nothing is uploaded.
     */
    private String sn;
    public static Bitmap bitmip;
    List<String> data = new ArrayList<String>();
    /**
     * Files built from postListPhoto in postPhoto, one per upload request.
     */
    private List<File> file = new ArrayList<File>();
    /**
     * Compressed paths appended by CompressPhotoRunnable; cleared whenever the picker is opened
     * again.
     */
    private List<String> postListPhoto = new ArrayList<String>();
    /**
     * Path of the most recent compression, written by CompressPhotoRunnable.run.
     */
    private String postPhoto;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置布局文件
        parentView = getLayoutInflater().inflate(R.layout.worker_hours, null);
        setContentView(parentView);
        //获取从intent得到的参数，进行初始化
        getDataFromIntent();
        //初始View（同时初始化监听器）
        initView();
        //初始Adapter
        initAdapter();
        //初始GridView
        initGridView();
    }

    //获取从intent得到的参数
    private void getDataFromIntent() {
        Intent intent = getIntent();
        sn = intent.getStringExtra("sn_key");
    }

    //初始Adapter
    private void initAdapter() {
        //初始化一个mSelectPath1
        mSelectPath1 = new ArrayList<String>();
        mSelectPath1.add("a");
        //初始化一个mSelectPath
        mSelectPath = new ArrayList<String>();
        pubSelectedImgsAdapter = new PubSelectedImgsAdapter(
                getApplicationContext(), mSelectPath1, null);
        grid.setAdapter(pubSelectedImgsAdapter);
    }

    /**
     * 初始View（同时初始化监听器）
     */
    private void initView() {
        go_next = (Button) findViewById(R.id.go_next);
        go_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty string is rejected; text made of spaces passes and is sent
                // as is.
                if (et_1.getText().toString().equals("")) {
                    Toast.makeText(WorkerHoursActivity.this, "请填写工时费", Toast.LENGTH_SHORT).show();
                } else {
                    // A missing order number skips both uploads, but the activity still finishes
                    // below.
                    if (sn != null) {
                        //提交入户工时费和照片
                        postMoney();
                        postPhoto();
                    }
                    // Runs straight after the posts are started; their success handlers are empty,
                    // so replies have no effect.
                    finish();
                }
            }
        });
        et_1 = (EditText) findViewById(R.id.et_1);

        bar_title_tv = (TextView) findViewById(R.id.bar_title_tv);
        bar_title_tv.setText("工时费");


        top_back_btn = (ImageButton) findViewById(R.id.top_back_btn);
        top_back_btn.setVisibility(View.VISIBLE);
        top_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        grid = (GridView) findViewById(R.id.grid);
        // 防止拖动GridView时变黑
        grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    private void initGridView() {
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The item click only installs a listener on the cell's imageView; the picker
                // opens from clicks on that view.
                imageView = ((ImageView) view.findViewById(R.id.imageView));
                imageView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Drops compressed paths from an earlier submit so postPhoto starts again
                        // from the new selection.
                        if (postListPhoto != null && postListPhoto.size() > 0) {
                            postListPhoto.clear();
                        }
                        Intent intent = new Intent(WorkerHoursActivity.this,
                                MultiImageSelectorActivity.class);
                        // 是否显示摄像图标
                        intent.putExtra("show_camera", true);
                        // 最大图片选择数量
                        intent.putExtra("1", 4);
                        // 设置模式 (支持 单选/MultiImageSelectorActivity.MODE_SINGLE 或多选/MultiImageSelectorActivity.MODE_MULTI)
                        intent.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_MULTI);

                        // Request code 100 is the one onActivityResult checks for.
                        startActivityForResult(intent, 100);
                    }
                });
            }
        });
    }

    /**
     * 处理选择的照片的地址
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 100 && resultCode == RESULT_OK) {
            // 获取返回的图片列表
            ArrayList<String> result = data.getStringArrayListExtra("select_result");
            // With fewer than 4 results the placeholder is removed, the results appended and "a"
            // re-added. For example, [p1, "a"] plus q1, q2 becomes [p1, q1, q2, "a"]. With 4 or
            // more, the list is replaced by the result and "a" appended, so 4 picks give 5
            // entries.
            if (result.size() < 4) {
                if (mSelectPath.contains("a")) {
                    mSelectPath.remove("a");
                }
                mSelectPath.addAll(result);
                mSelectPath.add("a");
            } else {
                mSelectPath = result;
                mSelectPath.add("a");
            }
            // The adapter is rebuilt on the current mSelectPath because the branch above may have
            // swapped in a different list object.
            pubSelectedImgsAdapter = new PubSelectedImgsAdapter(getApplicationContext(),
                    mSelectPath, null);
            pubSelectedImgsAdapter.notifyDataSetChanged();

            grid.setAdapter(pubSelectedImgsAdapter);
        }
    }

    private void compress() {

    }

    /**
     * Sends shop credentials from SharedPreferencesTools, the order number and the raw fee text
     * under action ShopOrder_ShopInPrice; the reply is ignored.
     */
    private void postMoney() {
        RequestParams data = new RequestParams();
        data.put("shopsn", SharedPreferencesTools.getSN(this));
        data.put("password", SharedPreferencesTools.getPassword(this));
        data.put("ordersn", sn);
        data.put("OrderGoodsCash", et_1.getText().toString());
        data.put("action", "ShopOrder_ShopInPrice");
        HttpUtils.post("https://www.order-service.example/appservice/Order.aspx", this, data, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject data) {

            }
        });
    }

    /**
     * 提交图片
     */
    public void postPhoto() {
        // run() is called directly rather than on a thread, so every compressed path is in
        // postListPhoto before the loop below reads it.
        for (String path : mSelectPath) {
            if (!path.equals("a")) {
                new CompressPhotoRunnable(path, this).run();
            }
        }
        for (int i = 0; i < postListPhoto.size(); i++) {
            File stringFile = new File(postListPhoto.get(i));
            file.add(stringFile);
        }

        //上传服务器
        RequestParams data = new RequestParams();
        data.put("shopsn", SharedPreferencesTools.getSN(this));
        data.put("password", SharedPreferencesTools.getPassword(this));
        // Each file is sent in its own request, and the same RequestParams object is reused for
        // every round.
        for (int i = 0; i < file.size(); i++) {
            File postFile = file.get(i);
            data.put("ordersn", sn);
            try {
                // A missing file is only logged; the request is still posted.
                data.put("file", postFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            data.put("action", "ShopOrder_AddImg");
            HttpUtils.post("https://www.order-service.example/appservice/Order.aspx", this, data, new JsonResponseHandler() {
                @Override
                public void onSuccess(JSONObject data) {
                }
            });
        }
    }

    /**
     * Inner class, so run() writes straight into the activity's postPhoto and postListPhoto
     * fields.
     */
    class CompressPhotoRunnable implements Runnable {

        String path = null;
        Context context;

        public CompressPhotoRunnable(String path, Context context) {

            this.path = path;
            this.context = context;
        }

        @Override
        public void run() {
            postPhoto = ImageUtil.getCompressedPath(path);
            postListPhoto.add(postPhoto);
        }
    }
}
