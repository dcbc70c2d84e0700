/*
 * Part of the backend replacement (see Backend): a worker's own orders. Lists them by state page by page, shows
 * and adds their images, and takes the work-hours fee of a confirmed order, on the records in Backend.orders.
 * States: 30 unconfirmed, 50 confirmed, 40 unpaid, 80 completed, 11 cancelled, 32 timed out.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class MyOrders {

    static final String CONFIRMED = "50";
    static final String UNPAID = "40";

    /** The worker's orders in the state OrderStatus names, newest first, the page after lastsn. */
    static Object list(Map<String, String> in) {
        JSONObject shop = Backend.shops.signedIn(in);
        String filter = in.get("OrderStatus");
        String state;
        switch (filter == null ? "" : filter) {
            case "all": state = null; break;
            case "unconfirmed": state = "30"; break;
            case "confirmed": state = CONFIRMED; break;
            case "unpaid": state = UNPAID; break;
            case "completed": state = "80"; break;
            default: throw new Backend.Refusal("订单状态不对");
        }
        List<JSONObject> mine = new ArrayList<>();
        for (int i = 0; i < Backend.orders.size(); i++) {
            JSONObject order = Backend.orders.getJSONObject(i);
            if (shop.getString("sn").equals(order.getString("ShopSN"))
                    && (state == null || state.equals(order.getString("OrderStatus")))) {
                mine.add(order);
            }
        }
        mine.sort((a, b) -> b.getString("CreateTime").compareTo(a.getString("CreateTime")));
        int from = 0;
        String last = in.get("lastsn");
        if (last != null) {
            while (from < mine.size() && !mine.get(from).getString("SN").equals(last)) {
                from++;
            }
            from++;
        }
        JSONArray list = new JSONArray();
        for (int i = from; i < Math.min(from + Orders.PAGE, mine.size()); i++) {
            JSONObject row = (JSONObject) mine.get(i).clone();
            row.remove("orderimglist");
            list.add(row);
        }
        return Shops.with("list", list);
    }

    /** The images of one of the worker's orders. */
    static Object images(Map<String, String> in) {
        JSONArray images = mine(in, in.get("sn")).getJSONArray("orderimglist");
        return Shops.with("orderimglist", images == null ? new JSONArray() : images);
    }

    /** The work-hours fee of a confirmed order: sets its goods cash and total; the order then awaits payment. */
    static Object inPrice(Map<String, String> in) {
        JSONObject order = mine(in, in.get("ordersn"));
        if (!CONFIRMED.equals(order.getString("OrderStatus"))) {
            throw new Backend.Refusal("只有已确认的订单可以添加工时费");
        }
        float fee;
        try {
            fee = Float.parseFloat(in.get("OrderGoodsCash"));
        } catch (RuntimeException e) {
            throw new Backend.Refusal("工时费格式不对");
        }
        if (fee < 0) {
            throw new Backend.Refusal("工时费格式不对");
        }
        order.put("OrderGoodsCash", fee);
        order.put("OrderTotalCash", order.getFloatValue("OrderTipCash") + order.getFloatValue("OrderSendCash") + fee);
        order.put("OrderStatus", UNPAID);
        return new JSONObject();
    }

    /** Stores the uploaded file (field "file", already saved by Backend) with a confirmed or unpaid order. */
    static Object addImage(Map<String, String> in) {
        JSONObject order = mine(in, in.get("ordersn"));
        String state = order.getString("OrderStatus");
        if (!CONFIRMED.equals(state) && !UNPAID.equals(state)) {
            throw new Backend.Refusal("该订单不能上传图片");
        }
        String path = in.get("file");
        if (path == null || !path.startsWith("upload/")) {
            throw new Backend.Refusal("没有收到图片");
        }
        JSONArray images = order.getJSONArray("orderimglist");
        if (images == null) {
            images = new JSONArray();
            order.put("orderimglist", images);
        }
        JSONObject image = new JSONObject();
        image.put("SN", order.getString("SN") + "-" + (images.size() + 1));
        image.put("OrderSN", order.getString("SN"));
        image.put("FilePath", path);
        images.add(image);
        return Shops.with("orderimg", image);
    }

    /** The signed-in worker's order with that SN. */
    private static JSONObject mine(Map<String, String> in, String sn) {
        JSONObject shop = Backend.shops.signedIn(in);
        JSONObject order = sn == null ? null : Orders.bySn(sn);
        if (order == null || !shop.getString("sn").equals(order.getString("ShopSN"))) {
            throw new Backend.Refusal("没有这个订单");
        }
        return order;
    }
}
