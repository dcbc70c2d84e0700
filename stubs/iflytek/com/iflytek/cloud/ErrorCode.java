// Stand-in for the iFlytek speech SDK class com.iflytek.cloud.ErrorCode (result codes).
package com.iflytek.cloud;

public class ErrorCode {

    /**
     * Only SUCCESS is defined here; the iFlytek class also names its error codes.
     */
    public static final int SUCCESS = 0;
}
