/*
 * Plain bean for one bill record: a number, the payer, a date split into three text fields, a
 * memo, and separate cost and income amounts. It holds no logic; every setter stores its value
 * unchanged and every getter returns it.
 */
package com.melretor.exiubang.model;

/** 账单实体类 */
public class BillEntity {

	private String SN;//账单编号
	private String PaidUserName;//付款人
	/**
	 * Year, month and day stay separate strings, so nothing here checks that they form a real
	 * date.
	 */
	private String Year;//年
	private String Month;//月
	private String Day;//日
	private String Memo;//说明
	/**
	 * Cost and income are two separate floats rather than one signed amount; both read 0 when
	 * never set.
	 */
	private float Cost;//支出
	private float Income;//收入

	public String getSN() {
		return SN;
	}

	public void setSN(String sn) {
		SN = sn;
	}

	public String getPaidUserName() {
		return PaidUserName;
	}

	public void setPaidUserName(String paidUserName) {
		PaidUserName = paidUserName;
	}

	public String getYear() {
		return Year;
	}

	public void setYear(String year) {
		Year = year;
	}

	public String getMonth() {
		return Month;
	}

	public void setMonth(String month) {
		Month = month;
	}

	public String getDay() {
		return Day;
	}

	public void setDay(String day) {
		Day = day;
	}

	public String getMemo() {
		return Memo;
	}

	public void setMemo(String memo) {
		Memo = memo;
	}

	public float getCost() {
		return Cost;
	}

	public void setCost(float cost) {
		Cost = cost;
	}

	public float getIncome() {
		return Income;
	}

	public void setIncome(float income) {
		Income = income;
	}
}
