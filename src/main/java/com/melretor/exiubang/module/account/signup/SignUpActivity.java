/*
 * Runs the registration form: the phone, code and password fields each re-evaluate the next button
 * as they change. Requesting a code first validates the phone and disables the request link. It
 * then posts the request and records the number in tempPhoneNumber. A successful reply starts a
 * 60-second MyCount countdown on the link. Registration sends that recorded number, not the
 * field's current text, along with the code, the password and an optional invitation code. It then
 * saves the returned shop record and opens ConsummateActivity half a second later. MyCount
 * re-enables the link when time runs out or a request fails.
 */
package com.melretor.exiubang.module.account.signup;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melretor.exiubang.Constants;
import com.melretor.exiubang.EActivity;
import com.melretor.exiubang.R;
import com.melretor.exiubang.model.ShopModel;
import com.melretor.exiubang.module.account.consummate.ConsummateActivity;
import com.melretor.exiubang.module.webview.WebActivity;
import com.melretor.exiubang.util.SharedPreferencesTools;
import com.melretor.exiubang.util.http.HttpUtils;
import com.melretor.exiubang.util.http.JsonResponseHandler;
import com.melretor.mframework.http.RequestParams;
import com.melretor.mframework.util.CheckUtils;

import org.json.JSONObject;

/**
 * 类描述：注册
 */
public class SignUpActivity extends EActivity {
    private EditText phone_eit;// 输入的手机号码

    private EditText verification_code_et;// 输入的验证码

    private EditText invitation_code_et;// 邀请码

    private EditText password_et;// 密令

    private CheckBox rule_ck;// 协议

    private TextView shengming_phone;// 声明电话

    /**
     * 60 * 1000 = 60000 ms, which with TIMER_SEQUENCE of 1000 ms gives about 60 ticks.
     */
    private final long TIMER_LENGTH = 60 * 1000; // 60s

    private final long TIMER_SEQUENCE = 1000;// 间隔1s

    private TextView get_verification_code_tv;// 获取验证码

    /**
     * Created in initBody and cancelled in onDestroy, so onDestroy relies on initBody having run
     * during onCreate.
     */
    private MyCount myCount;// 计时器

    public final String DISCLALAIMER = "免责声明";// 免责声明

    private Button btn_next; // 下一步
    private TextView bar_title_tv;
    private ImageButton top_back_btn;
    private WebView webView;

