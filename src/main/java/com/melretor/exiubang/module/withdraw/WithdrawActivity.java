/*
 * Runs a shop's withdrawal screen: it loads balance, limits, remaining attempts and saved bank
 * cards from the shop service, lets the user pick a card in a popup, validates the typed amount
 * and submits the withdrawal. onCreate builds the views and starts the info request; the response
 * fills withdrawInfoEntity and cardLists and calls updateUI, which also runs when the popup
 * closes. The field cardList holds the card the withdrawal will use: first the default card, then
 * whatever the popup returns. checkBeforePostWithdraw reads the texts that updateUI wrote, so its
 * checks follow the info response.
 */
package com.melretor.exiubang.module.withdraw;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.melretor.exiubang.EActivity;
import com.melretor.exiubang.R;
import com.melretor.exiubang.model.CardList;
import com.melretor.exiubang.model.WithdrawInfoEntity;
import com.melretor.exiubang.module.bankcard.AddBankCardActivity;
import com.melretor.exiubang.util.MathUtil;
import com.melretor.exiubang.util.SharedPreferencesTools;
import com.melretor.exiubang.util.http.HttpUtils;
import com.melretor.exiubang.util.http.JsonResponseHandler;
import com.melretor.mframework.http.RequestParams;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class WithdrawActivity extends EActivity {

    private ImageView card_logo_iv;

    private TextView card_number_tv;

    private TextView balance_tv;

    private TextView amount_limit_tv;

    private TextView times_left_tv;

    private TextView activity_worker_getmoney_text_bank;

    private TextView max_min_tv;//提现额度

    private EditText addshopwithdrawapply;

    private LinearLayout activity_worker_getmoney_selectbank;

    private Button activity_worker_getmoney_finishget;

    private TextView times_left_0_tv, times_left_1_tv;

    private WithdrawInfoEntity withdrawInfoEntity;

    private List<CardList> cardLists = new ArrayList<CardList>();

    /**
     * Null until the info response names a default card or the popup closes. postWithdraw reads
     * its sn, and a null value blocks submission in checkBeforePostWithdraw.
     */
    private CardList cardList;//在提现确认框，确认选中的卡

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // parentView is kept because showBankCardList anchors the popup to it, so it must be set
        // before any popup can open.
        parentView = this.getLayoutInflater().inflate(R.layout.activity_worker_withdraw, null);
        setContentView(parentView);

        // Views are bound before the request starts so the response callback can write into them
        // through updateUI.
        initView();
        requestShopWithdrawInfo();
    }

    private Button item_getmoney_pop_finish;

    private PopupWindow pop;

    private WithDrawCardListAdapter withDrawCardListAdapter;

    private void initView() {
        this.initCommon();
        this.initBody();
    }

    private void initCommon() {
        TextView title = (TextView) this.findViewById(R.id.bar_title_tv);
        title.setText(R.string.withdraw_title);

        ImageButton backBtn = (ImageButton) this.findViewById(R.id.top_back_btn);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    private View parentView;

    private void initBody() {
        card_logo_iv = $(R.id.card_logo_iv);
        card_number_tv = $(R.id.card_number_tv);
        balance_tv = $(R.id.balance_tv);
        amount_limit_tv = $(R.id.amount_limit_tv);
        times_left_tv = $(R.id.times_left_tv);
        max_min_tv = $(R.id.max_min_tv);
        addshopwithdrawapply = (EditText) this.findViewById(R.id.addshopwithdrawapply);
        activity_worker_getmoney_text_bank = (TextView) this.findViewById(R.id.activity_worker_getmoney_text_bank);

        activity_worker_getmoney_selectbank = (LinearLayout) this.findViewById(R.id.activity_worker_getmoney_selectbank);
        activity_worker_getmoney_selectbank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listData.clear();
                // Each tap builds a fresh popup over the same cardLists, so the checked flags
                // stored on the CardList items carry over from the previous popup.
                showBankCardList();
            }
        });

        activity_worker_getmoney_finishget = (Button) this.findViewById(R.id.activity_worker_getmoney_finishget);
        activity_worker_getmoney_finishget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is sent only when validation passes; each failure shows one toast
                // and returns false.
                if (checkBeforePostWithdraw()) {
                    postWithdraw();
                }
            }
        });

        times_left_0_tv = $(R.id.times_left_0_tv);
        times_left_1_tv = $(R.id.times_left_1_tv);
    }

    /**
     * Checks run in a fixed order and stop at the first failure: empty amount, no card, amount
     * above the figure in amount_limit_tv, no attempts left, then below the minimum or above the
     * maximum from withdrawInfoEntity. Example: with a shown limit of 100.00 and input 150 the
     * third check fails; with input 5 and a minimum of 10 the fifth fails.
     */
    private boolean checkBeforePostWithdraw() {
        if (addshopwithdrawapply.getText().toString().equals("")) {
            showToast(R.string.input_withdraw_number);
        } else if (activity_worker_getmoney_text_bank.getText().toString().equals("") || cardList == null) {
            showToast(R.string.select_bank_card);
        } else {
            // The comparison uses the withdrawal limit text formatted by updateUI, not the account
            // balance text, parsed back into a float.
            float balanceAmount = Float.valueOf(amount_limit_tv.getText().toString().trim());
            float withdraw = Float.valueOf(addshopwithdrawapply.getText().toString().trim());
            if (balanceAmount < withdraw) {
                showToast(R.string.withdraw_more_than_balance);
            } else if (times_left_tv.getText().toString().equals("0")) {
                showToast(R.string.withdraw_time_limited);
            } else {
                float inputaddshopwithdraw = Float.valueOf(addshopwithdrawapply.getText().toString().trim());
                // Both bounds are inclusive: an amount equal to the minimum or the maximum passes.
                if (inputaddshopwithdraw < withdrawInfoEntity.getWithdrawMinVal()) {
                    showToast("提现金额不能低于最低限额");
                } else if (inputaddshopwithdraw > withdrawInfoEntity.getWithdrawMaxVal()) {
                    showToast("提现金额不能高于最大限额");
                } else {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Sends the stored shop serial number and password with the GetShopWithdrawInfo action. The
     * reply carries a shopwithdrawinfo object and a cardlist array, each turned back into a string
     * and parsed into model classes by fastjson.
     */
    private void requestShopWithdrawInfo() {
        RequestParams params = new RequestParams();
        params.put("shopsn", SharedPreferencesTools.getSN(this));
        params.put("password", SharedPreferencesTools.getPassword(this));
        params.put("action", "GetShopWithdrawInfo");
        HttpUtils.post("https://www.service.example/appservice/Shop.aspx", this, params,
                new JsonResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        JSONObject withdrawInfoObj = response.optJSONObject("shopwithdrawinfo");
                        withdrawInfoEntity = com.alibaba.fastjson.JSONObject.parseObject(withdrawInfoObj.toString(), WithdrawInfoEntity.class);

                        org.json.JSONArray cardListJsonArray = response.optJSONArray("cardlist");
                        cardLists = JSONArray.parseArray(cardListJsonArray.toString(), CardList.class);

                        // The first call fills the balance, limit and attempt views with no card.
                        // The loop then shows the first card marked default, if there is one, and
                        // makes it the selected cardList. With no default card, cardList stays as
                        // it was and the user must pick one.
                        updateUI(withdrawInfoEntity, null);

                        for (CardList c : cardLists) {
                            if (c.isdefault()) {
                                cardList = c;
                                updateUI(withdrawInfoEntity, c);
                                break;
                            }
                        }

                    }
                });
    }

    /**
     * Either argument may be null, and its section is then skipped: the popup passes a null entity
     * to redraw only the card, and the first response call passes a null card.
     */
    private void updateUI(WithdrawInfoEntity withdrawInfoEntity, CardList cardList) {

        if (withdrawInfoEntity != null) {
            // Balance and limit arrive as strings, are parsed as floats and shown through
            // MathUtil.getFloat2Decimal; checkBeforePostWithdraw later parses that shown text
            // back.
            Float balanceAmount = Float.valueOf(withdrawInfoEntity.getAccountBalance());
            balance_tv.setText(MathUtil.getFloat2Decimal(balanceAmount));

            Float withdrawAmountLimit = Float.valueOf(withdrawInfoEntity.getWithdrawAmountLimit());
            amount_limit_tv.setText(MathUtil.getFloat2Decimal(withdrawAmountLimit));

            times_left_tv.setText(withdrawInfoEntity.getWithdrawEntryLeft());

            //提现状态的判断逻辑
            if (withdrawInfoEntity.getWithdrawEntryLeft().equals("0")) {
                // With no attempts left, the submit button is disabled and greyed, and the attempt
                // count and limit lines are hidden so only the doing_withdraw message shows.
                activity_worker_getmoney_finishget.setEnabled(false);
                activity_worker_getmoney_finishget.setBackgroundResource(R.drawable.next_hui_btn);

                times_left_tv.setVisibility(View.GONE);
                times_left_1_tv.setVisibility(View.GONE);
                max_min_tv.setVisibility(View.GONE);

                times_left_0_tv.setText(R.string.doing_withdraw);
            } else {
                String s1 = "当日可提现"+"最低限额";
                String s2 = "元";
                String s3 = "最高限额";
                // Example: a minimum of 10 and a maximum of 500 give 当日可提现最低限额10元最高限额500元.
                String restr = s1 + withdrawInfoEntity.getWithdrawMinVal() + s2 + s3 + withdrawInfoEntity.getWithdrawMaxVal() + s2;
                max_min_tv.setText(restr);

                // The button state is set in both branches, so it always matches the latest entity
                // passed in.
                activity_worker_getmoney_finishget.setEnabled(true);
                activity_worker_getmoney_finishget.setBackgroundResource(R.drawable.next_btn);
            }
        }

        //cardList的信息显示在最顶部的那个View上面（如果传入了cardList实体）
        if (cardList != null) {
            // The card's logo path is appended to the fixed host and loaded by Picasso into the
            // logo view.
            Picasso.with(this).load("http://www.service.example/" + cardList.getLogo()).into(card_logo_iv);
            activity_worker_getmoney_text_bank.setText(cardList.getBankname());


            String cardID = cardList.getCardnum();
            String weihao = "尾号";
            String bankType = cardList.getCardtype();

            String x = "";
            String cardIDx = "";
            int length = cardID.length();
            // Uses the same tail format as the adapter, so the card number needs at least four
            // characters or substring throws. Example: a number ending 1234 with type 储蓄卡 gives
            // 尾号1234 储蓄卡.
            x = cardID.substring(length - 4, length);
            cardIDx = weihao + x + " " + bankType;

            card_number_tv.setText(cardIDx);
        }
    }

    private ListView getMoney_listView;
    private ArrayList<HashMap<String, String>> listData = new ArrayList<HashMap<String, String>>();

    private void showBankCardList() {
        // With no saved cards the user is told to add one. After 500 ms this screen closes and the
        // add-card screen opens, and no popup is shown.
        if (cardLists.size() == 0) {
            showToast(R.string.wang_addbank_title);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    finish();
                    Intent intent = new Intent(WithdrawActivity.this, AddBankCardActivity.class);
                    startActivity(intent);
                }
            }, 500);
            return;
        }

        pop = new PopupWindow(this);

        View view = getLayoutInflater().inflate(R.layout.item_getmoney_popwindow, null);
        getMoney_listView = (ListView) view.findViewById(R.id.getMoney_listView);
        withDrawCardListAdapter = new WithDrawCardListAdapter(this, cardLists);
        getMoney_listView.setAdapter(withDrawCardListAdapter);
        // Tapping a row flips its checkbox, which fires the adapter's listener, so row taps and
        // checkbox taps update the card flags and the single choice the same way.
        getMoney_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CheckBox chkBox = (CheckBox) view.findViewById(R.id.select_skill_cb);
                if (chkBox.isChecked()) {
                    chkBox.setChecked(false);
                } else {
                    chkBox.setChecked(true);
                }
            }
        });

        // A full-screen, focusable popup; it is shown centred over parentView once its content is
        // set.
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        pop.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_item_popwindow_qd));
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);

        pop.showAtLocation(parentView, Gravity.CENTER, 0, 0);

        item_getmoney_pop_finish = (Button) view.findViewById(R.id.item_getmoney_pop_finish);
        item_getmoney_pop_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();

                // getSelectedCard returns the first checked card or null, and the result replaces
                // cardList either way. Passing a null entity redraws only the card section.
                cardList = withDrawCardListAdapter.getSelectedCard();
                updateUI(null, cardList);
            }
        });
    }


    /**
     * Called only after checkBeforePostWithdraw passes, so cardList is non-null here. Sends the
     * trimmed amount and the selected card's sn with the SubmitShopWithdraw action; on success it
     * shows a toast and closes the screen.
     */
    private void postWithdraw() {
        RequestParams params = new RequestParams();
        params.put("shopsn", SharedPreferencesTools.getSN(this));
        params.put("password", SharedPreferencesTools.getPassword(this));
        params.put("WithdrawAmount", addshopwithdrawapply.getText().toString().trim());
        params.put("CardSN", cardList.getSn());
        params.put("action", "SubmitShopWithdraw");
        HttpUtils.post("https://www.service.example/appservice/Shop.aspx", this, params,
                new JsonResponseHandler() {
                    @Override
                    public void onFinished() {
                        super.onFinished();
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        showToast(R.string.withdraw_success);
                        finish();
                    }
                });
    }
}
