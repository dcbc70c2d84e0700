/*
 * Lets the user enter a labour fee for an order, attach photos through a picker, and submit both
 * after confirming in a dialog. The grid is backed by a WorkingPhotoAdapter whose list ends with a
 * TEMP_PATH entry while fewer than four photos are chosen. Tapping that entry opens the picker,
 * and handlePhotoResult merges what comes back. go_next asks for confirmation, and onPositive
 * calls postData, which posts the fee and, for each photo, starts a CompressTask that uploads the
 * compressed file when it finishes. The activity closes with RESULT_OK once the fee request
 * succeeds.
 */
package com.melretor.exiubang.module.personal.orders.confirmed.workinghour;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melretor.exiubang.EActivity;
import com.melretor.exiubang.R;
import com.melretor.exiubang.interfaces.CompressAsyncTaskListener;
import com.melretor.exiubang.model.SelectImageEntity;
import com.melretor.exiubang.module.CompressTask;
import com.melretor.exiubang.photos.activities.MultiImageSelectorActivity;
import com.melretor.exiubang.util.SharedPreferencesTools;
import com.melretor.exiubang.util.http.HttpUtils;
import com.melretor.exiubang.util.http.JsonResponseHandler;
import com.melretor.mframework.http.RequestParams;
import com.melretor.mframework.widget.dialog.DialogFragmentListener;
import com.melretor.mframework.widget.dialog.SimpleDialogFragment;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * activity used to add work hour and some photos
 */
public class WorkingHourActivity extends EActivity implements View.OnClickListener, DialogFragmentListener {

    private GridView grid;
    private ImageButton top_back_btn;
    private EditText et_1;
    private Button go_next;
    private TextView bar_title_tv;

