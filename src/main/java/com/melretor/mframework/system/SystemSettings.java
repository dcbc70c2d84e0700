/*
 * Holds global switches read by the framework as plain mutable statics, so they must be set before
 * any code reads them.
 */
package com.melretor.mframework.system;

/**
 * 框架的系统配置，由 Application 启动时设置
 */
public class SystemSettings {

    public static class Debug {
        /** 是否输出开发日志 */
        public static boolean SHOW_DEVELOP_LOG = false;
    }

    public static class ExitActivity {
        /** 在此页面按两次返回键退出应用 */
        public static String exitName;
    }

    public static class RunningInBackground {
        /** 判断是否在后台运行的进程名 */
        public static String progressName;
    }
}
