/*
 * A data holder for one shop order in a delivery list, extending BaseEntity. Identifiers, status,
 * user details and time are kept as strings, while the tip, coordinates and distance are numeric.
 * Every setter stores its argument unchanged. Unlike ShopOrderItem, this class has no conversion
 * of OrderStatus to OrderStatusEnum.
 */
package com.melretor.exiubang.model;

import com.melretor.mframework.base.BaseEntity;

/**
 * @ClassName:ShopOrderDeliverList
 * @Description: 商家订单实体类
 */
public class ShopOrderDeliverList extends BaseEntity {
    private String SN;                            //商家订单编号
    private String OrderNum;                    //订单号
    /**
     * A raw status code string with no enum mapping in this class; it is null until set.
     */
    private String OrderStatus;                //订单状态
    private String UserSN;                    //用户编号
    private String UserName;                    //用户名
    private String UserLogo;                    //用户头像地址
    private String OrderAddress;                //订单地址
    private String GoodsClassSN;                    //商品分类编号
    private String ClassName;                    //商品分类名
    /**
     * Kept as text; no date format is parsed or checked here.
     */
    private String CreateTime;                //订单开始时间
    /**
     * Defaults to 0.0f when never set, which reads the same as a real zero fee.
     */
    private float OrderTipCash;                //服务费
    /**
     * A float keeps about seven significant digits, so a coordinate like 116.4043 holds roughly
     * four decimal places, about 11 m at the equator.
     */
    private float OrderLat;                    //订单纬度
    private float OrderLng;                    //订单经度
    /**
     * A double, unlike the float coordinates; this class does not say its unit.
     */
    private double DistanceToUser;                //用户和商家的距离
    /**
     * Lowercase, unlike the capitalized fields, so any name-based mapping must match
     * goodsClassLogo exactly.
     */
    private String goodsClassLogo;                //商品分类图片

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

	public String getOrderAddress() {
		return OrderAddress;
	}

	public void setOrderAddress(String orderAddress) {
		OrderAddress = orderAddress;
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

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public float getOrderTipCash() {
		return OrderTipCash;
	}

	public void setOrderTipCash(float orderTipCash) {
		OrderTipCash = orderTipCash;
	}

	public float getOrderLat() {
		return OrderLat;
	}

	public void setOrderLat(float orderLat) {
		OrderLat = orderLat;
	}

	public float getOrderLng() {
		return OrderLng;
	}

	public void setOrderLng(float orderLng) {
		OrderLng = orderLng;
	}

	public double getDistanceToUser() {
		return DistanceToUser;
	}

	public void setDistanceToUser(double distanceToUser) {
		DistanceToUser = distanceToUser;
	}

	public String getGoodsClassLogo() {
		return goodsClassLogo;
	}

	public void setGoodsClassLogo(String goodsClassLogo) {
		this.goodsClassLogo = goodsClassLogo;
	}
}
