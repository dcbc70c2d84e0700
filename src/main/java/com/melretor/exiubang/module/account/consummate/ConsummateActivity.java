/*
 * Shows and edits a shop worker's profile: name, gender, age, work years, skill count, avatar,
 * ID-verification state and order-handling flag. onCreate reads a ShopModel and a caller tag from
 * the launching Intent, binds views and handlers, and fills the screen at once if a model arrived.
 * Every onResume then fetches the profile again from the shop service and redraws it through
 * showGetData. Each profile row starts a sub-activity with its own request code, and
 * onActivityResult copies the returned text into the matching label. A new avatar comes from the
 * camera or the image picker, is compressed on a worker thread, and is then uploaded from the UI
 * thread; the model the server returns redraws the screen.
 */
package com.melretor.exiubang.module.account.consummate;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.melretor.exiubang.EActivity;
import com.melretor.exiubang.R;
import com.melretor.exiubang.model.MySkillEntity;
import com.melretor.exiubang.model.ShopModel;
import com.melretor.exiubang.module.account.modification.ModificationAgeActivity;
import com.melretor.exiubang.module.account.modification.ModificationGenderActivity;
import com.melretor.exiubang.module.account.modification.ModificationNameActivity;
import com.melretor.exiubang.module.account.modification.ModificationSkillActivity;
import com.melretor.exiubang.module.account.modification.ModificationWorkYearsActivity;
import com.melretor.exiubang.module.account.modification.ReceiveOrderOrNotActivity;
import com.melretor.exiubang.module.account.signup.SignUpActivity;
import com.melretor.exiubang.module.rushorder.MainActivity;
import com.melretor.exiubang.module.sample.activity.MainSampleActivity;
import com.melretor.exiubang.photos.activities.MultiImageSelectorActivity;
import com.melretor.exiubang.photos.utils.FileUtils;
import com.melretor.exiubang.util.SharedPreferencesTools;
import com.melretor.exiubang.util.http.HttpUtils;
import com.melretor.exiubang.util.http.JsonResponseHandler;
import com.melretor.mframework.http.RequestParams;
import com.melretor.mframework.util.ImageUtil;
import com.melretor.mframework.widget.PickView;
import com.melretor.mframework.widget.RoundImageView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ConsummateActivity extends EActivity {

    private RelativeLayout activity_worker_sign_skill;   //技能项目
    private TextView skill_count_tv;    //点击编辑技能项目进入页面后右侧显示的技能项目个数
    private RelativeLayout activity_worker_sign_job_life;   //工作年限
    private RelativeLayout activity_worker_sign_gender;   //性别
    private RelativeLayout activity_worker_sign_name;   //昵称
    private RelativeLayout activity_worker_sign_photo;   //头像
    private RelativeLayout activity_worker_sign_age;   //年龄
    private RelativeLayout activity_worker_sign_ID;
    private Button submit_btn;
    //顶部返回按钮
    private ImageButton top_back_btn;
    private PickView minute_pv;
    private PopupWindow pop2;
    private Button item_popupwindows_back1;
    private Button item_popupwindows_camera;
    private Button item_popupwindows_Photo;
    private View parentView;
    private TextView name_tv;
    private TextView id_card_flag_tv;   //实名认证
    private TextView age_job;
    private EditText item_name_et;
    private TextView gendertv;
    private TextView pv_tv_yes;
    private TextView pv_tv_no;
    /**
     * Item list for the PickView in showGenderPopwindow; it is cleared and refilled on each call,
     * so it never keeps entries from an earlier popup.
     */
    List<String> data = new ArrayList<String>();
    private String gender_text;
    private TextView age_tv;
    private RoundImageView customer_detail_icon_ri;
    private String age;
    private RelativeLayout parent;
    private PopupWindow pop1;
    private TextView name_phone;
    private String workYears;
    private TextView receive_order_or_not_tv;
    private List<HashMap<String, String>> arrs = new ArrayList<HashMap<String, String>>();
    private List<HashMap<String, Boolean>> boos = new ArrayList<HashMap<String, Boolean>>();
    private File file;
    /**
     * Path of the compressed avatar. GetCompressedBitmapRunnable writes it on a worker thread, and
     * postHead reads it later on the UI thread.
     */
    private String postPhoto = null;
    private List<HashMap<String, String>> goodClassSN = new ArrayList<HashMap<String, String>>();
    private List<String> postGoodClassSN = new ArrayList<String>();
    private ArrayList<String> mSelectPath;
    /**
     * Image-picker and camera request codes; they differ from the codes 1–4 and 66 used for the
     * profile sub-screens, so onActivityResult can tell the results apart.
     */
    private static final int REQUEST_IMAGE = 60;
    private final static int REQUEST_CODE_TAKE_PICTURE = 124;
    private Uri uri;
    private LinearLayout popup;
    public static final String USER_INFO_KEY = "user_info_key";
    private Bundle b = new Bundle();
    /**
     * Stays null until the launch Intent supplies a model or a fetch succeeds; showGetData
     * dereferences it, so every caller checks it first.
     */
    private ShopModel shopModel = null;
    /**
     * Compared against SignUpActivity's simple name. When the extra is absent, getStringExtra
     * gives null, equals returns false, and the normal (non-sign-up) branch runs.
     */
    private String intentType = "";
    private String postSN;
    private List<MySkillEntity> mySkill;
    /**
     * Camera output file. The camera result is handled only while this is non-null.
     */
    private File mTmpFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parentView = getLayoutInflater().inflate(R.layout.activity_consummate, null);
        setContentView(parentView);
        // Has to run before initID, because initID branches on intentType, which this call sets.
        getDataFromIntent();
        initID();
        // Runs before showGetData, because it binds id_card_flag_tv, which showGetData writes.
        initView();
        if (shopModel != null) {
            showGetData();
        }
    }

    /**
     * ID初始化
     */
    private void initID() {
        submit_btn = $(R.id.submit_btn);
        name_tv = (TextView) findViewById(R.id.name_tv);
        age_job = (TextView) findViewById(R.id.age_job);
        gendertv = (TextView) findViewById(R.id.gendertv);
        activity_worker_sign_skill = (RelativeLayout) findViewById(R.id.activity_worker_sign_skill);
        activity_worker_sign_job_life = (RelativeLayout) findViewById(R.id.activity_worker_sign_job_life);
        activity_worker_sign_gender = (RelativeLayout) findViewById(R.id.activity_worker_sign_gender);
        activity_worker_sign_name = (RelativeLayout) findViewById(R.id.activity_worker_sign_name);
        top_back_btn = (ImageButton) findViewById(R.id.top_back_btn);
        popup = (LinearLayout) findViewById(R.id.popup);
        age_tv = (TextView) findViewById(R.id.age_tv);
        customer_detail_icon_ri = (RoundImageView) findViewById(R.id.customer_detail_icon_ri);
        activity_worker_sign_photo = (RelativeLayout) findViewById(R.id.activity_worker_sign_photo);
        activity_worker_sign_age = (RelativeLayout) findViewById(R.id.activity_worker_sign_age);
        activity_worker_sign_ID = (RelativeLayout) findViewById(R.id.activity_worker_sign_ID);
        receive_order_or_not_tv = $(R.id.receive_order_or_not_tv);
        // Coming from sign-up, the back button is not made visible here and submit opens the
        // sample screen. Otherwise back finishes this screen, and submit goes through the onClick
        // override to MainActivity.
        if (!SignUpActivity.class.getSimpleName().equals(intentType)) {
            top_back_btn.setVisibility(View.VISIBLE);
            submit_btn.setVisibility(View.VISIBLE);
            // Registers the activity itself, so taps reach the switch in onClick below.
            submit_btn.setOnClickListener(this);
            top_back_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            submit_btn.setText("进入演示片版");
            submit_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callNewActivity(MainSampleActivity.class);
                }
            });
        }

    }

    /**
     * 赋值
     */
    private void showGetData() {
        // Fills every label from shopModel and adds units, e.g. workyears 5 shows as "5年" and age
        // 30 as "30岁".
        name_tv.setText(shopModel.getShopname());
        gendertv.setText(shopModel.getGender());
        age_job.setText(shopModel.getWorkyears() + "年");
        age_tv.setText(shopModel.getAge() + "岁");
        // The logo field is a relative path appended to the service base URL. The placeholder
        // shows while the image loads and again if loading fails, and fit() scales the image to
        // the round view.
        Picasso.with(ConsummateActivity.this).load("http://www.repairshop.example/" + shopModel.getLogo()).placeholder(R.mipmap.ch_photo).error(R.mipmap.ch_photo).fit().into(customer_detail_icon_ri);

        if (shopModel.isOrderSysHandle()) {
            receive_order_or_not_tv.setText(R.string.enable);
        } else {
            receive_order_or_not_tv.setText(R.string.disable);
        }

        // Once the ID is verified, the row stops being clickable so the upload screen cannot be
        // opened again. A model without verification makes it clickable again.
        if (shopModel.isIdcardflag()) {
            id_card_flag_tv.setText(R.string.id_card_pass);
            activity_worker_sign_ID.setClickable(false);
        } else {
            id_card_flag_tv.setText(R.string.id_card_not_pass);
            activity_worker_sign_ID.setClickable(true);
        }

    }

    /**
     * Sends the stored shop SN and password with action GetShopInfo. The "shopmodel" object in the
     * reply is parsed with fastjson into ShopModel, and "goodsclasscount" sets the skill label,
     * e.g. 3 gives "3项".
     */
    private void requestUserInfo() {
        RequestParams data = new RequestParams();
        data.put("shopsn", SharedPreferencesTools.getSN(this));
        data.put("password", SharedPreferencesTools.getPassword(this));
        data.put("action", "GetShopInfo");

        HttpUtils.post("https://www.repairshop.example/appservice/Shop.aspx", data, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject data) {
                shopModel = com.alibaba.fastjson.JSONObject.parseObject(data.optJSONObject("shopmodel").toString(), ShopModel.class);

                // Labels are touched only when parsing produced a model, since showGetData needs a
                // non-null shopModel.
                if (shopModel != null) {
                    skill_count_tv.setText(data.optInt("goodsclasscount") + "项");
                    showGetData();
                }
            }

        });
    }

    /**
     * Runs again after a work-years result, which resets shopModel and intentType to the values in
     * the launch Intent.
     */
    private void getDataFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra yields null, so onCreate skips showGetData and the screen waits for
            // the onResume fetch.
            shopModel = (ShopModel) intent.getSerializableExtra(USER_INFO_KEY);
            //SignUpActivity中要传的参数
            intentType = intent.getStringExtra("registeredNum");
        }
    }

    /**
     * 初始化控件，绑定监听器
     */
    private void initView() {
        // Bound here and not in initID. It still happens before any showGetData call that onCreate
        // or onResume can trigger.
        id_card_flag_tv = $(R.id.id_card_flag_tv);
        // Request codes for the sub-screens: 66 skills, 4 work years, 2 gender, 1 name, 3 age.
        // onActivityResult has no branch for 66; the skill count refreshes because requestMySkill
        // runs on every result.
        activity_worker_sign_skill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击进入选择技能界面
                Intent intent = new Intent(ConsummateActivity.this, ModificationSkillActivity.class);
                startActivityForResult(intent, 66);
            }
        });

        activity_worker_sign_job_life.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ConsummateActivity.this, ModificationWorkYearsActivity.class);
                startActivityForResult(intent, 4);
            }
        });

        activity_worker_sign_gender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ConsummateActivity.this, ModificationGenderActivity.class);
                startActivityForResult(intent, 2);
            }
        });

        activity_worker_sign_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ConsummateActivity.this, ModificationNameActivity.class);
                startActivityForResult(intent, 1);
            }
        });


        // The ID-upload and order-flag screens are started without a request code. Their changes
        // show up when onResume fetches the profile again on return.
        activity_worker_sign_ID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ConsummateActivity.this, UpLoadIDCardActivity.class);
                startActivity(intent);
            }
        });

        $(R.id.receive_order_or_not_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ConsummateActivity.this, ReceiveOrderOrNotActivity.class);
                startActivity(intent);
            }
        });


        activity_worker_sign_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoPopwindow();

            }
        });

        activity_worker_sign_age.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ConsummateActivity.this, ModificationAgeActivity.class);
                startActivityForResult(intent, 3);
            }
        });
        // Bound last. Both network callbacks write this label, and they only run after onCreate
        // has finished.
        skill_count_tv = $(R.id.skill_count_tv);
    }

    /**
     * 点击头像弹出的选项框
     */
    private void showPhotoPopwindow() {
        // Builds a new full-screen popup on every tap. A tap on its background layout dismisses
        // it, and the two buttons lead to the camera or the image picker.
        pop1 = new PopupWindow(this);
        View view = this.getLayoutInflater().inflate(R.layout.activity_worker_user_item, null);
        pop1.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop1.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        pop1.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_phone));
        pop1.setContentView(view);
        pop1.showAtLocation(parentView, Gravity.CENTER, 0, 0);
        pop1.setFocusable(false);
        pop1.setOutsideTouchable(true);// 设置非PopupWindow区域可触摸
        this.parent = ((RelativeLayout) view.findViewById(R.id.parent));
        this.parent.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramView) {
                pop1.dismiss();
            }
        });
        item_popupwindows_camera = (Button) view.findViewById(R.id.item_popupwindows_camera);
        item_popupwindows_camera.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramView) {
                pop1.dismiss();
                Intent intent = new Intent();
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // The camera is given a temp file URI as EXTRA_OUTPUT, so it writes the full image
                // there. mTmpFile and uri stay in fields for use when the result arrives.
                mTmpFile = FileUtils.createTmpFile(ConsummateActivity.this);
                uri = Uri.fromFile(mTmpFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
            }
        });
        item_popupwindows_Photo = (Button) view.findViewById(R.id.item_popupwindows_Photo);
        item_popupwindows_Photo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramView) {
                // Dismisses only a popup that is still showing before the picker starts.
                if (pop1.isShowing()) {
                    pop1.dismiss();
                }
                Intent intent = new Intent(ConsummateActivity.this, MultiImageSelectorActivity.class);
// 是否显示调用相机拍照
                intent.putExtra("show_camera", true);

                intent.putExtra("1", 1);

// 选择模式
                intent.putExtra("select_count_mode", 1);

                // An earlier selection is passed as the default list only when it has entries.
                if (mSelectPath != null && mSelectPath.size() > 0) {
// 默认选择的数据集
                    intent.putExtra("default_list", mSelectPath);
                }

                startActivityForResult(intent, REQUEST_IMAGE);

            }
        });
    }

    /**
     * [修改名称]弹框
     */
    private void showNamePopwindow() {
        View view = this.getLayoutInflater().inflate(R.layout.item_name1, null);
        item_name_et = (EditText) view.findViewById(R.id.item_name_et);
        pv_tv_yes = (TextView) view.findViewById(R.id.pv_tv_yes);
        pv_tv_no = (TextView) view.findViewById(R.id.pv_tv_no);

        pop2 = new PopupWindow(this);
        showPopupWindow(pop2, parentView, view);

        pv_tv_yes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramView) {
                item_name_et.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {


                    }

                    @Override
                    public void afterTextChanged(Editable s) {


                    }
                });

                name_tv.setText(item_name_et.getText().toString());
                pop2.dismiss();
            }
        });
        pv_tv_no.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramView) {
                pop2.dismiss();
            }
        });
    }

    /**
     * [修改性别]弹框
     */
    private void showGenderPopwindow() {
        View view = this.getLayoutInflater().inflate(R.layout.activity_worker_selecterage, null);

        pop2 = new PopupWindow(this);
        showPopupWindow(pop2, parentView, view);

        minute_pv = (PickView) view.findViewById(R.id.text);
        pv_tv_yes = (TextView) view.findViewById(R.id.pv_tv_yes);
        pv_tv_no = (TextView) view.findViewById(R.id.pv_tv_no);

        data.clear();
        gender_text = "男";
        for (int j = 0; j < 2; j++) {
            for (int i = 0; i < 2; i++) {
                data.add("男");
                data.add("女");

            }
        }

        minute_pv.setData(data);
        minute_pv.setOnSelectListener(new PickView.onSelectListener() {
            public void onSelect(String text) {
                gender_text = text;
            }
        });
        pv_tv_yes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramView) {
                gendertv.setText(gender_text);
                pop2.dismiss();
            }
        });
        pv_tv_no.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramView) {
                pop2.dismiss();
            }
        });
    }

    /**
     * Shows the popup at the bottom of parentView at full width. It takes focus, and touches
     * outside it do not dismiss it, so the user has to pick one of its buttons.
     */
    private void showPopupWindow(PopupWindow pop2, View parentView, View view) {
        pop2.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop2.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pop2.setFocusable(true);
        pop2.setOutsideTouchable(false);
        pop2.setBackgroundDrawable(getResources().getDrawable(R.drawable.pv_bg));
        pop2.setContentView(view);
        pop2.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // Only submit_btn sends clicks here, and only in the non-sign-up branch of initID.
        switch (v.getId()) {
            case R.id.submit_btn:
                callNewActivity(MainActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        // Fetches on every return to the foreground, so changes made on screens started without a
        // result are shown.
        requestUserInfo();
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every result, including cancelled ones and photo results, so the skill count is
        // refreshed after the skills screen (code 66) as well.
        requestMySkill();
        // The picker returns its paths in "select_result", and only the first is used. It is shown
        // at once as a preview from the local file, then compressed and uploaded off the UI
        // thread.
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            List<String> paths = data.getStringArrayListExtra("select_result");
            String extractedPath = paths.get(0);
            Picasso.with(this).load("file://" + extractedPath).fit().into(customer_detail_icon_ri);
            GetCompressedBitmapRunnable compressRunnable = new GetCompressedBitmapRunnable(extractedPath, this);
            Thread compress = new Thread(compressRunnable);
            compress.start();
        }
        // The camera path proceeds only when the file at uri exists. The same compress-and-upload
        // flow as the picker branch then runs on that path.
        if (requestCode == REQUEST_CODE_TAKE_PICTURE && resultCode == RESULT_OK) {
            if (mTmpFile != null) {
                File f = new File(uri.getPath());
                if (f.exists()) {
                    Picasso.with(this).load(uri).fit().into(customer_detail_icon_ri);
                    GetCompressedBitmapRunnable compressRunnable = new GetCompressedBitmapRunnable(uri.getPath(), this);
                    Log.e("--pa", uri.getPath() + "");
                    Thread compress = new Thread(compressRunnable);
                    compress.start();
                }
            }
        }
            // Each sub-screen reports success with a result code equal to its request code. For
            // example, the name screen returns 1 with the extra "name", and that text goes into
            // name_tv.
            if (requestCode == 1 && resultCode == 1) {
            name_tv.setText(data.getStringExtra("name"));
        }
        if (requestCode == 2 && resultCode == 2) {
            gendertv.setText(data.getStringExtra("gender"));
        }
        if (requestCode == 3 && resultCode == 3) {
            age_tv.setText(data.getStringExtra("age"));
        }
        if (requestCode == 4 && resultCode == 4) {
            age_job.setText(data.getStringExtra("work"));
            getDataFromIntent();
        }
    }

    /**
     * An inner (non-static) class, so it can set the activity's postPhoto and call its
     * runOnUiThread.
     */
    class GetCompressedBitmapRunnable implements Runnable {

        String path = null;
        Context context;

        public GetCompressedBitmapRunnable(String path, Context context) {
            this.path = path;
            this.context = context;
        }

        @Override
        public void run() {
            if (path != null) {
                // Compression runs on the worker thread. postHead is then posted to the UI thread,
                // where its request is built and its callback redraws views.
                postPhoto = ImageUtil.getCompressedPath(path);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        postHead();
                    }
                });
            }
        }
    }

    public void alert(Context context, String str) {
        Toast.makeText(context, str, Toast.LENGTH_LONG).show();
    }

    private void postHead() {

        // When compression gave no path, file keeps whatever it held before, which is null on the
        // first upload.
        if (postPhoto != null) {
            file = new File(postPhoto);
        }

        RequestParams data = new RequestParams();
        data.put("shopsn", SharedPreferencesTools.getSN(this));
        data.put("password", SharedPreferencesTools.getPassword(this));
        // Adding a missing file throws FileNotFoundException. It is caught and printed, and the
        // request is still sent with the other fields.
        try {
            data.put("file", file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Uploads the logo with action EditShopLogo. The reply carries the updated shop model,
        // which is redrawn so the avatar reloads from the server path.
        data.put("action", "EditShopLogo");
        HttpUtils.post("https://www.repairshop.example/appservice/Shop.aspx", this, data, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject data) {
                shopModel = com.alibaba.fastjson.JSONObject.parseObject(data.optJSONObject("shopmodel").toString(), ShopModel.class);
                showGetData();
            }

            @Override
            public void onFinished() {
                super.onFinished();

            }
        });
    }

    /**
     * Fetches the shop's skill list with action GetShopGoodsClass and only the SN. The count is
     * the list size, e.g. four entries show as "4项".
     */
    private void requestMySkill() {
        RequestParams data = new RequestParams();
        data.put("shopsn", SharedPreferencesTools.getSN(ConsummateActivity.this));
        data.put("action", "GetShopGoodsClass");

        HttpUtils.post("https://www.repairshop.example/appservice/Shop.aspx", data, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject data) {
                mySkill = JSONArray.parseArray(data.optJSONArray("shopgoodsclasslist").toString(), MySkillEntity.class);
                skill_count_tv.setText(mySkill.size() + "项");
            }

            @Override
            public void onFinished() {

            }
        });
    }
}
