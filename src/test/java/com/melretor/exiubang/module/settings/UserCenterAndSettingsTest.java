/*
 * Checks the worker's user centre, settings, feedback and notice screens against the test backend,
 * with the worker signed in before each test. The private fetch helper queries the same backend
 * directly. Expected values therefore come from the backend's own answer through shopInfo rather
 * than being copied into the test. The backend's request log, read through Backend.lastRequest and
 * count, shows which calls the screens made. Screens are built with Robolectric, asynchronous
 * loads are waited out with await, and navigation is checked from the intents each click starts.
 */
package com.melretor.exiubang.module.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melretor.exiubang.R;
import com.melretor.exiubang.TestSupport;
import com.melretor.exiubang.model.ShopModel;
import com.melretor.exiubang.module.account.consummate.ConsummateActivity;
import com.melretor.exiubang.module.account.signin.SignInActivity;
import com.melretor.exiubang.module.bankcard.BankCardActivity;
import com.melretor.exiubang.module.bills.BillsListActivity;
import com.melretor.exiubang.module.personal.UpdatePhoneActivity;
import com.melretor.exiubang.module.personal.UserCenterActivity;
import com.melretor.exiubang.module.personal.orders.all.AllOrderListActivity;
import com.melretor.exiubang.module.personal.orders.completed.CompletedListActivity;
import com.melretor.exiubang.module.personal.orders.confirmed.ConfirmedListActivity;
import com.melretor.exiubang.module.personal.orders.unconfirmed.UnconfirmedListActivity;
import com.melretor.exiubang.module.personal.orders.unpaid.UnpaidListActivity;
import com.melretor.exiubang.module.webview.WebActivity;
import com.melretor.exiubang.module.withdraw.WithdrawActivity;
import com.melretor.exiubang.util.SharedPreferencesTools;
import com.melretor.mframework.widget.pulltorefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import backend.Backend;
import backend.Settings;

