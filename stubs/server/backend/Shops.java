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

    /** The worker that the request's shopsn and password name. */
    JSONObject signedIn(Map<String, String> in) {
        JSONObject shop = bySn(in.get("shopsn"));
        if (shop == null || !shop.getString("password").equals(in.get("password"))) {
            throw new Backend.Refusal("请重新登录");
        }
        return shop;
    }

    private static JSONObject with(String key, Object value) {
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

    Object version(Map<String, String> in) {
        JSONObject version = versions.getJSONObject(String.valueOf(in.get("APKType")));
        if (version == null) {
            throw new Backend.Refusal("没有这个安装包");
        }
        return with("model", version);
    }
}
