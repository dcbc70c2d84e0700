/*
 * Holds a shorter order summary as mutable fields with getters and setters, and maps its string
 * status code onto OrderStatusEnum. Unlike ShopOrderItem2, its tip amount is a float and its
 * status mapping never yields null, because unrecognised codes fall back to CANCELED.
 */
package com.melretor.exiubang.model;

import com.melretor.exiubang.module.personal.orders.OrderStatusEnum;

public class ShopOrderList {
    private String SN;                  //订单标识
    private String GoodsClassSN;        //服务标识
    private String ClassName;           //服务名称
    /**
     * Stored as float rather than double, so copying an amount from ShopOrderItem2 into it needs
     * an explicit narrowing cast and may lose precision.
     */
    private float OrderTipCash;         //订单服务费
    private String OrderNum;            //订单号
    private String OrderStatus;         //订单状态

    private String UserSN;
    private String UserName;
    private String UserLogo;
    private String CreateTime;          //下单时间

    private String goodsClassLogo;

    public String getSN() {
        return SN;
    }

    public void setSN(String SN) {
        this.SN = SN;
    }

    public String getOrderNum() {
        return OrderNum;
    }

    public void setOrderNum(String orderNum) {
        OrderNum = orderNum;
    }

    public String getOrderStatus() {
        return OrderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        OrderStatus = orderStatus;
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

    public String getGoodsClassSN() {
        return GoodsClassSN;
    }

    public void setGoodsClassSN(String goodsClassSN) {
        GoodsClassSN = goodsClassSN;
    }

    public String getClassName() {
        return ClassName;
    }

    public void setClassName(String className) {
        ClassName = className;
    }

    public float getOrderTipCash() {
        return OrderTipCash;
    }

    public void setOrderTipCash(float orderTipCash) {
        OrderTipCash = orderTipCash;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getGoodsClassLogo() {
        return goodsClassLogo;
    }

    public void setGoodsClassLogo(String goodsClassLogo) {
        this.goodsClassLogo = goodsClassLogo;
    }

    /**
     * Both "11" and "12" map to CANCELED here, while the other four codes match ShopOrderItem2. A
     * null OrderStatus still throws NullPointerException at the switch, as any String switch does.
     */
    public OrderStatusEnum getOrderEnumStatus() {
        OrderStatusEnum ose;

        switch (OrderStatus) {
            //已取消
            case "11":
                ose = OrderStatusEnum.CANCELED;
                break;
            case "12":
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
            // Any unlisted code, for example "99", is reported as CANCELED, so a caller cannot
            // tell an unknown code from a real cancellation by the result alone.
            default:
                ose = OrderStatusEnum.CANCELED;
                break;
        }

        return ose;
    }

}
