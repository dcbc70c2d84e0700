/*
 * Builds a two-button confirmation dialog: with stores the page, message writes the text into the
 * arguments bundle, attach keeps a listener and showDialog adds the fragment. The text lives in
 * the arguments, which are kept when the fragment is recreated; the page and listener are plain
 * fields and are not kept. After recreation, clicks fall back to a host page that implements
 * DialogFragmentListener. Both buttons dismiss first and then report.
 */
package com.melretor.mframework.widget.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melretor.mframework.R;
import com.melretor.mframework.base.BaseActivity;

/**
 * 确认弹窗：一段提示文字和“取消”“确定”两个按钮。
 * SimpleDialogFragment.with(activity).message(..).attach(listener).showDialog();
 * 点“确定”回调 onPositive()，点“取消”回调 onNegative()，两者都关闭弹窗。
 * 没有 attach 监听时，若页面实现了 DialogFragmentListener，则回调页面。
 */
public class SimpleDialogFragment extends DialogFragment {

    private static final String TAG = "SimpleDialogFragment";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_MESSAGE_ID = "message_id";

    private BaseActivity activity;
    private DialogFragmentListener listener;

    public SimpleDialogFragment() {
        // An empty bundle is set at construction so the builder methods can write into it before
        // the fragment is added.
        setArguments(new Bundle());
    }

    public static SimpleDialogFragment with(BaseActivity activity) {
        SimpleDialogFragment fragment = new SimpleDialogFragment();
        fragment.activity = activity;
        return fragment;
    }

    public SimpleDialogFragment message(int resId) {
        getArguments().putInt(KEY_MESSAGE_ID, resId);
        // Each message variant removes the other key, so the last call wins.
        getArguments().remove(KEY_MESSAGE);
        return this;
    }

    public SimpleDialogFragment message(String message) {
        getArguments().putString(KEY_MESSAGE, message);
        getArguments().remove(KEY_MESSAGE_ID);
        return this;
    }

    public SimpleDialogFragment attach(DialogFragmentListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 用页面的 getSupportFragmentManager() 显示弹窗
     */
    public void showDialog() {
        // Does nothing when built without with or when the page is finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        // show after the state is saved throws IllegalStateException, so the dialog is skipped
        // instead.
        if (manager.isStateSaved()) {
            return;
        }
        show(manager, TAG);
        // The page reference is dropped once shown, so the fragment no longer keeps it.
        activity = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_simple, container, false);
        TextView messageView = (TextView) view.findViewById(R.id.dialog_msg_tv);
        Bundle args = getArguments();
        // A string takes priority; id 0 means no message, leaving the layout's own text.
        if (args.containsKey(KEY_MESSAGE)) {
            messageView.setText(args.getString(KEY_MESSAGE));
        } else if (args.getInt(KEY_MESSAGE_ID) != 0) {
            messageView.setText(args.getInt(KEY_MESSAGE_ID));
        }
        view.findViewById(R.id.positive_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target is resolved before dismissing, while the fragment is still attached
                // to its page.
                DialogFragmentListener target = target();
                dismissAllowingStateLoss();
                if (target != null) {
                    target.onPositive();
                }
            }
        });
        view.findViewById(R.id.negative_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragmentListener target = target();
                dismissAllowingStateLoss();
                if (target != null) {
                    target.onNegative();
                }
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            // 让圆角背景 shape_dialog_fragment_simple 露出来
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    private DialogFragmentListener target() {
        // An attached listener wins; it is lost on recreation, leaving the page as the only
        // possible target.
        if (listener != null) {
            return listener;
        }
        return getActivity() instanceof DialogFragmentListener ? (DialogFragmentListener) getActivity() : null;
    }
}
