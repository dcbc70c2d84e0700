/*
 * Part of the backend replacement (see Backend): the account actions of Shop.aspx, sign-up, password reset and
 * phone change, each behind an SMS code made per phone and purpose (Backend.sendCode / checkCode).
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

class Accounts {

    private static String phone(Map<String, String> in) {
        String phone = in.get("telephone");
        if (phone == null || !phone.matches("1[3-9]\\d{9}")) {
            throw new Backend.Refusal("手机号格式不正确");
        }
        return phone;
    }

    private static String unregistered(Map<String, String> in) {
        String phone = phone(in);
        if (Backend.shops.byTelephone(phone) != null) {
            throw new Backend.Refusal("该手机号已注册");
        }
        return phone;
    }

    private static JSONObject registered(Map<String, String> in) {
        JSONObject shop = Backend.shops.byTelephone(phone(in));
        if (shop == null) {
            throw new Backend.Refusal("该手机号尚未注册");
        }
        return shop;
    }

    private static String password(Map<String, String> in) {
        String password = in.get("password");
        if (password == null || password.isEmpty()) {
            throw new Backend.Refusal("请输入密码");
        }
        return password;
    }

    static Object registerCode(Map<String, String> in) {
        Backend.sendCode(unregistered(in), "Register");
        return new JSONObject();
    }

    /** A new worker with the seed workers' fields, under the next free SN. */
    static Object register(Map<String, String> in) {
        String phone = unregistered(in);
        String password = password(in);
        Backend.checkCode(phone, "Register", in.get("code"));
        int n = 1001;
        while (Backend.shops.bySn("S" + n) != null) {
            n++;
        }
        JSONObject shop = new JSONObject(true);
        shop.put("sn", "S" + n);
        shop.put("telephone", phone);
        shop.put("password", password);
        for (String key : new String[]{"shopname", "gender", "logo", "goodsclasssns"}) {
            shop.put(key, "");
        }
        for (String key : new String[]{"age", "workyears", "integral", "account"}) {
            shop.put(key, 0);
        }
        for (String key : new String[]{"orderSysHandle", "idcardflag", "bizstate"}) {
            shop.put(key, false);
        }
        if (in.get("invitationcode") != null) {
            shop.put("invitationcode", in.get("invitationcode"));
        }
        Backend.shops.add(shop);
        return Shops.with("shopmodel", shop);
    }

    static Object resetPasswordCode(Map<String, String> in) {
        Backend.sendCode(registered(in).getString("telephone"), "ResetPassword");
        return new JSONObject();
    }

    static Object resetPassword(Map<String, String> in) {
        JSONObject shop = registered(in);
        String password = password(in);
        Backend.checkCode(shop.getString("telephone"), "ResetPassword", in.get("code"));
        shop.put("password", password);
        return Shops.with("shopmodel", shop);
    }

    /** The code goes to the new phone; the request names no worker. */
    static Object editTelephoneCode(Map<String, String> in) {
        Backend.sendCode(unregistered(in), "EditTelephone");
        return new JSONObject();
    }

    static Object editTelephone(Map<String, String> in) {
        JSONObject shop = Backend.shops.signedIn(in);
        String phone = unregistered(in);
        Backend.checkCode(phone, "EditTelephone", in.get("code"));
        shop.put("telephone", phone);
        return Shops.with("shopmodel", shop);
    }
}
