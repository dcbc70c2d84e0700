/*
 * Application setup that runs before any screen opens: it configures the framework's shared
 * settings, initialises the crash-report and speech SDKs, and builds the global image loader. All
 * three steps run after super.onCreate, and mApplicationContext is assigned here only after them.
 */
package com.melretor.exiubang;

import android.content.Context;

import com.iflytek.cloud.SpeechUtility;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.melretor.exiubang.external.ExternalConfiguration;
import com.melretor.exiubang.module.rushorder.MainActivity;
import com.melretor.mframework.base.BaseApplication;
import com.melretor.mframework.system.SystemSettings;

import im.fir.sdk.FIR;

public class EApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        initSystemSettings();
        initExternal();
        initImageLoader(getApplicationContext());
        mApplicationContext = this;
    }

    /**
     * BaseApplication系统配置设置
     */
    public void initSystemSettings() {
        //开启调试
        SystemSettings.Debug.SHOW_DEVELOP_LOG = true;

        //退出项目
        SystemSettings.ExitActivity.exitName = MainActivity.class.getSimpleName();

        //设置后台进程名称
        SystemSettings.RunningInBackground.progressName = getPackageName();
    }


    /**
     * 外部服务初始化
     */
    public void initExternal() {
        //初始化fir.im平台
        FIR.init(this);
        //初始化ifly
        SpeechUtility.createUtility(this, "appid=" + ExternalConfiguration.IFlyTek.appId);
    }


    public void initImageLoader(Context context) {
        // Loader threads run two steps below normal priority, and LIFO order makes the most
        // recently requested image load first; the disk cache is capped at 60 files.
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2) //设置线程的优先级。
                .denyCacheImageMultipleSizesInMemory() //不在内存中缓存同一图片的多种尺寸。
                .discCacheFileCount(60) //设置缓存的文件数量上线
                .tasksProcessingOrder(QueueProcessingType.LIFO); //设置图片下载或显示线程工作队列的处理顺序。

        ImageLoader.getInstance().init(builder.build());
    }
}
