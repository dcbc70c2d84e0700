// Stand-in for the Umeng/WeChat class com.umeng.socialize.weixin.view.WXCallbackActivity, the
// screen WeChat returns to with a payment response. It is a billing stand-in that answers unpaid:
// when started it reports a user-cancelled response (errCode -2) to onResp, and nothing in it
// ever makes a paid one (errCode 0). Only a caller's own onResp(resp) can hand it one.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXCallbackActivity extends Activity {

    private static final int USER_CANCELLED = -2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This stub makes its own cancelled response rather than reading WeChat's from the intent.
        BaseResp resp = new BaseResp();
        resp.errCode = USER_CANCELLED;
        onResp(resp);
    }

    // The response is handled; the callback screen closes.
    public void onResp(BaseResp resp) {
        finish();
    }
}
