package com.melretor.mframework.okhttp;

/**
 * Jerry 的请求参数，与 http 包的参数相同
 */
public class RequestParams extends com.melretor.mframework.http.RequestParams {
}
