/*
 * Holds one order record as plain mutable fields, each with a getter and setter, and translates
 * the string status code into OrderStatusEnum on request. Nothing here validates, links or derives
 * values between fields: amounts, coordinates, times and state strings stay exactly as a caller
 * sets them. getOrderEnumStatus reads only OrderStatus, so that field must be set before the call,
 * while any other field may stay at its default.
 */
package com.melretor.exiubang.model;

import com.melretor.exiubang.module.personal.orders.OrderStatusEnum;

/**
 * Every String field starts as null, doubles and floats at 0, ints at 0 and booleans at false
 * until a setter runs, so readers of a fresh instance see those defaults rather than empty
 * strings.
 */
public class ShopOrderItem2 {

    private String SN;
    private String GoodsClassSN;
    private String GoodsClassName;
    private String OrderNum;
    private String OrderPayNum;
    private String OrderContent;
    /**
     * Status code kept as text, for example "50"; getOrderEnumStatus switches on this value alone,
     * and the separate state strings below play no part in that mapping.
     */
    private String OrderStatus;
    private String OrderContacts;
    private String OrderTelephone;
    private String OrderAddress;
    private String OrderRemark;
    private String OrderPayType;
    private String ShopSN;
    /**
     * These two state strings, like the four user ones below, are stored apart from OrderStatus;
     * no method here reads them or keeps them in step with it.
     */
    private String ShopOrderState;
    private String ShopRefundState;
    private String UserSN;
    private String UserName;
    private String UserLogo;
    private String UserOrderState;
    private String UserRefundState;
    private String UserAppraiseState;
    private String UserAppraiseFlag;
    private String ServiceTime;
    /**
     * Money amounts are doubles with no rounding or scale applied here, and OrderTotalCash is
     * stored as given rather than computed from the tip, send and goods amounts, so changing one
     * of those leaves the total as it was.
     */
    private double DefaultSendMoney;
    private double OrderTipCash;
    private double OrderSendCash;
    private double OrderGoodsCash;
    private double OrderTotalCash;
    /**
     * Coordinates are floats with about seven significant digits, so a longitude like 113.123456
     * keeps only about five decimal places; DistanceToUser below is a separate double and is not
     * derived from them.
     */
    private float OrderLng;
    private float OrderLat;
    /**
     * Two independent delete flags: setting one leaves the other unchanged, and both start false.
     */
    private boolean ShopDeleteFlag;
    private boolean UserDeleteFlag;
    /**
     * Appraisal scores are plain ints with no range check; an unset score reads as 0.
     */
    private int UserAttitudeAppr;
    private int UserSpeedAppr;
    private double DistanceToUser;
    /**
     * CreateTime, like ServiceTime, is kept in whatever text format the caller supplies; nothing
     * here parses or compares it.
     */
    private String CreateTime;
    private boolean inHand;      //是否有送达中的状态，true表示有 false表示否
    private String GoodsClassLogo;
    

    public String getSN() {
        return SN;
    }

    public void setSN(String SN) {
        this.SN = SN;
    }

	
	public String getGoodsClassSN() {
		return GoodsClassSN;
	}

	public void setGoodsClassSN(String goodsClassSN) {
		this.GoodsClassSN = goodsClassSN;
	}

	public String getGoodsClassName() {
		return GoodsClassName;
	}

	public void setGoodsClassName(String goodsClassName) {
		this.GoodsClassName = goodsClassName;
	}

	public String getOrderNum() {
        return OrderNum;
    }

    public void setOrderNum(String orderNum) {
        OrderNum = orderNum;
    }

    public String getOrderPayNum() {
        return OrderPayNum;
    }

    public void setOrderPayNum(String orderPayNum) {
        OrderPayNum = orderPayNum;
    }

    public String getOrderContent() {
        return OrderContent;
    }

    public void setOrderContent(String orderContent) {
        OrderContent = orderContent;
    }

    public String getOrderStatus() {
        return OrderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        OrderStatus = orderStatus;
    }

    public String getOrderContacts() {
        return OrderContacts;
    }

    public void setOrderContacts(String orderContacts) {
        OrderContacts = orderContacts;
    }

    public String getOrderTelephone() {
        return OrderTelephone;
    }

    public void setOrderTelephone(String orderTelephone) {
        OrderTelephone = orderTelephone;
    }

    public String getOrderAddress() {
        return OrderAddress;
    }

    public void setOrderAddress(String orderAddress) {
        OrderAddress = orderAddress;
    }

    public String getOrderRemark() {
        return OrderRemark;
    }

    public void setOrderRemark(String orderRemark) {
        OrderRemark = orderRemark;
    }

    public String getOrderPayType() {
        return OrderPayType;
    }

    public void setOrderPayType(String orderPayType) {
        OrderPayType = orderPayType;
    }

    public String getShopSN() {
        return ShopSN;
    }

    public void setShopSN(String shopSN) {
        ShopSN = shopSN;
    }

    public String getShopOrderState() {
        return ShopOrderState;
    }

    public void setShopOrderState(String shopOrderState) {
        ShopOrderState = shopOrderState;
    }

    public String getShopRefundState() {
        return ShopRefundState;
    }

