/*
 * Shows the sign-in form and posts the phone number and password to the shop service. A successful
 * reply's shop record is saved through SharedPreferencesTools, then the device is bound and
 * MainActivity opens. onCreate sets up the title bar, then looks up the form views, then attaches
 * the sign-in and reset-password listeners. The last step needs the lookups done first. The title
 * bar's right button leads to SignUpActivity, and the back key exits through SystemManager.
 */
package com.melretor.exiubang.module.account.signin;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.LocationManagerProxy;
import com.melretor.exiubang.EActivity;
import com.melretor.exiubang.R;
import com.melretor.exiubang.model.ShopModel;
import com.melretor.exiubang.module.account.password.ResetPasswordActivity;
import com.melretor.exiubang.module.account.signup.SignUpActivity;
import com.melretor.exiubang.module.rushorder.MainActivity;
import com.melretor.exiubang.module.sample.activity.MainSampleActivity;
import com.melretor.exiubang.util.SharedPreferencesTools;
import com.melretor.exiubang.util.http.HttpUtils;
import com.melretor.exiubang.util.http.JsonResponseHandler;
import com.melretor.mframework.http.RequestParams;
import com.melretor.mframework.system.SystemManager;
import com.melretor.mframework.util.CheckUtils;

import org.json.JSONObject;

public class SignInActivity extends EActivity {
    private static String TAG = SignInActivity.class.getSimpleName();
    private EditText activity_worker_sign_phonenumber;
    private EditText activity_worker_sign_password;
    private Button activity_worker_sign;
    private TextView activity_worker_sign_00_forgetpassword;

    private LocationManagerProxy mLocationManagerProxy;
    private Button yanshi;
    private TextView signup_by_code_tv;
    private TextView bar_title_tv;
    private Button bar_right_top_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_worker_sign);
        // The order matters: initBody sets listeners on fields that allInitialize assigns, so
        // calling it earlier would throw a NullPointerException.
        initCommon();
        allInitialize();
        initBody();
    }

    private void allInitialize() {
        // The yanshi button only opens MainSampleActivity and takes nothing from the form.
        yanshi = (Button) findViewById(R.id.yanshi);
        yanshi.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(SignInActivity.this, MainSampleActivity.class);
                startActivity(i);
            }
        });

        activity_worker_sign_phonenumber = (EditText) findViewById(R.id.activity_worker_sign_phonenumber);
        activity_worker_sign_password = (EditText) findViewById(R.id.activity_worker_sign_password);
        activity_worker_sign = (Button) findViewById(R.id.activity_worker_sign);
        activity_worker_sign_00_forgetpassword = (TextView) findViewById(R.id.activity_worker_sign_00_forgetpassword);
    }

    /**
     * 初始化body
     */
    private void initBody() {
        activity_worker_sign.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is sent only when checkValidity passes; a failed check shows a toast
                // and sends nothing.
                if (checkValidity()) {
                    signIn();
                }
            }
        });
        activity_worker_sign_00_forgetpassword.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent i = new Intent(SignInActivity.this, ResetPasswordActivity.class);
                startActivity(i);
            }
        });

    }

    /**
     * 类描述：初始化界面
     */
    private void initCommon() {
        bar_title_tv = (TextView) findViewById(R.id.bar_title_tv);
        bar_title_tv.setText(R.string.main_title);
        bar_right_top_btn = (Button) findViewById(R.id.bar_right_top_btn);
        bar_right_top_btn.setText("注册");
        // Shown and labelled here so that the bar's right button leads to SignUpActivity.
        bar_right_top_btn.setVisibility(View.VISIBLE);
        bar_right_top_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(SignInActivity.this, SignUpActivity.class);
                startActivity(i);
            }
        });
    }

    /**
     * 类描述：校验格式
     */
    private boolean checkValidity() {
        // The phone is trimmed before validation, and signIn trims it the same way, so the value
        // checked is the value sent.
        String phone = activity_worker_sign_phonenumber.getText().toString().trim();
        if (!CheckUtils.isPhoneNumberValid(phone) || phone.equals("")) {
            showToast(R.string.input_correct_phone);
            activity_worker_sign_phonenumber.requestFocus();
            return false;
        }
        // The password is not trimmed: only an empty field is rejected, and a password of spaces
        // passes and is sent as typed.
        if (activity_worker_sign_password.getText().toString().equals("")) {
            showToast("请输入密码");
            return false;
        }
        return true;
    }

    /**
     * 类描述：登录
     */
    private void signIn() {
        // Builds a form post with action Login; only onSuccess is overridden, so errors and
        // failures get whatever JsonResponseHandler does by default.
        RequestParams data = new RequestParams();

        data.put("telephone", activity_worker_sign_phonenumber.getText().toString().trim());
        data.put("password", activity_worker_sign_password.getText().toString());
        data.put("action", "Login");
        HttpUtils.post("https://api.service.example/appservice/Shop.aspx", this, data, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject data) {
                // Reads the shopmodel object from the reply into ShopModel, and saves its sn,
                // password and phone before the device is bound.
                ShopModel sm = com.alibaba.fastjson.JSONObject.parseObject(data.optJSONObject("shopmodel").toString(), ShopModel.class);
                SharedPreferencesTools.writeSNPassword(SignInActivity.this, sm.getSn(), sm.getPassword());
                SharedPreferencesTools.writePhone(SignInActivity.this, sm.getTelephone());
                // The bind request is not waited for: MainActivity starts right away, and this
                // activity does not call finish here.
                postBindDevice(sm);
                Intent i = new Intent(SignInActivity.this, MainActivity.class);
                startActivity(i);
            }
        });
    }

    /**
     * Posts the shop's sn with the client id and the last longitude, latitude and city held in
     * shared preferences, under action ShopBandDevice; the reply is ignored, and this overload of
     * HttpUtils.post takes no context argument.
     */
    private void postBindDevice(ShopModel shopModel) {// 上传设备id

        RequestParams data = new RequestParams();

        data.put("shopsn", shopModel.getSn());
        data.put("ClientID", SharedPreferencesTools.getClientID(this));
        data.put("DeviceName", "android");
        data.put("Lng", SharedPreferencesTools.getLocationLng(this));
        data.put("Lat", SharedPreferencesTools.getLocationLat(this));
        data.put("city", SharedPreferencesTools.getLocationCityName(this));
        data.put("action", "ShopBandDevice");

        HttpUtils.post("https://api.service.example/appservice/Shop.aspx", data, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject data) {
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any back press exits through SystemManager.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SystemManager.getInstance().exit();
        }
        // Returns false for every key, so no key event is reported as handled here.
        return false;
    }
}
