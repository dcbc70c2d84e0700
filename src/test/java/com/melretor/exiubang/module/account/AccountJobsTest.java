/*
 * Walks the sign-in, sign-up, password-reset and phone-change screens against Backend, and checks
 * what each one stores through SharedPreferencesTools and what a later sign-in accepts. The
 * helpers turn a click into its observable result. clickForToast waits for a new toast. code waits
 * for the verification code that Backend exposes as a system property keyed by purpose and phone.
 * signInAs drives a fresh sign-in screen and returns either the started activity's class name or
 * the toast text. setUp only starts the backend; tests that need a signed-in account call
 * TestSupport.signIn themselves.
 */
package com.melretor.exiubang.module.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melretor.exiubang.R;
import com.melretor.exiubang.TestSupport;
import com.melretor.exiubang.module.account.consummate.ConsummateActivity;
import com.melretor.exiubang.module.account.password.ResetPasswordActivity;
import com.melretor.exiubang.module.account.signin.SignInActivity;
import com.melretor.exiubang.module.account.signup.SignUpActivity;
import com.melretor.exiubang.module.personal.UpdatePhoneActivity;
import com.melretor.exiubang.module.rushorder.MainActivity;
import com.melretor.exiubang.module.sample.activity.MainSampleActivity;
import com.melretor.exiubang.module.webview.WebActivity;
import com.melretor.exiubang.util.SharedPreferencesTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import backend.Backend;