    public void setShopRefundState(String shopRefundState) {
        ShopRefundState = shopRefundState;
    }

    public String getUserSN() {
        return UserSN;
    }

    public void setUserSN(String userSN) {
        UserSN = userSN;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getUserLogo() {
        return UserLogo;
    }

    public void setUserLogo(String userLogo) {
        UserLogo = userLogo;
    }

    public String getUserOrderState() {
        return UserOrderState;
    }

    public void setUserOrderState(String userOrderState) {
        UserOrderState = userOrderState;
    }

    public String getUserRefundState() {
        return UserRefundState;
    }

    public void setUserRefundState(String userRefundState) {
        UserRefundState = userRefundState;
    }

    public String getUserAppraiseState() {
        return UserAppraiseState;
    }

    public void setUserAppraiseState(String userAppraiseState) {
        UserAppraiseState = userAppraiseState;
    }

    public String getUserAppraiseFlag() {
        return UserAppraiseFlag;
    }

    public void setUserAppraiseFlag(String userAppraiseFlag) {
        UserAppraiseFlag = userAppraiseFlag;
    }

    public String getServiceTime() {
        return ServiceTime;
    }

    public void setServiceTime(String serviceTime) {
        ServiceTime = serviceTime;
    }

    public double getDefaultSendMoney() {
        return DefaultSendMoney;
    }

    public void setDefaultSendMoney(double defaultSendMoney) {
        DefaultSendMoney = defaultSendMoney;
    }

    public double getOrderTipCash() {
        return OrderTipCash;
    }

    public void setOrderTipCash(double orderTipCash) {
        OrderTipCash = orderTipCash;
    }

    public double getOrderSendCash() {
        return OrderSendCash;
    }

    public void setOrderSendCash(double orderSendCash) {
        OrderSendCash = orderSendCash;
    }

    public double getOrderGoodsCash() {
        return OrderGoodsCash;
    }

    public void setOrderGoodsCash(double orderGoodsCash) {
        OrderGoodsCash = orderGoodsCash;
    }

    public double getOrderTotalCash() {
        return OrderTotalCash;
    }

    public void setOrderTotalCash(double orderTotalCash) {
        OrderTotalCash = orderTotalCash;
    }

    public float getOrderLng() {
        return OrderLng;
    }

    public void setOrderLng(float orderLng) {
        OrderLng = orderLng;
    }

    public float getOrderLat() {
        return OrderLat;
    }

    public void setOrderLat(float orderLat) {
        OrderLat = orderLat;
    }

    public boolean isShopDeleteFlag() {
        return ShopDeleteFlag;
    }

    public void setShopDeleteFlag(boolean shopDeleteFlag) {
        ShopDeleteFlag = shopDeleteFlag;
    }

    public boolean isUserDeleteFlag() {
        return UserDeleteFlag;
    }

    public void setUserDeleteFlag(boolean userDeleteFlag) {
        UserDeleteFlag = userDeleteFlag;
    }

    public int getUserAttitudeAppr() {
        return UserAttitudeAppr;
    }

    public void setUserAttitudeAppr(int userAttitudeAppr) {
        UserAttitudeAppr = userAttitudeAppr;
    }

    public int getUserSpeedAppr() {
        return UserSpeedAppr;
    }

    public void setUserSpeedAppr(int userSpeedAppr) {
        UserSpeedAppr = userSpeedAppr;
    }

    public double getDistanceToUser() {
        return DistanceToUser;
    }

    public void setDistanceToUser(double distanceToUser) {
        DistanceToUser = distanceToUser;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public boolean isInHand() {
        return inHand;
    }

    public void setInHand(boolean inHand) {
        this.inHand = inHand;
    }
    
    public String getGoodsClassLogo() {
		return GoodsClassLogo;
	}

	public void setGoodsClassLogo(String goodsClassLogo) {
		GoodsClassLogo = goodsClassLogo;
	}

	/**
	 * Maps the code in OrderStatus to an enum constant: "11" canceled, "32" timeout, "30"
	 * unconfirmed, "40" unpaid, "50" confirmed, "80" completed. Any other code, including "12",
	 * gives null, so callers must check the result before using it. ShopOrderList applies a
	 * similar mapping but falls back to CANCELED instead.
	 */
	public OrderStatusEnum getOrderEnumStatus() {
		OrderStatusEnum ose;

        // A switch on a String calls hashCode on it, so a null OrderStatus throws
        // NullPointerException here instead of reaching the default branch.
        switch (OrderStatus) {
            //已取消
            case "11":
                ose = OrderStatusEnum.CANCELED;
                break;
            //已超时
            case "32":
                ose = OrderStatusEnum.TIMEOUT;
                break;
            //待确认
            case "30":
                ose = OrderStatusEnum.UNCONFIRMED;
                break;
            //待支付
            case "40":
                ose = OrderStatusEnum.UNPAID;
                break;
            //待送达
            case "50":
                ose = OrderStatusEnum.CONFIRMED;
                break;
            //已完成
            case "80":
                ose = OrderStatusEnum.COMPLETED;
                break;
            // Codes outside the six listed, such as "" or "99", land here; the null result is the
            // only sign that the status could not be mapped.
            default:
            	ose = null;
                break;
        }
		
		
		return ose;
	}
}
