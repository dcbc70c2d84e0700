/*
 * Shared string constants used as keys and as order-type values across the app.
 */
package com.melretor.exiubang.util;

/**
 * 存放一些唯一的字符串
 */
public interface KeysAndValus {
    String KEY_SIGNIN_SUCCESS = "signin_success";

    String ORDER_ORI_KEY = "ori_key";
    String COMMON_ORDER = "common_order";
    String FAST_ORDER = "fast_order";

}
