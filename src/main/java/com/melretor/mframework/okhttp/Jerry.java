/*
 * Builds and runs one HTTP request as a chain: with or load sets an optional Context, post or get
 * builds the Request, and result queues it on a shared OkHttpClient. The response is read on an
 * OkHttp thread and then handed to the main thread, where the JSON envelope is parsed and one
 * Callback method runs, followed by onFinish. A live Activity context gets a progress dialog for
 * the length of the request.
 */
package com.melretor.mframework.okhttp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melretor.mframework.R;
import com.melretor.mframework.http.RequestParams;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络请求：Jerry.load(url).post(params).result(callback)。
 * 请求在后台线程执行，回调在主线程。服务端的应答为 {"success": bool, "message": 错误信息, "data": 数据}。
 * 用 Jerry.with(context) 发起时，请求期间显示进度框，失败时提示用户。
 */
public class Jerry {

    /**
     * One client shared by all requests, so connections and threads are pooled.
     */
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * Sends delivery to the UI thread, where dialogs, toasts and callbacks have to run.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Context context;
    private String url;
    /**
     * Set by post or get, one of which has to be called before result.
     */
    private Request request;

    private Jerry(Context context) {
        this.context = context;
    }

    public static Loader with(Context context) {
        return new Loader(context);
    }

    public static Jerry load(String url) {
        // With no Context there is neither a dialog nor a toast.
        return new Loader(null).load(url);
    }

    public static class Loader {
        private final Context context;

        private Loader(Context context) {
            this.context = context;
        }

        public Jerry load(String url) {
            Jerry jerry = new Jerry(context);
            jerry.url = url;
            return jerry;
        }
    }

    public Jerry post(RequestParams params) {
        // The body is built now, so parameters changed after this call are not sent.
        request = new Request.Builder().url(url).post(params.toBody()).build();
        return this;
    }

    public Jerry get(RequestParams params) {
        request = new Request.Builder().url(params.toUrl(url)).build();
        return this;
    }

    /**
     * 只发送，不处理应答
     */
    public void result() {
        // Failures are dropped and the response is closed without being read.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
            }
        });
    }

    public void result(final Callback callback) {
        // A context that is not an Activity, or one that is finishing, gets no dialog. The dialog
        // is indeterminate and has no title or message.
        final ProgressDialog progress = context instanceof Activity && !((Activity) context).isFinishing()
                ? ProgressDialog.show(context, null, null, true) : null;
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Status 0 marks that no HTTP response arrived.
                deliver(0, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (response.isSuccessful()) {
                        // string() does blocking I/O, so the body is read here on the OkHttp
                        // thread; only the text moves to the main thread.
                        deliver(response.code(), response.body().string(), null);
                    } else {
                        // A non-2xx reply is a failure carrying its status: a 404 gives
                        // onFailure(404) with an IOException "HTTP 404", and the body is not read.
                        deliver(response.code(), null, new IOException("HTTP " + response.code()));
                    }
                } catch (IOException e) {
                    deliver(response.code(), null, e);
                } finally {
                    // Closing frees the connection whether or not the body was read.
                    response.close();
                }
            }

            private void deliver(final int statusCode, final String body, final Throwable error) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog may already be closed by the user or the system.
                        if (progress != null && progress.isShowing()) {
                            progress.dismiss();
                        }
                        try {
                            handle(statusCode, body, error);
                        } finally {
                            // onFinish runs even when a callback method throws, so it suits
                            // cleanup that has to happen every time.
                            callback.onFinish();
                        }
                    }
                });
            }

            private void handle(int statusCode, String body, Throwable error) {
                JSONObject envelope = null;
                // Only a body that was received is parsed; a fastjson parse error becomes the
                // cause of the failure.
                if (error == null) {
                    try {
                        envelope = JSON.parseObject(body);
                    } catch (RuntimeException e) {
                        error = e;
                    }
                }
                // A null envelope covers transport errors, parse errors and a body that parsed to
                // nothing; the last case is reported as "empty response".
                if (envelope == null) {
                    if (context != null) {
                        Toast.makeText(context, R.string.unknown_exception, Toast.LENGTH_SHORT).show();
                    }
                    callback.onFailure(statusCode, error != null ? error : new IOException("empty response"));
                } else if (envelope.getBooleanValue("success")) {
                    JSONObject data = envelope.getJSONObject("data");
                    // Missing data is replaced by an empty object, so onCorrectData never gets
                    // null.
                    callback.onCorrectData(data != null ? data : new JSONObject());
                } else {
                    String message = envelope.getString("message");
                    // Without a message no toast is shown, but onError is still called, with null.
                    if (context != null && message != null) {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                    callback.onError(message);
                }
            }
        });
    }

    /**
     * 应答回调：onCorrectData 收到应答的数据，onError 收到服务端的错误信息，
     * onFailure 收到网络或 HTTP 错误，onFinish 每次都会调用
     */
    public static abstract class Callback {

        /**
         * The only method that must be implemented; like the others it runs on the main thread.
         */
        public abstract void onCorrectData(JSONObject data);

        public void onError(String mess) {
        }

        public void onFailure(int statusCode, Throwable e) {
        }

        public void onFinish() {
        }
    }
}
