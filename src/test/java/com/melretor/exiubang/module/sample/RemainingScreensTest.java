/*
 * Covers the pay callback and screens that the main flows never open. Each is built on its own
 * with Robolectric and needs no backend. The pay test listens for the "finish" broadcast to show
 * that only a success result sends it. The older hours test reuses DemoTest.pickThroughTheGrid and
 * DemoTest.text, so it relies on the grid and picker layout that helper expects.
 */
package com.melretor.exiubang.module.sample;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.melretor.exiubang.R;
import com.melretor.exiubang.external.iflytek.TtsSettings;
import com.melretor.exiubang.module.personal.DemonstrationActivity;
import com.melretor.exiubang.module.sample.activity.MainSampleActivity;
import com.melretor.exiubang.module.sample.activity.UnpaidDetailsSampleActivity;
import com.melretor.exiubang.module.sample.activity.WorkerHoursSampleActivity;
import com.melretor.exiubang.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.melretor.exiubang.TestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The pay callback and the screens that nothing in this version starts. */
@RunWith(RobolectricTestRunner.class)
public class RemainingScreensTest {

    /**
     * Gives each test a fresh folder for the picked photo file.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theBillingAnswerIsUnpaidAndOnlyAPaidAnswerSendsFinish() {
        // Records every "finish" action received; registered as not exported because only this
        // process sends it.
        List<String> heard = new ArrayList<>();
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction());
            }
        }, new IntentFilter("finish"), Context.RECEIVER_NOT_EXPORTED);

        // Opened with no response data, the screen shows a failure toast and finishes without
        // broadcasting.
        WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isFinishing());
        assertTrue(heard.isEmpty());

        BaseResp paid = new BaseResp();
        // An errCode of 0 is the success code, and onResp then sends finish exactly once.
        paid.errCode = 0;
        pay.onResp(paid);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("finish"), heard);
    }

    @Test
    public void theDemonstrationButtonOpensTheDemo() throws Exception {
        // The title confirms that the registration-complete screen opened.
        Activity prompt = Robolectric.buildActivity(DemonstrationActivity.class).setup().get();
        assertEquals("注册完成", ((TextView) prompt.findViewById(R.id.bar_title_tv)).getText().toString());
        prompt.findViewById(R.id.btn_next3).performClick();
        assertTrue(next(prompt) instanceof MainSampleActivity);
    }

    @Test
    public void theOlderHoursScreenTakesTheFeeAndPhotos() throws Exception {
        // This screen takes the door fee as the godoor3 extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorkerHoursSampleActivity.class)
                .putExtra("godoor3", "15");
        Activity hours = Robolectric.buildActivity(WorkerHoursSampleActivity.class, intent).setup().get();
        hours.findViewById(R.id.go_next).performClick();
        assertEquals("请填写工时费", ShadowToast.getTextOfLatestToast());
        String photo = folder.newFile("old.jpg").getAbsolutePath();
        // The photo is picked before the fee is typed, the reverse of the demo's order.
        DemoTest.pickThroughTheGrid(hours, photo);
        ((EditText) hours.findViewById(R.id.et_1)).setText("25");
        hours.findViewById(R.id.go_next).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        Activity unpaid = next(hours);
        assertTrue(unpaid instanceof UnpaidDetailsSampleActivity);
        Bundle info = unpaid.getIntent().getBundleExtra("allInfo");
        // The unpaid screen receives the picked path followed by "a".
        assertEquals(Arrays.asList(photo, "a"), info.getStringArrayList("worker_ptoho_list"));
        // 15 + 25 is 40, and the total of 50 again includes the extra 10.
        assertEquals("50", DemoTest.text(unpaid, R.id.ex_zongjine_tv));
    }

    @Test
    public void theTtsSettingsScreenStartsWithoutATitle() {
        TtsSettings settings = Robolectric.buildActivity(TtsSettings.class).setup().get();
        assertFalse(settings.isFinishing());
        // The settings screen removes its window title and stays open.
        assertTrue(settings.getWindow().hasFeature(android.view.Window.FEATURE_NO_TITLE));
    }
}
