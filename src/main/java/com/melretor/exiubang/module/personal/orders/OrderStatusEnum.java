/*
 * Maps each order status to its Chinese label, which toString returns. OrderDetailActivity
 * switches on these values to choose which status painter to run.
 */
package com.melretor.exiubang.module.personal.orders;

/**
 *@description: 订单状态枚举类
 */
public enum OrderStatusEnum {
	/** 已完成*/
	COMPLETED("已完成"),
	/** 待确认*/
	UNCONFIRMED("待确认"),
	/** 待支付*/
	UNPAID("待支付"),
	/** 已确认*/
	CONFIRMED("已确认"),
	/** 已取消*/
	CANCELED("已取消"),
	/** 已超时*/
	TIMEOUT("已超时");

	private String status;

	OrderStatusEnum(String status) {
		this.status = status;
	}

	@Override
	public String toString() {
		return status;
	}

}
