/*
 * Lets the shop choose whether to accept orders using two mutually exclusive check boxes, then
 * sends that choice to the shop service. onCreate loads the layout and wires the header buttons
 * and both boxes. The confirm button posts the stored shop SN and password, the state of the
 * receive box and the action EditShop. A response containing a "shopmodel" object shows a success
 * toast and closes the screen. The back button closes the screen without sending anything.
 */
package com.melretor.exiubang.module.account.modification;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melretor.exiubang.EActivity;
import com.melretor.exiubang.R;
import com.melretor.exiubang.util.SharedPreferencesTools;
import com.melretor.exiubang.util.http.HttpUtils;
import com.melretor.exiubang.util.http.JsonResponseHandler;
import com.melretor.mframework.http.RequestParams;

import org.json.JSONObject;

/**
 * 是否接单的页面
 */
public class ReceiveOrderOrNotActivity extends EActivity implements View.OnClickListener {
    /**
     * 返回按钮
     */
    private ImageButton top_back_btn;
    /**
     * 确定按钮
     */
    private Button bar_right_top_btn;
    /**
     * 标题栏
     */
    private TextView modification_tv;
    /**
     * 接收订单
     */
    private CheckBox receive_cb;
    /**
     * 不接收订单
     */
    private CheckBox not_receive_cb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_order_or_not);
        initView();
    }

    private void initView() {
        initCommon();
        initBody();
    }

    private void initCommon() {
        top_back_btn = $(R.id.top_back_btn);
        top_back_btn.setOnClickListener(this);
        bar_right_top_btn = $(R.id.bar_right_top_btn);
        bar_right_top_btn.setOnClickListener(this);
        modification_tv = $(R.id.modification_tv);
        modification_tv.setText(R.string.auto_order_or_not);
    }

    private void initBody() {
        receive_cb = $(R.id.receive_cb);
        receive_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking one box unchecks the other. Unchecking a box while the other is also
                // unchecked checks it again, so tapping the box that is already checked has no net
                // effect. Trace: receive is checked and the user taps not_receive; not_receive
                // turns on, receive is set off, and receive's listener sees not_receive checked,
                // so it does not re-check itself.
                if (isChecked) {
                    if (not_receive_cb.isChecked())
                        not_receive_cb.setChecked(false);
                } else {
                    if (!not_receive_cb.isChecked())
                        receive_cb.setChecked(true);
                }
            }
        });
        // The receive listener above reads not_receive_cb, which is only assigned here; this works
        // because the listener runs only on later check changes, after initBody has finished.
        not_receive_cb = $(R.id.not_receive_cb);
        not_receive_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (receive_cb.isChecked())
                        receive_cb.setChecked(false);
                } else {
                    if (!receive_cb.isChecked())
                        not_receive_cb.setChecked(true);
                }
            }
        });
    }

    private void postReceiveOrNot() {
        RequestParams data = new RequestParams();
        data.put("shopsn", SharedPreferencesTools.getSN(this));
        data.put("password", SharedPreferencesTools.getPassword(this));
        // Sends true only when the receive box is checked, so "not receive" and "neither box
        // checked" both send false.
        data.put("OrderSysHandle", receive_cb.isChecked());
        data.put("action", "EditShop");
        HttpUtils.post("https://www.shop-service.example/appservice/Shop.aspx", this, data, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject data) {
                // Without a "shopmodel" object the response is silently ignored and the screen
                // stays open.
                if (data.optJSONObject("shopmodel") != null) {
                    showToast(R.string.edit_success);
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back_btn:
                finish();
                break;
            case R.id.bar_right_top_btn:
                postReceiveOrNot();
                break;
        }
    }
}
