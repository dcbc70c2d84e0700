// Stand-in for the WeChat SDK class com.tencent.mm.sdk.modelbase.BaseResp: a response with its
// error code (0 = success).
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

    /**
     * Unlike the SDK class, this stub has no errStr.
     */
    public int errCode;
}
