/*
 * Collects text fields and files for one request and turns them into an OkHttp request body or a
 * query URL. Both maps keep insertion order, so fields are sent in the order they were put, and
 * putting the same key again replaces its value in place.
 */
package com.melretor.mframework.http;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 请求参数：表单字段和上传的文件
 */
public class RequestParams {

    private final Map<String, String> values = new LinkedHashMap<>();
    private final Map<String, File> files = new LinkedHashMap<>();

    /**
     * 字段值以文本发送，null 以空值发送
     */
    public void put(String key, Object value) {
        // Any value is turned into text, so put("age", 5) stores "5".
        values.put(key, value == null ? "" : String.valueOf(value));
    }

    /**
     * 上传文件，有文件时以 multipart 发送
     */
    public void put(String key, File file) throws FileNotFoundException {
        if (file == null || !file.isFile()) {
            // A directory or a missing file is refused before anything is stored.
            throw new FileNotFoundException(String.valueOf(file));
        }
        files.put(key, file);
    }

    public RequestBody toBody() {
        // With no files the body is a url-encoded form; a single file turns the whole body into
        // multipart.
        if (files.isEmpty()) {
            okhttp3.FormBody.Builder form = new okhttp3.FormBody.Builder();
            for (Map.Entry<String, String> e : values.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            return form.build();
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> e : values.entrySet()) {
            multipart.addFormDataPart(e.getKey(), e.getValue());
        }
        for (Map.Entry<String, File> e : files.entrySet()) {
            // Each file is sent as generic binary data with its own name as the filename.
            multipart.addFormDataPart(e.getKey(), e.getValue().getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), e.getValue()));
        }
        return multipart.build();
    }

    public HttpUrl toUrl(String url) {
        // HttpUrl.get throws IllegalArgumentException for a malformed address.
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> e : values.entrySet()) {
            // Files are ignored here; only text fields become query parameters, added after any
            // already in url.
            builder.addQueryParameter(e.getKey(), e.getValue());
        }
        return builder.build();
    }
}
