/*
 * Lists system notices from the message service in a pull-to-refresh list and shows a tapped
 * notice's title and detail in a full-screen popup. onCreate keeps the inflated root as
 * parentView, reads an optional notice sn from the intent, then builds an empty
 * SystemNoticeAdapter and the popup. Every onResume and every pull down calls refreshNotice, which
 * clears the adapter and posts a MassageList request. The "massagelist" array in the reply is
 * parsed into SystemNoticeEntity objects and appended to the adapter. Taps on the back button or
 * on the popup's root view go to the shared onClick.
 */
package com.melretor.exiubang.module.settings;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melretor.exiubang.EActivity;
import com.melretor.exiubang.R;
import com.melretor.exiubang.model.SystemNoticeEntity;
import com.melretor.exiubang.util.JSONObjectResponse;
import com.melretor.exiubang.viewholder.SystemNoticeHolder;
import com.melretor.mframework.okhttp.Jerry;
import com.melretor.mframework.okhttp.RequestParams;
import com.melretor.mframework.widget.pulltorefresh.PullToRefreshBase;
import com.melretor.mframework.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class SystemNoticeActivity extends EActivity {

    /**
     * Read from the intent under NOTICE_SN_KEY, and null when the starting intent did not carry
     * it.
     */
    private String sn;
    private PullToRefreshListView system_notice_ptrlv;
    private String lastSn;
    private SystemNoticeAdapter adapter;
    private PopupWindow popupWindow;
    private TextView notice_title_tv;
    private TextView notice_content_tv;
    private View parentView;
    /**
     * Starts as an empty entity and is replaced by the tapped notice on each item click.
     */
    private SystemNoticeEntity item = new SystemNoticeEntity();
    public static final String NOTICE_SN_KEY = "notice_sn_key";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The root view is kept because showAtLocation needs a view from this window to anchor the
        // popup.
        parentView = getLayoutInflater().inflate(R.layout.activity_system_notice, null);
        setContentView(parentView);
        getDataFromIntent();
        initView();
    }

    private void getDataFromIntent() {
        sn = getIntent().getStringExtra(NOTICE_SN_KEY);
    }

    private void initView() {
        initCommon();
        initBody();
    }

    /**
     * top bar
     */
    private void initCommon() {
        TextView bar_title_tv = (TextView) $(R.id.bar_title_tv);
        bar_title_tv.setText(R.string.system_notice);
        ImageButton top_back_btn = (ImageButton) $(R.id.top_back_btn);
        top_back_btn.setVisibility(View.VISIBLE);
        top_back_btn.setOnClickListener(this);
    }

    private void initBody() {
        system_notice_ptrlv = (PullToRefreshListView) $(R.id.system_notice_ptrlv);

        ArrayList<SystemNoticeEntity> temData = new ArrayList<SystemNoticeEntity>();
        adapter = new SystemNoticeAdapter(
                SystemNoticeActivity.this, temData,
                R.layout.item_system_notice, SystemNoticeHolder.class);
        system_notice_ptrlv.setAdapter(adapter);

        system_notice_ptrlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The library's refreshable list puts a header row before the data, so the click
                // position is one ahead of the adapter index. For example, the first notice
                // arrives as position 1 and reads item 0.
                item = (SystemNoticeEntity) adapter.getItem(position - 1);
                // The popup's text views are created in initPopupWindow. initBody calls that
                // before returning, so they already exist by the time any tap arrives.
                notice_title_tv.setText(item.getTitle());
                notice_content_tv.setText(item.getDetail());
                popupWindow.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.pop_phone));
                // Centred over parentView with MATCH_PARENT width and height, the popup covers the
                // whole screen.
                popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
            }
        });

        system_notice_ptrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshNotice();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });

        initPopupWindow();
    }

    private void requestSystemNotice() {
        RequestParams params = new RequestParams();
        params.put("action", "MassageList");
        Jerry.with(SystemNoticeActivity.this)
                .load("https://www.app.example/appservice/Message.aspx")
                .post(params)
                .result(new JSONObjectResponse() {

                    @Override
                    public void onCorrectData(JSONObject data) {
                        // The array is turned back into a JSON string and parsed by fastjson into
                        // entity objects. A reply without "massagelist" gives null from
                        // getJSONArray, and the toJSONString call on it then throws.
                        List<SystemNoticeEntity> temp = JSONArray.parseArray
                                (data.getJSONArray("massagelist").toJSONString(), SystemNoticeEntity.class);
                        // Entries are appended, which relies on refreshNotice having cleared the
                        // older ones first.
                        adapter.addAll(temp);
                    }

                    @Override
                    public void onFinish() {
                        system_notice_ptrlv.onRefreshComplete();
                    }
                });
    }

    private void initPopupWindow() {
        popupWindow = new PopupWindow(this);
        View view = getLayoutInflater().inflate(
                R.layout.popup_system_notice_detail, null);
        notice_title_tv = (TextView) $(view, R.id.notice_title_tv);
        notice_content_tv = (TextView) $(view, R.id.notice_content_tv);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.pop_phone));
        // Because the popup fills the screen, a tap anywhere on its root notice_parent_ll reaches
        // onClick and closes it.
        $(view, R.id.notice_parent_ll).setOnClickListener(this);
        popupWindow.setContentView(view);
        popupWindow.setOutsideTouchable(true);
    }

    private void dismissPopupWindow() {
        // The guard makes a call with the popup hidden or not yet built a no-op.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private void refreshNotice() {
        // Clearing before the request keeps a refresh from showing the same notices twice.
        lastSn = null;
        adapter.clear();
        requestSystemNotice();
    }

    @Override
    protected void onResume() {
        // onResume also follows onCreate, so the list loads on first open and is fetched again
        // each time the screen returns to the front.
        refreshNotice();
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // The back button and the popup root both register this activity with
        // setOnClickListener(this), so the view id picks the action.
        switch (v.getId()) {
            case R.id.top_back_btn:
                finish();
                break;

            case R.id.notice_parent_ll:
                dismissPopupWindow();
                break;
        }
    }


}
