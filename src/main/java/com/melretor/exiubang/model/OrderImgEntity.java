/*
 * A Serializable record for one order image, holding its number, owning order number and file path
 * as given.
 */
package com.melretor.exiubang.model;

import java.io.Serializable;

/**
 * @ClassName: OrderImgEntity
 * @Description: 订单图片实体类
 */
public class OrderImgEntity implements Serializable {
	/**
	 * Pinned so that a change to this value makes previously serialized instances fail to
	 * deserialize.
	 */
	public static final long serialVersionUID = -7060210544611465581L;
	private String SN; // 图片编号
	private String orderSN;//订单编号
	private String filePath;//图片路径
	
	public String getSN() {
		return SN;
	}
	public void setSN(String sN) {
		SN = sN;
	}
	public String getOrderSN() {
		return orderSN;
	}
	public void setOrderSN(String orderSN) {
		this.orderSN = orderSN;
	}
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	
}
