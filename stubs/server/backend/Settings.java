/*
 * Part of the backend replacement (see Backend): sign-out, feedback, the system notices (seed.json "notices"), the
 * /wx/ web pages that the settings and sign-up screens open, and the update file that each version record names
 * (placeholder bytes of the record's FileSize, made from the seed).
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class Settings {

    /** The seed's workers: the same array that Shops keeps. */
    private final JSONArray shops;
    private final JSONArray notices;
    private final JSONObject versions;
    private final JSONArray feedbacks = new JSONArray();
    /** Update files by the path of their URL. */
    private final Map<String, byte[]> files = new HashMap<>();

    Settings(JSONObject seed) {
        shops = seed.getJSONArray("shops");
        notices = seed.getJSONArray("notices");
        versions = seed.getJSONObject("versions");
        for (String type : versions.keySet()) {
            JSONObject version = versions.getJSONObject(type);
            byte[] text = ("placeholder of the " + type + " package " + version.getString("VersionName") + "\n")
                    .getBytes(StandardCharsets.UTF_8);
            byte[] file = new byte[version.getIntValue("FileSize")];
            for (int i = 0; i < file.length; i++) {
                file[i] = text[i % text.length];
            }
            files.put(URI.create(version.getString("URL")).getPath(), file);
        }
    }

    /** The feedback kept so far, oldest first. */
    public static JSONArray feedbacks() {
        return Backend.settings.feedbacks;
    }

    /** Unbinds the device of the request's ClientID from every worker it is bound to. */
    Object logOut(Map<String, String> in) {
        String clientId = in.get("ClientID");
        for (int i = 0; i < shops.size(); i++) {
            JSONObject device = shops.getJSONObject(i).getJSONObject("device");
            if (device != null && clientId != null && !clientId.isEmpty() && clientId.equals(device.getString("ClientID"))) {
                shops.getJSONObject(i).remove("device");
            }
        }
        return new JSONObject();
    }

    Object feedback(Map<String, String> in) {
        JSONObject shop = Backend.shops.signedIn(in);
        String content = in.get("FeedbackContent");
        if (content == null || content.trim().isEmpty()) {
            throw new Backend.Refusal("请输入反馈内容");
        }
        JSONObject feedback = new JSONObject(true);
        feedback.put("ShopSN", shop.getString("sn"));
        feedback.put("DeviceType", in.get("DeviceType"));
        feedback.put("FeedbackContent", content.trim());
        feedback.put("AppVersionCode", Integer.parseInt(in.get("AppVersionCode")));
        feedbacks.add(feedback);
        return new JSONObject();
    }

    /** The notices, newest first. */
    Object notices() {
        JSONArray list = new JSONArray(new java.util.ArrayList<>(notices));
        list.sort(Comparator.comparing((Object n) -> ((JSONObject) n).getString("CreateTime")).reversed());
        JSONObject data = new JSONObject();
        data.put("massagelist", list);
        return data;
    }

    /** Serves the update files and the /wx/ pages; false for any other path. */
    boolean serve(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath();
        if (files.containsKey(path)) {
            send(exchange, 200, "application/vnd.android.package-archive", files.get(path));
            return true;
        }
        if (!path.startsWith("/wx/")) {
            return false;
        }
        String query = uri.getQuery() == null ? "" : uri.getQuery();
        String title;
        String body;
        switch (path.substring("/wx/".length()).toLowerCase()) {
            case "aboutus.aspx":
                title = "关于我们";
                body = "<p>我们为师傅和用户提供上门维修服务。</p>";
                break;
            case "statement.aspx":
                title = "免责声明";
                body = "<p>师傅在平台接单、上门服务时应遵守服务规范，平台不承担师傅个人行为造成的损失。</p>";
                break;
            case "newslist.aspx":
                if (!query.contains("catesn=help")) {
                    send(exchange, 404, "text/html; charset=utf-8", new byte[0]);
                    return true;
                }
                title = "使用帮助";
                body = "<ol><li>完善资料并通过身份认证</li><li>开始营业后在抢单大厅抢单</li><li>完工后提交工时，用户付款后可提现</li></ol>";
                break;
            case "workerdownload.aspx":
                JSONObject shop = versions.getJSONObject("shop");
                title = "推荐给朋友";
                body = "<p><a href=\"" + shop.getString("URL") + "\">下载师傅端 " + shop.getString("VersionName") + "</a></p>";
                break;
            default:
                send(exchange, 404, "text/html; charset=utf-8", new byte[0]);
                return true;
        }
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>";
        send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        return true;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
