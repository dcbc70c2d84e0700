package com.melretor.exiubang.model;

import com.melretor.exiubang.R;

/** 银行账户实体类 */
public class CardList {
	
    private String sn;//银行账户编号
    private String shopsn;//商户编号
    private String owner;//银行账户持有人
    private String cardnum;//银行账户卡号
    private String banksn;//银行编号
    private String cardtype;//银行账户类型
    /**
     * Comes with the account data; isChecked below is separate selection state and starts false
     * regardless of this flag.
     */
    private boolean isdefault;//是否默认账户
    private boolean isChecked = false;   //该账户是否被选中    true:被选中     false:没被选中
    private String bankname;//银行名字
    private String logo;//银行LOGO
    /**
     * Starts as the [设为默认] text; read and written only through getDefaultLabel and setDefaultLabel.
     */
    private String defaultLabel="[设为默认]";
    /**
     * Holds a color resource id, not a color value; the int from getColorRes must be resolved through
     * Resources before it is applied to a view.
     */
    private int colorRes = R.color.common_blue;  //[设为默认]文字颜色

	public String getSn() {
		return sn;
	}
	public void setSn(String sn) {
		this.sn = sn;
	}
	public String getShopsn() {
		return shopsn;
	}
	public void setShopsn(String shopsn) {
		this.shopsn = shopsn;
	}
	public String getOwner() {
		return owner;
	}
	public void setOwner(String owner) {
		this.owner = owner;
	}
	public String getCardnum() {
		return cardnum;
	}
	public void setCardnum(String cardnum) {
		this.cardnum = cardnum;
	}
	public String getBanksn() {
		return banksn;
	}
	public void setBanksn(String banksn) {
		this.banksn = banksn;
	}
	public String getCardtype() {
		return cardtype;
	}
	public void setCardtype(String cardtype) {
		this.cardtype = cardtype;
	}
	public boolean isdefault() {
		return isdefault;
	}
	public void setIsdefault(boolean isdefault) {
		this.isdefault = isdefault;
	}
	public boolean isChecked() {
		return isChecked;
	}
	public void setIsChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	public String getBankname() {
		return bankname;
	}
	public void setBankname(String bankname) {
		this.bankname = bankname;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getDefaultLabel() {
		return defaultLabel;
	}
	public void setDefaultLabel(String defaultLabel) {
		this.defaultLabel = defaultLabel;
	}
	public int getColorRes() {
		return colorRes;
	}
	public void setColorRes(int colorRes) {
		this.colorRes = colorRes;
	}

	
}
