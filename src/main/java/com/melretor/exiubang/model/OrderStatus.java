/*
 * Holds order counts per state plus a total amount, as plain fields with accessors. Nothing here
 * keeps the per-state counts consistent with OrderTotalCount. Each value is stored as set, and any
 * field never set reads as 0 or 0.0f.
 */
package com.melretor.exiubang.model;

/**
 * @Description: 订单数量及金额统计
 */
public class OrderStatus {
	/**
	 * Set on its own, not summed from the counts below.
	 */
	private int OrderTotalCount;
	private int OrderUnconfirmedCount;
	private int OrderConfirmedCount;
	private int OrderUnpaidCount;
	private int OrderCompletedCount;
	/**
	 * A float, so money values are binary approximations; for example 0.1f + 0.2f is not exactly
	 * 0.3f.
	 */
	private float OrderTotalAmount;

	public int getOrderTotalCount() {
		return OrderTotalCount;
	}

	public void setOrderTotalCount(int orderTotalCount) {
		OrderTotalCount = orderTotalCount;
	}

	public int getOrderUnconfirmedCount() {
		return OrderUnconfirmedCount;
	}

	public void setOrderUnconfirmedCount(int orderUnconfirmedCount) {
		OrderUnconfirmedCount = orderUnconfirmedCount;
	}

	public int getOrderConfirmedCount() {
		return OrderConfirmedCount;
	}

	public void setOrderConfirmedCount(int orderConfirmedCount) {
		OrderConfirmedCount = orderConfirmedCount;
	}

	public int getOrderUnpaidCount() {
		return OrderUnpaidCount;
	}

	public void setOrderUnpaidCount(int orderUnpaidCount) {
		OrderUnpaidCount = orderUnpaidCount;
	}

	public int getOrderCompletedCount() {
		return OrderCompletedCount;
	}

	public void setOrderCompletedCount(int orderCompletedCount) {
		OrderCompletedCount = orderCompletedCount;
	}

	public float getOrderTotalAmount() {
		return OrderTotalAmount;
	}

	public void setOrderTotalAmount(float orderTotalAmount) {
		OrderTotalAmount = orderTotalAmount;
	}

}
