/*
 * Walks the sample demo, which needs no backend, from the sign-in screen's demo button back to
 * sign-in. The path runs through the sample hall, grab, confirmed order, work hours and unpaid
 * order. Each next screen is built with Robolectric from the intent the previous one started, and
 * results are handed back with receiveResult, so the screens connect only through intents, extras
 * and result codes. Timed popups and countdowns are stepped by idle, which advances the main
 * looper's clock. The static helpers are also used by RemainingScreensTest. The other tests cover
 * the per-screen guide flag, the end of the countdown, an empty door fee, and leaving the unpaid
 * order early.
 */
package com.melretor.exiubang.module.sample;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melretor.exiubang.R;
import com.melretor.exiubang.module.account.signin.SignInActivity;
import com.melretor.exiubang.module.sample.activity.ConfirmedSampleActivity;
import com.melretor.exiubang.module.sample.activity.ExampleWorkerHoursActivity;
import com.melretor.exiubang.module.sample.activity.MainSampleActivity;
import com.melretor.exiubang.module.sample.activity.RushOderDetailSampleActivity;
import com.melretor.exiubang.module.sample.activity.UnpaidDetailsSampleActivity;
import com.melretor.exiubang.photos.activities.MultiImageSelectorActivity;
import com.melretor.exiubang.photos.activities.MultiImageSelectorActivityTest.MediaProvider;
import com.melretor.mframework.widget.pulltorefresh.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import static com.melretor.exiubang.TestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The demo: hall, grab, confirmed order, work hours, unpaid order, back to sign-in; no backend. */
@RunWith(RobolectricTestRunner.class)
public class DemoTest {

