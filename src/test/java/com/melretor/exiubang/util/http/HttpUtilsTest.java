package com.melretor.exiubang.util.http;

import android.app.Activity;

import com.melretor.mframework.http.RequestParams;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.melretor.exiubang.TestSupport.await;
import static com.melretor.exiubang.TestSupport.startBackend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {

    private final List<String> calls = new ArrayList<>();

    private final JsonResponseHandler recorder = new JsonResponseHandler() {
        @Override
        public void onSuccess(JSONObject objData) {
            calls.add("success " + objData.optJSONObject("shopmodel").optString("sn"));
        }

        @Override
        public void onError(String errMsg) {
            calls.add("error " + errMsg);
        }

        @Override
        public void onFailure(int statusCode, Throwable e) {
            calls.add("failure " + e.getClass().getSimpleName());
        }

        @Override
        public void onFinished() {
            calls.add("finished");
        }
    };

    @Before
    public void setUp() throws Exception {
        startBackend();
    }

    private RequestParams login(String telephone, String password) {
        RequestParams params = new RequestParams();
        params.put("telephone", telephone);
        params.put("password", password);
        params.put("action", "Login");
        return params;
    }

    @Test
    public void payloadGoesToOnSuccess() throws Exception {
        HttpUtils.post("http://api.service.example/appservice/Shop.aspx", login("13800138000", "123456"), recorder);
        await(() -> calls.contains("finished"));
        assertEquals(List.of("success S1001", "finished"), calls);
    }

    @Test
    public void refusalGoesToOnErrorAndTheUserSeesIt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HttpUtils.post("http://api.service.example/appservice/Shop.aspx", activity, login("13800138000", "wrong"), recorder);
        await(() -> calls.contains("finished"));
        assertEquals(List.of("error 密码错误", "finished"), calls);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedConnectionGoesToOnFailure() throws Exception {
        HttpUtils.post("http://unreachable.example/appservice/Shop.aspx", login("13800138000", "123456"), recorder);
        await(() -> calls.contains("finished"));
        assertEquals(2, calls.size());
        assertTrue(calls.get(0), calls.get(0).startsWith("failure"));
    }
}