import static com.melretor.exiubang.TestSupport.await;
import static com.melretor.exiubang.TestSupport.pull;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserCenterAndSettingsTest {

    /**
     * The shop endpoint for direct requests, used for profile reads and device binding as form
     * posts.
     */
    private static final String SHOP = "http://www.app-host.example/appservice/Shop.aspx";

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
        TestSupport.signIn();
    }

    /** Requests the url as a browser or the app would; a form makes it a POST. */
    private static byte[] fetch(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // A null form makes a plain GET. Otherwise the body is written as UTF-8, which makes the
        // request a POST.
        if (form != null) {
            connection.setDoOutput(true);
            // The stream is closed before the status is read, so the whole body has been written
            // by then.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Any status other than 200 fails the test here, before the body is read.
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            return in.readAllBytes();
        }
    }

    private static JSONObject shopInfo() throws Exception {
        // Uses the test worker's number and password each time, so every call reflects the
        // backend's current state.
        byte[] answer = fetch(SHOP, "action=GetShopInfo&shopsn=S1001&password=123456");
        // Returns only the data object, whose shopmodel and orderstats hold the profile and the
        // order counts.
        return JSON.parseObject(new String(answer, StandardCharsets.UTF_8)).getJSONObject("data");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void userCentreShowsTheAccountAndOpensEachRowsScreen() throws Exception {
        UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        // A filled phone field is taken as the end of the screen's load.
        await(() -> text(centre.getWindow().getDecorView(), R.id.customer_phone_tv).length() > 0);
        JSONObject info = shopInfo();
        JSONObject shop = info.getJSONObject("shopmodel");
        JSONObject stats = info.getJSONObject("orderstats");
        View root = centre.getWindow().getDecorView();
        assertEquals(shop.getString("telephone"), text(root, R.id.customer_phone_tv));
        assertEquals(shop.getString("shopname"), text(root, R.id.customer_name_tv));
        assertEquals(shop.getString("integral"), text(root, R.id.user_center_jifeng));
        // The balance is compared at two decimals, so 88.5 must appear as 88.50.
        assertEquals(String.format("%.2f", shop.getFloatValue("account")), text(root, R.id.user_center_mycount));
        String[] counts = {"OrderTotalCount", "OrderUnconfirmedCount", "OrderConfirmedCount", "OrderUnpaidCount", "OrderCompletedCount"};
        int[] countIds = {R.id.OrderTotalCount, R.id.OrderUnconfirmedCount, R.id.OrderConfirmedCount, R.id.OrderUnpaidCount, R.id.OrderCompletedCount};
        for (int i = 0; i < counts.length; i++) {
            // Each count appears in parentheses, so 4 becomes (4); the key name serves as the
            // failure message.
            assertEquals(counts[i], "(" + stats.getIntValue(counts[i]) + ")", text(root, countIds[i]));
        }

        // Parallel to screens: clicking rows[i] must start screens[i].
        int[] rows = {R.id.all_order_rl, R.id.all_order_confirmed, R.id.all_order_rl4, R.id.all_order_rl2, R.id.all_order_rl3,
                R.id.user_center_updata_photo_tv, R.id.customer_name_tv, R.id.customer_detail_icon_riv, R.id.bar_right_top_btn,
                R.id.activity_worker_user_center_getmoney, R.id.activity_worker_user_center_my_bank,
                R.id.activity_worker_user_center_mycount};
        Class<?>[] screens = {AllOrderListActivity.class, UnconfirmedListActivity.class, ConfirmedListActivity.class,
                UnpaidListActivity.class, CompletedListActivity.class, UpdatePhoneActivity.class, ConsummateActivity.class,
                ConsummateActivity.class, SettingsActivity.class, WithdrawActivity.class, BankCardActivity.class,
                BillsListActivity.class};
        for (int i = 0; i < rows.length; i++) {
            centre.findViewById(rows[i]).performClick();
            Intent started = shadowOf(centre).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // Both profile entries open the same screen marked as coming from the user centre.
            // Only the icon sends the shop profile; the name sends none.
            if (screens[i] == ConsummateActivity.class) {
                assertEquals("isUserCentern", started.getStringExtra("registeredNum"));
                ShopModel sent = (ShopModel) started.getSerializableExtra("user_info_key");
                assertEquals(rows[i] == R.id.customer_detail_icon_riv ? "13800138000" : null, sent == null ? null : sent.getTelephone());
            }
        }
    }

    @Test
    public void webRowsOpenTheirPages() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Parallel to titles, so each row must open the web screen with the matching title.
        int[] rows = {R.id.about_us_rl, R.id.settings_item_00_ll, R.id.use_help_rl, R.id.recommend_rl};
        String[] titles = {"关于我们", "免责声明", "使用帮助", "推荐给朋友"};
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            Intent intent = shadowOf(settings).getNextStartedActivity();
            WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
            assertEquals(titles[i], text(web.getWindow().getDecorView(), R.id.bar_title_tv));
            // The loaded page must be exactly the url_key extra the row passed.
            String url = shadowOf((WebView) web.findViewById(R.id.webView_wv)).getLastLoadedUrl();
            assertEquals(intent.getStringExtra("url_key"), url);
        }
    }

    @Test
    public void anUpdateIsOfferedOnlyWhenTheReplacementsVersionIsNewer() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Keeps the dialog that existed before the check, so a new dialog can be told apart.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        settings.findViewById(R.id.settings_item_02_ll).performClick();
        await(() -> settings.getString(R.string.new_update_not_found).equals(ShadowToast.getTextOfLatestToast()));
        // Passes if either no dialog was created or the latest one is not showing.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == before || !ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // the app one version older than the replacement's record (1)
        shadowOf(settings.getPackageManager()).getInternalMutablePackageInfo(settings.getPackageName()).versionCode = 0;
        settings.findViewById(R.id.settings_item_02_ll).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != before && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("发现新版本：1.0"));
        // Accepting starts the download, and the done toast marks its end.
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        await(() -> settings.getString(R.string.download_done).equals(ShadowToast.getTextOfLatestToast()));
        // The download is saved as shop.apk in the app's external downloads folder.
        File file = new File(settings.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "shop.apk");
        byte[] served = fetch("http://api.repairshop.example/upload/shop.apk", null);
        // The file served directly must be 2048 bytes and match the saved copy byte for byte.
        assertEquals(2048, served.length);
        assertArrayEquals(served, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void feedbackIsStoredWithTheVersionCodeAndEmptyTextIsRefused() throws Exception {
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        EditText content = feedback.findViewById(R.id.feedback_content_et);
        // Text of only spaces counts as empty and is refused before any request is sent.
        content.setText("   ");
        feedback.findViewById(R.id.submit_btn).performClick();
        assertEquals(feedback.getString(R.string.feedback_null), ShadowToast.getTextOfLatestToast());
        assertNull(Backend.lastRequest("FeedbackSubmit"));

        content.setText("抢单提示音太小");
        feedback.findViewById(R.id.submit_btn).performClick();
        await(() -> feedback.getString(R.string.feedback_success).equals(ShadowToast.getTextOfLatestToast()));
        // The first stored feedback must carry the worker number, the text, version code 1 and the
        // device type.
        JSONObject stored = Settings.feedbacks().getJSONObject(0);
        assertEquals("S1001", stored.getString("ShopSN"));
        assertEquals("抢单提示音太小", stored.getString("FeedbackContent"));
        assertEquals(1, stored.getIntValue("AppVersionCode"));
        assertEquals("android", stored.getString("DeviceType"));
        // The screen finishes shortly after success, and 800 ms covers that delay.
        ShadowLooper.idleMainLooper(800, TimeUnit.MILLISECONDS);
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void feedbackOfAWorkerNotSignedInIsRefused() throws Exception {
        // A wrong stored password makes the backend reject the worker. The submit is then answered
        // with a sign-in toast, nothing is stored, and the screen stays open.
        SharedPreferencesTools.writeSNPassword(RuntimeEnvironment.getApplication(), "S1001", "wrong");
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.feedback_content_et)).setText("你好");
        feedback.findViewById(R.id.submit_btn).performClick();
        await(() -> "请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Settings.feedbacks().isEmpty());
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void noticesListNewestFirstReloadOnPullAndOpenTheirPopup() throws Exception {
        SystemNoticeActivity notices = Robolectric.buildActivity(SystemNoticeActivity.class).setup().get();
        PullToRefreshListView ptr = notices.findViewById(R.id.system_notice_ptrlv);
        ListView list = ptr.getRefreshableView();
        // 3 notices plus 2 extra adapter entries; more than 3 children means the rows have been
        // laid out.
        await(() -> list.getAdapter().getCount() == 3 + 2 && list.getChildCount() > 3);
        // Child 1 is the first notice, because child 0 is not a notice row.
        View first = list.getChildAt(1);
        assertEquals("提现到账时间调整", text(first, R.id.system_notice_title));
        assertEquals("26", text(first, R.id.system_notice_date_0_tv));
        // The date is split between a day view and a year/month view.
        assertEquals("2024/02", text(first, R.id.system_notice_date_1_tv));

        // a pull down asks again and shows the list once
        int asked = count("MassageList");
        // Exactly one more MassageList request and still 5 entries show that the reload replaced
        // the list rather than adding to it.
        pull(ptr, false);
        await(() -> count("MassageList") == asked + 1 && list.getAdapter().getCount() == 3 + 2 && list.getChildCount() > 3);

        // Child 2 is the second notice, and its popup must show that notice's title and content.
        list.performItemClick(list.getChildAt(2), 2, 2);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("春节期间服务安排", text(popup.getContentView(), R.id.notice_title_tv));
        assertEquals("春节期间平台照常接单，师傅可在抢单大厅自行安排接单时间。", text(popup.getContentView(), R.id.notice_content_tv));
        // Tapping the popup's root view dismisses it.
        popup.getContentView().findViewById(R.id.notice_parent_ll).performClick();
        assertFalse(popup.isShowing());
    }

    private static int count(String action) {
        // Counts every logged backend request whose action matches, including ones made before the
        // call.
        return (int) Backend.requests().stream().filter(r -> action.equals(r.get("action"))).count();
    }

    @Test
    public void signOutAsksFirstThenUnbindsTheDeviceAndOpensSignIn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Stores a client id locally and binds it at the backend directly, so the test starts with
        // a bound device.
        SharedPreferencesTools.writeClientID(app, "cid-7");
        fetch(SHOP, "action=ShopBandDevice&shopsn=S1001&ClientID=cid-7&DeviceName=android");
        assertEquals("cid-7", shopInfo().getJSONObject("shopmodel").getJSONObject("device").getString("ClientID"));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        settings.findViewById(R.id.sign_out_btn).performClick();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(settings.getString(R.string.exit_confirm), text(dialog.getWindow().getDecorView(), R.id.dialog_msg_tv));
        // Cancelling must change nothing: no logout request, the number kept, and no screen
        // started.
        dialog.findViewById(R.id.negative_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertNull(Backend.lastRequest("LogOut"));
        assertEquals("S1001", SharedPreferencesTools.getSN(app));
        assertNull(shadowOf(settings).getNextStartedActivity());

        settings.findViewById(R.id.sign_out_btn).performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
        // The stored number being cleared marks the end of sign-out.
        await(() -> SharedPreferencesTools.getSN(app) == null);
        // The logout request carries the stored client id, and the backend then drops the device
        // binding.
        assertEquals("cid-7", Backend.lastRequest("LogOut").get("ClientID"));
        assertNull(shopInfo().getJSONObject("shopmodel").get("device"));
        assertNull(SharedPreferencesTools.getPassword(app));
        assertNull(SharedPreferencesTools.getPhone(app));
        // Password and phone are cleared, and the business state goes back to "0".
        assertEquals("0", SharedPreferencesTools.getBizState(app));
        // Sign-out ends on the sign-in screen.
        assertEquals(SignInActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
