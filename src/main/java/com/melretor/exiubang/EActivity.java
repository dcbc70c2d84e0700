/*
 * Base screen that records whether the app is in the background, writing that flag through
 * SharedPreferencesTools at each lifecycle step. It also starts the push SDK on creation, pins the
 * configuration to defaults so system font size is ignored, and offers helpers for the call
 * permission and full-screen popups. The static resumedCount is shared by every subclass: onResume
 * adds one and onPause subtracts one, so onStop and onDestroy can tell whether any screen of the
 * app is still resumed. Subclasses that override these lifecycle methods must call super, or the
 * count and the stored flag drift.
 */
package com.melretor.exiubang;

import android.Manifest;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.igexin.sdk.PushManager;
import com.melretor.exiubang.util.KeysAndValus;
import com.melretor.exiubang.util.SharedPreferencesTools;
import com.melretor.mframework.base.BaseActivity;

public class EActivity extends BaseActivity implements KeysAndValus ,View.OnClickListener {

    // Screens resumed now: going from one screen to the next, the old one stops and is destroyed
    // after the new one resumes.
    private static int resumedCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Marks the app as foreground as soon as any screen is created, before it resumes.
        SharedPreferencesTools.writeAppRunningBackground(EActivity.this, false);

        PushManager.getInstance().initialize(EActivity.this);
    }

    @Override
    public Resources getResources() {//禁止app字体大小跟随系统字体大小调节
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    @Override
    public void onClick(View v) {

    }

    //记录应用是否在后台运行
    @Override
    protected void onStop() {
        // When switching screens, the new one has already resumed, so the count is 1 and false is
        // written; when the last screen stops with nothing resumed, the count is 0 and true is
        // written.
        SharedPreferencesTools.writeAppRunningBackground(EActivity.this, resumedCount == 0);
        super.onStop();
    }

    @Override
    protected void onRestart() {
        SharedPreferencesTools.writeAppRunningBackground(EActivity.this, false);
        super.onRestart();
    }

    @Override
    protected void onResume() {
        resumedCount++;
        SharedPreferencesTools.writeAppRunningBackground(EActivity.this, false);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        SharedPreferencesTools.writeAppRunningBackground(EActivity.this, resumedCount == 0);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Pausing always writes true, and the next screen's onResume overwrites it with false if
        // the app stays in front.
        resumedCount--;
        SharedPreferencesTools.writeAppRunningBackground(EActivity.this, true);
        super.onPause();
    }



    /**
     * 拨打电话（ACTION_CALL）要有 CALL_PHONE 权限：没有时先向用户申请，得到后再点一次即可拨打
     */
    public boolean canCallPhone() {
        // Returns true only when the permission is already granted. Otherwise it sends the request
        // with request code 0 and returns false, so the caller must not dial on this tap.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 0);
        return false;
    }

    /**
     * Fills the whole screen and is shown at offset 0,0 from the gravity given by alignMode;
     * parentView only anchors the popup to its window.
     */
    public void showPopupWindow(PopupWindow pop, View parentView, View mMenuView, int alignMode, int animationStyle) {
        // 窗口宽度全屏
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 窗口高度全屏
        pop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置背景
        pop.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        // 可点击外部取消窗口
        pop.setFocusable(true);
        // 入场动画
        pop.setAnimationStyle(animationStyle);
        // 设置视图加载资源
        pop.setContentView(mMenuView);
        // 按指定对齐方式在parentView中显示
        pop.showAtLocation(parentView, alignMode, 0, 0);
    }

}
