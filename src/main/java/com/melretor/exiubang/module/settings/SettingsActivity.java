/*
 * Settings screen offering links to web pages, an update check, feedback, system notices and
 * sign-out. initBody sets a click listener on each row. The about, disclaimer, help and recommend
 * rows open WebActivity with a title and a page address as extras, while the feedback and notice
 * rows start their own activities. Sign-out first shows a confirmation dialog, and its answer
 * comes back through the DialogFragmentListener methods. Only a positive answer calls postQuit,
 * and only a success reply from the server clears the stored login state and opens the sign-in
 * screen.
 */
package com.melretor.exiubang.module.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melretor.exiubang.Constants;
import com.melretor.exiubang.EActivity;
import com.melretor.exiubang.R;
import com.melretor.exiubang.module.account.signin.SignInActivity;
import com.melretor.exiubang.module.webview.WebActivity;
import com.melretor.exiubang.update.CheckUpdate;
import com.melretor.exiubang.util.SharedPreferencesTools;
import com.melretor.exiubang.util.http.HttpUtils;
import com.melretor.exiubang.util.http.JsonResponseHandler;
import com.melretor.mframework.http.RequestParams;
import com.melretor.mframework.widget.dialog.DialogFragmentListener;
import com.melretor.mframework.widget.dialog.SimpleDialogFragment;

import org.json.JSONObject;

public class SettingsActivity extends EActivity implements DialogFragmentListener {

    private ImageButton top_back_btn;
    private TextView bar_title_tv;
    private Button sign_out_btn;
    private TextView exit_tv;

    /**
     * These constants supply the page titles passed to WebActivity. The recommend row passes its
     * title as an inline literal instead.
     */
    public final String DISCLALAIMER = "免责声明";
    public final String ABOUT_US = "关于我们";
    public final String USE_HELP = "使用帮助";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_worker_settings);
        initView();
    }

    private void initView() {
        initCommon();
        initBody();
    }

    private void initCommon() {
        top_back_btn = (ImageButton) findViewById(R.id.top_back_btn);
        top_back_btn.setVisibility(View.VISIBLE);
        // The back button here gets its own anonymous listener rather than going through an
        // onClick method on the activity.
        top_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bar_title_tv = (TextView) findViewById(R.id.bar_title_tv);
        bar_title_tv.setText("设置");
    }

    private void initBody() {
        // 关于我们
        $(R.id.about_us_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title and page are sent as the "title_key" and "url_key" extras. The other
                // three web rows use the same pair of keys.
                Intent intent = new Intent(SettingsActivity.this, WebActivity.class);
                intent.putExtra("title_key", ABOUT_US);
                intent.putExtra("url_key", "http://www.app.example/wx/aboutus.aspx?type=app");
                startActivity(intent);
            }
        });

        // 免责声明
        $(R.id.settings_item_00_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingsActivity.this, WebActivity.class);
                intent.putExtra("title_key", DISCLALAIMER);
                intent.putExtra("url_key", "http://www.app.example/wx/statement.aspx?type=app");
                startActivity(intent);
            }
        });

        // 使用帮助
        $(R.id.use_help_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingsActivity.this, WebActivity.class);
                intent.putExtra("title_key", USE_HELP);
                intent.putExtra("url_key", "http://www.app.example/wx/newslist.aspx?catesn=help");
                startActivity(intent);
            }
        });

        sign_out_btn = (Button) findViewById(R.id.sign_out_btn);
        sign_out_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This activity is passed to attach and implements DialogFragmentListener, so the
                // user's answer comes back through onPositive or onNegative below. Nothing is sent
                // before that answer.
                SimpleDialogFragment.with(SettingsActivity.this)
                        .message(R.string.exit_confirm)
                        .attach(SettingsActivity.this)
                        .showDialog();
            }
        });

        // 检查更新
        $(R.id.settings_item_02_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckUpdate.checkWithNotice(SettingsActivity.this);
            }
        });

        // 意见反馈
        $(R.id.settings_item_03_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callNewActivity(FeedBackActivity.class);
            }
        });

        // 系统通知
        $(R.id.system_notice_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callNewActivity(SystemNoticeActivity.class);
            }
        });

        // 推荐给朋友
        $(R.id.recommend_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingsActivity.this, WebActivity.class);
                intent.putExtra("title_key", "推荐给朋友");
                intent.putExtra("url_key", "http://www.app.example/wx/workerdownload.aspx");
                startActivity(intent);
            }
        });
    }

    @Override
    public void onPositive() {
        postQuit();
    }

    @Override
    public void onNegative() {

    }

    private void postQuit() {
        RequestParams data = new RequestParams();
        // The logout request carries only the stored ClientID and the LogOut action, with no sn or
        // password.
        data.put("ClientID", SharedPreferencesTools.getClientID(SettingsActivity.this));
        data.put("action", "LogOut");
        HttpUtils.post("https://www.app.example/appservice/Shop.aspx", SettingsActivity.this, data, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject data) {
                // Local state is cleared only on a success callback. The business state is set to
                // Constants.BIZ_STATE_OFF, the sn, password and phone are written as null, and
                // then the sign-in screen opens. If the request does not succeed, the user stays
                // signed in locally.
                SharedPreferencesTools.editBizSate(SettingsActivity.this, Constants.BIZ_STATE_OFF);
                SharedPreferencesTools.writeSNPassword(SettingsActivity.this, null, null);
                SharedPreferencesTools.writePhone(SettingsActivity.this, null);
                callNewActivity(SignInActivity.class);
            }
        });
    }

}
