/*
 * Part of the backend replacement (see Backend): the worker's profile beyond Shops' fields: skills (goods classes),
 * avatar, ID-card copies and the open regions, kept in memory from seed.json.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

class Profiles {

    /** The host that ID-card copies are answered with; the app loads their paths as they come. */
    private static final String FILE_HOST = "http://www.shopservice.example/";

    private final JSONArray goodsClasses;
    private final JSONArray provinces;

    Profiles(JSONObject seed) {
        goodsClasses = seed.getJSONArray("goodsclasses");
        provinces = seed.getJSONArray("regions");
    }

    private JSONObject goodsClass(String sn) {
        for (int i = 0; i < goodsClasses.size(); i++) {
            if (goodsClasses.getJSONObject(i).getString("SN").equals(sn)) {
                return goodsClasses.getJSONObject(i);
            }
        }
        return null;
    }

    /** Refuses a comma-joined list of goods class SNs that names one the seed lacks; "" is no skill. */
    void checkSkills(String sns) {
        for (String sn : sns.split(",")) {
            if (!sn.isEmpty() && goodsClass(sn) == null) {
                throw new Backend.Refusal("没有这个技能：" + sn);
            }
        }
    }

    /** A whole number within the bounds, as EditShop's Age and WorkYears must be. */
    static int number(String value, int min, int max, String name) {
        try {
            int n = Integer.parseInt(value.trim());
            if (n >= min && n <= max) {
                return n;
            }
        } catch (NumberFormatException e) {
            // refused below
        }
        throw new Backend.Refusal(name + "应为 " + min + " 到 " + max + " 的整数");
    }

    Object goodsClassList() {
        JSONArray list = new JSONArray();
        for (int i = 0; i < goodsClasses.size(); i++) {
            JSONObject g = goodsClasses.getJSONObject(i);
            JSONObject item = new JSONObject();
            item.put("SN", g.getString("SN"));
            item.put("ClassName", g.getString("ClassName"));
            list.add(item);
        }
        return Shops.with("goodsclasslist", list);
    }

    /** The worker's own skills, one entry per goods class in the worker's goodsclasssns. */
    Object shopGoodsClass(Map<String, String> in) {
        JSONObject shop = Backend.shops.bySn(in.get("shopsn"));
        if (shop == null) {
            throw new Backend.Refusal("没有这个师傅");
        }
        JSONArray list = new JSONArray();
        String sns = shop.getString("goodsclasssns");
        for (String sn : sns == null ? new String[0] : sns.split(",")) {
            JSONObject g = goodsClass(sn);
            if (g == null) {
                continue;
            }
            JSONObject skill = new JSONObject();
            skill.put("SN", shop.getString("sn") + "-" + sn);
            skill.put("ShopSN", shop.getString("sn"));
            skill.put("GoodsClassSN", sn);
            skill.put("ClassName", g.getString("ClassName"));
            skill.put("Remark", g.getString("Remark"));
            skill.put("SendMoney", g.getString("SendMoney"));
            skill.put("Logo", g.getString("Logo"));
            list.add(skill);
        }
        return Shops.with("shopgoodsclasslist", list);
    }

    /** The uploaded file of the request, as Backend's multipart parser stored it. */
    private static String uploaded(Map<String, String> in) {
        String path = in.get("file");
        if (path == null || !path.startsWith("upload/")) {
            throw new Backend.Refusal("没有收到图片");
        }
        return path;
    }

    Object editLogo(Map<String, String> in) {
        JSONObject shop = Backend.shops.signedIn(in);
        shop.put("logo", uploaded(in));
        return Shops.with("shopmodel", shop);
    }

    /** Keeps one copy per side; the worker counts as verified once both sides are in. */
    Object editIdCard(Map<String, String> in) {
        JSONObject shop = Backend.shops.signedIn(in);
        String type = in.get("datatype");
        if (!"IDCardFront".equals(type) && !"IDCardBack".equals(type)) {
            throw new Backend.Refusal("datatype 应为 IDCardFront 或 IDCardBack");
        }
        JSONObject cards = shop.getJSONObject("idcards");
        if (cards == null) {
            cards = new JSONObject();
            shop.put("idcards", cards);
        }
        cards.put(type, uploaded(in));
        shop.put("idcardflag", cards.containsKey("IDCardFront") && cards.containsKey("IDCardBack"));
        return new JSONObject();
    }

    Object idCards(Map<String, String> in) {
        JSONObject shop = Backend.shops.signedIn(in);
        JSONArray list = new JSONArray();
        JSONObject cards = shop.getJSONObject("idcards");
        if (cards != null) {
            for (String type : cards.keySet()) {
                JSONObject card = new JSONObject();
                card.put("DataType", type);
                card.put("FilePath", FILE_HOST + cards.getString(type));
                list.add(card);
            }
        }
        return Shops.with("shopidcardlist", list);
    }

    Object provinces() {
        JSONArray list = new JSONArray();
        for (int i = 0; i < provinces.size(); i++) {
            JSONObject p = provinces.getJSONObject(i);
            JSONObject item = new JSONObject();
            item.put("provincesn", p.getString("provincesn"));
            item.put("regionname", p.getString("regionname"));
            list.add(item);
        }
        return Shops.with("openprovincelist", list);
    }

    private JSONObject province(String sn) {
        for (int i = 0; i < provinces.size(); i++) {
            if (provinces.getJSONObject(i).getString("provincesn").equals(sn)) {
                return provinces.getJSONObject(i);
            }
        }
        throw new Backend.Refusal("没有这个省份：" + sn);
    }

    /** The city with the given SN, in whichever province. */
    private JSONObject city(String sn) {
        for (int i = 0; i < provinces.size(); i++) {
            JSONArray cities = provinces.getJSONObject(i).getJSONArray("cities");
            for (int k = 0; k < cities.size(); k++) {
                if (cities.getJSONObject(k).getString("citysn").equals(sn)) {
                    return cities.getJSONObject(k);
                }
            }
        }
        throw new Backend.Refusal("没有这个城市：" + sn);
    }

    Object cities(Map<String, String> in) {
        JSONArray list = new JSONArray();
        JSONArray cities = province(in.get("ProvinceSN")).getJSONArray("cities");
        for (int i = 0; i < cities.size(); i++) {
            JSONObject item = new JSONObject();
            item.put("citysn", cities.getJSONObject(i).getString("citysn"));
            item.put("regionname", cities.getJSONObject(i).getString("regionname"));
            list.add(item);
        }
        return Shops.with("opencitylist", list);
    }

    Object regions(Map<String, String> in) {
        return Shops.with("openregionlist", city(in.get("citySN")).getJSONArray("regions"));
    }

    /** Refuses a district that is not in the city. */
    void checkRegion(String citySn, String smallRegionSn) {
        JSONArray regions = city(citySn).getJSONArray("regions");
        for (int i = 0; i < regions.size(); i++) {
            if (regions.getJSONObject(i).getString("smallregionsn").equals(smallRegionSn)) {
                return;
            }
        }
        throw new Backend.Refusal("该区县不在这个城市：" + smallRegionSn);
    }
}