    private WorkingPhotoAdapter adapter;
    /**
     * Sentinel path marking the add tile; entries with it open the picker and are never uploaded.
     */
    private final String TEMP_PATH = "xxx";
    private String sn;
    private List<String> tempPath = new ArrayList<>();
    private List<SelectImageEntity> data;
    private List<Boolean> imageStatus = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.worker_hours);

        getDataFromIntent();
        initView();
    }

    private void getDataFromIntent() {
        Intent intent = getIntent();
        sn = intent.getStringExtra("sn_key");
    }

    private void initView() {
        initCommon();
        initBody();
    }

    private void initCommon() {
        bar_title_tv = $(R.id.bar_title_tv);
        bar_title_tv.setText(R.string.add_work_hour);

        top_back_btn = $(R.id.top_back_btn);
        top_back_btn.setVisibility(View.VISIBLE);
        top_back_btn.setOnClickListener(this);
    }

    private void initBody() {
        et_1 = $(R.id.et_1);
        go_next = $(R.id.go_next);
        go_next.setOnClickListener(this);

        grid = $(R.id.grid);
        // initial arrayList
        data = new ArrayList<>();
        // One sentinel entry is seeded so an empty grid still shows a cell to tap.
        SelectImageEntity temp = new SelectImageEntity();
        temp.setImagePath(TEMP_PATH);
        data.add(temp);
        adapter = new WorkingPhotoAdapter(this, data, R.layout.pub_selected_imgs_item, WorkingPhotoHolder.class);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SelectImageEntity entity = (SelectImageEntity) adapter.getItem(position);
                // Only the sentinel cell reacts; taps on chosen photos do nothing.
                if (entity.getImagePath().equals(TEMP_PATH)) {
                    openPhoto();
                }
            }
        });
    }

    private void openPhoto() {
        // The allowance shrinks as photos are added: with only the add tile, getCount is 1 and 4
        // may be picked; with two photos plus the tile, it is 3 and 2 may be picked.
        Intent intent = new Intent(WorkingHourActivity.this,
                MultiImageSelectorActivity.class);
        // 是否显示摄像图标
        intent.putExtra("show_camera", true);
        // 最大图片选择数量：共 4 张，减去已选的（末项是添加按钮）
        intent.putExtra("1", 5 - adapter.getCount());
        // 设置模式 (支持 单选/MultiImageSelectorActivity.MODE_SINGLE 或多选/MultiImageSelectorActivity.MODE_MULTI)
        intent.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_MULTI);

        startActivityForResult(intent, 100);
    }

    private void handlePhotoResult(ArrayList<String> temp) {
        // getCount minus 1 is the photo count when the tile is last. For example, 1 existing plus
        // 2 new is 3, under 4, so the tile is moved back to the end. 2 existing plus 2 new is 4,
        // so the else branch runs and the grid is left without a tile.
        if (adapter.getCount() - 1 + temp.size() < 4) {
            SelectImageEntity entity = (SelectImageEntity) adapter.getLastItem();
            if (entity.getImagePath().equals(TEMP_PATH)) {
                adapter.removeItem(entity);
                addPhotoPaths(temp);
            }
            SelectImageEntity entity1 = new SelectImageEntity();
            entity1.setImagePath(TEMP_PATH);
            adapter.add(entity1);
        } else {
            // Drops the last item, the tile, before adding, so a full grid offers no further
            // picks.
            adapter.removeItem(adapter.getLastItem());
            addPhotoPaths(temp);
        }
    }

    private void addPhotoPaths(ArrayList<String> temp) {
        for (String path : temp) {
            SelectImageEntity obj = new SelectImageEntity();
            obj.setImagePath(path);
            adapter.add(obj);
        }
    }

    private void postData() {
        // Without an order number nothing is sent and the activity stays open.
        if (sn != null) {
            postWorkHour();
            prepareWorkPhoto();
        }
    }

    private void prepareWorkPhoto() {
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            SelectImageEntity entity = (SelectImageEntity) adapter.getItem(i);
            String path = entity.getImagePath();
            if (!path.equals(TEMP_PATH)) {
                // isLastOne is true only for a photo at the final adapter position, which happens
                // only when no tile follows it.
                if (i==count-1){
                    compressImage(path, true);
                } else {
                    compressImage(path, false);
                }
            }
        }
    }

    /**
     * Compression runs through CompressTask, and the upload starts only in onTaskDone with the
     * compressed file path.
     */
    private void compressImage(final String path, final boolean isLastOne) {
        //compress listener
        CompressAsyncTaskListener taskListener = new CompressAsyncTaskListener() {
            @Override
            public void onTaskDone(String filePath) {
                postImage(filePath, isLastOne);
            }
        };


        CompressTask compressTask = new CompressTask();
        compressTask.setOnTaskDoneListener(taskListener);
        compressTask.execute(path);
    }

    private void postImage(String path, final boolean isLastOne) {
        RequestParams data = new RequestParams();
        data.put("shopsn", SharedPreferencesTools.getSN(this));
        data.put("password", SharedPreferencesTools.getPassword(this));
        data.put("ordersn", sn);
        File f = new File(path);
        // A missing file is only logged; the request is still sent.
        try {
            data.put("file", f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        data.put("action", "ShopOrder_AddImg");
        HttpUtils.post("https://www.order-service.example/appservice/Order.aspx", data, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject data) {
            }
        });
    }

    private void postWorkHour() {
        String money = et_1.getText().toString().trim();
        RequestParams data = new RequestParams();
        data.put("shopsn", SharedPreferencesTools.getSN(this));
        data.put("password", SharedPreferencesTools.getPassword(this));
        data.put("ordersn", sn);
        data.put("OrderGoodsCash", money);
        data.put("action", "ShopOrder_ShopInPrice");
        // Closing depends only on the fee request; photo uploads have no result handling.
        HttpUtils.post("https://www.order-service.example/appservice/Order.aspx", this, data, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject data) {
                showToast(R.string.submit_success);
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    private void showConfirmDiaglog() {
        String money = et_1.getText().toString().trim();
        // The text is trimmed first, so input made only of spaces counts as empty.
        if (TextUtils.isEmpty(money)) {
            showToast("请输入工时费");
        } else {
            // attach(this) routes the dialog's buttons to onPositive and onNegative.
            SimpleDialogFragment.with(this).message("确认添加工时费" + money + "元?").attach(this).showDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 matches the one used in openPhoto.
        if (RESULT_OK == resultCode && requestCode == 100) {

            ArrayList<String> temp = data.getStringArrayListExtra("select_result");
            handlePhotoResult(temp);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back_btn:
                finish();
                break;
            case R.id.go_next:
                showConfirmDiaglog();
                break;
        }
    }

    @Override
    public void onPositive() {
        postData();
    }

    /**
     * Cancelling leaves the fee and photos in place.
     */
    @Override
    public void onNegative() {

    }
}
