/*
 * Checks that when HttpUtils.post cannot connect, the JsonResponseHandler gets onFailure and then
 * onFinished, and never onSuccess. The recorder appends one entry per callback to calls. The test
 * polls with await until "finished" shows up, because the callbacks arrive asynchronously.
 */
package com.melretor.exiubang.util.http;

import com.melretor.mframework.http.RequestParams;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.melretor.exiubang.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {

    private final List<String> calls = new ArrayList<>();

    private final JsonResponseHandler recorder = new JsonResponseHandler() {
        @Override
        public void onSuccess(JSONObject objData) {
            calls.add("success");
        }

        @Override
        public void onFailure(int statusCode, Throwable e) {
            // Records the exception's simple class name, so a failed assertion shows which error
            // arrived.
            calls.add("failure " + e.getClass().getSimpleName());
        }

        @Override
        public void onFinished() {
            calls.add("finished");
        }
    };

    @Test
    public void failedConnectionGoesToOnFailure() throws Exception {
        RequestParams params = new RequestParams();
        params.put("action", "Login");
        HttpUtils.post("http://unreachable.example/appservice/Shop.aspx", params, recorder);
        await(() -> calls.contains("finished"));
        // Exactly two entries, failure then finished. The first entry is also the assertion
        // message, so a mismatch prints what was received.
        assertEquals(2, calls.size());
        assertTrue(calls.get(0), calls.get(0).startsWith("failure"));
    }
}
