/*
 * Part of the backend replacement (see Backend): the workers ("shops") and their accounts, devices and the app's
 * version record, kept in memory from seed.json.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

class Shops {

    private final JSONArray shops;
    private final JSONObject versions;

    Shops(JSONObject seed) {
        shops = seed.getJSONArray("shops");
        versions = seed.getJSONObject("versions");
    }

    JSONObject bySn(String sn) {
        for (int i = 0; i < shops.size(); i++) {
            if (shops.getJSONObject(i).getString("sn").equals(sn)) {
                return shops.getJSONObject(i);
            }
        }
        return null;
    }

    JSONObject byTelephone(String telephone) {
        for (int i = 0; i < shops.size(); i++) {
            if (shops.getJSONObject(i).getString("telephone").equals(telephone)) {
                return shops.getJSONObject(i);
            }
        }
        return null;
    }

    void add(JSONObject shop) {
        shops.add(shop);
    }

    /** The worker that the request's shopsn and password name. */
    JSONObject signedIn(Map<String, String> in) {
        JSONObject shop = bySn(in.get("shopsn"));
        if (shop == null || !shop.getString("password").equals(in.get("password"))) {
            throw new Backend.Refusal("请重新登录");
        }
        return shop;
    }

    static JSONObject with(String key, Object value) {
        JSONObject data = new JSONObject();
        data.put(key, value);
        return data;
    }

    Object login(Map<String, String> in) {
        JSONObject shop = byTelephone(in.get("telephone"));
        if (shop == null) {
            throw new Backend.Refusal("该手机号尚未注册");
        }
        if (!shop.getString("password").equals(in.get("password"))) {
            throw new Backend.Refusal("密码错误");
        }
        return with("shopmodel", shop);
    }

    Object bindDevice(Map<String, String> in) {
        JSONObject shop = bySn(in.get("shopsn"));
        if (shop == null) {
            throw new Backend.Refusal("没有这个师傅");
        }
        JSONObject device = new JSONObject();
        for (String key : new String[]{"ClientID", "DeviceName", "Lng", "Lat", "city"}) {
            device.put(key, in.get(key));
        }
        shop.put("device", device);
        return new JSONObject();
    }

    /** The worker, the number of skills and the counts and earnings of the worker's orders. */
    Object info(Map<String, String> in) {
        JSONObject shop = signedIn(in);
        JSONObject stats = new JSONObject();
        int total = 0;
        int[] counts = new int[4];
        float amount = 0;
        String[] states = {"30", "50", "40", "80"};
        for (int i = 0; i < Backend.orders.size(); i++) {
            JSONObject order = Backend.orders.getJSONObject(i);
            if (!shop.getString("sn").equals(order.getString("ShopSN"))) {
                continue;
            }
            total++;
            for (int k = 0; k < states.length; k++) {
                if (states[k].equals(order.getString("OrderStatus"))) {
                    counts[k]++;
                }
            }
            if ("80".equals(order.getString("OrderStatus"))) {
                amount += order.getFloatValue("OrderTotalCash");
            }
        }
        stats.put("OrderTotalCount", total);
        stats.put("OrderUnconfirmedCount", counts[0]);
        stats.put("OrderConfirmedCount", counts[1]);
        stats.put("OrderUnpaidCount", counts[2]);
        stats.put("OrderCompletedCount", counts[3]);
        stats.put("OrderTotalAmount", amount);
        JSONObject data = with("shopmodel", shop);
        data.put("orderstats", stats);
        String skills = shop.getString("goodsclasssns");
        data.put("goodsclasscount", skills == null || skills.isEmpty() ? 0 : skills.split(",").length);
        return data;
    }

    /** Changes each field of the worker that the request sends. */
    Object edit(Map<String, String> in) {
        JSONObject shop = signedIn(in);
        String[][] fields = {{"ShopName", "shopname"}, {"Gender", "gender"}, {"Age", "age"}, {"WorkYears", "workyears"},
                {"goodsclasssns", "goodsclasssns"}, {"CitySN", "citysn"}, {"SmallRegionSN", "smallregionsn"}};
        for (String[] field : fields) {
            if (in.containsKey(field[0])) {
                shop.put(field[1], in.get(field[0]));
            }
        }
        if (in.containsKey("OrderSysHandle")) {
            shop.put("orderSysHandle", Boolean.parseBoolean(in.get("OrderSysHandle")));
        }
        if (in.containsKey("BizState")) {
            shop.put("bizstate", "1".equals(in.get("BizState")));
        }
        return with("shopmodel", shop);
    }

    Object version(Map<String, String> in) {
        JSONObject version = versions.getJSONObject(String.valueOf(in.get("APKType")));
        if (version == null) {
            throw new Backend.Refusal("没有这个安装包");
        }
        return with("model", version);
    }
}
