/*
 * A data holder for one order in a shop's order-grabbing list, with plain accessors over
 * identifiers, states, amounts, coordinates, flags and star counts. Its only logic is
 * getOrderEnumStatus, which maps the raw OrderStatus code string to an OrderStatusEnum value each
 * time it is called. Setters store values as given with no cross-checks, for example between
 * OrderTotalCash and the amounts it sums. The enum view therefore always reflects the last
 * setOrderStatus call, and a status that was never set breaks the mapping.
 */
package com.melretor.exiubang.model;

import com.melretor.exiubang.module.personal.orders.OrderStatusEnum;

/**
 * @ClassName: ShopOrderItem
 * @Description: 商家抢单列表订单实体类
 */
public class ShopOrderItem {
     private String SN;                                //商家订单编号
     private String GoodsClassSN;                    //商品分类编号
     private String GoodsClassName;                    //商品分类名
     private String OrderNum;                    //订单号
     private String OrderPayNum;                    //订单支付号
     private String OrderContent;                    //订单描述
     /**
      * getOrderEnumStatus reads this string directly, so it must be non-null before that method is
      * called.
      */
     private String OrderStatus;                    //订单状态
     private String OrderContacts;                //订单联系人
     private String OrderTelephone;                    //订单电话
     private String OrderAddress;                    //订单地址
     private String OrderRemark;                    //订单备注
     private String OrderPayType;                    //订单支付方式
     private String ShopSN;                            //商家编号
     /**
      * Separate from OrderStatus; getOrderEnumStatus never consults this or the other state
      * strings.
      */
     private String ShopOrderState;                    //商家订单交易状态
     private String ShopRefundState;                //商家退款状态
     private String UserSN;                    //用户编号
     private String UserName;                    //用户名
     private String UserLogo;                    //用户头像地址
     private String UserOrderState;                    //用户订单状态
     private String UserRefundState;                //用户退款状态
     private String UserAppraiseState;                //用户评价状态
     /**
      * Kept as a string, while the attitude and speed star counts below are ints.
      */
     private String UserAppraiseFlag;                    //用户评星
     private String ServiceTime;                //服务时间
     /**
      * The amounts are floats, so a value like 19.99f is stored as an approximation, and exact
      * equality tests between amounts can fail.
      */
     private float DefaultSendMoney;                //服务基准价
     private float OrderTipCash;                //服务费
     private float OrderSendCash;                //服务费折扣后
     private float OrderGoodsCash;                //商品费
     /**
      * Stored as given; nothing here recomputes it from the tip, send or goods amounts.
      */
     private float OrderTotalCash;                //合计金额
     /**
      * A float gives about four decimal places of precision on coordinates, roughly 11 m.
      */
     private float OrderLat;                    //订单纬度
     private float OrderLng;                    //订单经度
     /**
      * Defaults to false until set, like the other boolean flags.
      */
     private boolean ShopDeleteFlag;                                //商家删除标志
     private boolean UserDeleteFlag;                                //用户删除标志
     private int UserAttitudeAppr;                            //用户评星时此项服务态度星数量
     private int UserSpeedAppr;                                //用户评星时此项服务速度星数量
     /**
      * A double, unlike the float coordinates; this class does not say its unit.
      */
     private double DistanceToUser;                                //用户和商家的距离
     private String CreateTime;                                //用户订单提交时间
     private String GoodsClassLogo;                //服务分类图标路径
     /**
      * Lowercase, unlike the other fields; it defaults to false and changes only through
      * setInHand.
      */
     private boolean inHand;                            //是否正在接单

	public String getSN() {
		return SN;
	}
	public void setSN(String sN) {
		SN = sN;
	}
	public String getGoodsClassSN() {
		return GoodsClassSN;
	}
	public void setGoodsClassSN(String goodsClassSN) {
		GoodsClassSN = goodsClassSN;
	}
	public String getGoodsClassName() {
		return GoodsClassName;
	}
	public void setGoodsClassName(String goodsClassName) {
		GoodsClassName = goodsClassName;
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
	public float getDefaultSendMoney() {
		return DefaultSendMoney;
	}
	public void setDefaultSendMoney(float defaultSendMoney) {
		DefaultSendMoney = defaultSendMoney;
	}
	public float getOrderTipCash() {
		return OrderTipCash;
	}
	public void setOrderTipCash(float orderTipCash) {
		OrderTipCash = orderTipCash;
	}
	public float getOrderSendCash() {
		return OrderSendCash;
	}
	public void setOrderSendCash(float orderSendCash) {
		OrderSendCash = orderSendCash;
	}
	public float getOrderGoodsCash() {
		return OrderGoodsCash;
	}
	public void setOrderGoodsCash(float orderGoodsCash) {
		OrderGoodsCash = orderGoodsCash;
	}
	public float getOrderTotalCash() {
		return OrderTotalCash;
	}
	public void setOrderTotalCash(float orderTotalCash) {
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
	public String getGoodsClassLogo() {
		return GoodsClassLogo;
	}
	public void setGoodsClassLogo(String goodsClassLogo) {
		GoodsClassLogo = goodsClassLogo;
	}
	public boolean isInHand() {
		return inHand;
	}
	public void setInHand(boolean inHand) {
		this.inHand = inHand;
	}
    /** 将订单由String类型转换成OrderStatusEnum枚举类型 */
    public OrderStatusEnum getOrderEnumStatus(){
        // Every branch, including default, assigns this value, which lets the method return it
        // without an initial value.
        OrderStatusEnum ose;
        // A switch on a String calls hashCode on OrderStatus, so a null status throws
        // NullPointerException instead of reaching default. Matching is exact and case-sensitive.
        switch(OrderStatus){
            // Each listed code maps to one enum value, and the order of the cases does not change
            // the result.
            case "80"://已完成
                ose = OrderStatusEnum.COMPLETED;
                break;
            case "30"://未确认
                ose = OrderStatusEnum.UNCONFIRMED;
                break;
            case "40"://未支付
                ose = OrderStatusEnum.UNPAID;
                break;
            case "50"://已确认
                ose = OrderStatusEnum.CONFIRMED;
                break;
            // Maps to the same value that default returns, so a caller cannot tell a real
            // cancellation from an unknown code.
            case "11"://已取消
                ose = OrderStatusEnum.CANCELED;
                break;
            // Codes are matched as whole strings, not ranges, so "32" maps to TIMEOUT even though
            // it sits near "30".
            case "32"://已超时
                ose = OrderStatusEnum.TIMEOUT;
                break;
            // Any unlisted code, such as "20" or "80 " with a trailing space, lands here and reads
            // as CANCELED.
            default:
                ose = OrderStatusEnum.CANCELED;
                break;
        }
        return ose;
    }
}
