/*
 * Callback base for HTTP requests: subclasses must implement onSuccess, while the other hooks log
 * or do nothing unless overridden.
 */
package com.melretor.exiubang.util.http;

import android.util.Log;

import org.json.JSONObject;

public abstract class JsonResponseHandler {

    public abstract void onSuccess(JSONObject objData);

    public void onFailure(int statusCode, Throwable e){
        Log.e("http statusCode ", statusCode + "");
        e.printStackTrace();
    }

    public void onError(String errMsg){}

    public void onFinished(){
    }

}
