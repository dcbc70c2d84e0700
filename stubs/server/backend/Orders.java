/*
 * Part of the backend replacement (see Backend): the order hall. Lists the open orders (OrderStatus 10) page by
 * page, shows one order, and lets a worker grab an open one, kept in Backend.orders from seed.json.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class Orders {

    static final String OPEN = "10";
    static final String UNCONFIRMED = "30";
    static final int PAGE = 5;

    /** Commission taken on a grab, as a share of the order's price (seed.json "brokerageRate"). */
    private final double brokerageRate;

    Orders(JSONObject seed) {
        brokerageRate = seed.getDoubleValue("brokerageRate");
    }

    static JSONObject bySn(String sn) {
        for (int i = 0; i < Backend.orders.size(); i++) {
            if (Backend.orders.getJSONObject(i).getString("SN").equals(sn)) {
                return Backend.orders.getJSONObject(i);
            }
        }
        return null;
    }

    /** The open orders, newest first, the page after the order lastsn (the first page without it). */
    Object deliverList(Map<String, String> in) {
        JSONObject shop = Backend.shops.signedIn(in);
        List<JSONObject> open = new ArrayList<>();
        for (int i = 0; i < Backend.orders.size(); i++) {
            if (OPEN.equals(Backend.orders.getJSONObject(i).getString("OrderStatus"))) {
                open.add(Backend.orders.getJSONObject(i));
            }
        }
        open.sort((a, b) -> b.getString("CreateTime").compareTo(a.getString("CreateTime")));
        int from = 0;
        String last = in.get("lastsn");
        if (last != null) {
            while (from < open.size() && !open.get(from).getString("SN").equals(last)) {
                from++;
            }
            from++;
        }
        JSONArray list = new JSONArray();
        for (int i = from; i < Math.min(from + PAGE, open.size()); i++) {
            list.add(withDistance(open.get(i), shop));
        }
        JSONObject data = new JSONObject();
        data.put("list", list);
        return data;
    }

    /** One order with its images; inHand says a worker has taken it. */
    Object item(Map<String, String> in) {
        JSONObject shop = Backend.shops.signedIn(in);
        JSONObject order = bySn(in.get("sn"));
        if (order == null) {
            throw new Backend.Refusal("没有这个订单");
        }
        JSONObject item = withDistance(order, shop);
        JSONArray images = (JSONArray) item.remove("orderimglist");
        String status = order.getString("OrderStatus");
        item.put("inHand", !order.getString("ShopSN").isEmpty() && !"11".equals(status) && !"32".equals(status));
        JSONObject data = new JSONObject();
        data.put("item", item);
        data.put("orderimglist", images == null ? new JSONArray() : images);
        return data;
    }

    /** Gives an open order to the worker with the door fee SendMoney; answers the commission taken. */
    Object grab(Map<String, String> in) {
        JSONObject shop = Backend.shops.signedIn(in);
        JSONObject order = bySn(in.get("ordersn"));
        if (order == null) {
            throw new Backend.Refusal("没有这个订单");
        }
        if (!OPEN.equals(order.getString("OrderStatus"))) {
            throw new Backend.Refusal("该订单已不能抢");
        }
        float sendMoney;
        try {
            sendMoney = Float.parseFloat(in.get("SendMoney"));
        } catch (RuntimeException e) {
            throw new Backend.Refusal("上门费格式不对");
        }
        float brokerage = Math.round(order.getFloatValue("OrderTipCash") * brokerageRate * 100) / 100f;
        order.put("OrderStatus", UNCONFIRMED);
        order.put("ShopSN", shop.getString("sn"));
        order.put("OrderSendCash", sendMoney);
        order.put("OrderTotalCash", order.getFloatValue("OrderTipCash") + sendMoney + order.getFloatValue("OrderGoodsCash"));
        order.put("Brokerage", brokerage);
        JSONObject data = new JSONObject();
        data.put("brokerage", brokerage);
        return data;
    }

    /** A copy of the order with DistanceToUser, in metres from the worker's last bound location (0 if none). */
    private static JSONObject withDistance(JSONObject order, JSONObject shop) {
        JSONObject copy = (JSONObject) order.clone();
        double distance = 0;
        JSONObject device = shop.getJSONObject("device");
        if (device != null) {
            double lat = parse(device.getString("Lat"));
            double lng = parse(device.getString("Lng"));
            if (lat != 0 || lng != 0) {
                distance = metres(lat, lng, order.getDoubleValue("OrderLat"), order.getDoubleValue("OrderLng"));
            }
        }
        copy.put("DistanceToUser", Math.round(distance));
        return copy;
    }

    private static double parse(String value) {
        try {
            return value == null ? 0 : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Great-circle distance in metres. */
    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