    /**
     * Gives each test a fresh folder for photo files the picker can return, and JUnit deletes it
     * afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Advances the main looper's clock and runs every delayed message that falls due within that
     * time.
     */
    static void idle(int seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    /**
     * Returns the popup shown most recently anywhere in the application, not per activity, so
     * tests compare instances to tell popups apart.
     */
    static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The guide overlay: the image added last beside the screen's content, or null. */
    static View guide(Activity activity) {
        // The guide sits beside the content view, so the search starts at that view's parent.
        ViewGroup frame = (ViewGroup) activity.findViewById(R.id.my_content_view).getParent();
        // The content view is itself a child of the parent, so the child count is at least one and
        // the index is never negative.
        View last = frame.getChildAt(frame.getChildCount() - 1);
        // Anything other than an ImageView in last place means no guide is showing.
        return last instanceof ImageView ? last : null;
    }

    @Test
    public void theDemoRunsFromSignInBackToSignIn() throws Exception {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        signIn.findViewById(R.id.yanshi).performClick();
        Activity hall = next(signIn);
        assertTrue(hall instanceof MainSampleActivity);
        // The guide covers the hall at first, and one tap removes it so the hall can be used.
        guide(hall).performClick();

        // the hall: five sample rows behind the rest view; the grab button starts the countdown, read out
        PullToRefreshListView list = hall.findViewById(R.id.activity_worker_qiangdanlist);
        // Two of the adapter's entries are not sample rows, so 5 rows give a count of 7.
        assertEquals(5, list.getRefreshableView().getAdapter().getCount() - 2);
        hall.findViewById(R.id.go_qiangdan_riv).performClick();
        PopupWindow countdown = latestPopup();
        assertTrue(countdown.isShowing());
        // Reports a successful TTS init; idle(2) then lets the delayed read-out happen.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        idle(2);
        assertEquals("时时，水管维修,示例市示范区样板路1号测试楼101室,小费10元。",
                shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        // The first phase of the countdown shows a single digit from 1 to 5.
        assertTrue(text(countdown.getContentView(), R.id.activity_worker_timepop_timedata1).matches("[1-5]"));
        // Starting the grab hides the rest view and shows the list.
        assertEquals(View.GONE, hall.findViewById(R.id.rest_photo_ll1).getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());

        // a row opens the sample order, and so does the popup once its countdown shows "grab"
        ListView rows = list.getRefreshableView();
        // Position 1 is used because the first adapter entry is not a sample row.
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        assertEquals(RushOderDetailSampleActivity.class.getName(),
                shadowOf(hall).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // Five more seconds end the first phase. The popup then shows the grab control and a
        // second countdown between 10 and 14.
        idle(5);
        View grab = countdown.getContentView().findViewById(R.id.activity_worker_timepop_timedatall);
        assertEquals(View.VISIBLE, grab.getVisibility());
        assertTrue(text(countdown.getContentView(), R.id.activity_worker_timepop_timedata3).matches("1[0-4]"));
        grab.performClick();
        assertFalse(countdown.isShowing());
        ShadowActivity.IntentForResult toDetail = shadowOf(hall).getNextStartedActivityForResult();
        // The popup's grab uses request code 50, which the sample detail also returns as its
        // result code.
        assertEquals(50, toDetail.requestCode);

        // the sample order: door fee, grab popup, result 50 after 3 s
        Activity detail = Robolectric.buildActivity(RushOderDetailSampleActivity.class, toDetail.intent).setup().get();
        assertTrue(guide(detail) != null);
        ((EditText) detail.findViewById(R.id.avtivity_worker_new_edit)).setText("20");
        // The quick grab shows a popup, and 3 s later the screen finishes with result 50 and the
        // fee as typed.
        detail.findViewById(R.id.avtivity_worker_new_quickqiang).performClick();
        assertTrue(latestPopup().isShowing());
        idle(3);
        assertTrue(detail.isFinishing());
        assertEquals(50, shadowOf(detail).getResultCode());
        Intent result = shadowOf(detail).getResultIntent();
        assertEquals("20", result.getStringExtra("godoorfei"));

        // back in the hall: the confirm popup, then the confirmed order
        shadowOf(hall).receiveResult(toDetail.intent, 50, result);
        // The confirm popup appears 2 s after the result and is gone 2 s later, and then the
        // confirmed screen starts.
        idle(2);
        PopupWindow confirm = latestPopup();
        assertNotSame(countdown, confirm);
        assertTrue(confirm.isShowing());
        idle(2);
        assertFalse(confirm.isShowing());
        Activity confirmed = next(hall);
        assertTrue(confirmed instanceof ConfirmedSampleActivity);
        assertEquals("20", ((TextView) confirmed.findViewById(R.id.ex_godoor_tv)).getText().toString());
        // the first tap asks for the call permission; once it is granted, a tap calls
        confirmed.findViewById(R.id.call_phone_iv).performClick();
        // The first tap starts the permission request rather than a call.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(confirmed).getNextStartedActivity().getAction());
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(confirmed).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        confirmed.findViewById(R.id.call_phone_iv).performClick();
        // Once the permission is granted, the same tap dials the sample number.
        assertEquals("tel:12345678901", shadowOf(confirmed).getNextStartedActivity().getDataString());
        // Adding work closes the confirmed screen and starts the hours screen.
        confirmed.findViewById(R.id.increase_job_btn).performClick();
        assertTrue(confirmed.isFinishing());

        // work hours: the fee is required; a photo through the picker; the confirm dialog
        Activity hours = next(confirmed);
        assertTrue(hours instanceof ExampleWorkerHoursActivity);
        // An empty fee is refused with a toast before anything else is checked.
        hours.findViewById(R.id.go_next).performClick();
        assertEquals("请填写工时费", ShadowToast.getTextOfLatestToast());
        ((EditText) hours.findViewById(R.id.et_1)).setText("30");
        String photo = folder.newFile("work.jpg").getAbsolutePath();
        Intent pick = pickThroughTheGrid(hours, photo);
        assertEquals(4, pick.getIntExtra("1", 0));
        hours.findViewById(R.id.go_next).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's title repeats the fee that was entered.
        assertEquals("工时费为：30元，确定吗", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs what the confirm button queued before checking that the screen finished.
        ShadowLooper.idleMainLooper();
        assertTrue(hours.isFinishing());

        // the unpaid order: fees, total, photos; waiting then paid popups; the way back to sign-in
        Activity unpaid = next(hours);
        assertTrue(unpaid instanceof UnpaidDetailsSampleActivity);
        assertEquals("20", text(unpaid, R.id.ex_shangmenfei_tv));
        assertEquals("30", text(unpaid, R.id.ex_gongshifei_tv));
        // 60 is 10 more than the door fee of 20 plus the hours fee of 30. The last test shows the
        // same extra 10 with 45 + 0 = 55.
        assertEquals("60", text(unpaid, R.id.ex_zongjine_tv));
        assertEquals(View.VISIBLE, unpaid.findViewById(R.id.shigong_ll).getVisibility());
        GridView photos = unpaid.findViewById(R.id.grid);
        // Only the picked photo is listed; the add cell from the hours screen is not carried over.
        assertEquals(1, photos.getAdapter().getCount());
        assertEquals(photo, photos.getAdapter().getItem(0));
        // Timeline: the waiting popup appears at 2 s and is gone by 4 s, and by 5 s the title has
        // changed.
        idle(2);
        PopupWindow waiting = latestPopup();
        assertTrue(waiting.isShowing());
        idle(2);
        assertFalse(waiting.isShowing());
        idle(1);
        assertEquals("已完成订单", text(unpaid, R.id.bar_title_tv));
        // The last popup's button closes the unpaid order and leads back to sign-in.
        latestPopup().getContentView().findViewById(R.id.item_popupwindows_camer).performClick();
        assertTrue(unpaid.isFinishing());
        assertTrue(next(unpaid) instanceof SignInActivity);
    }

    /** Taps the grid's add cell once, runs the picker on one photo and hands its result back. */
    static Intent pickThroughTheGrid(Activity hours, String photo) {
        // The fake media provider is set to list exactly this one path, which the picker's tap on
        // position 1 is expected to hit.
        MediaProvider.PATHS.clear();
        MediaProvider.PATHS.add(photo);
        // Registers the provider under the MediaStore authority so that the picker's queries reach
        // it.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // The image read permission is granted up front so the picker loads the images without
        // asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        GridView grid = hours.findViewById(R.id.grid);
        // Cell 0 of the hours grid is the one that starts the picker.
        View cell = grid.getAdapter().getView(0, null, grid);
        grid.performItemClick(cell, 0, 0);
        ShadowActivity.IntentForResult pick = shadowOf(hours).getNextStartedActivityForResult();
        Activity picker = Robolectric.buildActivity(MultiImageSelectorActivity.class, pick.intent).setup().get();
        GridView images = picker.findViewById(R.id.image_grid);
        images.performItemClick(images.getAdapter().getView(1, null, images), 1, 1);
        picker.findViewById(R.id.commit).performClick();
        // Hands the picker's result code and intent to the hours screen as if the picker had
        // returned.
        shadowOf(hours).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The grid then holds the photo plus its starting cell, giving a count of 2.
        assertEquals(2, grid.getAdapter().getCount());
        // Returns the intent that started the picker, so callers can check its extras.
        return pick.intent;
    }

    static String text(Activity activity, int id) {
        // Searches from the decor view, so views outside the content area, such as the bar title,
        // are found too.
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void eachGuideShowsUntilTappedOnce() {
        // Two halls built before any tap both show the guide, so the flag is read when each screen
        // is created.
        Activity first = Robolectric.buildActivity(MainSampleActivity.class).setup().get();
        View overlay = guide(first);
        assertTrue(overlay != null);
        Activity untapped = Robolectric.buildActivity(MainSampleActivity.class).setup().get();
        assertTrue(guide(untapped) != null);

        overlay.performClick();
        assertEquals(null, guide(first));
        // After one tap, a newly built hall shows no guide, so the flag persists beyond that
        // instance.
        assertEquals(null, guide(Robolectric.buildActivity(MainSampleActivity.class).setup().get()));
        // the flag is kept per screen
        assertTrue(guide(Robolectric.buildActivity(ConfirmedSampleActivity.class).setup().get()) != null);
    }

    @Test
    public void theCountdownEndsAfterItsTwoPhases() {
        Activity hall = Robolectric.buildActivity(MainSampleActivity.class).setup().get();
        hall.findViewById(R.id.go_qiangdan_riv).performClick();
        View countdown = latestPopup().getContentView();
        // 30 s covers both phases, and the 7 s after it show that the last digit no longer
        // changes.
        idle(30);
        String last = text(countdown, R.id.activity_worker_timepop_timedata3);
        idle(7);
        assertEquals(last, text(countdown, R.id.activity_worker_timepop_timedata3));
    }

    @Test
    public void anEmptyDoorFeeCountsAsZeroAndBackEndsTheUnpaidOrdersPopups() {
        // Built with no intent, and the fee field is left empty.
        Activity detail = Robolectric.buildActivity(RushOderDetailSampleActivity.class).setup().get();
        detail.findViewById(R.id.avtivity_worker_new_quickqiang).performClick();
        idle(3);
        String doorFee = shadowOf(detail).getResultIntent().getStringExtra("godoorfei");
        // An empty fee is sent on as "0", not as an empty string.
        assertEquals("0", doorFee);

        // Builds the extras the hours screen would send: hours fee, door fee and an empty photo
        // list.
        Bundle info = new Bundle();
        info.putString("hourstext", "45");
        info.putString("godoor4", doorFee);
        info.putStringArrayList("worker_ptoho_list", new ArrayList<String>());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UnpaidDetailsSampleActivity.class)
                .putExtra("allInfo", info);
        ActivityController<UnpaidDetailsSampleActivity> controller =
                Robolectric.buildActivity(UnpaidDetailsSampleActivity.class, intent).setup();
        Activity unpaid = controller.get();
        // 45 + 0 plus the extra 10 gives 55.
        assertEquals("55", text(unpaid, R.id.ex_zongjine_tv));
        // With no photos, the work section is hidden.
        assertEquals(View.GONE, unpaid.findViewById(R.id.shigong_ll).getVisibility());

        // back before the waiting popup: neither popup shows after the screen is gone
        PopupWindow grab = latestPopup();
        unpaid.findViewById(R.id.top_back_btn).performClick();
        // Takes the screen through teardown, so any pending popup finds a destroyed activity.
        controller.pause().stop().destroy();
        idle(5);
        assertEquals(grab, latestPopup());
    }
}
