package com.melretor.mframework.okhttp;

import com.alibaba.fastjson.JSONObject;
import com.melretor.exiubang.util.JSONObjectResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import backend.Backend;

import static com.melretor.exiubang.TestSupport.await;
import static com.melretor.exiubang.TestSupport.startBackend;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class JerryTest {

    private final List<String> calls = new ArrayList<>();

    private final JSONObjectResponse recorder = new JSONObjectResponse() {
        @Override
        public void onCorrectData(JSONObject data) {
            calls.add("data " + data.getJSONObject("model").getString("VersionName"));
        }

        @Override
        public void onError(String mess) {
            calls.add("error " + mess);
        }

        @Override
        public void onFinish() {
            calls.add("finish");
        }
    };

    @Before
    public void setUp() throws Exception {
        startBackend();
    }

    private RequestParams version(String apkType) {
        RequestParams params = new RequestParams();
        params.put("APKType", apkType);
        params.put("action", "VersionAndroid");
        return params;
    }

    @Test
    public void httpAndHttpsHostsReachTheReplacement() throws Exception {
        Jerry.load("http://api.repairshop.example/appservice/User.aspx").post(version("shop")).result(recorder);
        Jerry.load("https://www.repairshop.example/appservice/User.aspx").get(version("shop")).result(recorder);
        await(() -> calls.size() == 4);
        assertEquals(List.of("data 1.0", "finish", "data 1.0", "finish"), calls);
    }

    @Test
    public void refusalGoesToOnError() throws Exception {
        Jerry.load("http://api.repairshop.example/appservice/User.aspx").post(version("nothing")).result(recorder);
        await(() -> calls.contains("finish"));
        assertEquals(List.of("error 没有这个安装包", "finish"), calls);
    }

    @Test
    public void multipartFileArrivesWhole() throws Exception {
        byte[] bytes = new byte[200000];
        new Random(7).nextBytes(bytes);
        File file = File.createTempFile("photo", ".jpg");
        Files.write(file.toPath(), bytes);
        RequestParams params = version("shop");
        params.put("file", file);
        Jerry.load("http://api.repairshop.example/appservice/User.aspx").post(params).result(recorder);
        await(() -> calls.contains("finish"));

        Map<String, String> received = Backend.lastRequest("VersionAndroid");
        assertEquals("shop", received.get("APKType"));
        try (InputStream in = new URL("http://api.repairshop.example/" + received.get("file")).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }
}
