/*
 * Part of the backend replacement (see Backend): the workers' bank cards, bills, balance and withdrawals, kept in
 * memory from seed.json ("banks" with the card-number prefixes each issues, "cards", "bills", "withdrawlimits";
 * the balance is the worker's "account").
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class Money {

    /** Bills in one page of GetShopBill. */
    static final int PAGE = 10;

    private final JSONArray banks;
    private final JSONArray cards;
    private final JSONArray bills;
    private final JSONArray limits;
    private int nextCard = 2001;

    Money(JSONObject seed) {
        banks = seed.getJSONArray("banks");
        cards = seed.getJSONArray("cards");
        bills = seed.getJSONArray("bills");
        limits = seed.getJSONArray("withdrawlimits");
    }

    /** The bank that issues the card number, found by the number's first six digits. */
    private JSONObject bankOf(String cardnum) {
        for (int i = 0; i < banks.size(); i++) {
            JSONObject bank = banks.getJSONObject(i);
            if (bank.getJSONArray("bins").contains(cardnum.substring(0, 6))) {
                return bank;
            }
        }
        return null;
    }

    /** The card as the app reads it: its own fields and its bank's name and logo. */
    private JSONObject shown(JSONObject card) {
        JSONObject bank = bankOf(card.getString("cardnum"));
        JSONObject out = (JSONObject) card.clone();
        out.put("bankname", bank.getString("bankname"));
        out.put("logo", bank.getString("logo"));
        return out;
    }

    private List<JSONObject> cardsOf(String shopsn) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < cards.size(); i++) {
            if (cards.getJSONObject(i).getString("shopsn").equals(shopsn)) {
                list.add(cards.getJSONObject(i));
            }
        }
        return list;
    }

    private JSONObject card(String sn) {
        for (int i = 0; i < cards.size(); i++) {
            if (cards.getJSONObject(i).getString("sn").equals(sn)) {
                return cards.getJSONObject(i);
            }
        }
        throw new Backend.Refusal("没有这张银行卡");
    }

    private JSONArray shownCards(String shopsn) {
        JSONArray list = new JSONArray();
        for (JSONObject card : cardsOf(shopsn)) {
            list.add(shown(card));
        }
        return list;
    }

    /** getshopcards: the worker's cards (asked by shopsn alone). */
    Object cards(Map<String, String> in) {
        if (Backend.shops.bySn(in.get("shopsn")) == null) {
            throw new Backend.Refusal("没有这个师傅");
        }
        return Shops.with("cardlist", shownCards(in.get("shopsn")));
    }

    /** DelShopBankCard: removes one of the worker's cards; if it was the default, the first left becomes it. */
    Object delete(Map<String, String> in) {
        JSONObject shop = Backend.shops.signedIn(in);
        JSONObject card = card(in.get("CardSN"));
        if (!card.getString("shopsn").equals(shop.getString("sn"))) {
            throw new Backend.Refusal("没有这张银行卡");
        }
        cards.remove(card);
        List<JSONObject> left = cardsOf(shop.getString("sn"));
        if (card.getBooleanValue("isdefault") && !left.isEmpty()) {
            left.get(0).put("isdefault", true);
        }
        return new JSONObject();
    }

    /** editshopcarddefault: the card (named by its sn alone) becomes its worker's only default. */
    Object makeDefault(Map<String, String> in) {
        JSONObject card = card(in.get("sn"));
        for (JSONObject other : cardsOf(card.getString("shopsn"))) {
            other.put("isdefault", other == card);
        }
        return new JSONObject();
    }

    /** sendshopaddcardcode: an SMS code to a worker's phone, for adding a card. */
    Object sendCode(Map<String, String> in) {
        if (in.get("telephone") == null || Backend.shops.byTelephone(in.get("telephone")) == null) {
            throw new Backend.Refusal("该手机号尚未注册");
        }
        Backend.sendCode(in.get("telephone"), "addcard");
        return new JSONObject();
    }

    /** addshopcard: checks the number, owner, phone and code, then stores the card; a first card is the default. */
    Object add(Map<String, String> in) {
        JSONObject shop = Backend.shops.bySn(in.get("shopsn"));
        if (shop == null) {
            throw new Backend.Refusal("没有这个师傅");
        }
        String number = in.get("cardnum") == null ? "" : in.get("cardnum");
        if (!number.matches("\\d{16,19}")) {
            throw new Backend.Refusal("银行卡号应为16到19位数字");
        }
        JSONObject bank = bankOf(number);
        if (bank == null) {
            throw new Backend.Refusal("暂不支持该银行的卡");
        }
        String owner = in.get("owner") == null ? "" : in.get("owner").trim();
        if (owner.isEmpty()) {
            throw new Backend.Refusal("请填写持卡人姓名");
        }
        List<JSONObject> own = cardsOf(shop.getString("sn"));
        for (JSONObject card : own) {
            if (card.getString("cardnum").equals(number)) {
                throw new Backend.Refusal("这张银行卡已添加");
            }
        }
        if (!shop.getString("telephone").equals(in.get("telephone"))) {
            throw new Backend.Refusal("手机号与账户不符");
        }
        Backend.checkCode(in.get("telephone"), "addcard", in.get("code"));
        JSONObject card = new JSONObject();
        card.put("sn", "C" + nextCard++);
        card.put("shopsn", shop.getString("sn"));
        card.put("owner", owner);
        card.put("cardnum", number);
        card.put("banksn", bank.getString("banksn"));
        card.put("cardtype", bank.getString("cardtype"));
        card.put("isdefault", own.isEmpty());
        cards.add(card);
        return Shops.with("cardlist", shown(card));
    }

    /** GetShopBill: the worker's bills, newest first, a page at a time; lastsn names the last one already shown. */
    Object bills(Map<String, String> in) {
        JSONObject shop = Backend.shops.signedIn(in);
        List<JSONObject> own = new ArrayList<>();
        for (int i = bills.size() - 1; i >= 0; i--) {
            if (bills.getJSONObject(i).getString("ShopSN").equals(shop.getString("sn"))) {
                own.add(bills.getJSONObject(i));
            }
        }
        int from = 0;
        if (in.get("lastsn") != null) {
            from = own.size();
            for (int i = 0; i < own.size(); i++) {
                if (own.get(i).getString("SN").equals(in.get("lastsn"))) {
                    from = i + 1;
                }
            }
        }
        return Shops.with("shopbill", new JSONArray(new ArrayList<Object>(own.subList(from, Math.min(from + PAGE, own.size())))));
    }

    private JSONObject limitsOf(JSONObject shop) {
        for (int i = 0; i < limits.size(); i++) {
            if (limits.getJSONObject(i).getString("shopsn").equals(shop.getString("sn"))) {
                return limits.getJSONObject(i);
            }
        }
        throw new Backend.Refusal("尚未开通提现");
    }

    /** This month's withdrawals of the worker: {count, amount}. */
    private BigDecimal[] withdrawnThisMonth(JSONObject shop) {
        LocalDate today = LocalDate.now();
        BigDecimal count = BigDecimal.ZERO;
        BigDecimal amount = BigDecimal.ZERO;
        for (int i = 0; i < bills.size(); i++) {
            JSONObject bill = bills.getJSONObject(i);
            if (bill.getString("ShopSN").equals(shop.getString("sn")) && "withdraw".equals(bill.getString("Kind"))
                    && bill.getIntValue("Year") == today.getYear() && bill.getIntValue("Month") == today.getMonthValue()) {
                count = count.add(BigDecimal.ONE);
                amount = amount.add(bill.getBigDecimal("Cost"));
            }
        }
        return new BigDecimal[]{count, amount};
    }

    /**
     * The worker's withdraw figures: the balance; the most that can be withdrawn now (the balance, at most what is
     * left of the month's amount); the withdrawals left this month; the bounds of one withdrawal.
     */
    private JSONObject info(JSONObject shop) {
        JSONObject limit = limitsOf(shop);
        BigDecimal[] done = withdrawnThisMonth(shop);
        BigDecimal balance = shop.getBigDecimal("account").setScale(2, RoundingMode.HALF_UP);
        BigDecimal monthLeft = limit.getBigDecimal("MonthAmount").subtract(done[1]).max(BigDecimal.ZERO);
        JSONObject info = new JSONObject();
        info.put("AccountBalance", balance.toPlainString());
        info.put("WithdrawAmountLimit", balance.min(monthLeft).toPlainString());
        info.put("WithdrawEntryLeft", String.valueOf(Math.max(0, limit.getIntValue("MonthEntries") - done[0].intValue())));
        info.put("withdrawMinVal", limit.getBigDecimal("MinVal"));
        info.put("withdrawMaxVal", limit.getBigDecimal("MaxVal"));
        return info;
    }

    /** GetShopWithdrawInfo: the withdraw figures and the worker's cards. */
    Object withdrawInfo(Map<String, String> in) {
        JSONObject shop = Backend.shops.signedIn(in);
        JSONObject data = Shops.with("shopwithdrawinfo", info(shop));
        data.put("cardlist", shownCards(shop.getString("sn")));
        return data;
    }

    /** SubmitShopWithdraw: checks the card, count, bounds, balance and month's amount, then takes it as a bill. */
    Object withdraw(Map<String, String> in) {
        JSONObject shop = Backend.shops.signedIn(in);
        BigDecimal amount;
        try {
            amount = new BigDecimal(in.get("WithdrawAmount").trim()).setScale(2, RoundingMode.HALF_UP);
        } catch (RuntimeException e) {
            throw new Backend.Refusal("提现金额有误");
        }
        JSONObject card = card(in.get("CardSN"));
        if (!card.getString("shopsn").equals(shop.getString("sn"))) {
            throw new Backend.Refusal("没有这张银行卡");
        }
        JSONObject info = info(shop);
        if ("0".equals(info.getString("WithdrawEntryLeft"))) {
            throw new Backend.Refusal("本月提现次数已用完");
        }
        if (amount.compareTo(info.getBigDecimal("withdrawMinVal")) < 0) {
            throw new Backend.Refusal("提现金额不能低于最低限额");
        }
        if (amount.compareTo(info.getBigDecimal("withdrawMaxVal")) > 0) {
            throw new Backend.Refusal("提现金额不能高于最大限额");
        }
        if (amount.compareTo(info.getBigDecimal("AccountBalance")) > 0) {
            throw new Backend.Refusal("余额不足");
        }
        if (amount.compareTo(info.getBigDecimal("WithdrawAmountLimit")) > 0) {
            throw new Backend.Refusal("超过本月可提现金额");
        }
        shop.put("account", info.getBigDecimal("AccountBalance").subtract(amount));
        LocalDate today = LocalDate.now();
        String number = card.getString("cardnum");
        JSONObject bill = new JSONObject();
        bill.put("SN", "BL" + (1001 + bills.size()));
        bill.put("ShopSN", shop.getString("sn"));
        bill.put("Year", String.valueOf(today.getYear()));
        bill.put("Month", String.format("%02d", today.getMonthValue()));
        bill.put("Day", String.format("%02d", today.getDayOfMonth()));
        bill.put("PaidUserName", bankOf(number).getString("bankname"));
        bill.put("Memo", "提现至尾号" + number.substring(number.length() - 4));
        bill.put("Cost", amount);
        bill.put("Income", 0);
        bill.put("Kind", "withdraw");
        bills.add(bill);
        return new JSONObject();
    }
}
