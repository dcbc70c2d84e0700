/*
 * Serializable bean for a worker's account: login fields, profile details, three status flags,
 * points and the account balance. Getters return and setters store values unchanged, with no
 * checks. Number and flag fields default to 0 and false, and text fields default to null. Being
 * Serializable, a whole account can be passed between screens in an Intent or a Bundle.
 */
package com.melretor.exiubang.model;

import java.io.Serializable;

/** 师傅的账户信息 */
public class ShopModel implements Serializable {

	private String sn;//师傅编号
	private String password;//密码
	private String telephone;//手机号
	private String shopname;//姓名
	private String gender;//性别
	/**
	 * Work years and age are whole numbers with no range check; a negative value is stored exactly
	 * as given.
	 */
	private int workyears;//工龄
	private int age;//年龄
	private String logo;//头像路径
	/**
	 * The three flags are independent; nothing here ties them together, so for example bizstate
	 * can be true while orderSysHandle is false.
	 */
	private boolean orderSysHandle;//是否接单
	private boolean idcardflag;//是否已上传身份证
	private boolean bizstate;//是否在营业
	/**
	 * Points are an int and the balance is a float; both start at 0.
	 */
	private int integral;//积分
	private float account;//账户余额

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getShopname() {
		return shopname;
	}

	public void setShopname(String shopname) {
		this.shopname = shopname;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public int getWorkyears() {
		return workyears;
	}

	public void setWorkyears(int workyears) {
		this.workyears = workyears;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public boolean isOrderSysHandle() {
		return orderSysHandle;
	}

	public void setOrderSysHandle(boolean orderSysHandle) {
		this.orderSysHandle = orderSysHandle;
	}

	public boolean isIdcardflag() {
		return idcardflag;
	}

	public void setIdcardflag(boolean idcardflag) {
		this.idcardflag = idcardflag;
	}

	public boolean isBizstate() {
		return bizstate;
	}

	public void setBizstate(boolean bizstate) {
		this.bizstate = bizstate;
	}

	public int getIntegral() {
		return integral;
	}

	public void setIntegral(int integral) {
		this.integral = integral;
	}

	public float getAccount() {
		return account;
	}

	public void setAccount(float account) {
		this.account = account;
	}
}
