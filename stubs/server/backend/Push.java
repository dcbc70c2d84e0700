/*
 * Part of the backend replacement (see Backend): push receipts. setpushstatus records on the order that its push
 * reached a worker's device: "PushStatus" maps the worker's SN to the device's Type ("Android").
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

class Push {

    static Object setStatus(Map<String, String> in) {
        JSONObject shop = Backend.shops.bySn(in.get("ShopSN"));
        if (shop == null) {
            throw new Backend.Refusal("没有这个师傅");
        }
        JSONObject order = Orders.bySn(in.get("OrderSN"));
        if (order == null) {
            throw new Backend.Refusal("没有这个订单");
        }
        JSONObject receipts = order.getJSONObject("PushStatus");
        if (receipts == null) {
            receipts = new JSONObject();
            order.put("PushStatus", receipts);
        }
        receipts.put(shop.getString("sn"), in.get("Type"));
        return new JSONObject();
    }
}
