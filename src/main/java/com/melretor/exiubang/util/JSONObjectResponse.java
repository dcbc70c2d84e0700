package com.melretor.exiubang.util;

import com.melretor.mframework.okhttp.Jerry;

/**
 * Jerry 请求的应答：onCorrectData 收到应答的数据，可覆盖 onError 和 onFinish
 */
public abstract class JSONObjectResponse extends Jerry.Callback {
}
