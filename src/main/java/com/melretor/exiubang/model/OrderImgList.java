/*
 * A Serializable record for one task image with three string fields stored as given and no
 * validation.
 */
package com.melretor.exiubang.model;

import java.io.Serializable;

/**
 * @ClassName: OrderImgList
 * @Description: 任务图片实体类
 */
public class OrderImgList implements Serializable {
	/**
	 * Any change makes previously serialized instances fail to deserialize.
	 */
	public static final long serialVersionUID = -7060210544600465581L;
	private String SN; // 任务图片编号
	private String FilePath;//任务图片路径
	private String OrderSN;//任务编号
	
	public String getSN() {
		return SN;
	}
	public void setSN(String sN) {
		this.SN = sN;
	}
	public String getFilePath() {
		return FilePath;
	}
	public void setFilePath(String filePath) {
		FilePath = filePath;
	}
	public String getOrderSN() {
		return OrderSN;
	}
	public void setOrderSN(String orderSN) {
		OrderSN = orderSN;
	}
	
}
