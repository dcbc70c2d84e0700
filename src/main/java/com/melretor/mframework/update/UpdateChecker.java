/*
 * Asks the user whether to update and, on confirmation, downloads the package with a shared OkHttp
 * client while tracking it in one notification. checkForNotification shows the dialog. download
 * builds the request, chooses the target file, shows an indeterminate progress notification and
 * enqueues the call. OkHttp runs the callbacks on a background thread, where save streams the body
 * to disk and refreshes the notification; done and the visible part of failed are posted to
 * mainHandler because toasts need a Looper thread. Every notification uses NOTIFICATION_ID, so
 * each stage replaces the one before.
 */
package com.melretor.mframework.update;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.melretor.mframework.R;
import com.melretor.mframework.base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 版本更新：弹窗询问是否更新；同意后在后台下载安装包到应用的外部文件目录（没有则用缓存目录），
 * 下载进度显示在通知栏，下载完成后打开安装界面（点通知也可安装）。
 */
public class UpdateChecker {

    private static final String CHANNEL_ID = "update";
    private static final int NOTIFICATION_ID = 0x7570;
    private static final String APK_TYPE = "application/vnd.android.package-archive";

    /**
     * One client is shared by all downloads so its connections and threads are reused.
     */
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * Carries work from OkHttp's background callbacks back to the main thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 提示发现新版本，用户同意后下载 downloadUrl 的安装包并安装
     *
     * @param message     新版本的说明
     * @param downloadUrl 安装包地址
     */
    public static void checkForNotification(BaseActivity activity, String message, final String downloadUrl) {
        // Nothing is shown for a missing or finishing page, since the dialog needs a live window.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The application context is captured so the download, notifications and toasts do not
        // keep the activity alive after the dialog closes.
        final Context context = activity.getApplicationContext();
        new AlertDialog.Builder(activity)
                .setTitle(R.string.newUpdateAvailable)
                .setMessage(message + "\n" + activity.getString(R.string.update_or_not))
                .setPositiveButton(R.string.dialogPositiveButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download(context, downloadUrl);
                    }
                })
                .setNegativeButton(R.string.dialogNegativeButton, null)
                .show();
    }

    private static void download(final Context context, String url) {
        final Request request;
        try {
            // OkHttp's builder throws for a malformed or non-http URL; the exception becomes a
            // toast instead of a crash.
            request = new Request.Builder().url(url).build();
        } catch (RuntimeException e) {
            Toast.makeText(context, R.string.unknown_exception, Toast.LENGTH_SHORT).show();
            return;
        }
        // save overwrites any existing file of the same name; a path ending in /app.apk is saved
        // as app.apk in the download directory.
        final File file = new File(downloadDir(context), fileName(url));
        final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26; creating the same id again only updates it, so doing
        // this on every download leaves one channel.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getApplicationInfo().loadLabel(context.getPackageManager()), NotificationManager.IMPORTANCE_LOW));
        }
        Toast.makeText(context, R.string.download_begin, Toast.LENGTH_SHORT).show();
        // The bar starts indeterminate because the size is unknown until the response arrives.
        manager.notify(NOTIFICATION_ID, progress(context, 0, true));

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failed(context, manager, file);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    ResponseBody body = response.body();
                    // A non-2xx status or a missing body becomes an IOException so it takes the
                    // same cleanup path as a network failure.
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("HTTP " + response.code());
                    }
                    save(context, manager, body, file);
                    // Completion is handed to the main thread only after the whole body is
                    // written.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            done(context, manager, file);
                        }
                    });
                } catch (IOException e) {
                    failed(context, manager, file);
                } finally {
                    // Closing the response releases the connection and the body stream on every
                    // path, including an exception from save.
                    response.close();
                }
            }
        });
    }

    /** 写入文件，进度每变化 1% 更新一次通知 */
    private static void save(Context context, NotificationManager manager, ResponseBody body, File file) throws IOException {
        // contentLength is -1 when the server sends no length; then total > 0 fails, no progress
        // updates are posted and the bar stays indeterminate.
        long total = body.contentLength();
        long read = 0;
        int shown = 0;
        byte[] buffer = new byte[8192];
        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(file);
        try {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                read += n;
                if (total > 0) {
                    // The product is computed in long so large files do not overflow; e.g. 30,000
                    // of 2,000,000 bytes gives 1, and updating only when the value rises caps the
                    // updates at 100.
                    int percent = (int) (read * 100 / total);
                    if (percent > shown) {
                        shown = percent;
                        manager.notify(NOTIFICATION_ID, progress(context, percent, false));
                    }
                }
            }
        } finally {
            // Only the file stream is closed here; the input stream belongs to the response, which
            // onResponse closes.
            out.close();
        }
    }

    private static void done(Context context, NotificationManager manager, File file) {
        Intent install = installIntent(file);
        // Tapping the finished notification fires the same install intent, so installation stays
        // possible if the direct start below fails.
        PendingIntent pending = PendingIntent.getActivity(context, 0, install,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = builder(context)
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle(context.getString(R.string.download_done))
                .setContentText(context.getString(R.string.download_success))
                .setContentIntent(pending)
                .setAutoCancel(true)
                .build();
        manager.notify(NOTIFICATION_ID, notification);
        Toast.makeText(context, R.string.download_done, Toast.LENGTH_SHORT).show();
        try {
            // The install screen is also opened directly, without waiting for a tap on the
            // notification.
            context.startActivity(install);
        } catch (ActivityNotFoundException e) {
            // 没有安装程序时留下通知
        } catch (RuntimeException e) {
            // 新系统不允许 file:// 地址离开应用时，同样只留下通知
        }
    }

    private static void failed(final Context context, final NotificationManager manager, File file) {
        // Removes any partial file; this runs on the calling thread, before the UI part is posted.
        file.delete();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Cancelling the shared id removes the progress notification.
                manager.cancel(NOTIFICATION_ID);
                Toast.makeText(context, R.string.unknown_exception, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private static Notification progress(Context context, int percent, boolean indeterminate) {
        // Ongoing so it cannot be swiped away mid-download; the maximum is fixed at 100 to match
        // percent.
        return builder(context)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(context.getString(R.string.download_progress, percent))
                .setProgress(100, percent, indeterminate)
                .setOngoing(true)
                .build();
    }

    @SuppressWarnings("deprecation")
    private static Notification.Builder builder(Context context) {
        // Before API 26 only the channel-less constructor exists, hence the deprecation
        // suppression.
        return Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
    }

    private static Intent installIntent(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), APK_TYPE);
        // NEW_TASK is needed because the intent is started from the application context, not from
        // an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private static File downloadDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // Falls back to the internal cache directory when external storage is unavailable or the
        // directory cannot be created.
        if (dir == null || (!dir.isDirectory() && !dir.mkdirs())) {
            dir = context.getCacheDir();
        }
        return dir;
    }

    private static String fileName(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        // A URL with no path segment falls back to update.apk.
        return name == null || name.isEmpty() ? "update.apk" : name;
    }
}
