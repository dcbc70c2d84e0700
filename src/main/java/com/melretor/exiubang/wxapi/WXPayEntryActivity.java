/*
 * Handles the WeChat payment response after the base callback activity processes it: error code
 * zero broadcasts a "finish" action, anything else shows a failure toast.
 */
package com.melretor.exiubang.wxapi;

import android.content.Intent;
import android.widget.Toast;

import com.melretor.exiubang.R;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXPayEntryActivity extends WXCallbackActivity {

    @Override
    public void onResp(BaseResp resp) {
        super.onResp(resp);
        if (resp.errCode == 0) {
            // Payment succeeded: tell listening screens to close
            Intent intent = new Intent();
            intent.setAction("finish");
            sendBroadcast(intent);
        } else {
            // Every nonzero error code gets this same failure message, with no broadcast sent.
            Toast.makeText(WXPayEntryActivity.this, R.string.pay_failed, Toast.LENGTH_SHORT).show();
        }
    }

}
