/*
 * A data holder for one skill entry, extending BaseEntity with string fields that are read and
 * written only through matching getters and setters. No method checks or converts a value, so each
 * field keeps exactly what was last set and stays null until then.
 */
package com.melretor.exiubang.model;

import com.melretor.mframework.base.BaseEntity;

/**
 * @ClassName: MySkillEntity
 * @Description: 我的技能Entity
 */
public class MySkillEntity extends BaseEntity {
	// 继承BaseEntity
	private String SN; // 技能编号
	private String ShopSN; // 商家编号
	private String GoodsClassSN; // 商品分类编号
	private String ClassName; // 商品分类名称
	private String Remark; // 备注说明
	/**
	 * Kept as a String, so callers must parse it before any arithmetic, and must handle null or
	 * non-numeric text.
	 */
	private String SendMoney; // 服务所需底薪
	/**
	 * Stored as given; nothing here checks its form.
	 */
	private String Logo;

	public String getSN() {
		return SN;
	}

	public void setSN(String SN) {
		this.SN = SN;
	}

	public String getShopSN() {
		return ShopSN;
	}

	public void setShopSN(String shopSN) {
		ShopSN = shopSN;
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

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}

	public String getSendMoney() {
		return SendMoney;
	}

	public void setSendMoney(String sendMoney) {
		SendMoney = sendMoney;
	}

	public String getLogo() {
		return Logo;
	}

	public void setLogo(String logo) {
		Logo = logo;
	}
}