    // 临时保存电话
    private String tempPhoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_worker_registered);
        initView();

    }

    @Override
    protected void onDestroy() {
        // Stops pending ticks so onTick no longer updates the link after the activity is gone.
        myCount.cancel();
        super.onDestroy();
    }

    private void initView() {
        // initCommon must come first: it assigns btn_next, which changeNextButtonStatus uses once
        // the watchers added in initBody fire.
        initCommon();
        initBody();
    }

    /**
     * 类描述：注册界面共有部分
     */
    private void initCommon() {

        btn_next = (Button) findViewById(R.id.btn_next);
        bar_title_tv = $(R.id.bar_title_tv);
        bar_title_tv.setText(getResources().getString(R.string.sign_up));
        top_back_btn = $(R.id.top_back_btn);
        top_back_btn.setVisibility(View.VISIBLE);
        top_back_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    /**
     * 类描述：注册界面主体部分
     */
    private void initBody() {
        myCount = new MyCount(TIMER_LENGTH, TIMER_SEQUENCE);
        // The click still goes through checkBeforePost, because the button's enabled state covers
        // only field contents, not whether a code was requested or the agreement box checked.
        $(R.id.btn_next).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (checkBeforePost()) {
                    signUp();
                }
            }
        });
        // 手机号码
        phone_eit = $(R.id.phone_eit);
        // All three watchers call changeNextButtonStatus after each edit, so the button tracks
        // phone, code and password together; the invitation code has no watcher and is sent only
        // when filled in.
        phone_eit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                changeNextButtonStatus();
            }
        });
        // 验证码
        verification_code_et = $(R.id.verification_code_et);
        verification_code_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                changeNextButtonStatus();
            }
        });
        // 密码
        password_et = $(R.id.password_et);
        password_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                changeNextButtonStatus();
            }
        });

        // 邀请码
        invitation_code_et = $(R.id.invitation_code_et);

        // 条约阅读
        rule_ck = $(R.id.rule_ck);

        // 获取验证码
        get_verification_code_tv = $(R.id.get_verification_code_tv);

        get_verification_code_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // tempPhoneNumber is set right after the request is posted, whatever its outcome,
                // and it is the number signUp sends even if the field is edited later.
                if (checkValidity()) {
                    requestVerification();
                    tempPhoneNumber = phone_eit.getText().toString().trim();
                }
            }
        });
        $(R.id.disclaimer_tv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 免责声明页面
                Intent intent1 = new Intent(SignUpActivity.this, WebActivity.class);
                intent1.putExtra("title_key", DISCLALAIMER);
                intent1.putExtra("url_key", "http://api.service.example/wx/statement.aspx?type=app");
                startActivity(intent1);
            }
        });
    }

    /**
     * 类描述：前验证
     */
    private boolean checkValidity() {
        String phone = phone_eit.getText().toString().trim();
        // The trimmed phone is checked, and on failure focus moves back to the phone field.
        if (!CheckUtils.isPhoneNumberValid(phone) || phone.equals("")) {
            showToast(R.string.input_correct_phone);
            phone_eit.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * 类描述：改变完成button状态
     */
    private void changeNextButtonStatus() {
        // For example, a valid phone with a code but an empty password makes checkBlue false, so
        // the button turns grey and is disabled.
        if (checkBlue()) {
            btn_next.setBackgroundResource(R.drawable.next_btn);
            btn_next.setEnabled(true);
        } else {
            btn_next.setBackgroundResource(R.drawable.next_hui_btn);
            btn_next.setEnabled(false);
        }
    }

    /**
     * 类描述：去服务器请求验证码
     */
    private void requestVerification() {
        // Made unclickable before posting so repeated taps cannot send another request while this
        // one is pending; error and failure re-enable it below, while success leaves it locked
        // until the countdown ends.
        get_verification_code_tv.setClickable(false);
        RequestParams dataRequestParams = new RequestParams();
        dataRequestParams.put("telephone", phone_eit.getText().toString().trim());
        dataRequestParams.put("action", "RegisterCode");

        HttpUtils.post("https://api.service.example/appservice/Shop.aspx", this, dataRequestParams, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject data) {
                // The countdown starts only on success; isRunning becomes true at the first tick,
                // not here.
                myCount.start();
            }

            @Override
            public void onError(String mess) {
                super.onError(mess);
                // If a countdown is running, it is cancelled and onFinish is called by hand to set
                // the retry text and make the link clickable; otherwise only clickability is
                // restored.
                if (myCount.isRunning) {
                    myCount.cancel();
                    myCount.onFinish();
                } else {
                    get_verification_code_tv.setClickable(true);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable) {
                super.onFailure(statusCode, throwable);
                // Same recovery as onError, for failures that come with a status code and a
                // Throwable.
                if (myCount.isRunning) {
                    myCount.cancel();
                    myCount.onFinish();
                } else {
                    get_verification_code_tv.setClickable(true);
                }
            }
        });
    }

    /**
     * 类描述：网络请求
     */
    private void signUp() {
        RequestParams data = new RequestParams();

        // The code and password are sent untrimmed, and the telephone is the number recorded when
        // the code was requested.
        data.put("code", verification_code_et.getText().toString());
        data.put("telephone", tempPhoneNumber);
        data.put("password", password_et.getText().toString());
        // invitationcode is left out of the request entirely when the field is empty, rather than
        // sent blank.
        if (!"".equals(invitation_code_et.getText().toString())) {
            data.put("invitationcode", invitation_code_et.getText().toString());
        }
        data.put("action", "Register");

        HttpUtils.post("https://api.service.example/appservice/Shop.aspx", this, data, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject data) {
                // The phone, sn and password from the reply's shopmodel object replace what
                // SharedPreferencesTools held before.
                ShopModel sm = com.alibaba.fastjson.JSONObject.parseObject(data.optJSONObject("shopmodel").toString(), ShopModel.class);
                // 注册成功后将手机号码保存在本地
                SharedPreferencesTools.writePhone(SignUpActivity.this, sm.getTelephone());
                SharedPreferencesTools.writeSNPassword(SignUpActivity.this, sm.getSn(), sm.getPassword());// 保存成功后将用户的sn和password保存到本地
                showToast(R.string.sign_up_success);
                // ConsummateActivity opens 500 ms after the toast is shown, with this class's
                // simple name, SignUpActivity, under the extra registeredNum; this activity is not
                // finished.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Intent intent = new Intent(SignUpActivity.this, ConsummateActivity.class);
                        intent.putExtra("registeredNum", SignUpActivity.class.getSimpleName());
                        startActivity(intent);
                    }
                }, 500);
            }
        });
    }

    /**
     * 类描述：网络请求前验证
     */
    private boolean checkBeforePost() {
        // Checks run in order and only the first failure shows a toast: a null tempPhoneNumber
        // means no code was requested yet, then an empty code, then an unchecked agreement box.
        // The password is not checked here; checkBlue keeps the button disabled while it is empty.
        if (tempPhoneNumber == null) {
            showToast(R.string.input_correct_phone);
        } else if ("".equals(verification_code_et.getText().toString())) {
            showToast(R.string.need_write_verification);
        } else if (!rule_ck.isChecked()) {
            showToast(R.string.need_agree_rule);
        } else {
            return true;
        }
        return false;
    }

    /**
     * 类描述：判断btn是否蓝色
     */
    private boolean checkBlue() {
        // True only when the phone passes CheckUtils and both code and password are non-empty; the
        // agreement box and invitation code play no part.
        return CheckUtils.isPhoneNumberValid(phone_eit.getText().toString())
                && !"".equals(verification_code_et.getText().toString()) && !"".equals(password_et.getText().toString());
    }

    /**
     * 类描述：验证码倒计时
     */
    class MyCount extends CountDownTimer {
        String suffix = "秒后再次发送";
        /**
         * Set true from the first tick and false in onFinish; the error paths in
         * requestVerification read it to decide whether a countdown must be stopped.
         */
        boolean isRunning = false;

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Also called directly after cancel() in requestVerification, so it must leave the link
         * clickable with the retry text whether or not the timer ran out.
         */
        @Override
        public void onFinish() {
            isRunning = false;
            suffix = "请重新获取";
            get_verification_code_tv.setClickable(true);
            get_verification_code_tv.setText(suffix);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division: with 800 ms left, 800 / 1000 = 0, so the countdown finishes at
            // once instead of showing 0; with 45300 ms left it shows 45 followed by the suffix.
            if (millisUntilFinished / 1000 == 0) {
                this.onFinish();
            } else {
                isRunning = true;
                // Kept unclickable on every tick so the link cannot send a new request in the
                // middle of a countdown.
                get_verification_code_tv.setClickable(false);
                get_verification_code_tv.setText(millisUntilFinished / 1000 + suffix);
            }

        }

    }

}
