package com.melretor.mframework.widget.dialog;

import android.app.Dialog;
import android.widget.TextView;

import com.melretor.mframework.R;
import com.melretor.mframework.base.BaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SimpleDialogFragmentTest {

    private final List<String> calls = new ArrayList<>();
    private final DialogFragmentListener listener = new DialogFragmentListener() {
        @Override
        public void onPositive() {
            calls.add("positive");
        }

        @Override
        public void onNegative() {
            calls.add("negative");
        }
    };

    private BaseActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    private Dialog shownDialog() {
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        return dialog;
    }

    private void assertDismissed(Dialog dialog) {
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void positiveButtonCallsOnPositiveAndDismisses() {
        SimpleDialogFragment.with(activity).message("确认添加工时费100元?").attach(listener).showDialog();
        Dialog dialog = shownDialog();
        assertEquals("确认添加工时费100元?", ((TextView) dialog.findViewById(R.id.dialog_msg_tv)).getText().toString());

        dialog.findViewById(R.id.positive_btn).performClick();
        assertDismissed(dialog);
        assertEquals(List.of("positive"), calls);
    }

    @Test
    public void negativeButtonCallsOnNegativeAndDismisses() {
        SimpleDialogFragment.with(activity).message(R.string.unknown_exception).attach(listener).showDialog();
        Dialog dialog = shownDialog();
        assertEquals(activity.getString(R.string.unknown_exception),
                ((TextView) dialog.findViewById(R.id.dialog_msg_tv)).getText().toString());

        dialog.findViewById(R.id.negative_btn).performClick();
        assertDismissed(dialog);
        assertEquals(List.of("negative"), calls);
    }
}
