/*
 * Drives the bank-card list, add-card, bills and withdrawal screens under Robolectric against the
 * in-process Backend, and checks both what each screen shows and which requests reach Backend.
 * Each test builds activities, then uses await to wait for asynchronous responses. It reads list
 * contents through rows, row and count, which flatten every laid-out data row into its TextView
 * texts and skip the pull-to-refresh header and footer. Request checks read Backend.lastRequest
 * and Backend.requests, so a count is taken before an action and compared afterwards.
 */
package com.melretor.exiubang.module;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melretor.exiubang.R;
import com.melretor.exiubang.TestSupport;
import com.melretor.exiubang.module.bankcard.AddBankCardActivity;
import com.melretor.exiubang.module.bankcard.BankCardActivity;
import com.melretor.exiubang.module.bills.BillsListActivity;
import com.melretor.exiubang.module.withdraw.WithdrawActivity;
import com.melretor.exiubang.util.SharedPreferencesTools;
import com.melretor.exiubang.util.http.HttpUtils;
import com.melretor.exiubang.util.http.JsonResponseHandler;
import com.melretor.mframework.base.BaseActivity;
import com.melretor.mframework.http.RequestParams;
import com.melretor.mframework.widget.pulltorefresh.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import backend.Backend;
import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import static com.melretor.exiubang.TestSupport.await;
import static com.melretor.exiubang.TestSupport.pull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Bank cards, adding a card, bills and withdrawals, through their screens and the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class MoneyTest {

    @Before
    public void setUp() throws Exception {
        // Every test expects the seeded state again: two cards, C1001 as the default, a 1288.50
        // balance and three withdrawals left. That holds even after another test deleted a card or
        // withdrew money, so the backend starts before each test and before signIn.
        TestSupport.startBackend();
        TestSupport.signIn();
    }

    @Test
    public void bankCardsListMakeDefaultDelete() throws Exception {
        BankCardActivity a = Robolectric.buildActivity(BankCardActivity.class).setup().get();
        PullToRefreshListView ptr = a.findViewById(R.id.activity_worker_banklist);
        // rows idles the main looper on every poll, so await keeps delivering responses until both
        // cards are laid out.
        await(() -> rows(ptr).size() == 2);
        assertEquals("[中国工商银行, 储蓄卡, **** **** **** **** 4455, [默认]]", rows(ptr).get(0).toString());
        assertEquals("[招商银行, 储蓄卡, **** **** **** **** 4321, [设为默认]]", rows(ptr).get(1).toString());

        // the bank's logo comes from the replacement (the placeholder shows until then)
        ImageView logo = row(ptr, 0).findViewById(R.id.item_worker_banklist_image);
        // Polls for at most 200 × 50 ms = 10 s of looper time and stops once the drawable is no
        // longer built from a resource id, which Robolectric reports as -1.
        for (int i = 0; i < 200 && shadowOf(logo.getDrawable()).getCreatedFromResId() != -1; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        assertEquals(48, logo.getDrawable().getIntrinsicWidth());
        assertEquals(-1, shadowOf(logo.getDrawable()).getCreatedFromResId());

        // t4 on the second row holds the make-default text; clicking it opens a confirmation,
        // which confirm checks and accepts.
        row(ptr, 1).findViewById(R.id.item_worker_banklist_t4).performClick();
        confirm(a, R.string.set_bank_card_default_confirm);
        // Only the second card, C1002, becomes the default, so the first row's marker must switch
        // at the same time.
        await(() -> "[默认]".equals(rows(ptr).get(1).get(3)));
        assertEquals("C1002", Backend.lastRequest("editshopcarddefault").get("sn"));
        assertEquals("[设为默认]", rows(ptr).get(0).get(3));
        // a pull down reloads the list from the replacement, which kept the new default
        int loads = count("getshopcards");
        pull(ptr, false);
        await(() -> count("getshopcards") == loads + 1 && rows(ptr).size() == 2);
        assertEquals("[设为默认]", rows(ptr).get(0).get(3));
        assertEquals("[默认]", rows(ptr).get(1).get(3));

        ListView list = ptr.getRefreshableView();
        // Position 1 is the first data row because the list's header sits at position 0; the long
        // click opens the delete confirmation.
        list.getOnItemLongClickListener().onItemLongClick(list, row(ptr, 0), 1, 1);
        confirm(a, R.string.del_confirm);
        await(() -> rows(ptr).size() == 1);
        assertEquals("C1001", Backend.lastRequest("DelShopBankCard").get("CardSN"));
        assertEquals(a.getString(R.string.del_bank_card_success), ShadowToast.getTextOfLatestToast());
        // Recreating the activity forces a fresh load, so the single remaining row proves that the
        // deletion is stored on the backend side, not only in the adapter.
        a.recreate();
        PullToRefreshListView again = a.findViewById(R.id.activity_worker_banklist);
        await(() -> rows(again).size() == 1);
        assertEquals("招商银行", rows(again).get(0).get(0));
    }

    @Test
    public void addAScannedCardWithTheSmsCode() throws Exception {
        // The controller is kept so the list can be stopped while the add screen runs and later
        // restarted, which makes it reload.
        ActivityController<BankCardActivity> cards = Robolectric.buildActivity(BankCardActivity.class).setup();
        PullToRefreshListView ptr = cards.get().findViewById(R.id.activity_worker_banklist);
        await(() -> rows(ptr).size() == 2);
        cards.get().findViewById(R.id.activity_worker_banklist_add).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(cards.get()).getNextStartedActivityForResult();
        assertEquals(20, opened.requestCode);
        cards.pause().stop();
        // Built from the exact intent the list started, so the add screen receives whatever extras
        // the list put on it.
        AddBankCardActivity add = Robolectric.buildActivity(AddBankCardActivity.class, opened.intent).setup().get();
        assertEquals("138****8000", text(add, R.id.activity_worker_bangbankcard_phonenumber));

        // card.io's place: its result carries the scanned card
        add.findViewById(R.id.activity_worker_camerbank).performClick();
        Intent scan = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(CardIOActivity.class.getName(), scan.getComponent().getClassName());
        // A cancelled scan only shows a toast and leaves the number field empty.
        shadowOf(add).receiveResult(scan, Activity.RESULT_CANCELED, null);
        assertEquals(add.getString(R.string.scan_canceled), ShadowToast.getTextOfLatestToast());
        assertEquals("", text(add, R.id.activity_worker_bangbankcard_bankedit));
        Intent result = new Intent().putExtra(CardIOActivity.EXTRA_SCAN_RESULT,
                new CreditCard("6217000010001234567", 12, 2030, null, null, null));
        shadowOf(add).receiveResult(scan, Activity.RESULT_OK, result);
        assertEquals("6217 0000 1000 1234 567", text(add, R.id.activity_worker_bangbankcard_bankedit));

        type(add, R.id.activity_worker_bangbankcard_name, "王师傅");
        add.findViewById(R.id.activity_worker_bangbankcard_yanzhengma).performClick();
        // Once the send succeeds, the button text becomes a countdown ending in that suffix.
        await(() -> text(add, R.id.activity_worker_bangbankcard_yanzhengma).endsWith("s重新发送"));
        assertEquals("13800138000", Backend.lastRequest("sendshopaddcardcode").get("telephone"));
        // Backend publishes each code it sends as a system property keyed by purpose and phone,
        // and the test types that code back.
        type(add, R.id.activity_worker_bangbankcard_writeyanzhengma, System.getProperty("backend.code.addcard.13800138000"));
        add.findViewById(R.id.activity_worker_bangbankcard_btnfinish).performClick();
        await(add::isFinishing);
        assertEquals(add.getString(R.string.add_bank_card_success), ShadowToast.getTextOfLatestToast());
        assertEquals("6217000010001234567", Backend.lastRequest("addshopcard").get("cardnum"));

        // back on the card list, it reloads with the new card
        cards.restart().start().resume();
        await(() -> rows(ptr).size() == 3);
        assertEquals("[中国建设银行, 储蓄卡, **** **** **** **** 4567, [设为默认]]", rows(ptr).get(2).toString());
    }

    @Test
    public void addCardRefusesWrongInputAndAWrongCode() throws Exception {
        AddBankCardActivity add = Robolectric.buildActivity(AddBankCardActivity.class).setup().get();
        // Taken first, so the equality check at the end of this block proves that the local checks
        // sent no request.
        int before = Backend.requests().size();
        // A 12-digit number is still grouped as typed but fails the card-number check. The
        // 16-digit one passes, so the refusals come in the order number, name, code.
        type(add, R.id.activity_worker_bangbankcard_bankedit, "622202123456");
        assertEquals("6222 0212 3456", text(add, R.id.activity_worker_bangbankcard_bankedit));
        assertRefused(add, R.string.input_correct_card_num);
        type(add, R.id.activity_worker_bangbankcard_bankedit, "6222021234567890");
        assertRefused(add, R.string.input_name);
        type(add, R.id.activity_worker_bangbankcard_name, "王师傅");
        assertRefused(add, R.string.need_write_verification);
        assertEquals(before, Backend.requests().size());

        // a code request that the server refuses (a phone it does not know) leaves the button to ask again
        SharedPreferencesTools.writePhone(add, "13900139000");
        add.findViewById(R.id.activity_worker_bangbankcard_yanzhengma).performClick();
        await(() -> "该手机号尚未注册".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(add.findViewById(R.id.activity_worker_bangbankcard_yanzhengma).isClickable());
        SharedPreferencesTools.writePhone(add, "13800138000");
        // Clearing the property makes the wait below see only the code from this request, not one
        // left by an earlier request.
        System.clearProperty("backend.code.addcard.13800138000");
        add.findViewById(R.id.activity_worker_bangbankcard_yanzhengma).performClick();
        await(() -> System.getProperty("backend.code.addcard.13800138000") != null);
        String code = System.getProperty("backend.code.addcard.13800138000");
        // Types a six-digit string that is certain to differ from the real code.
        type(add, R.id.activity_worker_bangbankcard_writeyanzhengma, code.equals("000000") ? "111111" : "000000");
        add.findViewById(R.id.activity_worker_bangbankcard_btnfinish).performClick();
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());

        // a number no seeded bank issues is refused by the replacement, before the code is used
        type(add, R.id.activity_worker_bangbankcard_bankedit, "9999991234567890");
        type(add, R.id.activity_worker_bangbankcard_writeyanzhengma, code);
        add.findViewById(R.id.activity_worker_bangbankcard_btnfinish).performClick();
        await(() -> "暂不支持该银行的卡".equals(ShadowToast.getTextOfLatestToast()));
        type(add, R.id.activity_worker_bangbankcard_bankedit, "6222021234567890");
        add.findViewById(R.id.activity_worker_bangbankcard_btnfinish).performClick();
        await(add::isFinishing);
    }

    @Test
    public void billsPageUpAndReloadDown() throws Exception {
        BillsListActivity a = Robolectric.buildActivity(BillsListActivity.class).setup().get();
        PullToRefreshListView ptr = a.findViewById(R.id.activity_worker_mycountlist);
        // The first page holds 10 rows and is requested with no lastsn.
        await(() -> count(ptr) == 10);
        assertNull(Backend.lastRequest("GetShopBill").get("lastsn"));
        assertEquals("[26, 2016/05, 魏先生, 订单收入：电路检修, , +228.00]", rows(ptr).get(0).toString());

        // Pulling up asks for the next page after BL1003 and adds 2 rows (10 → 12).
        pull(ptr, true);
        await(() -> count(ptr) == 12);
        assertEquals("BL1003", Backend.lastRequest("GetShopBill").get("lastsn"));
        pull(ptr, true);
        // The second page-up is sent after BL1001. The loading dialog must close before the next
        // pull, or that pull would start while this one is still pending.
        await(() -> "BL1001".equals(Backend.lastRequest("GetShopBill").get("lastsn")));
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        pull(ptr, true);
        // The third page-up returns nothing more; the toast appears and the count stays at 12.
        await(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(12, count(ptr));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        // Pulling down drops the paging position: the request carries no lastsn and the list goes
        // back to the first 10 rows.
        pull(ptr, false);
        await(() -> Backend.lastRequest("GetShopBill").get("lastsn") == null && count(ptr) == 10);
        assertEquals("魏先生", rows(ptr).get(0).get(2));
    }

    @Test
    public void withdrawToAChosenCardBecomesABill() throws Exception {
        WithdrawActivity a = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        // The default card's bank name appears only after the withdrawal info has loaded, so
        // waiting on it covers the other fields too.
        await(() -> "中国工商银行".equals(text(a, R.id.activity_worker_getmoney_text_bank)));
        assertEquals("1288.50", text(a, R.id.balance_tv));
        assertEquals("1288.50", text(a, R.id.amount_limit_tv));
        assertEquals("3", text(a, R.id.times_left_tv));
        assertEquals("当日可提现最低限额10.0元最高限额2000.0元", text(a, R.id.max_min_tv));
        assertEquals("尾号4455 储蓄卡", text(a, R.id.card_number_tv));

        a.findViewById(R.id.activity_worker_getmoney_selectbank).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView cards = pop.getContentView().findViewById(R.id.getMoney_listView);
        // The popup's adapter is filled asynchronously, so the looper is idled before the cards
        // are counted.
        ShadowLooper.idleMainLooper();
        assertEquals(2, cards.getAdapter().getCount());
        // Picks the second card; the finish button then applies that choice to the screen.
        cards.performItemClick(cards.getChildAt(1), 1, 1);
        pop.getContentView().findViewById(R.id.item_getmoney_pop_finish).performClick();
        assertEquals("招商银行", text(a, R.id.activity_worker_getmoney_text_bank));
        assertEquals("尾号4321 储蓄卡", text(a, R.id.card_number_tv));

        type(a, R.id.addshopwithdrawapply, "200");
        a.findViewById(R.id.activity_worker_getmoney_finishget).performClick();
        await(a::isFinishing);
        assertEquals(a.getString(R.string.withdraw_success), ShadowToast.getTextOfLatestToast());
        assertEquals("C1002", Backend.lastRequest("SubmitShopWithdraw").get("CardSN"));

        // A fresh screen shows the result: 1288.50 − 200 = 1088.50, and the remaining withdrawals
        // go from 3 to 2.
        WithdrawActivity again = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        await(() -> "1088.50".equals(text(again, R.id.balance_tv)));
        assertEquals("2", text(again, R.id.times_left_tv));
        BillsListActivity bills = Robolectric.buildActivity(BillsListActivity.class).setup().get();
        PullToRefreshListView ptr = bills.findViewById(R.id.activity_worker_mycountlist);
        await(() -> count(ptr) == 10);
        // subList(2, 6) takes cells 2 to 5 of the newest bill, and replace drops the empty cell
        // between them.
        assertEquals("[招商银行, 提现至尾号4321, -200.00]",
                rows(ptr).get(0).subList(2, 6).toString().replace(", , ", ", "));
    }

    @Test
    public void withdrawAmountChecksAndTheMonthsCount() throws Exception {
        WithdrawActivity a = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        await(() -> "3".equals(text(a, R.id.times_left_tv)));
        int before = Backend.requests().size();
        // An empty amount, 1288.51 (one cent over the balance) and 9.99 (under the 10.0 minimum)
        // are each refused locally, with no request sent.
        assertRefused(a, R.id.activity_worker_getmoney_finishget, a.getString(R.string.input_withdraw_number));
        type(a, R.id.addshopwithdrawapply, "1288.51");
        assertRefused(a, R.id.activity_worker_getmoney_finishget, a.getString(R.string.withdraw_more_than_balance));
        type(a, R.id.addshopwithdrawapply, "9.99");
        assertRefused(a, R.id.activity_worker_getmoney_finishget, "提现金额不能低于最低限额");
        assertEquals(before, Backend.requests().size());

        // Uses up the three remaining withdrawals at 10 each. Every fresh screen waits for its
        // count to match left and for its card to load, so the submit has a card to use.
        for (int left = 3; left > 0; left--) {
            WithdrawActivity w = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
            String shown = String.valueOf(left);
            await(() -> shown.equals(text(w, R.id.times_left_tv)) && text(w, R.id.card_number_tv).length() > 0);
            type(w, R.id.addshopwithdrawapply, "10");
            w.findViewById(R.id.activity_worker_getmoney_finishget).performClick();
            await(w::isFinishing);
        }
        // With none left, the screen shows the doing_withdraw text, disables submit and shows
        // 1288.50 − 3 × 10 = 1258.50.
        WithdrawActivity none = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        await(() -> none.getString(R.string.doing_withdraw).equals(text(none, R.id.times_left_0_tv)));
        assertFalse(none.findViewById(R.id.activity_worker_getmoney_finishget).isEnabled());
        assertEquals("1258.50", text(none, R.id.balance_tv));
    }

    @Test
    public void withdrawWithNoCardLeadsToAddingOne() throws Exception {
        // Deletes both seeded cards directly through HttpUtils and waits for each success, so the
        // withdrawal screen loads with no card.
        for (String card : new String[]{"C1001", "C1002"}) {
            RequestParams params = new RequestParams();
            params.put("shopsn", "S1001");
            params.put("password", "123456");
            params.put("CardSN", card);
            params.put("action", "DelShopBankCard");
            AtomicBoolean done = new AtomicBoolean();
            HttpUtils.post("https://www.repairapp.example/appservice/Shop.aspx", params, new JsonResponseHandler() {
                @Override
                public void onSuccess(JSONObject data) {
                    done.set(true);
                }
            });
            await(done::get);
        }
        WithdrawActivity a = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        await(() -> "1288.50".equals(text(a, R.id.balance_tv)));
        // With no card, choosing a bank shows a toast, finishes after a delay and opens the
        // add-card screen.
        a.findViewById(R.id.activity_worker_getmoney_selectbank).performClick();
        assertEquals(a.getString(R.string.wang_addbank_title), ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(a.isFinishing());
        assertEquals(AddBankCardActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    private static void confirm(BaseActivity a, int message) {
        // Idling first lets the dialog fragment be attached before it is looked up by its tag.
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("SimpleDialogFragment");
        assertEquals(a.getString(message), ((TextView) dialog.getDialog().findViewById(R.id.dialog_msg_tv)).getText().toString());
        dialog.getDialog().findViewById(R.id.positive_btn).performClick();
    }

    private static void assertRefused(Activity a, int message) {
        // Uses the add-card screen's finish button, which the add-card refusal checks click.
        assertRefused(a, R.id.activity_worker_bangbankcard_btnfinish, a.getString(message));
    }

    private static void assertRefused(Activity a, int button, String message) {
        // Resetting first ensures that an older toast with the same text cannot satisfy the check.
        // A refusal means the expected toast appears and the activity stays open.
        ShadowToast.reset();
        a.findViewById(button).performClick();
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        EditText field = a.findViewById(id);
        // The field's own formatting still applies, so a card number typed here reads back grouped
        // in fours.
        field.setText("");
        field.append(text);
    }

    private static int count(String action) {
        // Counts every request made since the backend started whose action parameter matches.
        int n = 0;
        for (java.util.Map<String, String> r : Backend.requests()) {
            n += action.equals(r.get("action")) ? 1 : 0;
        }
        return n;
    }

    /** The data rows the list shows, without the pull-to-refresh header and footer. */
    private static int count(PullToRefreshListView ptr) {
        // Idles first so pending responses are in the adapter. For example, 12 items with one
        // header and one footer give 10.
        ShadowLooper.idleMainLooper();
        ListView list = ptr.getRefreshableView();
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static View row(PullToRefreshListView ptr, int i) {
        ListView list = ptr.getRefreshableView();
        // Turns a data index into a child index by adding the header count and subtracting the
        // first visible position. It returns null for a row that is not laid out.
        return list.getChildAt(i + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    /** The texts of each data row laid out, in order. */
    private static List<List<String>> rows(PullToRefreshListView ptr) {
        ShadowLooper.idleMainLooper();
        List<List<String>> rows = new ArrayList<>();
        // Stops at the first row that is not laid out, so only visible rows are returned even when
        // the adapter holds more.
        for (int i = 0; i < count(ptr) && row(ptr, i) != null; i++) {
            List<String> texts = new ArrayList<>();
            collect(row(ptr, i), texts);
            rows.add(texts);
        }
        return rows;
    }

    private static void collect(View view, List<String> texts) {
        // Walks the tree depth first, so the texts follow the views' order. Non-text views add
        // nothing, and an empty TextView adds "", which is the blank cell seen in bill rows.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

}
