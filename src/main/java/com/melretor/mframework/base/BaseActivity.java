/*
 * Base class for screens. Each activity adds itself to the shared SystemManager when created and
 * removes itself when destroyed, so the manager can close them all on exit. Subclasses also get
 * typed view lookup through $, short toasts and a one-line way to open another screen.
 */
package com.melretor.mframework.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.melretor.mframework.R;
import com.melretor.mframework.system.SystemManager;
import com.melretor.mframework.system.SystemSettings;

/**
 * 页面的基类：查找控件、提示、打开页面；页面登记在 SystemManager 中，
 * 在 SystemSettings.ExitActivity.exitName 页面按两次返回键退出应用
 */
public class BaseActivity extends FragmentActivity {

    protected static final SystemManager Manager = SystemManager.getInstance();

    private long lastBackTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Manager.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        Manager.removeActivity(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Double-back exit only applies when the simple class name equals exitName; every other
        // screen keeps the normal back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && getClass().getSimpleName().equals(SystemSettings.ExitActivity.exitName)) {
            long now = System.currentTimeMillis();
            // A second press within two seconds exits. Presses at 0 ms and 1500 ms exit the app;
            // presses at 0 ms and 2500 ms only show the toast again.
            if (now - lastBackTime > 2000) {
                lastBackTime = now;
                showToast(R.string.exit_app_notice);
            } else {
                Manager.exit();
            }
            // Returning true consumes the key, so on this screen the default finish never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T $(int id) {
        // The cast is unchecked, so a wrong target type fails with ClassCastException at the
        // caller's assignment, not here.
        return (T) findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T $(View parent, int id) {
        return (T) parent.findViewById(id);
    }

    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void callNewActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }
}
