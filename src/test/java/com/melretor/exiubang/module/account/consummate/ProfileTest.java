/*
 * Drives the worker profile screen, ConsummateActivity, and the edit screens it opens under
 * Robolectric, against the backend started in setUp. Each test checks what a screen shows and what
 * a save sends. The helpers profile, forResult, edit, saveSkills and returnResult run the
 * start-for-result round trip by hand. A tap records an intent, forResult builds that activity,
 * the test works it and saves, and returnResult feeds the finished activity's result back into the
 * profile. Sent data is read through Backend.lastRequest, which the tests expect to be null until
 * an action has been requested.
 */
package com.melretor.exiubang.module.account.consummate;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melretor.exiubang.R;
import com.melretor.exiubang.TestSupport;
import com.melretor.exiubang.model.GoodsClassList;
import com.melretor.exiubang.module.account.modification.ModificationNameActivity;
import com.melretor.exiubang.module.rushorder.MainActivity;
import com.melretor.exiubang.module.sample.activity.MainSampleActivity;
import com.melretor.exiubang.photos.activities.MultiImageSelectorActivity;
import com.melretor.exiubang.util.SharedPreferencesTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import backend.Backend;

import static com.melretor.exiubang.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Runs before every test, so each one starts with a running backend and a signed-in worker
     * whose stored credentials the screens use.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
        TestSupport.signIn();
    }

    /** The profile as the user centre opens it, once GetShopInfo has filled it. */
    private static ActivityController<ConsummateActivity> profile(String from) throws Exception {
        // The registeredNum extra picks the entry path. "isUserCentern" keeps the back button and
        // sends submit to MainActivity, while "SignUpActivity" hides it and sends submit to the
        // sample screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConsummateActivity.class)
                .putExtra("registeredNum", from);
        ActivityController<ConsummateActivity> c = Robolectric.buildActivity(ConsummateActivity.class, intent).setup();
        // A non-empty name is taken as the sign that the shop info has filled the screen, so
        // callers assert only after the load.
        await(() -> text(c.get(), R.id.name_tv).length() > 0);
        return c;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Starts the activity that `from` started for a result. */
    private static Activity forResult(Activity from) throws Exception {
        // Takes the oldest recorded start-for-result off the shadow's queue; assertNotNull fails
        // the test here if the tap started nothing.
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull(next);
        // The class is resolved from the intent's component, so any target screen is built with
        // the very intent, extras included, that the tap produced.
        Class<? extends Activity> cls = Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, next.intent).setup().get();
    }

    /** Hands the finished activity's result back to `to`, which started it for a result. */
    private static void returnResult(Activity finished, Activity to) {
        // The screen must have called finish; a result read before that may not be the one it
        // meant to return.
        assertTrue(finished.isFinishing());
        // receiveResult matches finished.getIntent() against the start recorded on `to` to find
        // its request code, then delivers the code and result intent to onActivityResult.
        shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    private static File image(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // Writes a 20-wide, 10-tall RGB PNG into the cache dir, replacing any file of that name;
        // shows20x10 later recognises the image by these dimensions.
        ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    private static View popupButton(int id) {
        // assertTrue makes a tap that failed to open the popup fail here, rather than as a null
        // view on the next click.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView().findViewById(id);
    }

    @Test
    public void showsTheWorkerAndItsSubmitLeadsOn() throws Exception {
        // Values come from the backend's stored worker: two skills, identity not verified and
        // auto-accept on.
        ConsummateActivity a = profile("isUserCentern").get();
        assertEquals("男", text(a, R.id.gendertv));
        assertEquals("36岁", text(a, R.id.age_tv));
        assertEquals("10年", text(a, R.id.age_job));
        assertEquals("2项", text(a, R.id.skill_count_tv));
        assertEquals("未认证", text(a, R.id.id_card_flag_tv));
        assertEquals("开启", text(a, R.id.receive_order_or_not_tv));
        assertEquals(View.VISIBLE, a.findViewById(R.id.top_back_btn).getVisibility());
        a.findViewById(R.id.submit_btn).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        ConsummateActivity fromSignUp = profile("SignUpActivity").get();
        // INVISIBLE rather than GONE: the back button keeps its place in the bar but cannot be
        // seen or tapped.
        assertEquals(View.INVISIBLE, fromSignUp.findViewById(R.id.top_back_btn).getVisibility());
        assertEquals("进入演示片版", text(fromSignUp, R.id.submit_btn));
        fromSignUp.findViewById(R.id.submit_btn).performClick();
        assertEquals(MainSampleActivity.class.getName(),
                shadowOf(fromSignUp).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEmptyOrRefusedNameIsNotTaken() throws Exception {
        // A wrong stored password for S1001 makes the second save fail on the backend side, which
        // the screen answers with the re-login toast while staying open.
        SharedPreferencesTools.writeSNPassword(RuntimeEnvironment.getApplication(), "S1001", "stale");
        Activity screen = Robolectric.buildActivity(ModificationNameActivity.class).setup().get();
        // With the name field empty the screen refuses locally, so no EditShop request is ever
        // sent.
        screen.findViewById(R.id.bar_right_top_btn).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        assertEquals(null, Backend.lastRequest("EditShop"));

        ((TextView) screen.findViewById(R.id.item_name_et)).setText("李师傅");
        screen.findViewById(R.id.bar_right_top_btn).performClick();
        await(() -> "请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
    }

    /** Drags the picker by whole rows (up is positive) and lets go, as a finger would. */
    private static void drag(View picker, int rows) {
        // One row is taken as a fifth of the picker's height. For a 500 px picker, rows = 2 moves
        // the finger from y 250 to y 50.
        float row = picker.getHeight() / 5f;
        long t = SystemClock.uptimeMillis();
        float y = picker.getHeight() / 2f;
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        // Up is positive because y shrinks as the finger rises, so rows = -1 drags one row
        // downward.
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y - rows * row, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y - rows * row, 0));
    }

    /** Opens the row's edit screen, lets `edit` work it, saves and hands its result back. */
    private static void edit(Activity profile, int row, int resultCode, java.util.function.Consumer<Activity> edit)
            throws Exception {
        // Taps the profile row, builds the screen it started for a result, lets `edit` change it,
        // then taps save.
        profile.findViewById(row).performClick();
        Activity screen = forResult(profile);
        edit.accept(screen);
        screen.findViewById(R.id.bar_right_top_btn).performClick();
        await(screen::isFinishing);
        // Each row's screen returns its own result code: 1 for name, 2 for gender, 3 for age and 4
        // for work years. The profile uses that code to tell which field came back.
        assertEquals(resultCode, shadowOf(screen).getResultCode());
        returnResult(screen, profile);
    }

    @Test
    public void editsNameGenderAgeAndWorkYears() throws Exception {
        ActivityController<ConsummateActivity> c = profile("isUserCentern");
        ConsummateActivity a = c.get();
        edit(a, R.id.activity_worker_sign_name, 1,
                s -> ((TextView) s.findViewById(R.id.item_name_et)).setText("李师傅"));
        assertEquals("李师傅", text(a, R.id.name_tv));
        edit(a, R.id.activity_worker_sign_gender, 2, s -> s.findViewById(R.id.modification_radioB2).performClick());
        assertEquals("女", text(a, R.id.gendertv));
        edit(a, R.id.activity_worker_sign_age, 3, s -> drag(s.findViewById(R.id.text), 2));
        // Straight after the result the profile shows the bare value with no unit suffix; the
        // suffixed form appears only after the reload on resume.
        assertEquals("41", text(a, R.id.age_tv));
        edit(a, R.id.activity_worker_sign_job_life, 4, s -> drag(s.findViewById(R.id.text), -1));
        assertEquals("20", text(a, R.id.age_job));

        // The save went through EditShop, so the later reload reads the new work years from the
        // backend.
        assertEquals("20", Backend.lastRequest("EditShop").get("WorkYears"));
        // back on screen, the profile shows what the replacement stored
        c.pause().resume();
        await(() -> text(a, R.id.age_job).equals("20年"));
        assertEquals("41岁", text(a, R.id.age_tv));
        assertEquals("李师傅", text(a, R.id.name_tv));
        assertEquals("女", text(a, R.id.gendertv));
    }

    @Test
    public void turnsAutoAcceptOff() throws Exception {
        // The auto-accept row starts its screen with a plain start, so TestSupport.next is used
        // instead of forResult.
        ActivityController<ConsummateActivity> c = profile("isUserCentern");
        c.get().findViewById(R.id.receive_order_or_not_rl).performClick();
        Activity screen = TestSupport.next(c.get());
        screen.findViewById(R.id.not_receive_cb).performClick();
        // The two checkboxes exclude each other: ticking "not receive" clears "receive".
        assertFalse(((CheckBox) screen.findViewById(R.id.receive_cb)).isChecked());
        screen.findViewById(R.id.bar_right_top_btn).performClick();
        await(screen::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The flag is sent as the string "false", and the resume reload then shows the off label.
        assertEquals("false", Backend.lastRequest("EditShop").get("OrderSysHandle"));
        c.pause().resume();
        await(() -> text(c.get(), R.id.receive_order_or_not_tv).equals("关闭"));
    }

    /** Taps the list row of the skill at `position`, scrolled into view. */
    private static void tap(ListView list, int position) {
        // setSelection scrolls the row into view and the 100 ms idle lets the list lay it out. A
        // ListView holds views only for visible rows, so the child index is the position minus the
        // first visible position.
        list.setSelection(position);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, position);
    }

    private static String checked(ListView list) {
        // Joins the SNs of the ticked skills in adapter order, each followed by a space; trim
        // drops the last one. No ticks gives "".
        StringBuilder sns = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            GoodsClassList skill = (GoodsClassList) list.getAdapter().getItem(i);
            sns.append(skill.isChecked() ? skill.getSN() + " " : "");
        }
        return sns.toString().trim();
    }

    /** Opens the skills from the profile, saves what `pick` ticks and hands the result back. */
    private static void saveSkills(Activity profile, java.util.function.Consumer<Activity> pick) throws Exception {
        profile.findViewById(R.id.activity_worker_sign_skill).performClick();
        Activity screen = forResult(profile);
        ListView list = screen.findViewById(R.id.multichoiceList);
        // Ten rows means the full skill list has loaded from the backend; ticking earlier could
        // act on a partial list.
        await(() -> list.getAdapter().getCount() == 10);
        pick.accept(screen);
        screen.findViewById(R.id.bar_right_top_btn).performClick();
        await(screen::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        returnResult(screen, profile);
    }

    @Test
    public void skillsShowTheWorkersTickedAndSaveTheTickedSns() throws Exception {
        ConsummateActivity a = profile("isUserCentern").get();
        saveSkills(a, s -> {
            ListView list = s.findViewById(R.id.multichoiceList);
            // G01 and G03 are the worker's two skills. Tapping position 2 clears G03, position 1
            // ticks G02 and position 9 ticks G10, which leaves G01 G02 G10.
            assertEquals("G01 G03", checked(list));
            // a row scrolled out and back keeps its tick
            list.scrollListBy(120);
            list.scrollListBy(-120);
            tap(list, 2);
            tap(list, 1);
            tap(list, 9);
            assertEquals("G01 G02 G10", checked(list));
        });
        // The save sends the ticked SNs comma-joined in list order, and the profile count follows
        // once the result is back.
        assertEquals("G01,G02,G10", Backend.lastRequest("EditShop").get("goodsclasssns"));
        await(() -> text(a, R.id.skill_count_tv).equals("3项"));
    }

    @Test
    public void selectAllTicksEveryOneAndThenNone() throws Exception {
        ConsummateActivity a = profile("isUserCentern").get();
        saveSkills(a, s -> {
            assertEquals("全选", text(s, R.id.select_all_btn));
            // The button both ticks every row and switches its label, so the next press clears
            // them all.
            s.findViewById(R.id.select_all_btn).performClick();
            assertEquals("取消全选", text(s, R.id.select_all_btn));
        });
        assertEquals("G01,G02,G03,G04,G05,G06,G07,G08,G09,G10", Backend.lastRequest("EditShop").get("goodsclasssns"));
        await(() -> text(a, R.id.skill_count_tv).equals("10项"));

        saveSkills(a, s -> {
            // every skill is the worker's, so the button starts as "none"
            assertEquals("取消全选", text(s, R.id.select_all_btn));
            s.findViewById(R.id.select_all_btn).performClick();
            assertEquals("", checked(s.findViewById(R.id.multichoiceList)));
        });
        // With nothing ticked the save still goes out, with an empty SN list, and the count drops
        // to 0.
        assertEquals("", Backend.lastRequest("EditShop").get("goodsclasssns"));
        await(() -> text(a, R.id.skill_count_tv).equals("0项"));
    }

    @Test
    public void theAvatarIsPickedCompressedUploadedAndShown() throws Exception {
        ConsummateActivity a = profile("isUserCentern").get();
        a.findViewById(R.id.activity_worker_sign_photo).performClick();
        // The camera choice starts an image capture for a result with request code 124; this test
        // checks the intent and never answers it.
        popupButton(R.id.item_popupwindows_camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(124, camera.requestCode);

        a.findViewById(R.id.activity_worker_sign_photo).performClick();
        popupButton(R.id.item_popupwindows_Photo).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MultiImageSelectorActivity.class.getName(), picker.intent.getComponent().getClassName());
        // The picker is asked for at most one image in single-select mode, and it answers with
        // paths under select_result.
        assertEquals(1, picker.intent.getIntExtra("1", 0));
        assertEquals(1, picker.intent.getIntExtra("select_count_mode", 0));
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(image("avatar.png").getAbsolutePath());
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("select_result", chosen));

        await(() -> Backend.lastRequest("EditShopLogo") != null);
        // The PNG is sent on as a .jpg under upload/, so the profile re-encodes the picked image
        // before EditShopLogo.
        assertTrue(Backend.lastRequest("EditShopLogo").get("file").matches("upload/.*\\.jpg"));
        // a profile opened afresh shows the replacement's copy, not the placeholder
        ImageView icon = profile("isUserCentern").get().findViewById(R.id.customer_detail_icon_ri);
        await(() -> shows20x10(icon));
    }

    /**
     * Whether the image view shows a bitmap made from the 20x10 test image. Lets 50 ms pass first: Picasso hands
     * its results on after a delay, on the fake clock.
     */
    private static boolean shows20x10(ImageView view) {
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        // Matches on the size text Robolectric's bitmap shadow keeps, so only a bitmap 20 wide and
        // 10 tall passes.
        return view.getDrawable() instanceof BitmapDrawable && shadowOf(((BitmapDrawable) view.getDrawable()).getBitmap())
                .getDescription().contains("width 20 and height 10");
    }

    @Test
    public void idCardSidesFromCameraAndPickerAreUploadedAndShown() throws Exception {
        ConsummateActivity a = profile("isUserCentern").get();
        a.findViewById(R.id.activity_worker_sign_ID).performClick();
        Activity screen = TestSupport.next(a);
        View upload = screen.findViewById(R.id.bar_right_top_btn);

        // The front side comes from the camera with request code 8755, the back side from the
        // picker with request code 12888.
        screen.findViewById(R.id.id_card_front_fl).performClick();
        popupButton(R.id.item_popupwindows_camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(8755, camera.requestCode);
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test writes the image to the camera's EXTRA_OUTPUT path itself, as a camera app
        // would, so the result carries no data intent.
        Files.copy(image("front.png").toPath(), new File(output.getPath()).toPath());
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The upload button stays GONE while only one side is present, and shows once both are
        // set.
        assertEquals(View.GONE, upload.getVisibility());

        screen.findViewById(R.id.id_card_back_fl).performClick();
        popupButton(R.id.item_popupwindows_Photo).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(12888, picker.requestCode);
        assertFalse(picker.intent.getBooleanExtra("show_camera", true));
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(image("back.png").getAbsolutePath());
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("select_result", chosen));
        assertEquals(View.VISIBLE, upload.getVisibility());

        upload.performClick();
        await(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // The screen finishes a while after the success toast; 800 ms on the looper lets that
        // delayed finish run.
        ShadowLooper.idleMainLooper(800, TimeUnit.MILLISECONDS);
        assertTrue(screen.isFinishing());

        // A fresh upload screen loads both stored sides from the backend, which proves the upload
        // kept them.
        Activity again = Robolectric.buildActivity(UpLoadIDCardActivity.class).setup().get();
        await(() -> shows20x10(again.findViewById(R.id.id_card_online_front_img_iv))
                && shows20x10(again.findViewById(R.id.id_card_online_back_img_iv)));
        ConsummateActivity verified = profile("isUserCentern").get();
        assertEquals("已认证", text(verified, R.id.id_card_flag_tv));
        // Once the backend reports the worker as verified, the ID row can no longer be tapped.
        assertFalse(verified.findViewById(R.id.activity_worker_sign_ID).isClickable());
    }
}
