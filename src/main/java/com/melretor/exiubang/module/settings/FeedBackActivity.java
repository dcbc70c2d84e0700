/*
 * Lets the signed-in user type a feedback message and send it to the shop service. onCreate sets
 * the layout and wires the back and submit buttons to this activity's onClick, which either closes
 * the screen or calls postFeedBack. postFeedBack rejects blank text with a toast. Otherwise it
 * posts the text through HttpUtils together with the stored sn and password, the device type, the
 * app version code and a FeedbackSubmit action. On a success callback it shows a toast and closes
 * the screen after a short delay.
 */
package com.melretor.exiubang.module.settings;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melretor.exiubang.EActivity;
import com.melretor.exiubang.R;
import com.melretor.exiubang.update.CheckUpdate;
import com.melretor.exiubang.util.SharedPreferencesTools;
import com.melretor.exiubang.util.http.HttpUtils;
import com.melretor.exiubang.util.http.JsonResponseHandler;
import com.melretor.mframework.http.RequestParams;

import org.json.JSONObject;

public class FeedBackActivity extends EActivity {

    private TextView bar_title_tv;
    private ImageButton top_back_btn;
    private EditText feedback_content_et;
    private Button submit_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initView();
    }

    private void initView() {
        initCommon();
        initBody();
    }

    private void initCommon() {
        bar_title_tv = (TextView) $(R.id.bar_title_tv);
        // The title and back button belong to the shared top bar. The back button is hidden by
        // default in the layout's use here, so it is made visible and routed to onClick.
        bar_title_tv.setText(R.string.feedback);
        top_back_btn = (ImageButton) $(R.id.top_back_btn);
        top_back_btn.setVisibility(View.VISIBLE);
        top_back_btn.setOnClickListener(this);
    }

    private void initBody() {
        feedback_content_et = (EditText) $(R.id.feedback_content_et);
        submit_btn = (Button) $(R.id.submit_btn);
        submit_btn.setOnClickListener(this);
    }

    private void postFeedBack() {
        String content = feedback_content_et.getText().toString().trim();
        // The text is trimmed first, so whitespace-only input such as "   " counts as empty and is
        // never sent.
        if (content.equals("")) {
            showToast(R.string.feedback_null);
        } else {
            RequestParams data = new RequestParams();
            data.put("shopsn", SharedPreferencesTools.getSN(this));
            data.put("password", SharedPreferencesTools.getPassword(this));
            data.put("DeviceType", "android");
            data.put("FeedbackContent", content);
            data.put("AppVersionCode", CheckUpdate.getVersionCode(this));
            data.put("action", "FeedbackSubmit");
            // Only onSuccess is overridden here. On any other outcome the screen stays open and
            // the typed text is kept.
            HttpUtils.post("https://www.app.example/appservice/Shop.aspx", this, data, new JsonResponseHandler() {
                @Override
                public void onSuccess(JSONObject data) {
                    showToast(R.string.feedback_success);
                    // The 800 ms delay keeps the success toast on this screen for a moment before
                    // finish closes it.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 800);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this activity as their listener, so the view id decides the action.
        switch (v.getId()) {
            case R.id.top_back_btn:
                finish();
                break;
            case R.id.submit_btn:
                postFeedBack();
                break;
        }
    }
}
