/*
 * Resets a shop password using a phone verification code. Each edit to the phone, code or
 * new-password field re-runs checkALL, which enables the next button only when the phone is valid
 * and the other two fields are non-empty. The get-code button validates the phone, disables
 * itself, starts a MyCount countdown and posts ResetPasswordCode; a failure or error stops the
 * countdown early so the button can be used again. The next button posts the code, phone and new
 * password with ResetPassword. On a "shopmodel" response it stores the returned password against
 * the saved SN, if there is one, and closes. initBody must run after allInitialize, because it
 * attaches listeners to buttons found there.
 */
package com.melretor.exiubang.module.account.password;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.melretor.exiubang.EActivity;
import com.melretor.exiubang.R;
import com.melretor.exiubang.model.ShopModel;
import com.melretor.exiubang.util.SharedPreferencesTools;
import com.melretor.exiubang.util.http.HttpUtils;
import com.melretor.exiubang.util.http.JsonResponseHandler;
import com.melretor.mframework.http.RequestParams;
import com.melretor.mframework.util.CheckUtils;

import org.json.JSONObject;

/**
 * 重置密码
 */
public class ResetPasswordActivity extends EActivity {
    /**
     * 标题栏
     */
    private TextView bar_title_tv;
    /**
     * 返回按钮
     */
    private ImageButton top_back_btn;
    /**
     * 下一步
     */
    private Button activity_worker_sign_forgetpassword_yes;
    /**
     * 密码
     */
    private EditText activity_worker_sign_forgetpassword_newpassword;
    /**
     * 重新获取验证码
     */
    private Button activity_worker_sign_01_card;
    /**
     * 手机号码
     */
    private EditText activity_worker_sign_forgetpassword_phone;
    /**
     * 验证码
     */
    private EditText activity_worker_sign_forgetpassword_card;
    /**
     * 计数器
     */
    private MyCount myTimer;
    /**
     * 计数器长度. 实际时长为获取长度-1s的时间
     */
    private final long TIMER_LENGTH = 60 * 1000 + 1000; //这是获取验证码需要等待的时间
    /**
     * 计数间隔
     */
    private final long TIMER_SEQUENCE = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_worker_forgetpassword);
        initCommon();
        allInitialize();
        initBody();
    }

    @Override
    protected void onDestroy() {
        // myTimer stays null until a code has been requested. Cancelling it stops onTick from
        // updating the button after the activity is gone.
        if (myTimer != null) {
            myTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * 初始化组件
     */
    private void allInitialize() {
        // 电话号码设置
        activity_worker_sign_forgetpassword_phone = (EditText) findViewById(R.id.activity_worker_sign_forgetpassword_phone);
        // The phone, code and password fields all have the same watcher, so the next button's
        // state follows every keystroke in any of them.
        activity_worker_sign_forgetpassword_phone
                .addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                        changeNextButtonStatus();
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

        // 验证码设置
        activity_worker_sign_forgetpassword_card = (EditText) findViewById(R.id.activity_worker_sign_forgetpassword_card);
        activity_worker_sign_forgetpassword_card
                .addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                        changeNextButtonStatus();
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
        activity_worker_sign_forgetpassword_newpassword = (EditText) findViewById(R.id.activity_worker_sign_forgetpassword_newpassword);
        activity_worker_sign_forgetpassword_newpassword
                .addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                        changeNextButtonStatus();
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
        activity_worker_sign_01_card = (Button) findViewById(R.id.activity_worker_sign_01_card);
        activity_worker_sign_forgetpassword_yes = (Button) findViewById(R.id.activity_worker_sign_forgetpassword_yes);
    }

    private void initBody() {
        activity_worker_sign_forgetpassword_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this empty-password case gets a prompt here; the other fields are gated by
                // the enabled state set in changeNextButtonStatus.
                if (activity_worker_sign_forgetpassword_newpassword.getText().toString().isEmpty()) {
                    showToast(getString(R.string.wang_registered_newpassword));
                } else {
                    resetPassword();
                }
            }
        });
        //获取验证码
        activity_worker_sign_01_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An invalid phone shows a toast in checkValidity and never starts the countdown
                // or the request.
                if (checkValidity()) {
                    getVerificationCode();
                }
            }
        });
    }

    private void initCommon() {
        // 设置标题
        bar_title_tv = (TextView) findViewById(R.id.bar_title_tv);
        bar_title_tv.setText(R.string.wang_changePassword);
        // 设置标题栏左边按钮
        top_back_btn = (ImageButton) findViewById(R.id.top_back_btn);
        top_back_btn.setVisibility(View.VISIBLE);
        top_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Countdown that drives the get-code button's label. isRunning tells the network callbacks
     * whether there is a countdown to stop. str is the suffix shown after the seconds; it starts
     * as the "send again" text and becomes the "get again" text once the countdown ends.
     */
    class MyCount extends CountDownTimer {

        boolean isRunning = false;
        String str = getString(R.string.wang_sendAgain);

        public MyCount(long millisInFuture, long countDownInterval) {

            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {

            // This runs from three places: the timer itself, onTick when under a second remains,
            // and the request's failure and error handlers. Each time it re-enables the button and
            // resets its label.
            isRunning = false;
            str = getString(R.string.wang_getAgain);
            activity_worker_sign_01_card.setText(str);
            activity_worker_sign_01_card.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // millisUntilFinished 剩余的时间ms
            if (millisUntilFinished / 1000 == 0) {
                onFinish();
            } else {
                isRunning = true;
                // The label is the seconds followed by "s" and str, so 59 seconds shows "59s" and
                // then the "send again" text.
                activity_worker_sign_01_card.setText((millisUntilFinished / 1000)
                        + "s" + str);
            }
        }

    }

    /**
     * 100%的校验数据
     * 1. 电话号码正确, 不为空
     *
     * @return 正确为true 不正确为false
     */
    private boolean checkValidity() {
        // On failure this also shows a toast and moves focus to the phone field, so the caller
        // only needs the boolean.
        boolean flag = false;
        String shopPhone = activity_worker_sign_forgetpassword_phone.getText().toString().trim();
        if (CheckUtils.isPhoneNumberValid(shopPhone) && !shopPhone.equals("")) {

            flag = true;
        } else {

            Toast.makeText(ResetPasswordActivity.this, R.string.wang_illegal_phonenumber,
                    Toast.LENGTH_SHORT).show();

            activity_worker_sign_forgetpassword_phone.requestFocus();
        }
        return flag;
    }

    /**
     * 获取验证码
     */
    private void getVerificationCode() {
        // The button is made unclickable before sending, which blocks repeat requests. Only
        // MyCount.onFinish makes it clickable again.
        activity_worker_sign_01_card.setClickable(false);
        myTimer = new MyCount(TIMER_LENGTH, TIMER_SEQUENCE);
        myTimer.start();

        RequestParams data = new RequestParams();
        data.put("telephone", activity_worker_sign_forgetpassword_phone.getText().toString().trim());
        data.put("action", "ResetPasswordCode");

        // A successful send does nothing here, so the countdown runs to the end before another
        // code can be requested.
        HttpUtils.post("https://www.shop-service.example/appservice/Shop.aspx", this, data, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject data) {

                    }

                    @Override
                    public void onFailure(int statusCode, Throwable throwable) {
                        super.onFailure(statusCode, throwable);

                        // If the countdown has already ended, nothing happens. Otherwise cancel
                        // stops further ticks, and the direct onFinish call restores the label and
                        // clickability at once.
                        if (myTimer.isRunning) {
                            myTimer.cancel();
                            myTimer.onFinish();
                        }
                    }

                    @Override
                    public void onError(String mess) {
                        super.onError(mess);

                        if (myTimer.isRunning) {
                            myTimer.cancel();
                            myTimer.onFinish();
                        }
                    }
                }

        );
    }

    private void resetPassword() {
        RequestParams data = new RequestParams();
        // The code and password are sent as typed, while the phone is trimmed, matching
        // getVerificationCode.
        data.put("code", activity_worker_sign_forgetpassword_card.getText().toString());
        data.put("telephone", activity_worker_sign_forgetpassword_phone.getText().toString().trim());
        data.put("password", activity_worker_sign_forgetpassword_newpassword.getText().toString());
        data.put("action", "ResetPassword");

        HttpUtils.post("https://www.shop-service.example/appservice/Shop.aspx", this, data, new JsonResponseHandler() {
            @Override
            public void onSuccess(final JSONObject response) {
                JSONObject shopModel = response.optJSONObject("shopmodel");
                if (shopModel != null && !"".equals(shopModel.toString())) {

                    // fastjson parses the org.json object's text into ShopModel to read the
                    // password the server returned.
                    ShopModel rp = com.alibaba.fastjson.JSONObject.parseObject(shopModel.toString(), ShopModel.class);
                    String sn = SharedPreferencesTools.getSN(ResetPasswordActivity.this);
                    // 写入本地
                    if (sn != null) { // 未登录时不写：只有密码没有 SN，启动页会当作已登录进入主界面
                        // Saves the password from the server response, not the text typed into the
                        // field, and keeps the existing SN.
                        SharedPreferencesTools.writeSNPassword(ResetPasswordActivity.this, sn, rp.getPassword());
                    }
                    // The screen closes only after a "shopmodel" response; any other success
                    // response leaves the entered data in place.
                    finish();
                }
            }
        });
    }

    /**
     * 校验　- 踢回,验证参数是否全部输入并处理下一步按钮为可操作
     *
     * @return true 全部输入, false 有遗漏
     */
    private boolean checkALL() {
        boolean flag = false;
        // The phone is validated here without trimming, unlike checkValidity. The code and
        // password only need to contain something other than spaces.
        if (CheckUtils.isPhoneNumberValid(activity_worker_sign_forgetpassword_phone.getText().toString()) &&
                !"".equals(activity_worker_sign_forgetpassword_card.getText().toString().trim()) &&
                !"".equals(activity_worker_sign_forgetpassword_newpassword.getText().toString().trim())
                ) {

            flag = true;
        }
        return flag;
    }

    private void changeNextButtonStatus() {

        // The enabled state and the background drawable always change together, so the button's
        // look matches whether it can be tapped.
        if (checkALL()) {
            activity_worker_sign_forgetpassword_yes.setEnabled(true);
            activity_worker_sign_forgetpassword_yes.setBackgroundResource(R.drawable.next_btn);
        } else {
            activity_worker_sign_forgetpassword_yes.setEnabled(false);
            activity_worker_sign_forgetpassword_yes.setBackgroundResource(R.drawable.next_hui_btn);
        }
    }

}
