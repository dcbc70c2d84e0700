/*
 * Runs POST requests through Jerry for callers that use JsonResponseHandler. Each Jerry callback
 * is forwarded to the handler, and fastjson data is first turned into an org.json JSONObject. The
 * overload that takes a Context goes through Jerry.with, so that context gets the progress dialog
 * and the error toasts; the other overload passes none.
 */
package com.melretor.exiubang.util.http;

import android.content.Context;

import com.melretor.mframework.http.RequestParams;
import com.melretor.mframework.okhttp.Jerry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 以 JsonResponseHandler 回调的 POST 请求，传入 Context 时请求期间显示进度框，失败时提示用户
 */
public class HttpUtils {

    public static void post(String url, RequestParams params, JsonResponseHandler handler) {
        Jerry.load(url).post(params).result(new JsonCallback(handler));
    }

    public static void post(String url, Context context, RequestParams params, JsonResponseHandler handler) {
        Jerry.with(context).load(url).post(params).result(new JsonCallback(handler));
    }

    private static class JsonCallback extends Jerry.Callback {

        private final JsonResponseHandler handler;

        JsonCallback(JsonResponseHandler handler) {
            this.handler = handler;
        }

        @Override
        public void onCorrectData(com.alibaba.fastjson.JSONObject data) {
            JSONObject objData;
            try {
                // The conversion writes the data out as text and parses it again with org.json. If
                // parsing fails, the handler gets onFailure with status 200 and onSuccess is
                // skipped.
                objData = new JSONObject(data.toJSONString());
            } catch (JSONException e) {
                handler.onFailure(200, e);
                return;
            }
            handler.onSuccess(objData);
        }

        @Override
        public void onError(String mess) {
            handler.onError(mess);
        }

        @Override
        public void onFailure(int statusCode, Throwable e) {
            handler.onFailure(statusCode, e);
        }

        @Override
        public void onFinish() {
            // Jerry calls onFinish after every outcome, so onFinished runs once per request.
            handler.onFinished();
        }
    }
}