import static com.melretor.exiubang.TestSupport.await;
import static com.melretor.exiubang.TestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * SEED is the seeded account's phone; NEW is unregistered when each test starts.
     */
    private static final String SEED = "13800138000";
    private static final String NEW = "13900139000";
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
    }

    private static <T extends Activity> T start(Class<T> cls) {
        return Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls)).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Clicks and waits for the toast that the click leads to; returns its text. */
    private static String clickForToast(Activity a, int id) throws InterruptedException {
        // Counting shown toasts instead of comparing texts means a repeat of the previous message
        // still counts as a new toast.
        int before = ShadowToast.shownToastCount();
        a.findViewById(id).performClick();
        await(() -> ShadowToast.shownToastCount() > before);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Clicks the screen's get-code button and returns the code that the replacement "sent". */
    private static String code(Activity a, int id, String purpose, String phone) throws InterruptedException {
        a.findViewById(id).performClick();
        // The code arrives asynchronously, so the property is polled until Backend sets it.
        await(() -> System.getProperty("backend.code." + purpose + "." + phone) != null);
        return System.getProperty("backend.code." + purpose + "." + phone);
    }

    /** Signs in on the sign-in screen: the class of the activity it starts, or the toast it shows. */
    private static String signInAs(String phone, String password) throws InterruptedException {
        SignInActivity a = start(SignInActivity.class);
        type(a, R.id.activity_worker_sign_phonenumber, phone);
        type(a, R.id.activity_worker_sign_password, password);
        int before = ShadowToast.shownToastCount();
        a.findViewById(R.id.activity_worker_sign).performClick();
        // Waits for either outcome. peek leaves the intent queued, so the next line can still take
        // it, and a null there means the toast was the outcome.
        await(() -> shadowOf(a).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > before);
        Intent started = shadowOf(a).getNextStartedActivity();
        return started != null ? started.getComponent().getClassName() : ShadowToast.getTextOfLatestToast();
    }

    private static Intent clickForIntent(Activity a, int id) {
        a.findViewById(id).performClick();
        // Does not wait, so this returns null unless the click starts an activity synchronously.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void signInStoresTheAccountBindsTheDeviceAndOpensMain() throws Exception {
        assertEquals(MainActivity.class.getName(), signInAs(SEED, "123456"));
        assertEquals("S1001", SharedPreferencesTools.getSN(app));
        assertEquals("123456", SharedPreferencesTools.getPassword(app));
        assertEquals(SEED, SharedPreferencesTools.getPhone(app));
        // The device is bound after MainActivity starts, so this request is awaited on its own.
        await(() -> Backend.lastRequest("ShopBandDevice") != null);
        assertEquals("S1001", Backend.lastRequest("ShopBandDevice").get("shopsn"));
    }

    @Test
    public void signInRefusesBadInputBeforeAnyRequestAndShowsTheServersNo() throws Exception {
        SignInActivity a = start(SignInActivity.class);
        // A 10-digit number and an 11-digit number starting with 12 get the same local refusal.
        for (String bad : new String[]{"1380013800", "12800138000"}) {
            type(a, R.id.activity_worker_sign_phonenumber, bad);
            a.findViewById(R.id.activity_worker_sign).performClick();
            assertEquals(app.getString(R.string.input_correct_phone), ShadowToast.getTextOfLatestToast());
        }
        type(a, R.id.activity_worker_sign_phonenumber, SEED);
        a.findViewById(R.id.activity_worker_sign).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // None of the refused attempts sent a Login request.
        assertNull(Backend.lastRequest("Login"));

        assertEquals("密码错误", signInAs(SEED, "654321"));
        // A sign-in the server refuses stores no SN.
        assertNull(SharedPreferencesTools.getSN(app));
    }

    @Test
    public void signInLinksOpenSignUpResetAndTheDemo() {
        SignInActivity a = start(SignInActivity.class);
        assertEquals("注册", ((Button) a.findViewById(R.id.bar_right_top_btn)).getText().toString());
        assertEquals(SignUpActivity.class.getName(), clickForIntent(a, R.id.bar_right_top_btn).getComponent().getClassName());
        assertEquals(ResetPasswordActivity.class.getName(),
                clickForIntent(a, R.id.activity_worker_sign_00_forgetpassword).getComponent().getClassName());
        assertEquals(MainSampleActivity.class.getName(), clickForIntent(a, R.id.yanshi).getComponent().getClassName());
    }

    @Test
    public void signUpRegistersStoresTheAccountAndOpensTheProfile() throws Exception {
        SignInActivity signIn = start(SignInActivity.class);
        signIn.findViewById(R.id.bar_right_top_btn).performClick();
        Activity a = next(signIn);
        Intent disclaimer = clickForIntent(a, R.id.disclaimer_tv);
        assertEquals(WebActivity.class.getName(), disclaimer.getComponent().getClassName());
        assertEquals("免责声明", disclaimer.getStringExtra("title_key"));
        assertEquals("http://api.service.example/wx/statement.aspx?type=app", disclaimer.getStringExtra("url_key"));

        type(a, R.id.phone_eit, NEW);
        String code = code(a, R.id.get_verification_code_tv, "Register", NEW);
        TextView getCode = a.findViewById(R.id.get_verification_code_tv);
        // The countdown starts only after the send succeeds, and the button is not clickable while
        // it runs.
        await(() -> getCode.getText().toString().endsWith("秒后再次发送"));
        assertFalse(getCode.isClickable());
        type(a, R.id.verification_code_et, code);
        type(a, R.id.password_et, "abc123");
        type(a, R.id.invitation_code_et, SEED);
        // Filling all the fields enables next, but the rules box still has to be ticked
        // separately.
        assertTrue(a.findViewById(R.id.btn_next).isEnabled());
        a.findViewById(R.id.rule_ck).performClick();
        assertEquals(app.getString(R.string.sign_up_success), clickForToast(a, R.id.btn_next));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        Intent profile = shadowOf(a).getNextStartedActivity();
        assertEquals(ConsummateActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("SignUpActivity", profile.getStringExtra("registeredNum"));
        assertEquals(SEED, Backend.lastRequest("Register").get("invitationcode"));

        // The new account gets the next SN, S1002, and its password is stored.
        assertEquals("S1002", SharedPreferencesTools.getSN(app));
        assertEquals("abc123", SharedPreferencesTools.getPassword(app));
        // what the next start of the app reads: the phone under its key
        assertEquals(NEW, app.getSharedPreferences("common_phone", Context.MODE_PRIVATE).getString("phone", null));
        // After 60 s of looper time, the countdown ends and the button can ask for a code again.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals("请重新获取", getCode.getText().toString());
        assertTrue(getCode.isClickable());
        assertEquals(MainActivity.class.getName(), signInAs(NEW, "abc123"));
    }

    @Test
    public void signUpRefusesARegisteredPhoneAWrongCodeAndAnUntickedRulesBox() throws Exception {
        SignUpActivity a = start(SignUpActivity.class);
        type(a, R.id.phone_eit, SEED);
        assertEquals("该手机号已注册", clickForToast(a, R.id.get_verification_code_tv));
        // A refused request publishes no code.
        assertNull(System.getProperty("backend.code.Register." + SEED));

        type(a, R.id.phone_eit, NEW);
        String code = code(a, R.id.get_verification_code_tv, "Register", NEW);
        type(a, R.id.verification_code_et, "12345");
        type(a, R.id.password_et, "abc123");
        // With the rules box unticked, the local check refuses before any Register request. After
        // ticking it, the wrong code "12345" reaches the server and is refused.
        a.findViewById(R.id.btn_next).performClick();
        assertEquals(app.getString(R.string.need_agree_rule), ShadowToast.getTextOfLatestToast());
        assertNull(Backend.lastRequest("Register"));
        a.findViewById(R.id.rule_ck).performClick();
        assertEquals("验证码错误", clickForToast(a, R.id.btn_next));
        type(a, R.id.verification_code_et, code);
        assertEquals(app.getString(R.string.sign_up_success), clickForToast(a, R.id.btn_next));
        // Submitting again with the same phone after success is refused, so the phone cannot be
        // registered twice.
        assertEquals("该手机号已注册", clickForToast(a, R.id.btn_next));
    }

    @Test
    public void resetPasswordThenOnlyTheNewOneSignsIn() throws Exception {
        SignInActivity signIn = start(SignInActivity.class);
        signIn.findViewById(R.id.activity_worker_sign_00_forgetpassword).performClick();
        Activity a = next(signIn);
        type(a, R.id.activity_worker_sign_forgetpassword_phone, SEED);
        String code = code(a, R.id.activity_worker_sign_01_card, "ResetPassword", SEED);
        Button getCode = a.findViewById(R.id.activity_worker_sign_01_card);
        assertTrue(getCode.getText().toString().endsWith("s" + app.getString(R.string.wang_sendAgain)));
        type(a, R.id.activity_worker_sign_forgetpassword_card, code);
        type(a, R.id.activity_worker_sign_forgetpassword_newpassword, "654321");
        // On success the screen finishes; the stored password is then cleared, as the assertion
        // below shows.
        a.findViewById(R.id.activity_worker_sign_forgetpassword_yes).performClick();
        await(a::isFinishing);
        // signed out, no password is stored without its SN (the splash would take it for an account)
        assertNull(SharedPreferencesTools.getPassword(app));

        // The old password no longer works and the new one does.
        assertEquals("密码错误", signInAs(SEED, "123456"));
        assertEquals(MainActivity.class.getName(), signInAs(SEED, "654321"));
    }

    @Test
    public void resetPasswordCodeRefusesABadOrUnknownPhone() throws Exception {
        ResetPasswordActivity a = start(ResetPasswordActivity.class);
        // Ten digits are refused locally, with no ResetPasswordCode request; an unregistered phone
        // is refused by the server.
        type(a, R.id.activity_worker_sign_forgetpassword_phone, "1380013800");
        a.findViewById(R.id.activity_worker_sign_01_card).performClick();
        assertEquals(app.getString(R.string.wang_illegal_phonenumber), ShadowToast.getTextOfLatestToast());
        assertNull(Backend.lastRequest("ResetPasswordCode"));
        type(a, R.id.activity_worker_sign_forgetpassword_phone, NEW);
        assertEquals("该手机号尚未注册", clickForToast(a, R.id.activity_worker_sign_01_card));
    }

    @Test
    public void changePhoneThenTheAccountAnswersToTheNewPhone() throws Exception {
        TestSupport.signIn();
        UpdatePhoneActivity a = start(UpdatePhoneActivity.class);
        type(a, R.id.activity_worker_center_updata_phone, NEW);
        String code = code(a, R.id.activity_worker_center_updata_card1, "EditTelephone", NEW);
        type(a, R.id.activity_worker_center_updata_card2, code);
        a.findViewById(R.id.activity_worker_center_updata_yes).performClick();
        // A successful change clears the SN. After 800 ms of looper time, the sign-in-again toast
        // has shown and the screen is finishing.
        await(() -> SharedPreferencesTools.getSN(a) == null);
        ShadowLooper.idleMainLooper(800, TimeUnit.MILLISECONDS);
        assertEquals(app.getString(R.string.sign_in_again), ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());

        // The password is unchanged, so the account now signs in only with NEW.
        assertEquals(MainActivity.class.getName(), signInAs(NEW, "123456"));
        assertEquals("该手机号尚未注册", signInAs(SEED, "123456"));
    }

    @Test
    public void changePhoneRefusesATakenPhoneAndAWrongCode() throws Exception {
        TestSupport.signIn();
        UpdatePhoneActivity a = start(UpdatePhoneActivity.class);
        type(a, R.id.activity_worker_center_updata_phone, SEED);
        // A taken phone is refused when the code is requested. A wrong code leaves the account
        // signed in as S1001.
        assertEquals("该手机号已注册", clickForToast(a, R.id.activity_worker_center_updata_card1));
        type(a, R.id.activity_worker_center_updata_phone, NEW);
        code(a, R.id.activity_worker_center_updata_card1, "EditTelephone", NEW);
        type(a, R.id.activity_worker_center_updata_card2, "12345");
        assertEquals("验证码错误", clickForToast(a, R.id.activity_worker_center_updata_yes));
        assertEquals("S1001", SharedPreferencesTools.getSN(a));
    }
}
