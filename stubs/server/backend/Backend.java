/*
 * Replacement of the app's backend (the /appservice/{Shop,Order,User,Message}.aspx pages that every screen posts
 * to). Plain JDK HttpServer on 127.0.0.1:80 and HttpsServer on 127.0.0.1:443; stubs/hosts maps the app's hosts
 * to 127.0.0.1 and stubs/server/backend.p12 holds the certificate for them. It keeps its state in memory, seeded
 * from stubs/server/seed.json, and answers each action from its input in the app's envelope:
 * {"success": bool, "message": text, "data": payload}.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {

    static final File DIR = new File(System.getProperty("user.dir"), "stubs/server");
    static final char[] STORE_PASSWORD = "backend".toCharArray();

    private static boolean started;
    private static File uploads;
    /** Every request's fields, in order, for tests and runs to read. */
    private static final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<>());

    static Shops shops;
    static Settings settings;
    static Profiles profiles;
    static Money money;
    /** All orders: the open ones (OrderStatus 10) and each worker's (ShopSN). */
    static com.alibaba.fastjson.JSONArray orders;
    static Orders hall;

    private static final Map<String, String> codes = new java.util.HashMap<>();
    private static final java.util.Random random = new java.util.Random();

    /**
     * "Sends" an SMS code for the phone and purpose: prints it and keeps it in the system property
     * backend.code.PURPOSE.PHONE, where a test or run reads it.
     */
    static void sendCode(String phone, String purpose) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(purpose + "." + phone, code);
        System.setProperty("backend.code." + purpose + "." + phone, code);
        System.out.println("backend: SMS code " + code + " to " + phone + " (" + purpose + ")");
    }

    /** Refuses a code that was not sent for the phone and purpose; a code is good once. */
    static void checkCode(String phone, String purpose, String code) {
        if (code == null || !code.equals(codes.get(purpose + "." + phone))) {
            throw new Refusal("验证码错误");
        }
        codes.remove(purpose + "." + phone);
        System.clearProperty("backend.code." + purpose + "." + phone);
    }

    /** Starts the replacement once; later calls do nothing. */
    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        reset();
        uploads = Files.createTempDirectory("backend-upload").toFile();

        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/", Backend::serve);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend");
                t.setDaemon(true);
                return t;
            }));
            server.start();
        }
        started = true;
        System.out.println("backend: listening on 127.0.0.1:80 and :443");
    }

    /** Puts the state back to the seed's: workers, orders, codes and the request log. */
    public static synchronized void reset() throws IOException {
        JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(new File(DIR, "seed.json").toPath()),
                StandardCharsets.UTF_8));
        shops = new Shops(seed);
        settings = new Settings(seed);
        profiles = new Profiles(seed);
        money = new Money(seed);
        orders = seed.getJSONArray("orders");
        hall = new Orders(seed);
        codes.clear();
        System.getProperties().keySet().removeIf(key -> key.toString().startsWith("backend.code."));
        requests.clear();
    }

    public static List<Map<String, String>> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The last request whose action is the given one, or null. */
    public static Map<String, String> lastRequest(String action) {
        List<Map<String, String>> all = requests();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (action.equals(all.get(i).get("action"))) {
                return all.get(i);
            }
        }
        return null;
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(DIR, "backend.p12"))) {
            store.load(in, STORE_PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, STORE_PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private static void serve(HttpExchange exchange) throws IOException {
        try {
            if (settings.serve(exchange)) {
                return;
            }
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/upload/")) {
                File file = new File(uploads, path.substring("/upload/".length()));
                if (file.isFile() && file.getParentFile().equals(uploads)) {
                    send(exchange, 200, Files.readAllBytes(file.toPath()));
                } else {
                    send(exchange, 404, new byte[0]);
                }
                return;
            }
            // Placeholder images (bank logos, the scan icon, goods-class icons) at the paths the app loads them from
            File image = new File(DIR, "images" + path);
            if (!path.contains("..") && image.isFile()) {
                send(exchange, 200, Files.readAllBytes(image.toPath()));
                return;
            }
            Map<String, String> fields = new LinkedHashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), fields);
            byte[] body = exchange.getRequestBody().readAllBytes();
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + "boundary=".length()), fields);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), fields);
            }
            requests.add(fields);
            String page = path.substring(path.lastIndexOf('/') + 1).replace(".aspx", "").toLowerCase();
            JSONObject envelope = new JSONObject();
            try {
                Object data;
                synchronized (Backend.class) {
                    data = answer(page, fields.get("action"), fields);
                }
                envelope.put("success", true);
                envelope.put("data", data);
            } catch (Refusal refusal) {
                envelope.put("success", false);
                envelope.put("message", refusal.getMessage());
            }
            send(exchange, 200, envelope.toJSONString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Object answer(String page, String action, Map<String, String> in) {
        if (action == null) {
            throw new Refusal("缺少 action");
        }
        switch (page + "." + action) {
            case "shop.Login":
                return shops.login(in);
            case "shop.ShopBandDevice":
                return shops.bindDevice(in);
            case "shop.GetShopInfo":
                return shops.info(in);
            case "shop.EditShop":
                return shops.edit(in);
            case "shop.RegisterCode":
                return Accounts.registerCode(in);
            case "shop.Register":
                return Accounts.register(in);
            case "shop.ResetPasswordCode":
                return Accounts.resetPasswordCode(in);
            case "shop.ResetPassword":
                return Accounts.resetPassword(in);
            case "shop.EditTelephoneCode":
                return Accounts.editTelephoneCode(in);
            case "shop.EditTelephone":
                return Accounts.editTelephone(in);
            case "shop.GetGoodsClass":
                return profiles.goodsClassList();
            case "shop.GetShopGoodsClass":
                return profiles.shopGoodsClass(in);
            case "shop.EditShopLogo":
                return profiles.editLogo(in);
            case "shop.EditShopIDCard":
                return profiles.editIdCard(in);
            case "shop.GetShopIDCard":
                return profiles.idCards(in);
            case "shop.getopenprovince":
                return profiles.provinces();
            case "shop.GetOpenCity":
                return profiles.cities(in);
            case "shop.GetOpenRegion":
                return profiles.regions(in);
            case "shop.getshopcards":
                return money.cards(in);
            case "shop.DelShopBankCard":
                return money.delete(in);
            case "shop.editshopcarddefault":
                return money.makeDefault(in);
            case "shop.sendshopaddcardcode":
                return money.sendCode(in);
            case "shop.addshopcard":
                return money.add(in);
            case "shop.GetShopBill":
                return money.bills(in);
            case "shop.GetShopWithdrawInfo":
                return money.withdrawInfo(in);
            case "shop.SubmitShopWithdraw":
                return money.withdraw(in);
            case "order.ShopOrderDeliverList":
                return hall.deliverList(in);
            case "order.ShopOrderItem":
                return hall.item(in);
            case "order.UserOrder_ShopGrab":
                return hall.grab(in);
            case "order.setpushstatus":
                return Push.setStatus(in);
            case "order.ShopOrderList":
                return MyOrders.list(in);
            case "order.ShopOrder_GetImg":
                return MyOrders.images(in);
            case "order.ShopOrder_ShopInPrice":
                return MyOrders.inPrice(in);
            case "order.ShopOrder_AddImg":
                return MyOrders.addImage(in);
            case "user.VersionAndroid":
                return shops.version(in);
            case "shop.LogOut":
                return settings.logOut(in);
            case "shop.FeedbackSubmit":
                return settings.feedback(in);
            case "message.MassageList":
                return settings.notices();
            default:
                throw new Refusal("未知的操作：" + action);
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parseForm(String form, Map<String, String> fields) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** Text parts become fields; each file part is stored and its field holds the path it is served at. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> fields) throws IOException {
        // ISO-8859-1 maps every byte to one char and back, so the parts' bytes survive the split.
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4, part.length() - 2);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (fileName == null) {
                fields.put(name, new String(bytes, StandardCharsets.UTF_8));
            } else {
                File stored = File.createTempFile("upload", fileName.replaceAll(".*(\\.[A-Za-z0-9]+)$", "$1"), uploads);
                Files.write(stored.toPath(), bytes);
                String served = "upload/" + stored.getName();
                fields.merge(name, served, (a, b) -> a + "," + b);
            }
        }
    }

    private static String attribute(String headers, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    /** A request the backend says no to; its message reaches the app's onError. */
    static class Refusal extends RuntimeException {
        Refusal(String message) {
            super(message);
        }
    }
}
