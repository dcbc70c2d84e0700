/*
 * Keeps a process-wide list of open activities in one eagerly created instance, so every page
 * shares the same registry. Pages register with addActivity and unregister with removeActivity.
 * exit finishes everything registered, and finishCurrActivity finishes one page while dropping it
 * from the list. isBackgroundRunning is separate and asks the system about the process named in
 * SystemSettings.
 */
package com.melretor.mframework.system;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理打开的页面：退出应用、关闭当前页面、判断应用是否在后台运行
 */
public class SystemManager {

    private static final SystemManager instance = new SystemManager();

    /**
     * Holds strong references until removeActivity, finishCurrActivity or exit drops them;
     * duplicates are allowed, and remove drops only the first match.
     */
    private final List<Activity> activities = new ArrayList<>();

    private SystemManager() {
    }

    public static SystemManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 关闭所有页面，退出应用
     */
    public void exit() {
        // A copy is iterated so the loop is unaffected if the list changes while pages finish.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }

    public void finishCurrActivity(Activity activity) {
        activities.remove(activity);
        activity.finish();
    }

    /**
     * 进程 SystemSettings.RunningInBackground.progressName 不在前台时为 true
     */
    public boolean isBackgroundRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.processName.equals(SystemSettings.RunningInBackground.progressName)) {
                    return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        // Reached when the process list is null or the configured name is absent or null, so an
        // unknown state counts as background.
        return true;
    }
}
