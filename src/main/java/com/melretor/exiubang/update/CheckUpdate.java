/*
 * Compares the installed version code with the one reported by the update endpoint. When the
 * server's version is newer, it passes a message and a download URL to UpdateChecker as a
 * notification. Both check methods post the same two parameters and parse the response's model
 * object into an UpdateEntity. They differ in two ways: checkWithNotice passes the activity to
 * HttpUtils.post and shows a toast when no newer version exists, while checkWithoutNotice does
 * neither.
 */
package com.melretor.exiubang.update;

import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;

import com.melretor.exiubang.R;
import com.melretor.exiubang.model.UpdateEntity;
import com.melretor.exiubang.util.http.HttpUtils;
import com.melretor.exiubang.util.http.JsonResponseHandler;
import com.melretor.mframework.base.BaseActivity;
import com.melretor.mframework.http.RequestParams;
import com.melretor.mframework.update.UpdateChecker;

import org.json.JSONObject;

public class CheckUpdate {

    /**
     * Reads this app's own versionCode from the package manager. It returns 0 if the lookup throws
     * anything, so after a failed lookup any positive server version counts as newer.
     */
    public static int getVersionCode(FragmentActivity context) {
        int versionCode = 0;
        try {
            // 获取软件版本号，对应AndroidManifest.xml下android:versionCode
            versionCode = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Throwable e) {
        }
        return versionCode;
    }

    public static void checkWithNotice(final BaseActivity baseActivity) {
        final int localVersion = getVersionCode(baseActivity);

        RequestParams params = new RequestParams();
        params.put("APKType", "shop");
        params.put("action", "VersionAndroid");

        HttpUtils.post("https://api.repairshop.example/appservice/User.aspx", baseActivity, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject responseBody) {
                UpdateEntity updateEntity = com.alibaba.fastjson.JSONObject.parseObject(responseBody.optJSONObject("model").toString(), UpdateEntity.class);
                // Only a strictly higher server code triggers the notice; equal codes count as up
                // to date.
                if (localVersion < updateEntity.getVersionCode()) {
                    String msg = "发现新版本：" + updateEntity.getVersionName()
                            +"\n大小约：" +( updateEntity.getFileSize() /(1024*1024)) + "M";
                    String downloadUrl = updateEntity.getURL();
                    UpdateChecker.checkForNotification(baseActivity, msg, downloadUrl);
                } else {
                    // Only this variant tells the user that no update was found.
                    baseActivity.showToast(R.string.new_update_not_found);
                }
            }
        });
    }

    /**
     * Same check as checkWithNotice, but no toast appears when already up to date, and the
     * activity is not passed to HttpUtils.post.
     */
    public static void checkWithoutNotice(final BaseActivity baseActivity) {
        final int localVersion = getVersionCode(baseActivity);

        RequestParams params = new RequestParams();
        params.put("APKType", "shop");
        params.put("action", "VersionAndroid");

        HttpUtils.post("https://api.repairshop.example/appservice/User.aspx", params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject responseBody) {
                UpdateEntity updateEntity = com.alibaba.fastjson.JSONObject.parseObject(responseBody.optJSONObject("model").toString(), UpdateEntity.class);
                if (localVersion < updateEntity.getVersionCode()) {
                    String msg = "发现新版本：" + updateEntity.getVersionName()
                            +"\n大小约：" +( updateEntity.getFileSize() /(1024*1024)) + "M";
                    String downloadUrl = updateEntity.getURL();
                    UpdateChecker.checkForNotification(baseActivity, msg, downloadUrl);
                }
            }
        });
    }
}
